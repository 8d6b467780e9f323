/*
 * Keeps a fixed suffix, preceded by a space, at the end of an EditText and reverts edits that
 * would change it. beforeTextChanged flags edits that start inside the suffix, afterTextChanged
 * restores or appends it, and setText re-enters the watcher with the suffixed text.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

fun EditText.addSuffix(suffix: String) {
    val formattedSuffix = " $suffix"

    // Last accepted text, suffix included, used to revert bad edits.
    var text = ""
    var isSuffixModified = false

    val setCursorPosition =
        { Selection.setSelection(this.editableText, this.editableText.length - formattedSuffix.length) }
    // The cursor goes just before the suffix: for "5 kg" it lands at 1.
    val setEditText = { this.setText(text).also { setCursorPosition() } }

    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            val s = editable.toString()

            if (isSuffixModified) {
                isSuffixModified = false
                setEditText()
            } else if (text.isNotEmpty() && s.length < text.length && !s.contains(formattedSuffix)) {
                setEditText()
            } else if (!s.contains(formattedSuffix)) {
                // First input, such as "5", becomes "5 kg".
                text = "$s$formattedSuffix"
                setEditText()
            } else {
                text = s
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            // An edit starting inside the suffix is reverted in afterTextChanged
            charSequence?.let {
                // For "5 kg" the boundary is 1, so typing at 1 is allowed and edits from 2 onward
                // are reverted.
                if (it.isNotEmpty() && start > (it.length - formattedSuffix.length)) {
                    isSuffixModified = true
                }
            }
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
