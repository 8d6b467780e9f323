/*
 * Implements the user repository by turning domain inputs into request objects, calling the
 * matching VigoService endpoint, awaiting the reply and handing it to toRepositoryResult along
 * with a mapper that shapes the response into domain models. Endpoints that can reject individual
 * fields also pass a field map, so validation errors can be tied to UserField, ContactField or
 * RegisterBikeAndBoxField. The internal converters are shared across calls; for example, toUser
 * serves updateNickName, getCurrentUser and updateUser. Only the profile upload, the telemetry
 * upload and the accident report catch exceptions themselves and turn them into GeneralError
 * failures. The class keeps no mutable state, and the Context is used only to find the cache
 * directory for a temporary image file.
 */
package com.seltalio.vigo.data.user

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.data.bike.model.toBike
import com.seltalio.vigo.data.bike.model.toRide
import com.seltalio.vigo.data.common.model.toApiId
import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.event.model.toEvent
import com.seltalio.vigo.data.user.model.AccidentRequest
import com.seltalio.vigo.data.user.model.ApiLeaderBoard
import com.seltalio.vigo.data.user.model.ApiReferDataResponse
import com.seltalio.vigo.data.user.model.ApiResult
import com.seltalio.vigo.data.user.model.ApiScope
import com.seltalio.vigo.data.user.model.ApiShareRideResponse
import com.seltalio.vigo.data.user.model.ApiSharedBike
import com.seltalio.vigo.data.user.model.ApiUser
import com.seltalio.vigo.data.user.model.ApiUserConsent
import com.seltalio.vigo.data.user.model.BeaconRequest
import com.seltalio.vigo.data.user.model.ContactRequest
import com.seltalio.vigo.data.user.model.DeviceRequest
import com.seltalio.vigo.data.user.model.LocationRequest
import com.seltalio.vigo.data.user.model.RegisterBikeAndBoxRequest
import com.seltalio.vigo.data.user.model.UpdateNickNameRequest
import com.seltalio.vigo.data.user.model.UserRequest
import com.seltalio.vigo.data.user.model.toContact
import com.seltalio.vigo.data.user.model.toMessage
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.model.ReferDataResponse
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.Scope
import com.seltalio.vigo.domain.model.ShareRideResponse
import com.seltalio.vigo.domain.model.SharedBikeResponse
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.ContactField
import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.repository.input.ContactInput
import com.seltalio.vigo.domain.repository.input.UpdateDeviceInput
import com.seltalio.vigo.domain.repository.input.UpdateUserInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

import java.io.File
import java.io.FileOutputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each public method is a single round trip to the service. resourceProvider is passed to every
 * toRepositoryResult call, and context is read only by uploadProfilePicture.
 */
class UserRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider,
    private val context: Context
) : UserRepository {

    /**
     * Wraps the new nick name in a request body and sends it for the given user. The mapper
     * converts the reply's data into a full User, so the caller gets the updated profile rather
     * than just a success flag. Field errors are keyed through UserRequest.fieldMap, the same map
     * updateUser uses.
     */
    override suspend fun updateNickName(
        userId: Id,
        nickName: String
    ): Result<User, RepositoryError<UserField>> {
        val nickNameRequest = UpdateNickNameRequest(nickName)
        return vigoService.updateNickName(userId.toApiId(), nickNameRequest).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            errorField = UserRequest.fieldMap,
            mapper = { toUser(it.data) }
        )
    }

    /**
     * No user id is sent and no field map is given, since nothing is validated. The reply's data
     * is converted with toUser like the other user calls.
     */
    override suspend fun getCurrentUser(): Result<User, RepositoryError<*>> {
        return vigoService.getUser().await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { toUser(it.data) }
        )
    }

    override suspend fun updateUser(user: UpdateUserInput): Result<User, RepositoryError<UserField>> {
        // Copies every input field into the request. The phone number loses all spaces, so "12 34
        // 56" becomes "123456", and a null number stays null. All other fields go through
        // unchanged, nulls included.
        val userRequest = UserRequest(
            email = user.email,
            password = user.password,
            passwordConfirmation = user.passwordConfirmation,
            firstName = user.firstName,
            lastName = user.lastName,
            phoneNumber = user.phoneNumber?.replace(" ", ""),
            nickName = user.nickName,
            birthDate = user.birthDate
        )

        return vigoService.patchUser(user.id.toApiId(), userRequest).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            errorField = UserRequest.fieldMap,
            mapper = { toUser(it.data) }
        )
    }

    /**
     * Maps the API user to the domain User field by field, converting only the id with toId(). It
     * is the mapper for every call here that returns a User.
     */
    internal fun toUser(user: ApiUser) = with(user) {
        User(
            id = id.toId(),
            email = email,
            firstName = firstName,
            lastName = lastName,
            passwordChange = passwordChange,
            phoneNumber = phoneNumber,
            nickName = nickName,
            referral = referral,
            birthDate = birthDate
        )
    }

    /**
     * Converts a board and, through toScope and toResult, each of its scopes and their result
     * rows, keeping list order at every level.
     */
    internal fun toLeaderBoard(leaderBoard: ApiLeaderBoard) = with(leaderBoard) {
        LeaderBoard(
            icon = icon,
            title = title,
            scopeList = scopeList.map {
                toScope(it)
            }
        )
    }

    private fun toScope(scope: ApiScope) = with(scope) {
        Scope(
            text = text,
            resultList = resultList.map { toResult(it) }
        )
    }

    /**
     * The domain type is written with its fully qualified name because Result in this file is the
     * imported repository result type. Inside with(result), the bare name result means the
     * parameter, so this.result is needed to read the field of the API row.
     */
    private fun toResult(result: ApiResult) = with(result) {
        com.seltalio.vigo.domain.model.Result(position, avatar, nickname, this.result)
    }

    /**
     * Copies the three refer fields one to one with no conversion.
     */
    internal fun toReferData(referData: ApiReferDataResponse) = with(referData) {
        ReferDataResponse(icon = icon, acquiredRewards = acquiredRewards, text = text)
    }

    /**
     * Unknown consent types come back from toUserConsent as null and mapNotNull drops them, so the
     * list holds only terms-of-service and marketing entries. For example, three consents with one
     * unknown type yield a list of two.
     */
    override suspend fun getUserConsents(userId: Id): Result<List<UserConsent>, RepositoryError<*>> {
        return vigoService.getConsents(userId.toApiId()).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { consents -> consents.data.mapNotNull { toUserConsent(it) } }
        )
    }

    override suspend fun updateUserConsent(
        userId: Id,
        userConsent: UserConsent
    ): Result<UserConsent, RepositoryError<*>> {
        // The when is exhaustive over the enum, so adding a consent type fails to compile until it
        // gets an API string here. These strings must match the ones toUserConsent reads back.
        val type = when (userConsent.type) {
            UserConsent.Type.TERMS_OF_SERVICE -> "terms_of_service"
            UserConsent.Type.MARKETING -> "marketing"
        }

        val apiUserConsent = ApiUserConsent(type, userConsent.consented)
        // The !! throws NullPointerException if the reply's type is neither of the two known
        // strings, because toUserConsent returns null for it.
        return vigoService.updateConsent(userId.toApiId(), apiUserConsent).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { toUserConsent(it.data)!! }
        )
    }

    /**
     * Inverse of the mapping in updateUserConsent. Any other type string gives null instead of an
     * error, leaving each caller to choose between dropping the entry (getUserConsents) and
     * failing (updateUserConsent).
     */
    internal fun toUserConsent(consent: ApiUserConsent) = when (consent.type) {
        "terms_of_service" -> UserConsent(UserConsent.Type.TERMS_OF_SERVICE, consent.value)
        "marketing" -> UserConsent(UserConsent.Type.MARKETING, consent.value)
        else -> null
    }

    override suspend fun updateDevice(
        userId: Id,
        device: UpdateDeviceInput
    ): Result<Unit, RepositoryError<*>> {
        // Turns the OS enum into the numeric code the request carries. Like the consent mapping,
        // this when must list every enum value or the file will not compile.
        val osNumber: Int = when (device.os) {
            UpdateDeviceInput.Os.IOS -> DeviceRequest.OS_IOS
            UpdateDeviceInput.Os.ANDROID -> DeviceRequest.OS_ANDROID
            UpdateDeviceInput.Os.WEB -> DeviceRequest.OS_WEB
        }

        val deviceRequest = DeviceRequest(
            uuid = device.uuid,
            oldUuid = device.oldUuid,
            os = osNumber,
            osVersion = device.osVersion,
            osBuild = device.osBuild,
            model = device.model,
            pushToken = device.pushToken,
            appVersion = device.appVersion,
            appBuild = device.appBuild
        )

        // The mapper ignores the reply body, so success only signals that the call went through.
        // The same holds for every method here that returns Unit.
        return vigoService.updateDevice(
            userId.toApiId(),
            deviceRequest
        ).await().toRepositoryResult(resourceProvider, mapper = { })
    }

    /**
     * Attaches a beacon to the device identified by uuid. The user and device ids go through
     * toApiId, while the beacon id is sent as the raw string inside BeaconRequest.
     */
    override suspend fun updateBeacon(
        userId: Id,
        uuid: Id,
        beaconUuid: String
    ): Result<Unit, RepositoryError<*>> {
        return vigoService.updateBeacon(
            userId.toApiId(),
            uuid.toApiId(),
            BeaconRequest(beaconUuid)
        ).await().toRepositoryResult(
            resourceProvider,
            mapper = { }
        )
    }

    /**
     * Identifies the device by user id and device id only; no request body is built.
     */
    override suspend fun deactivateDevice(
        userId: Id,
        uuid: Id
    ): Result<Unit, RepositoryError<*>> {
        return vigoService.deactivateDevice(
            userId.toApiId(),
            uuid.toApiId()
        ).await().toRepositoryResult(
            resourceProvider,
            mapper = { }
        )
    }

    /**
     * Each bike in the reply's data is converted with its own toBike extension, and an empty list
     * maps to an empty list.
     */
    override suspend fun getBikes(userId: Id): Result<List<Bike>, RepositoryError<*>> {
        return vigoService.getBikes(userId.toApiId()).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { bikes -> bikes.data.map { it.toBike() } }
        )
    }

    /**
     * Same pattern as getBikes, with each event converted through toEvent.
     */
    override suspend fun getEvents(userId: Id): Result<List<Event>, RepositoryError<*>> {
        return vigoService.getEvents(userId.toApiId()).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { events -> events.data.map { it.toEvent() } }
        )
    }


    /**
     * Flattens the nested input into the request's Bike, Box, Subscription and BikeImages parts,
     * including both photos. Unlike most calls here, the user id goes to the service as
     * id.toLong() rather than through toApiId().
     */
    override suspend fun registerNewBikeAndBox(
        userId: Id,
        bikeBoxPhotoInput: BikeBoxPhotoInput
    ): Result<Unit, RepositoryError<RegisterBikeAndBoxField>> {
        val registerBikeAndBoxRequest = RegisterBikeAndBoxRequest(
            RegisterBikeAndBoxRequest.Bike(
                bikeBoxPhotoInput.bike.manufacturer,
                bikeBoxPhotoInput.bike.model,
                bikeBoxPhotoInput.bike.year,
                bikeBoxPhotoInput.bike.mileage,
                bikeBoxPhotoInput.bike.vin
            ),
            RegisterBikeAndBoxRequest.Box(bikeBoxPhotoInput.box.imei),
            RegisterBikeAndBoxRequest.Subscription(bikeBoxPhotoInput.subscription.voucher),
            RegisterBikeAndBoxRequest.BikeImages(
                bikeBoxPhotoInput.bikeImages.leftPhoto,
                bikeBoxPhotoInput.bikeImages.rightPhoto
            )
        )

        // Validation errors are keyed through fieldMapValidation. verifyRegistration uses the same
        // map, so both calls report errors on the same RegisterBikeAndBoxField values.
        return vigoService.registerBikeAndBox(
            userId.id.toLong(),
            registerBikeAndBoxRequest
        ).await().toRepositoryResult(
            resourceProvider,
            errorField = RegisterBikeAndBoxRequest.fieldMapValidation,
            mapper = { }
        )
    }

    /**
     * Builds the same request shape as registerNewBikeAndBox from the same bike, box and voucher
     * data. No photos are taken from the input; both image fields are sent as empty strings.
     */
    override suspend fun verifyRegistration(
        userId: Id,
        bikeBoxInput: BikeBoxInput
    ): Result<Unit, RepositoryError<RegisterBikeAndBoxField>> {
        val registerBikeAndBoxRequest = RegisterBikeAndBoxRequest(
            RegisterBikeAndBoxRequest.Bike(
                bikeBoxInput.bike.manufacturer,
                bikeBoxInput.bike.model,
                bikeBoxInput.bike.year,
                bikeBoxInput.bike.mileage,
                bikeBoxInput.bike.vin
            ),
            RegisterBikeAndBoxRequest.Box(bikeBoxInput.box.imei),
            RegisterBikeAndBoxRequest.Subscription(bikeBoxInput.subscription.voucher),
            RegisterBikeAndBoxRequest.BikeImages("", "")
        )

        return vigoService.verifyRegistration(
            userId.id.toLong(),
            registerBikeAndBoxRequest
        ).await().toRepositoryResult(
            resourceProvider,
            errorField = RegisterBikeAndBoxRequest.fieldMapValidation,
            mapper = { }
        )
    }

    /**
     * Decodes the raw response stream straight into a Bitmap, with no data wrapper involved.
     * BitmapFactory.decodeStream returns null rather than throwing when the bytes cannot be
     * decoded.
     */
    override suspend fun getProfilePicture(userId: Id): Result<Bitmap, RepositoryError<*>> {
        return vigoService.getProfilePicture(userId.toApiId()).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { BitmapFactory.decodeStream(it.byteStream()) }
        )
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 into a cache file and posts it as the multipart
     * part named "photo". Any exception from file creation, compression or the network call is
     * caught and returned as a GeneralError carrying the exception's localized message.
     */
    override suspend fun uploadProfilePicture(
        userId: Id,
        profilePicture: Bitmap
    ): Result<Unit, RepositoryError<*>> {
        try {
            // createTempFile appends the suffix verbatim, so "jpg" without a dot yields names like
            // "vigo_profile123jpg"; the multipart filename sent below is that name. The file lives
            // in the app cache directory and is deleted once the server has answered.
            val tempFile = File.createTempFile("vigo_profile", "jpg", context.cacheDir)
            // use closes the stream even if compression throws. The flush pushes buffered bytes
            // out, so the file is complete before the request body reads it.
            FileOutputStream(tempFile).use { stream ->
                profilePicture.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                stream.flush()
            }

            // The body refers to the file rather than holding its bytes, which is why the delete
            // in also has to wait until toRepositoryResult has produced the result.
            val requestFile = RequestBody.create(MediaType.get("image/jpeg"), tempFile)
            val body = MultipartBody.Part.createFormData("photo", tempFile.name, requestFile)

            return vigoService.uploadProfilePicture(userId.toApiId(), body).await().toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { }
            ).also { tempFile.delete() }
        } catch (e: Exception) {
            return Result.failure(RepositoryError.GeneralError<Nothing>(e.localizedMessage))
        }
    }

    /**
     * Unwraps the reply's data and converts it with toContact.
     */
    override suspend fun getUserContact(userId: Id): Result<Contact, RepositoryError<*>> {
        return vigoService.getUserContact(userId.toApiId()).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { it.data.toContact() }
        )
    }

    override suspend fun createUpdateUserContact(
        userId: Id,
        contactInput: ContactInput
    ): Result<Contact, RepositoryError<ContactField>> {
        // Spaces are stripped from the phone number as in updateUser. Here the number is not
        // optional, so the replace always runs.
        val contactRequest = ContactRequest(
            firstName = contactInput.firstName,
            lastName = contactInput.lastName,
            relation = contactInput.relation,
            phoneNumber = contactInput.phoneNumber.replace(" ", "")
        )

        // Contact validation errors are keyed through ContactRequest.fieldMap, and the saved
        // contact from the reply is returned.
        return vigoService.createUpdateUserContact(
            userId.toApiId(),
            contactRequest
        ).await().toRepositoryResult(
            resourceProvider,
            errorField = ContactRequest.fieldMap,
            mapper = { it.data.toContact() }
        )
    }

    /**
     * Each message in the reply's data becomes a domain Message through toMessage.
     */
    override suspend fun getMessages(userId: Id): Result<List<Message>, RepositoryError<*>> {
        return vigoService.getUserMessages(userId.toApiId()).await().toRepositoryResult(
            resourceProvider, mapper = { messages -> messages.data.map { it.toMessage() } }
        )
    }

    /**
     * Each board is run through toLeaderBoard, which also converts its nested scopes and result
     * rows.
     */
    override suspend fun getUserLeaderBoard(userId: Id): Result<List<LeaderBoard>, RepositoryError<*>> {
        return vigoService.getUserLeaderBoard(userId.toApiId()).await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { boards -> boards.data.map { toLeaderBoard(it) } }
            )
    }

    /**
     * The reply body is itself the refer data rather than a data wrapper, so toReferData takes it
     * directly.
     */
    override suspend fun getReferData(userId: Id): Result<ReferDataResponse, RepositoryError<*>> {
        return vigoService.getReferData(userId.toApiId()).await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { toReferData(it) }
            )
    }

    override suspend fun markMessageAsRead(messageId: Id): Result<Unit, RepositoryError<*>> {
        return vigoService.markMessageAsRead(messageId.toApiId()).await().toRepositoryResult(
            resourceProvider, mapper = { }
        )
    }

    override suspend fun deleteUserMessage(messageId: Id): Result<Unit, RepositoryError<*>> {
        return vigoService.deleteUserMessage(messageId.toApiId())
            .await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { }
            )
    }

    /**
     * The motorcycle is addressed by its box id, not by a bike or user id.
     */
    override suspend fun deleteMotorCycle(boxId: Id): Result<Unit, RepositoryError<*>> {
        return vigoService.deleteMotorcycle(boxId.toApiId())
            .await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { }
            )
    }

    /**
     * Deletes a single ride by its id. Like the other deletes, the reply body is discarded.
     */
    override suspend fun deleteRide(id: Id): Result<Unit, RepositoryError<*>> {
        return vigoService.deleteRide(id.toApiId())
            .await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { }
            )
    }

    /**
     * As with getReferData, the whole reply goes to the mapper, and only its text survives via
     * toShareData.
     */
    override suspend fun shareRide(id: Id): Result<ShareRideResponse, RepositoryError<*>> {
        return vigoService.shareRide(id.toApiId())
            .await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { toShareData(it) }
            )
    }

    /**
     * Each shared bike in the reply's data is converted by toSharedBike.
     */
    override suspend fun sharedBike(userId: Id): Result<List<SharedBikeResponse>, RepositoryError<*>> {
        return vigoService.getSharedBikes(userId.toApiId())
            .await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { bikes -> bikes.data.map { toSharedBike(it) } }
            )
    }

    /**
     * Rides are fetched by bike id and each one is converted with toRide.
     */
    override suspend fun getRidesByBikeId(bikeId: Id): Result<List<Ride>, RepositoryError<*>> {
        return vigoService.getSingleRides(bikeId.toApiId())
            .await()
            .toRepositoryResult(
                resourceProvider = resourceProvider,
                mapper = { rides -> rides.data.map { it.toRide() } }
            )
    }

    /**
     * Copies the API fields one to one. Only the id changes type, through toId().
     */
    internal fun toSharedBike(apiSharedBike: ApiSharedBike) = apiSharedBike.run {
        SharedBikeResponse(
            id = id.toId(),
            avatar = avatar,
            firstName = firstName,
            lastName = lastName,
            manufacturer = manufacturer,
            model = model,
            status = status,
            statusAt = statusAt
        )
    }

    /**
     * Keeps only the text of the share reply.
     */
    internal fun toShareData(apiShareRideResponse: ApiShareRideResponse) = apiShareRideResponse.run {
        ShareRideResponse(
            text = text
        )
    }

    /**
     * Posts one location fix for an event. The time value is passed through exactly as given, with
     * no unit conversion.
     */
    override suspend fun sendLocation(
        eventId: Id,
        latitude: Double,
        longitude: Double,
        time: Long
    ): Result<Unit, RepositoryError<*>> {
        val locationRequest = LocationRequest(latitude, longitude, time)

        return vigoService.sendLocation(
            eventId.toApiId(),
            locationRequest
        ).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { }
        )
    }

    /**
     * Sends the raw bytes as the request body with a text/plain ASCII media type and no file or
     * multipart wrapper. Any exception thrown inside the try, including from await, becomes a
     * GeneralError failure instead of reaching the caller.
     */
    override suspend fun uploadTelemetry(
        userId: Id,
        content: ByteArray
    ): Result<Unit, RepositoryError<*>> {
        return try {
            val requestFile = RequestBody.create(MediaType.parse("text/plain; charset=ascii"), content)

            vigoService.uploadTelemetryFile(userId.toApiId(), requestFile)
                .await()
                .toRepositoryResult(
                    resourceProvider = resourceProvider,
                    mapper = { }
                )
        } catch (e: Exception) {
            Result.failure(RepositoryError.GeneralError<Nothing>(e.localizedMessage))
        }
    }

    /**
     * Wraps the time in an AccidentRequest. As in uploadTelemetry, any exception becomes a
     * GeneralError with the exception's localized message.
     */
    override suspend fun reportAccident(userId: Id, time: Long): Result<Unit, RepositoryError<*>> {
        return try {
            vigoService.reportAccident(userId.toApiId(), AccidentRequest(time))
                .await()
                .toRepositoryResult(
                    resourceProvider = resourceProvider,
                    mapper = { }
                )
        } catch (e: Exception) {
            Result.failure(RepositoryError.GeneralError<Nothing>(e.localizedMessage))
        }
    }

    /**
     * Unwraps the reply's data field and converts it with toTelemetryConfiguration.
     */
    override suspend fun getTelemetryConfiguration(userId: Id): Result<TelemetryConfiguration, RepositoryError<*>> {
        return vigoService.getTelemetryConfiguration(userId.toApiId()).await().toRepositoryResult(
            resourceProvider = resourceProvider,
            mapper = { it.data.toTelemetryConfiguration() }
        )
    }
}
