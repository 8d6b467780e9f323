/*
 * Drives the steps after a successful login, choosing each next screen from the user and consent
 * state. The order is password change, then missing user data, then phone number, then terms of
 * service, then permissions. Each screen reports back through a callback that re-runs the decision
 * with the updated user or consents. When nothing is left, the result goes to the root
 * coordinator. The state is lateinit, so onLoggedIn must run before the other callbacks.
 */
package com.seltalio.vigo.authentication.flow

import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordFragment
import com.seltalio.vigo.authentication.presentation.login.LoginFragment
import com.seltalio.vigo.authentication.presentation.phonenumber.PhoneNumberFragment
import com.seltalio.vigo.authentication.presentation.resetpassword.ResetPasswordFragment
import com.seltalio.vigo.authentication.presentation.tos.TermsOfUseFragment
import com.seltalio.vigo.authentication.presentation.userdata.UserDataFragment
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsFragment
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent

class LoginFlowCoordinator(private val root: AuthenticationFlowCoordinator) : FlowCoordinator(), AuthPathFlowCoordinator {

    /**
     * Both fields are first set by onLoggedIn. Reading userConsents before that, as
     * onUserDataUpdated does, throws UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private lateinit var userConsents: List<UserConsent>

    fun start() {
        showLogin()
    }

    fun onLoggedIn(user: User, userConsents: List<UserConsent>) {
        this.user = user
        this.userConsents = userConsents
        // A user with passwordChange true and a blank name sees the password change first;
        // onPasswordChanged then checks the missing data.
        if (user.passwordChange) {
            showPasswordChange()
        } else if (user.isUserDataMissing()) {
            showUserData()
        } else {
            showConfirmPhoneNumber()
        }
    }

    fun onPasswordChanged(user: User) {
        this.user = user
        if (user.isUserDataMissing()) {
            showUserData()
        } else {
            showConfirmPhoneNumber()
        }
    }

    override fun onUserDataUpdated(user: User) {
        this.user = user
        // A missing terms-of-service entry or a null consented value counts as not consented, so
        // the terms screen is shown.
        if (userConsents.firstOrNull { it.type == UserConsent.Type.TERMS_OF_SERVICE }?.consented == true) {
            if (activity.permissionsGivenAndServicesEnabled()) {
                loginCompleted()
            } else {
                showPermissions()
            }
        } else {
            showTermsOfService()
        }
    }

    override fun onUserConsentsGiven(updatedUserConsents: List<UserConsent>) {
        userConsents = updatedUserConsents
        // Pops the terms screen pushed by slideUp before routing on, so it does not stay under the
        // next screen.
        closeTermsOfService()
        if (activity.permissionsGivenAndServicesEnabled()) {
            loginCompleted()
        } else {
            showPermissions()
        }
    }

    /**
     * Completes without re-checking permissions or services.
     */
    override fun onPermissionsGiven() {
        loginCompleted()
    }

    private fun loginCompleted() {
        // Authentication is completed first; the root then drops this coordinator and opens the
        // main activity.
        root.onLoginSuccess()
        root.onLoginFlowCompleted()
    }

    fun resetPassword() {
        showResetPassword()
    }

    fun onPasswordResetClose() {
        closeResetPassword()
    }

    override fun onBackPressed(): Boolean {
        val currentFragment = activity?.getCurrentFragment()

        // The data, password and phone screens abandon the whole authentication and consume the
        // press. The login screen cancels but returns false, so default back handling still runs.
        return when (currentFragment) {
            is UserDataFragment,
            is ChangePasswordFragment,
            is PhoneNumberFragment -> {
                root.exit()
                true
            }
            is LoginFragment -> {
                root.onLoginCanceled()
                false
            }
            else -> false
        }
    }

    private fun showLogin() {
        activity?.run {
            slideTo(LoginFragment.newInstance())
        }
    }

    private fun showUserData() {
        activity?.let {
            it.slideTo(UserDataFragment.newInstance(user.id))
        }
    }

    private fun showPasswordChange() {
        activity?.let {
            it.slideTo(ChangePasswordFragment.newInstance(user.id, user.email))
        }
    }

    private fun showTermsOfService() {
        activity?.let {
            it.slideUp(TermsOfUseFragment.newInstance(user.id, userConsents))
        }
    }

    private fun closeTermsOfService() {
        activity?.run {
            popBackStack()
        }
    }

    private fun showPermissions() {
        activity?.run {
            slideTo(PermissionsFragment.newInstance("auth"))
        }
    }

    // Asks for a phone number only when the user has none yet
    private fun showConfirmPhoneNumber() {
        // A user who already has a phone number skips this screen and is routed as if their data
        // had just been updated.
        if (user.phoneNumber.isNullOrEmpty()) {
            activity?.let {
                it.slideTo(PhoneNumberFragment.newInstance(user.id, user.phoneNumber))
            }
        } else {
            onUserDataUpdated(user)
        }
    }

    private fun showResetPassword() {
        activity?.run {
            slideTo(ResetPasswordFragment.newInstance())
        }
    }

    private fun closeResetPassword() {
        activity?.run {
            popBackStack()
        }
    }
}

/**
 * For example, a lastName of only spaces or a null birthDate counts as missing.
 */
internal fun User.isUserDataMissing() : Boolean =
    firstName.isNullOrBlank() || lastName.isNullOrBlank() || birthDate == null
