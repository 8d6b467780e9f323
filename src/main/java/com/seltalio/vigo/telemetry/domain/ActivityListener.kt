/*
 * A broadcast receiver for activity-transition results from Google Play services. On construction
 * it builds a transition request covering entering and leaving a vehicle and leaving walking.
 * onReceive first checks that the intent carries a transition result, then extracts it and
 * iterates over its transition events.
 */
package com.seltalio.vigo.telemetry.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

class ActivityListener(private val context: Context) : BroadcastReceiver() {

    init {
        val activitiesList = listOf(
                ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build(),
                ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build(),
                ActivityTransition.Builder().setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build()
        )
        ActivityTransitionRequest(activitiesList)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // hasResult is what makes the non-null assertion on extractResult hold, since other
        // intents may reach this receiver.
        if (ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)!!
            for (event in result.transitionEvents) {

            }
        }
    }

}
