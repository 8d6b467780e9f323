/*
 * Uploads a bitmap as the current user's profile picture, looking the user up first for its id.
 */
package com.seltalio.vigo.settings.presentation.userprofile

import android.graphics.Bitmap

import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap

class UploadProfilePictureUseCase constructor(
    private val userRepository: UserRepository
) {

    /**
     * The upload runs only if the lookup succeeds, and errors from either call pass through
     * unchanged under the wildcard error type.
     */
    suspend fun upload(profilePicture: Bitmap): Result<Unit, RepositoryError<*>> =
        userRepository.getCurrentUser().flatMap { user ->
            userRepository.uploadProfilePicture(
                userId = user.id,
                profilePicture = profilePicture,
            )
        }
}
