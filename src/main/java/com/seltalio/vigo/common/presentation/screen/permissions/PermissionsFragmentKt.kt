@file:JvmName("PermissionsFragmentKt")

package com.seltalio.vigo.common.presentation.screen.permissions

import android.widget.CompoundButton
import android.widget.Switch

fun Switch.isListenerEnabled(): Boolean {
    return tag == null
}

/**
 * The tag doubles as the disable marker, so any other use of this Switch's tag would block the
 * advanced listener.
 */
fun Switch.setListenerEnabled(value: Boolean) {
    tag = if (value) null else "listenerDisabled"
}

fun Switch.isCheckedSafe(): Boolean {
    return isChecked
}

// Changes the checked state without notifying the advanced listener.
fun Switch.setCheckedSafe(value: Boolean) {
    // Disabled around the change because setting isChecked fires the change listener
    // synchronously.
    setListenerEnabled(false)
    isChecked = value
    setListenerEnabled(true)
}

fun Switch.setAdvancedOnCheckedChangeListener(listener: (isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> if ((buttonView as Switch).isListenerEnabled()) listener(isChecked) }
}
