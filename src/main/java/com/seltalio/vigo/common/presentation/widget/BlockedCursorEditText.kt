/*
 * An EditText for masked date entry that pins the cursor just after the last digit, so the user
 * cannot move into the mask. A lazily built BlockedCursorMaskWatcher formats the text against the
 * mask and hint strings. onSelectionChanged pushes any selection back to the pinned spot. On
 * focus, a field with no digits shows the full placeholder; when focus leaves and only the
 * placeholder remains, the field is cleared.
 */
package com.seltalio.vigo.common.presentation.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.EditText

import com.seltalio.vigo.common.R

class BlockedCursorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyle) {

    private val dateInputMask: String by lazy {
        context.getString(R.string.date_input_mask)
    }

    private val dateInputHint: String by lazy {
        context.getString(R.string.birth_date_format)
    }

    /**
     * Delimiter used in the date input mask.
     */
    private val delimiter = '.'

    private val maskWatcher: BlockedCursorMaskWatcher by lazy {
        BlockedCursorMaskWatcher(
            this,
            dateInputMask,
            dateInputHint,
            delimiter
        )
    }

    /**
     * isRunning marks that a cursor position has just been pinned, so the next selection change is
     * snapped back to previousPosition instead of being recomputed.
     */
    private var isRunning = false
    private var previousPosition: Int = 0

    init {
        addTextChangedListener(maskWatcher)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (isRunning) {
            if (text?.isNotEmpty() == true && selStart != previousPosition) {
                setSelection(previousPosition)
            }
            isRunning = false
        } else {
            var isSet = false
            // Scans backward for the last digit. For example, "12.05" puts the cursor at 5, after
            // the '5'. With no digit at all, the cursor goes to 0.
            for (i in (text.length - 1) downTo 0) {
                if (Character.isDigit(text[i])) {
                    setSelection(i + 1)
                    previousPosition = i + 1
                    isRunning = true
                    isSet = true
                    break
                }
            }
            if (!isSet) {
                setSelection(0)
                isRunning = false
            }
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (!focused) {
            if (hint == null || hint.isEmpty()) {
                return
            }
            // Text equal to the placeholder hint counts as untouched, so it is cleared when focus
            // is lost.
            if (text.toString() == dateInputHint) {
                text?.clear()
            }
        } else {
            val editableText = editableText
            // A result of -1 means no digit has been entered yet, so the whole placeholder is
            // shown for the user to type over.
            if (maskWatcher.getIndexOfLastDigit(editableText) == -1) {
                maskWatcher.showCompletePlaceHolderHint(editableText)
            }
        }
    }
}
