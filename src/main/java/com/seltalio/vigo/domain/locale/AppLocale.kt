/*
 * Defines what app code reads to get the current app language and its Locale.
 */
package com.seltalio.vigo.domain.locale

import java.util.Locale

interface AppLocale {
    val currentAppLanguage: String
    val currentAppLocale: Locale
}
