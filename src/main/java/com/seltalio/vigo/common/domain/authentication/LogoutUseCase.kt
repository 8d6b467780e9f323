/*
 * Declares a suspending logout action; its behavior is left to implementations.
 */
package com.seltalio.vigo.common.domain.authentication

interface LogoutUseCase {
    suspend fun logout()
}
