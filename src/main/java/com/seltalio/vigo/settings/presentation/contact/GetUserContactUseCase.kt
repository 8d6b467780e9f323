/*
 * Looks up the current user, then fetches the contact stored under that user's id.
 */
package com.seltalio.vigo.settings.presentation.contact

import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.mapError

class GetUserContactUseCase(
    private val userRepository: UserRepository
) {
    suspend fun getUserContact(): Result<Contact, RepositoryError<*>> {
        return userRepository
            .getCurrentUser()
            .mapError { RepositoryError.GeneralError<Nothing>(it.message) }
            .flatMap {
                userRepository.getUserContact(it.id)
            }
    }
}
