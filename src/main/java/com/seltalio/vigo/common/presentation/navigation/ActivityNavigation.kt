/*
 * Starts activities from an AppCompatActivity, given an Intent, a KClass or a class-name suffix.
 * The KClass and name overloads build an Intent and delegate to the Intent overload, which adds
 * back-stack flags and then launches. The name forms resolve the class through getActivityClass,
 * so an unknown name throws before anything starts.
 */
package com.seltalio.vigo.common.presentation.navigation

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import kotlin.reflect.KClass

interface ActivityNavigation {
    fun AppCompatActivity.navigateTo(
        activityIntent: Intent,
        clearTop: Boolean = false,
        clearTask: Boolean = false,
    ) {
        // Flags are OR-ed into whatever the caller already set and are never cleared. clearTop
        // wins over clearTask: with both true, only CLEAR_TOP and SINGLE_TOP are added, yet the
        // transition override below still runs.
        activityIntent.flags = activityIntent.flags or
                (if (clearTop) {
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                } else {
                    if (clearTask) {
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    } else 0
                })

        startActivity(
            activityIntent,
            ActivityOptionsCompat.makeBasic().toBundle()
        )

        // Passing zero for both animation resources removes the enter and exit transition when the
        // task is reset.
        if (clearTask) {
            overridePendingTransition(0, 0)
        }
    }

    fun AppCompatActivity.navigateTo(
        targetActivityClass: KClass<out AppCompatActivity>,
        clearTop: Boolean = false,
        clearTask: Boolean = false,
    ) = navigateTo(Intent(this, targetActivityClass.java), clearTop, clearTask)

    fun AppCompatActivity.navigateTo(
        targetActivityClassSubName: String,
        clearTop: Boolean = false,
        clearTask: Boolean = false,
    ) =
        navigateTo(
            Intent(
                this,
                getActivityClass(targetActivityClassSubName)
            ),
            clearTop,
            clearTask
        )

    /**
     * With [launchMain], an instance of the activity in the task comes back to the top, closing
     * the screens above it, and one is started when there is none.
     */
    fun AppCompatActivity.navigateTo(
        targetActivityClassSubName: String,
        launchMain: Boolean,
    ) = navigateTo(targetActivityClassSubName, clearTop = launchMain)
}
