/*
 * Forwards Timber logs of INFO and above to Crashlytics, putting a default tag in place of a null
 * one, and records any attached throwable.
 */
package com.seltalio.vigo.log

import com.crashlytics.android.Crashlytics
import timber.log.Timber

class CrashlyticsLogTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Crashlytics.log(priority, tag ?: "Vigo", message)
        if (t != null) Crashlytics.logException(t)
    }

    override fun isLoggable(tag: String?, priority: Int) =
        priority >= android.util.Log.INFO

}
