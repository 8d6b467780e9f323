/*
 * Validates a phone number or formats it to E.164 with libphonenumber. Parse failures become false
 * or null instead of exceptions.
 */
package com.seltalio.vigo.common.presentation.extensions

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

fun String.isValidPhoneNumber(phoneNumberUtilInstance: PhoneNumberUtil): Boolean =
    try {
        phoneNumberUtilInstance.run {
            // With a null default region, only input that carries a country code, such as a
            // leading +, can parse.
            isValidNumber(parse(this@isValidPhoneNumber, null))
        }
    } catch (e: NumberParseException) {
        false
    }

fun String.asFormatE164PhoneNumber(phoneNumberUtilInstance: PhoneNumberUtil): String? =
    try {
        phoneNumberUtilInstance.run {
            // E.164 output is a + followed by the country code and national digits, with no
            // spaces.
            format(parse(this@asFormatE164PhoneNumber, null), PhoneNumberUtil.PhoneNumberFormat.E164)
        }
    } catch (e: NumberParseException) {
        null
    }
