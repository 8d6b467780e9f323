// Stands in for Fabric's Crashlytics (com.crashlytics.android.Crashlytics), which no registry
// serves: crash reporting is a service that is not rebuilt, so the log goes to Android's log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {

    fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }

    fun logException(throwable: Throwable) {
        Log.e("Crashlytics", "Logged exception", throwable)
    }
}
