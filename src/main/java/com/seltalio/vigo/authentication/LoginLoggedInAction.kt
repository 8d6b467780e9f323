/*
 * Adapts LoginFlowCoordinator to a two-argument callback that passes the logged-in user and their
 * consent list unchanged to onLoggedIn.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent

internal class LoginLoggedInAction(
    private val coordinator: LoginFlowCoordinator,
) : (User, List<UserConsent>) -> Unit {
    override fun invoke(
        user: User,
        consents: List<UserConsent>,
    ) = coordinator.onLoggedIn(user, consents)
}
