/*
 * Flips a bike's insurance flag by sending the repository an update that holds only the bike id
 * and the negated flag.
 */
package com.seltalio.vigo.home.domain

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.UpdateBikeInput
import com.seltalio.vigo.domain.result.Result

class ToggleInsuranceEnabledUseCase(
        private val bikeRepository: BikeRepository
) {

    /**
     * The new value comes from the Bike passed in, so pass the latest copy: insuranceEnabled =
     * true sends false.
     */
    suspend fun toggle(bike: Bike): Result<Bike, RepositoryError<*>> =
            bikeRepository.updateBike(
                    UpdateBikeInput(bike.id, insuranceEnabled = !bike.insuranceEnabled)
            )
}
