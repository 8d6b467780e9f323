/*
 * Reads TextView input as a trimmed string, parses a dd.MM.yyyy date through one shared regex, and
 * decides whether a field counts as filled based on the kind of view.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.text.InputType
import android.widget.TextView
import com.seltalio.vigo.common.presentation.widget.BlockedCursorEditText
import com.seltalio.vigo.domain.model.JustDate
import io.michaelrocks.callmemaybe.CallMeMaybe
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

fun TextView.textAsString(): String = this.text?.toString()?.trim() ?: ""

fun TextView.textAsJustDate(): JustDate? {
    val matchResult = justDateRegex.find(textAsString()) ?: return null
    if (matchResult.groupValues.size != 4) {
        return null
    }
    // Group 0 is the whole match and is skipped, so "05. 03.2024" yields JustDate(2024, 3, 5).
    val (_, day, month, year) = matchResult.groupValues
    return JustDate(year.toInt(), month.toInt(), day.toInt())
}

fun TextView.isNotNullOrBlank(phoneNumberUtil: PhoneNumberUtil): Boolean {
    // A BlockedCursorEditText counts as filled only when its whole text is a complete date. A
    // phone-type field needs a valid number, and any other field needs non-blank text.
    return if (this is BlockedCursorEditText) {
        justDateRegex.matches(textAsString())
    } else {
        if (this.inputType == InputType.TYPE_CLASS_PHONE) {
            textAsString().isValidPhoneNumber(CallMeMaybe.getPhoneNumberUtil())
        } else {
            val text = this.text
            text != null && !text.isBlank()
        }
    }
}

private val justDateRegex = """^(\d\d)\.\s?(\d\d)\.\s?(\d\d\d\d)$""".toRegex() // dd.MM.yyyy
