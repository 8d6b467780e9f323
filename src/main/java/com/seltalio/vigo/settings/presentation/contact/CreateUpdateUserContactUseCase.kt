/*
 * Fetches the current user, then creates or updates a contact under that user's id. If the user
 * fetch fails, its message becomes a general contact-field error and no write happens.
 */
package com.seltalio.vigo.settings.presentation.contact

import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.ContactField
import com.seltalio.vigo.domain.repository.input.ContactInput
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.mapError

class CreateUpdateUserContactUseCase(
    private val userRepository: UserRepository
) {
    suspend fun createUpdateUserContact(contactInput: ContactInput): Result<Contact, RepositoryError<ContactField>> =
        userRepository.getCurrentUser().mapError {
            RepositoryError.GeneralError<ContactField>(it.message)
        }.flatMap {
            // Only the user's id is taken from the fetched user. The repository's result is
            // returned unchanged.
            userRepository.createUpdateUserContact(it.id, contactInput)
        }
}
