/*
 * Keeps the fragment unaware of where each button leads by running the matching injected callback.
 */
package com.seltalio.vigo.authentication.presentation.success

import androidx.lifecycle.ViewModel

class SuccessViewModel(
    private val startBikeSetup: () -> Unit,
    private val skipBikeSetup: () -> Unit
) : ViewModel() {

    fun setupBike() {
        startBikeSetup()
    }

    fun skip() {
        skipBikeSetup()
    }
}
