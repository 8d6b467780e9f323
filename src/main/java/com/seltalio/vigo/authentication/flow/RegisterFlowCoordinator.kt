/*
 * Drives registration through its screens in order: registration, user data, terms of service when
 * not yet accepted, permissions when not granted or services are off, then success. Screens call
 * back into its public methods. Between steps it holds the registered user and their consents, and
 * it reports each outcome to the root coordinator. onRegistered must run before onUserDataUpdated
 * or onUserConsentsGiven, because those read the lateinit fields.
 */
package com.seltalio.vigo.authentication.flow

import com.seltalio.vigo.authentication.presentation.registration.RegistrationFragment
import com.seltalio.vigo.authentication.presentation.success.SuccessFragment
import com.seltalio.vigo.authentication.presentation.tos.TermsOfUseFragment
import com.seltalio.vigo.authentication.presentation.userdata.UserDataFragment
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsFragment
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent

class RegisterFlowCoordinator(private val root: AuthenticationFlowCoordinator) :
        FlowCoordinator(), AuthPathFlowCoordinator {

    /**
     * Set by onRegistered and replaced on each user-data update; reading it before onRegistered
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private lateinit var userConsents: List<UserConsent>

    fun start() {
        showRegistration()
    }

    fun onRegistered(user: User, userConsents: List<UserConsent>) {
        this.user = user
        this.userConsents = userConsents
        showUserData()
    }

    override fun onUserDataUpdated(user: User) {
        this.user = user
        // Terms count as accepted only when a TERMS_OF_SERVICE entry has consented == true; a
        // missing entry or a false value shows the terms. For example, an empty consent list leads
        // to the terms screen.
        if (userConsents.firstOrNull { it.type == UserConsent.Type.TERMS_OF_SERVICE }?.consented != true) {
            showTermsOfService()
        } else if (activity.permissionsGivenAndServicesEnabled()) {
            onRegisterSuccess()
        } else {
            showPermissions()
        }
    }

    override fun onUserConsentsGiven(updatedUserConsents: List<UserConsent>) {
        userConsents = updatedUserConsents
        // The terms screen was slid up over the flow, so it is popped before the next step is
        // shown.
        closeTermsOfService()
        if (activity.permissionsGivenAndServicesEnabled()) {
            onRegisterSuccess()
        } else {
            showPermissions()
        }
    }

    override fun onPermissionsGiven() {
        onRegisterSuccess()
    }

    /**
     * Root is told of success first, then the success screen is shown.
     */
    private fun onRegisterSuccess() {
        root.onRegisterSuccess()
        showSuccess()
    }

    /**
     * Returns true only from the user-data or success screen, after exiting through root. On the
     * registration screen root is told of the cancel, but false is still returned, so default back
     * handling also runs. Any other screen returns false.
     */
    override fun onBackPressed(): Boolean {
        when (activity?.getCurrentFragment()) {
            is UserDataFragment, is SuccessFragment -> {
                root.exit()
                return true
            }
            is RegistrationFragment -> root.onRegisterCanceled()
        }
        return false
    }

    /**
     * Differs from complete only in the flag passed to root: true here, false there.
     */
    fun completeWithBikeSetup() {
        root.onRegisterFlowCompleted(true)
    }

    fun complete() {
        root.onRegisterFlowCompleted(false)
    }

    private fun showRegistration() {
        activity?.let { it.slideTo(RegistrationFragment.newInstance()) }
    }

    private fun showUserData() {
        activity?.let { it.slideTo(UserDataFragment.newInstance(user.id)) }
    }

    private fun showTermsOfService() {
        activity?.let { it.slideUp(TermsOfUseFragment.newInstance(user.id, userConsents)) }
    }

    private fun closeTermsOfService() {
        activity?.let { it.popBackStack() }
    }

    private fun showPermissions() {
        activity?.let { it.slideTo(PermissionsFragment.newInstance("auth")) }
    }

    private fun showSuccess() {
        activity?.let { it.slideTo(SuccessFragment.newInstance()) }
    }
}
