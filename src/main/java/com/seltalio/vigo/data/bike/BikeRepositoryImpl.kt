package com.seltalio.vigo.data.bike

import com.seltalio.vigo.data.api.ApiResult
import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.data.bike.model.ApiBike
import com.seltalio.vigo.data.bike.model.ApiRide
import com.seltalio.vigo.data.bike.model.ApiSubscription
import com.seltalio.vigo.data.bike.model.UpdateBikeRequest
import com.seltalio.vigo.data.bike.model.ValidateVinRequest
import com.seltalio.vigo.data.bike.model.ValidateVoucherRequest
import com.seltalio.vigo.data.bike.model.toBike
import com.seltalio.vigo.data.bike.model.toRide
import com.seltalio.vigo.data.bike.model.toSubscription
import com.seltalio.vigo.data.common.model.toApiId
import com.seltalio.vigo.data.common.model.toValid
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.Subscription
import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BikeField
import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import com.seltalio.vigo.domain.repository.input.UpdateBikeInput
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

/**
 * An implementation of [BikeRepository] using the [vigoService] as the data source and [resourceProvider] for
 * localizing errors.
 */
class BikeRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider
) : BikeRepository {

    /**
     * Updates the bike, mapping field errors to [BikeField].
     *
     * @param updateBikeInput Field data for the update operation
     * @return [Result] containing [Bike], or [RepositoryError] [BikeField] on error
     */
    override suspend fun updateBikeProfile(updateBikeInput: UpdateBikeInput): Result<Bike, RepositoryError<BikeField>> {
        val apiResult = updateBikeCall(updateBikeInput)
        // The field map routes each server field error to its BikeField, so the caller can mark
        // the matching input; the same request goes out as in updateBike, only the error shape
        // differs.
        return apiResult.toRepositoryResult(
            resourceProvider = resourceProvider,
            errorField = UpdateBikeRequest.fieldMap
        ) { data -> data.data.toBike() }
    }

    /**
     * Updates the bike without field-specific error mapping.
     *
     * @param updateBikeInput Field data for the update operation
     * @return [Result] containing [Bike], or [RepositoryError] on error
     */
    override suspend fun updateBike(updateBikeInput: UpdateBikeInput): Result<Bike, RepositoryError<*>> {
        // This shares updateBikeCall with updateBikeProfile, so a change to the request body
        // affects both entry points.
        val apiResult = updateBikeCall(updateBikeInput)
        // No field map is passed here, so field errors come back only as a general
        // RepositoryError, for callers that have no form fields to mark.
        return apiResult.toRepositoryResult(resourceProvider) { data -> data.data.toBike() }
    }

    /**
     * Sends the bike update request.
     *
     * @param updateBikeInput Field data for the update operation
     * @return [ApiResult] containing [Data] with [ApiBike]
     */
    internal suspend fun updateBikeCall(updateBikeInput: UpdateBikeInput): ApiResult<Data<ApiBike>> =
        vigoService.updateBike(
            id = updateBikeInput.id.toApiId(),
            updateBikeRequest = UpdateBikeRequest(
                manufacturer = updateBikeInput.manufacturer,
                model = updateBikeInput.model,
                year = updateBikeInput.year,
                mileage = updateBikeInput.mileage,
                vin = updateBikeInput.vin,
                insuranceEnabled = updateBikeInput.insuranceEnabled
            )
        ).await()

    /**
     * Returns the subscriptions associated with the given bike, surfacing errors as [RepositoryError].
     *
     * @param bikeId Id of the bike
     * @return [Result] containing the subscriptions, or [RepositoryError] on error
     */
    override suspend fun getSubscriptions(bikeId: Id): Result<List<Subscription>, RepositoryError<*>> {
        // The id is converted to its API form before the call, so domain ids never reach the
        // service directly.
        val subscriptionsCall = vigoService.getSubscriptions(bikeId.toApiId())
        // The call is created first and only sent by await, which suspends until the response or
        // failure arrives.
        val apiResult = subscriptionsCall.await()
        // Each item is mapped one by one, so an empty list from the server gives an empty list
        // here, not an error.
        return apiResult.toRepositoryResult(
            resourceProvider = resourceProvider
        ) { data -> data.data.map(ApiSubscription::toSubscription) }
    }

    /**
     * Checks whether a voucher is valid, surfacing errors as [RepositoryError] [InsuranceDataField].
     *
     * @param voucher Voucher code to validate
     * @return [Result] containing [Valid] if the voucher is valid, or [RepositoryError] on error
     */
    override suspend fun isValidVoucher(voucher: String): Result<Valid, RepositoryError<InsuranceDataField>> {
        // The voucher string is sent exactly as given; any trimming or case handling has to happen
        // before this call.
        val apiResult = vigoService.validateVoucher(
            validateVoucherRequest = ValidateVoucherRequest(
                voucher = voucher
            )
        ).await()
        // ValidateVoucherRequest.fieldMap is what gives this result its InsuranceDataField type; a
        // map from another request would point errors at the wrong fields.
        return apiResult.toRepositoryResult(
            resourceProvider = resourceProvider,
            errorField = ValidateVoucherRequest.fieldMap
        ) { data -> data.data.toValid() }
    }

    /**
     * Checks whether a vin is valid, surfacing errors as [RepositoryError] [InsuranceDataField].
     *
     * @param vin VIN code to validate
     * @return [Result] containing [Valid] if the vin is valid, or [RepositoryError] on error
     */
    override suspend fun isValidVin(vin: String): Result<Valid, RepositoryError<InsuranceDataField>> {
        // The VIN is sent unchanged; an empty or badly formed value goes to the server, which
        // decides whether it is valid.
        val apiResult = vigoService.validateVin(
            validateVinRequest = ValidateVinRequest(
                vin = vin
            )
        ).await()
        // The VIN check uses its own request's field map, not the bike update's, even though
        // UpdateBikeRequest also carries a vin.
        return apiResult.toRepositoryResult(
            resourceProvider = resourceProvider,
            errorField = ValidateVinRequest.fieldMap
        ) { data -> data.data.toValid() }
    }

    /**
     * Returns the rides of the given user, surfacing errors as [RepositoryError].
     *
     * @param userId Id of the user
     * @return [Result] containing the rides, or [RepositoryError] on error
     */
    override suspend fun getRides(userId: Id): Result<List<Ride>, RepositoryError<*>> {
        // The id here belongs to a user, not a bike, unlike getSubscriptions.
        val ridesCall = vigoService.getRides(userId.toApiId())
        val apiResult = ridesCall.await()
        // As with subscriptions, only the wrapped payload is mapped, and errors skip the mapping
        // lambda.
        return apiResult.toRepositoryResult(
            resourceProvider = resourceProvider
        ) { data -> data.data.map(ApiRide::toRide) }
    }
}
