/*
 * Shows or clears an error drawable at the end (right) position of an EditText.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.widget.EditText
import androidx.core.content.ContextCompat
import com.seltalio.vigo.common.R

fun EditText.showErrorIcon() {
    // The icon takes its intrinsic size, and the left, top and bottom slots are cleared.
    setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.context, R.drawable.ic_error), null)
}

/**
 * Removes all four compound drawables, not only the error icon.
 */
fun EditText.hideErrorIcon() {
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
}
