/*
 * Plants the Crashlytics tree in Timber; each further call plants another copy.
 */
package com.seltalio.vigo.log

import timber.log.Timber

fun configureLog() {
    Timber.plant(CrashlyticsLogTree())
}
