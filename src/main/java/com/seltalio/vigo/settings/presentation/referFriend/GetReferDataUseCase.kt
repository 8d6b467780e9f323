/*
 * Fetches referral data for a user from the user repository and unwraps the result with getOrNull,
 * so callers only check for null.
 */
package com.seltalio.vigo.settings.presentation.referFriend

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.ReferDataResponse
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull

class GetReferDataUseCase(
    private val userRepository: UserRepository
) {

    suspend fun getReferData(userId: Id): ReferDataResponse? {
        return userRepository.getReferData(userId).getOrNull()
    }
}
