package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import com.seltalio.vigo.domain.model.User

/**
 * Hands the user with the changed password to the login coordinator.
 */
internal class UserChangeHandler(
    private val coordinator: LoginFlowCoordinator,
) : (User) -> Unit {
    /**
     * Being a (User) -> Unit, this handler can be passed wherever a plain callback is expected.
     */
    override fun invoke(user: User) = coordinator.onPasswordChanged(user)
}
