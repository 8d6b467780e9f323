/*
 * Wraps UserRepository.updateUser, sending an UpdateUserInput with only the id and phone number
 * set and every other input field left at its default.
 */
package com.seltalio.vigo.authentication.presentation.phonenumber

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.input.UpdateUserInput

class UpdatePhoneNumberUseCase(private val userRepository: UserRepository) {

    suspend fun updatePhoneNumber(userId: Id, phoneNumber: String) = userRepository.updateUser(UpdateUserInput(
        id = userId,
        phoneNumber = phoneNumber
    ))

}
