/*
 * Coordinates the authentication screens by creating login or registration child coordinators,
 * handing them the current activity, and reacting to their results. A child is built with this
 * object as its root and gets the activity before start(), so its first screen can be shown.
 * Success calls complete on the use case, and cancel or exit calls cancel. Each finished path then
 * moves on to the bike setup or main activity and closes the current one. Back presses go to
 * whichever path is active, with login taking priority.
 */
package com.seltalio.vigo.authentication.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.seltalio.vigo.authentication.presentation.CompleteAuthenticationUseCase
import com.seltalio.vigo.authentication.presentation.emailView.TestAccountFragment
import com.seltalio.vigo.authentication.presentation.insuranceLanding.InsuranceLandingFragment
import com.seltalio.vigo.authentication.presentation.landing.LandingFragment
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import kotlin.properties.Delegates

class AuthenticationFlowCoordinator(private val completeAuthenticationUseCase: CompleteAuthenticationUseCase) : FlowCoordinator() {

    /**
     * Pushes each new activity into any existing child so they never keep the old one; children
     * created later copy it themselves.
     */
    override var activity: AppCompatActivity? by Delegates.observable<AppCompatActivity?>(null) { _, _, newValue ->
        loginCoordinator?.activity = newValue
        registerCoordinator?.activity = newValue
    }

    var loginCoordinator: LoginFlowCoordinator? = null
    var registerCoordinator: RegisterFlowCoordinator? = null
    /**
     * If both children are set, the login one wins.
     */
    val authPathFlowCoordinator: AuthPathFlowCoordinator?
        get() = loginCoordinator ?: registerCoordinator

    fun onBackPressed(): Boolean {
        // Returns false when no path is active, so the caller falls back to its own back handling.
        return authPathFlowCoordinator?.onBackPressed() ?: false
    }

    fun start() {
        showLanding()
    }

    fun login() {
        showLogin()
    }

    fun register() {
        showRegistration()
    }

    fun insuranceLanding() {
        showInsuranceLanding()
    }

    fun companionModeLanding() {
        showCompanionModeLanding()
    }

    fun demoAccountLanding() {
        showDemoAccountLanding()
    }

    /**
     * Clears only the login child; any registration child stays in place.
     */
    fun onLoginCanceled() {
        completeAuthenticationUseCase.cancelAuthentication()
        loginCoordinator = null
    }

    fun onLoginSuccess() {
        completeAuthenticationUseCase.completeAuthentication()
    }

    fun onLoginFlowCompleted() {
        loginCoordinator = null
        showMain()
    }

    fun onRegisterCanceled() {
        completeAuthenticationUseCase.cancelAuthentication()
        registerCoordinator = null
    }

    fun onRegisterSuccess() {
        completeAuthenticationUseCase.completeAuthentication()
    }

    /**
     * A true value sends the user to bike setup, and false sends them to the main activity.
     */
    fun onRegisterFlowCompleted(showBikeSetup: Boolean) {
        registerCoordinator = null
        if (showBikeSetup) {
            showBikeSetup()
        } else {
            showMain()
        }
    }

    /**
     * Cancels authentication, drops both children and finishes the activity.
     */
    fun exit() {
        completeAuthenticationUseCase.cancelAuthentication()
        loginCoordinator = null
        registerCoordinator = null
        closeAll()
    }

    private fun showLanding() {
        activity?.let { activity ->
            activity.setFragmentAsRoot(LandingFragment.newInstance())
        }
    }

    private fun showLogin() {
        loginCoordinator = LoginFlowCoordinator(this).apply {
            // The activity must be set before start(), because start() shows its screen through
            // activity?.run, and with no activity nothing would appear.
            this.activity = this@AuthenticationFlowCoordinator.activity
            start()
        }
    }

    private fun showRegistration() {
        registerCoordinator = RegisterFlowCoordinator(this).apply {
            this.activity = this@AuthenticationFlowCoordinator.activity
            start()
        }
    }

    private fun showBikeSetup() {
        activity?.run {
            // The next activity opens only when this one is at least STARTED. finish() still runs
            // either way, so a stopped activity closes without opening the next screen.
            if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                navigateTo("bikesetup.presentation.BikeSetupActivity")
            }
            finish()
        }
    }

    private fun showMain() {
        activity?.run {
            if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                navigateTo("main.presentation.MainActivity")
            }
            finish()
        }
    }

    private fun closeAll() {
        activity?.finish()
    }

    private fun showInsuranceLanding() {
        // Requires an attached activity: the !! throws NullPointerException when none is set,
        // unlike the safe calls below. The stored value is 1 here, 2 for companion mode and 1 for
        // the demo account.
        PrefManager.setInt(
            activity!!.baseContext,
            "insurance_login_type",
            1
        )


        activity?.run {
            slideTo(InsuranceLandingFragment.newInstance())
        }
    }

    private fun showCompanionModeLanding() {
        PrefManager.setInt(
            activity!!.baseContext,
            "insurance_login_type",
            2
        )

        // Shows the same fragment as the insurance landing; only the stored int differs.
        activity?.run {
            slideTo(InsuranceLandingFragment.newInstance())
        }
    }

    private fun showDemoAccountLanding() {
        PrefManager.setInt(
            activity!!.baseContext,
            "insurance_login_type",
            1
        )

        // The child is created without an activity and without start(). Back presses now reach it,
        // but it answers false until the activity property is set again.
        loginCoordinator = LoginFlowCoordinator(this)

        activity?.run {
            slideTo(TestAccountFragment.newInstance())
        }
    }

    /**
     * Replaces any current login child and enters its post-login steps directly, skipping the
     * login screen.
     */
    fun onLoggedIn(user: User, userConsents: List<UserConsent>) {
        loginCoordinator = LoginFlowCoordinator(this).apply {
            this.activity = this@AuthenticationFlowCoordinator.activity
            onLoggedIn(user, userConsents)
        }
    }
}
