/*
 * Declares user-centred data operations: profile and nickname updates, bikes, events, messages,
 * rides, referrals, sharing, consents, profile picture, emergency contact, telemetry, devices,
 * beacons, location reports and bike-and-box registration. Every call suspends and returns a
 * Result holding data or a RepositoryError. The error is typed by a field enum (UserField,
 * ContactField, RegisterBikeAndBoxField) only for the calls that take form-style input.
 */
package com.seltalio.vigo.domain.repository

import android.graphics.Bitmap
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.model.ReferDataResponse
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.ShareRideResponse
import com.seltalio.vigo.domain.model.SharedBikeResponse
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.ContactField
import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.repository.input.ContactInput
import com.seltalio.vigo.domain.repository.input.UpdateDeviceInput
import com.seltalio.vigo.domain.repository.input.UpdateUserInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.result.Result
import java.io.IOException

interface UserRepository {
    suspend fun getCurrentUser(): Result<User, RepositoryError<*>>
    @Throws(IOException::class)
    suspend fun updateUser(user: UpdateUserInput): Result<User, RepositoryError<UserField>>

    /**
     * Changes only the nickname, not a full UpdateUserInput. Its errors map to UserField, as with
     * updateUser.
     */
    suspend fun updateNickName(userId: Id, nickName: String): Result<User, RepositoryError<UserField>>

    /**
     * Get the user own [List] of bikes.
     */
    suspend fun getBikes(userId: Id): Result<List<Bike>, RepositoryError<*>>

    suspend fun getEvents(userId: Id): Result<List<Event>, RepositoryError<*>>

    suspend fun getMessages(userId: Id): Result<List<Message>, RepositoryError<*>>

    /**
     * Keyed by the message Id alone, with no user Id, as is deleteUserMessage.
     */
    suspend fun markMessageAsRead(messageId: Id): Result<Unit, RepositoryError<*>>

    suspend fun deleteUserMessage(messageId:Id):Result<Unit, RepositoryError<*>>

    suspend fun getUserLeaderBoard(userId: Id): Result<List<LeaderBoard>, RepositoryError<*>>

    /**
     * Lists rides per bike, while BikeRepository.getRides lists them per user.
     */
    suspend fun getRidesByBikeId(bikeId: Id): Result<List<Ride>, RepositoryError<*>>

    suspend fun deleteRide(rideId: Id): Result<Unit, RepositoryError<*>>

    suspend fun getReferData(userId: Id): Result<ReferDataResponse, RepositoryError<*>>

    suspend fun shareRide(rideId: Id): Result<ShareRideResponse, RepositoryError<*>>

    suspend fun sharedBike(userId: Id): Result<List<SharedBikeResponse>, RepositoryError<*>>

    /**
     * Sends one consent at a time and returns a UserConsent on success. getUserConsents returns
     * the full list.
     */
    suspend fun updateUserConsent(userId: Id,userConsent:UserConsent): Result<UserConsent, RepositoryError<*>>

    suspend fun getUserConsents(userId: Id): Result<List<UserConsent>, RepositoryError<*>>

    suspend fun getProfilePicture(userId: Id): Result<Bitmap, RepositoryError<*>>

    suspend fun uploadProfilePicture(userId: Id, profilePicture: Bitmap): Result<Unit, RepositoryError<*>>

    /**
     * Creates or updates the user's Contact. As with updateUser, an IOException may escape in
     * addition to the error Result.
     */
    @Throws(IOException::class)
    suspend fun createUpdateUserContact(userId: Id, contactInput: ContactInput): Result<Contact, RepositoryError<ContactField>>

    suspend fun getUserContact(userId: Id): Result<Contact, RepositoryError<*>>

    /**
     * Telemetry is passed as raw bytes, with no format imposed by this interface.
     */
    suspend fun uploadTelemetry(userId: Id, content: ByteArray): Result<Unit, RepositoryError<*>>

    /**
     * time is a Long whose unit this interface does not fix.
     */
    suspend fun reportAccident(userId: Id, time: Long): Result<Unit, RepositoryError<*>>

    suspend fun updateDevice(userId: Id, device: UpdateDeviceInput): Result<Unit, RepositoryError<*>>

    /**
     * Takes the same userId and uuid pair as deactivateDevice, plus the beacon identifier as a
     * plain String.
     */
    suspend fun updateBeacon(userId: Id, uuid: Id, beaconUuid: String): Result<Unit, RepositoryError<*>>

    suspend fun deactivateDevice(userId: Id, uuid: Id): Result<Unit, RepositoryError<*>>

    suspend fun getTelemetryConfiguration(userId: Id): Result<TelemetryConfiguration, RepositoryError<*>>

    /**
     * Keyed by event Id rather than user Id. The position is given as latitude and longitude
     * doubles with a Long time.
     */
    suspend fun sendLocation(eventId: Id, latitude: Double, longitude: Double, time: Long): Result<Unit, RepositoryError<*>>

    suspend fun deleteMotorCycle(boxId: Id): Result<Unit, RepositoryError<*>>

    /**
     * verifyRegistration takes a BikeBoxInput, and registerNewBikeAndBox takes a
     * BikeBoxPhotoInput. Both report their errors by RegisterBikeAndBoxField.
     */
    suspend fun verifyRegistration(
        userId: Id,
        bikeBoxInput: BikeBoxInput
    ): Result<Unit, RepositoryError<RegisterBikeAndBoxField>>

    suspend fun registerNewBikeAndBox(
        userId: Id,
        bikeBoxPhotoInput: BikeBoxPhotoInput
    ): Result<Unit, RepositoryError<RegisterBikeAndBoxField>>
}
