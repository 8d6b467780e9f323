/*
 * Flips a bike's insurance flag on the server by sending only its id and the negated flag, so true
 * is sent as false.
 */
package com.seltalio.vigo.main.domain

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.UpdateBikeInput
import com.seltalio.vigo.domain.result.Result

class ToggleInsuranceEnabledUseCase(
    private val bikeRepository: BikeRepository
) {

    /**
     * The new value comes from the Bike passed in, so it must hold the current flag.
     */
    suspend fun toggle(bike: Bike): Result<Bike, RepositoryError<*>> = bikeRepository.updateBike(
        UpdateBikeInput(
            id = bike.id,
            insuranceEnabled = !bike.insuranceEnabled
        )
    )

}
