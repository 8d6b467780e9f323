package com.seltalio.vigo.common.presentation.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationHelper(
    context: Context,
) {
    /**
     * The cast runs once at construction and throws if the service is absent.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Duration is in milliseconds, 500 by default.
     */
    fun vibrateOnce(vibrationDuration: Long = 500) {
        // VibrationEffect exists only from API 26, and older releases take a plain duration
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrationDuration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(vibrationDuration)
        }
    }
}
