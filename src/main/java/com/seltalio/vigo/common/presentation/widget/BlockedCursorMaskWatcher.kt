/*
 * Keeps an EditText showing a fixed-length digit mask, with the typed digits at the front and the
 * rest of placeHolderHint in gray filling out the mask length. beforeTextChanged records whether
 * the edit deletes text and whether it lands on a delimiter slot. afterTextChanged then moves a
 * digit typed onto a delimiter past it, finds the last digit and rebuilds the text from that
 * point. placeHolderHint must be at least mask.length long, or the substring and span calls fail.
 */
package com.seltalio.vigo.common.presentation.widget

import android.graphics.Color
import android.text.Editable
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText

class BlockedCursorMaskWatcher constructor(
        private val editText: EditText,
        private val mask: String, private val placeHolderHint: String, private val delimiter: Char) : TextWatcher {

    private var start: Int = 0
    /**
     * Guards afterTextChanged against re-entry, because its own replace, clear, append and delete
     * calls fire this watcher again.
     */
    private var isRunning: Boolean = false
    private var isDeleting: Boolean = false
    private var isDelimiter: Boolean = false

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // An edit that removes more characters than it adds counts as deleting, which skips the
        // delimiter swap below.
        isDeleting = count > after
        val text = editText.text
        if (text == null || text.isEmpty()) {
            return
        }
        // Remember the position after a delimiter that is being typed over.
        if (start < mask.length) {
            if (mask[start] == delimiter) {
                isDelimiter = true
                this.start = start + 1
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        if (isRunning) {
            return
        }

        isRunning = true

        // With mask "12/34", hint "MM/YY" and text "12/YY", typing 3 at index 2 gives "123/YY" and
        // start 3; the two replaces turn it into "12/3YY", and the rebuild below trims it to
        // "12/3Y".
        if (!isDeleting && isDelimiter) {
            val currentChar = editable[start - 1].toString()
            editable.replace(start - 1, start, delimiter.toString())
            editable.replace(start, start + 1, currentChar)
            isDelimiter = false
        }

        var indexOfLastDigit = getIndexOfLastDigit(editable)

        // Move 1 index ahead after getting the last index.
        if (indexOfLastDigit != -1) {
            indexOfLastDigit++
        }

        // No digits are left: a focused field shows the whole hint in gray, while an unfocused one
        // is emptied only when the EditText has its own hint, so that hint can appear.
        if (indexOfLastDigit == -1) {
            if (editText.isFocused) {
                showCompletePlaceHolderHint(editable)
            } else {
                if (!editText.hint.isNullOrEmpty()) {
                    editable.clear()
                }
            }
        } else if (indexOfLastDigit <= mask.length) {
            // Keeps everything up to and including the last digit, then appends the hint's
            // characters from that index to the mask end, so the text is always exactly
            // mask.length long.
            val finalText = (editable.subSequence(0, indexOfLastDigit)).toString() + placeHolderHint.substring(indexOfLastDigit, mask.length)
            editable.clear()
            editable.append(finalText)
            colorPlaceHolderHint(editable, indexOfLastDigit)
        } else {
            // There are more digits than the mask has slots, so the last character is dropped
            // instead of rebuilding.
            editable.delete(editable.length - 1, editable.length)
        }

        isRunning = false
    }

    fun getIndexOfLastDigit(editable: Editable): Int {
        for (i in editable.length - 1 downTo 0) {
            if (Character.isDigit(editable[i])) {
                return i
            }
        }
        return -1
    }

    fun showCompletePlaceHolderHint(editable: Editable) {
        editable.clear()
        editable.append(placeHolderHint)
        colorPlaceHolderHint(editable, 0)
    }

    private fun colorPlaceHolderHint(editable: Editable, start: Int) {
        editable.setSpan(ForegroundColorSpan(Color.GRAY), start, mask.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
