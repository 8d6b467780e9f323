/*
 * Wraps the two outcomes of authentication: completing persists credentials, while cancelling does
 * a soft logout.
 */
package com.seltalio.vigo.authentication.presentation

import com.seltalio.vigo.domain.repository.AuthRepository

class CompleteAuthenticationUseCase(private val authRepository: AuthRepository) {

    fun completeAuthentication() {
        authRepository.persistCredentials()
    }

    fun cancelAuthentication() {
        authRepository.softLogout()
    }
}
