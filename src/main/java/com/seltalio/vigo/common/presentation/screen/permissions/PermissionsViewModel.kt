/*
 * Forwards the screen's continue action to the callback given at construction.
 */
package com.seltalio.vigo.common.presentation.screen.permissions

import androidx.lifecycle.ViewModel

class PermissionsViewModel(
    private val onPermissionsGiven: () -> Unit
) : ViewModel() {

    fun permissionsGiven() {
        onPermissionsGiven.invoke()
    }

}
