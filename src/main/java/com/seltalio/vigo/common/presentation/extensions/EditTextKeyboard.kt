package com.seltalio.vigo.common.presentation.extensions

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hides the soft keyboard when the keyboard's Done action is pressed in this field.
 */
fun EditText.closeKeyboardOnDone() {
    setOnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val inputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
            // Returning true consumes Done, so no default action follows. Other actions return
            // false and keep their usual handling.
            true
        } else {
            false
        }
    }
}
