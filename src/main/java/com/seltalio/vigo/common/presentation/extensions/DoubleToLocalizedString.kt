/*
 * Formats a Double with a fixed number of decimals in the app's current locale.
 */
package com.seltalio.vigo.common.presentation.extensions

import com.seltalio.vigo.domain.locale.AppLocale

/**
 * With precision 2, 3.14159 becomes "3.14", using the locale's decimal separator.
 */
fun Double.toLocalizedString(appLocale: AppLocale, precision: Int = 1): String =
    String.format(appLocale.currentAppLocale, "%.${precision}f", this)
