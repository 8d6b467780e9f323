/*
 * Thin domain wrapper that hands two message actions, marking one as read and deleting one,
 * straight to the user repository and returns its Result unchanged, so any failure arrives as a
 * RepositoryError.
 */
package com.seltalio.vigo.messages.domain

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

class MarkMessageAsReadUseCase(private val userRepository: UserRepository) {

    suspend fun markMessageAsRead(messageId: Id): Result<Unit, RepositoryError<*>> =
            userRepository.markMessageAsRead(messageId)

    suspend fun deleteUserMessage(messageId: Id): Result<Unit, RepositoryError<*>> =
            userRepository.deleteUserMessage(messageId)
}
