package com.seltalio.vigo.leaderBoard.domain

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.result.Result

/**
 * Passes the nickname through unchecked. Empty or repeated names reach the repository exactly as
 * given.
 */
class UpdateNickNameUseCase(
    private val userRepository: UserRepository
) {

    /**
     * Field errors come back keyed by UserField, so the nickname form can show them.
     */
    suspend fun updateNickName(userId: Id, nickName: String): Result<User, RepositoryError<UserField>> =
        userRepository.updateNickName(userId, nickName)
}
