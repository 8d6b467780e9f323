/*
 * Loads the current user's profile picture in two repository steps: first the user is fetched,
 * then the bitmap is fetched by that user's id.
 */
package com.seltalio.vigo.common.domain.user

import android.graphics.Bitmap
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap

class GetUserProfilePictureUseCase(
    private val userRepository: UserRepository
) {

    /**
     * flatMap feeds the user from the first call into the picture lookup, and callers get one
     * Result holding a Bitmap or a RepositoryError.
     */
    suspend fun getProfilePicture(): Result<Bitmap, RepositoryError<*>> = this.userRepository.getCurrentUser()
        .flatMap { user -> this.userRepository.getProfilePicture(user.id) }

}
