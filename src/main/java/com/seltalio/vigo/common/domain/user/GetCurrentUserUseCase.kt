/*
 * Fetches the current user from the repository and unwraps the result with getOrNull, so callers
 * get a User or null.
 */
package com.seltalio.vigo.common.domain.user

import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull

class GetCurrentUserUseCase(
    private val userRepository: UserRepository
) {
    suspend fun getCurrentUser(): User? = this.userRepository.getCurrentUser().getOrNull()
}
