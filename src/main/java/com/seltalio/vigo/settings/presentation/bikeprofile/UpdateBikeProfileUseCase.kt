/*
 * Updates a bike's profile only after the bike lookup for the input's id succeeds. A lookup
 * failure becomes a general bike-field error that carries its message, and the repository is then
 * never called.
 */
package com.seltalio.vigo.settings.presentation.bikeprofile

import com.seltalio.vigo.common.domain.bike.GetBikeUseCase
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BikeField
import com.seltalio.vigo.domain.repository.input.UpdateBikeInput
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.mapError

class UpdateBikeProfileUseCase(
    private val bikeRepository: BikeRepository,
    private val getBikeUseCase: GetBikeUseCase
) {
    suspend fun updateBikeProfile(updateBikeInput: UpdateBikeInput): Result<Bike, RepositoryError<BikeField>> =
        getBikeUseCase.getBikeResult(updateBikeInput.id).mapError { RepositoryError.GeneralError<BikeField>(it.message) }.flatMap {
            // The fetched bike is not used. Callers receive the repository's own result, either
            // the updated bike or its field-level error.
            bikeRepository.updateBikeProfile(updateBikeInput)
        }
}
