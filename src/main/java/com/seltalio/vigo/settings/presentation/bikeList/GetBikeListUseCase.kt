/*
 * Fetches the current user's bikes by chaining getCurrentUser and getBikes through Result.flatMap,
 * so a failure at either step skips the rest. An empty list is also turned into a failure, and the
 * public getter reduces the outcome with getOrNull.
 */
package com.seltalio.vigo.settings.presentation.bikeList

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.getOrNull
import timber.log.Timber

class GetBikeListUseCase(
    private val userRepository: UserRepository
) {
    suspend fun getBikeList(): List<Bike>? = getBikeResult().getOrNull()

    private suspend fun getBikeResult(): Result<List<Bike>, RepositoryError<*>> {
        return userRepository.getCurrentUser()
            .flatMap { user ->
                userRepository.getBikes(user.id)
            }
            .flatMap { list ->
                if (list.isNotEmpty()) Result.success(list)
                else {
                    Timber.d("Bikes list empty")
                    // An empty list is treated like a repository error, so callers get the same
                    // result for both.
                    Result.failure(RepositoryError.GeneralError<Nothing>("No bikes"))
                }
            }
    }

    suspend fun deleteMotorcycle(boxId: Id) = userRepository.deleteMotorCycle(boxId)
}
