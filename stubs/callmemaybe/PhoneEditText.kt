// Stands in for io.michaelrocks:callmemaybe's PhoneEditText (io.michaelrocks.callmemaybe), which
// no registry serves: a phone input that formats an international number as it is typed.
package io.michaelrocks.callmemaybe

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyle) {

    /**
     * No default region ("ZZ"): only a number starting with "+" is formatted.
     */
    private val formatter = CallMeMaybe.init(context).getAsYouTypeFormatter("ZZ")

    private var formatting = false

    /**
     * Where a backspace removed a separator, so the digit before it goes instead; -1 otherwise.
     */
    private var removedSeparatorAt = -1

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                removedSeparatorAt =
                    if (!formatting && count == 1 && after == 0 && !isDialable(s[start])) start else -1
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                formatting = true
                var cursor = if (selectionEnd < 0) s.length else selectionEnd
                if (removedSeparatorAt >= 0) {
                    val digit = (removedSeparatorAt - 1 downTo 0).firstOrNull { isDialable(s[it]) }
                    if (digit != null) {
                        s.delete(digit, digit + 1)
                        cursor = digit
                    }
                }
                format(s, cursor)
                formatting = false
            }
        })
    }

    /**
     * Reformats the dialable characters and keeps the cursor after the same digit.
     */
    private fun format(s: Editable, cursor: Int) {
        val lastBeforeCursor = (cursor - 1 downTo 0).firstOrNull { isDialable(s[it]) }
        formatter.clear()
        var formatted = ""
        for ((i, c) in s.withIndex()) {
            if (!isDialable(c)) continue
            formatted = if (i == lastBeforeCursor) formatter.inputDigitAndRememberPosition(c) else formatter.inputDigit(c)
        }
        if (formatted != s.toString()) s.replace(0, s.length, formatted)
        val position = if (lastBeforeCursor == null) 0 else formatter.rememberedPosition
        Selection.setSelection(s, position.coerceAtMost(s.length))
    }

    private fun isDialable(c: Char) = c in '0'..'9' || c == '+'
}
