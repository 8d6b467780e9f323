/*
 * Gives default lifecycle callbacks that keep topActivity pointing at the activity most recently
 * created, started or resumed. Implementers only supply storage for the property. An activity that
 * is not an AppCompatActivity sets it to null through the safe cast.
 */
package com.seltalio.vigo.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

interface ActivitiesLifecycleObserver : Application.ActivityLifecycleCallbacks {
    var topActivity: AppCompatActivity?

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topActivity = activity as? AppCompatActivity
    }

    override fun onActivityStarted(activity: Activity) {
        topActivity = activity as? AppCompatActivity
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = activity as? AppCompatActivity
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check clears the reference only when the paused activity is still the
        // tracked one, so a newer tracked activity is not dropped.
        if (activity === topActivity) topActivity = null
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
