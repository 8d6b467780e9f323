/*
 * Starts activities from any Context, which need not be an activity, so every launch carries
 * FLAG_ACTIVITY_NEW_TASK. The KClass and name overloads build an Intent and delegate to the Intent
 * overload.
 */
package com.seltalio.vigo.common.presentation.navigation

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import kotlin.reflect.KClass

interface ContextNavigation {
    fun Context.navigateTo(
        activityIntent: Intent,
        clearStack: Boolean = false
    ) {
        // clearStack adds CLEAR_TASK, which together with NEW_TASK empties the target task before
        // the launch. Flags already on the intent are kept.
        activityIntent.flags = activityIntent.flags or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                if (clearStack) Intent.FLAG_ACTIVITY_CLEAR_TASK else 0

        startActivity(activityIntent)
    }

    fun Context.navigateTo(
        targetActivityClass: KClass<out AppCompatActivity>,
        clearStack: Boolean = false
    ) =
        navigateTo(
            Intent(
                this,
                targetActivityClass.java
            ),
            clearStack
        )

    fun Context.navigateTo(
        targetActivityClassSubName: String,
        clearStack: Boolean = false
    ) =
        navigateTo(
            Intent(
                this,
                getActivityClass(targetActivityClassSubName)
            ),
            clearStack
        )
}
