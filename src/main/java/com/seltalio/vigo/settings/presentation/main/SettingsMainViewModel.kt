/*
 * Holds the settings main screen's navigation callbacks, each a lambda supplied by whoever builds
 * the model. Only logout does its own work, running logoutUseCase in the CoroutineViewModel's
 * scope.
 */
package com.seltalio.vigo.settings.presentation.main

import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.domain.model.Bike
import kotlinx.coroutines.launch

class SettingsMainViewModel(
    private val logoutUseCase: LogoutUseCase,
    val userProfileSelected: () -> Unit,
    val bikeListSelected: () -> Unit,
    val termsOfServiceSelected: () -> Unit,
    val faqSelected: () -> Unit,
    val emergencyContactSelected: () -> Unit,
    val referFriendSelected: () -> Unit,
    val notificationSelected: () -> Unit,
    val bikeProfileSelected: (Bike) -> Unit,
    val addBikeSelected: () -> Unit
) : CoroutineViewModel() {

    /**
     * Returns the launched Job at once and does not wait for logout to finish.
     */
    fun logoutSelected() = launch { logoutUseCase.logout() }
}
