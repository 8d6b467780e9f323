/*
 * Groups integer request codes and string tags as compile-time constants in a companion object, so
 * callers need no instance.
 */
package com.seltalio.vigo.common.util

class Constants {
    companion object {
        const val LOG_OUT_REQ_CODE = 1000
        const val DISABLE_SECURITY_CONFIRMATION_TAG = "disable_security_confirmation_tag"
        const val LOG_OUT_TAG = "log_out_tag"
        const val CANCEL_ACCIDENT_TAG = "cancel_accident_tag"
        const val CANCEL_ACCIDENT_REQ = 1001
        const val BATTERY_EMPTY_TAG = "battery_empty_tag"
    }
}
