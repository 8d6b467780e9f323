/*
 * Declares bike operations that suspend and return a Result holding either data or a
 * RepositoryError. The VIN and voucher checks type their errors with InsuranceDataField, and
 * updateBikeProfile types its errors with BikeField, so callers can attach them to a form field.
 * updateBike, getSubscriptions and getRides carry untyped errors.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.Subscription
import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BikeField
import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import com.seltalio.vigo.domain.repository.input.UpdateBikeInput
import com.seltalio.vigo.domain.result.Result

interface BikeRepository {
    suspend fun updateBike(updateBikeInput: UpdateBikeInput): Result<Bike, RepositoryError<*>>

    /**
     * Get a [List] of subscriptions of a [Bike].
     */
    suspend fun getSubscriptions(bikeId: Id): Result<List<Subscription>,RepositoryError<*>>
    suspend fun isValidVin(vin: String): Result<Valid,RepositoryError<InsuranceDataField>>
    suspend fun isValidVoucher(voucher: String): Result<Valid,RepositoryError<InsuranceDataField>>
    suspend fun getRides(userId: Id): Result<List<Ride>,RepositoryError<*>>
    /**
     * Takes the same UpdateBikeInput as updateBike, but its errors are tied to BikeField.
     */
    suspend fun updateBikeProfile(updateBikeInput: UpdateBikeInput): Result<Bike,RepositoryError<BikeField>>
}
