/*
 * Stands in for the user repository with fixed sample data, so screens can run without a server.
 * Results are built at call time from literals or from the arguments. The class keeps no fields,
 * so no write is seen by a later read, and calls can come in any order. Many calls first suspend
 * for 200 ms through coroutine delay, and getBikes suspends for 500 ms. The event, registration,
 * picture and contact calls return without delay. The fixed id "42" ties together the user, the
 * bike, the event's bikeId and the contact's userId.
 */
package com.seltalio.vigo.data.fake

import android.graphics.Bitmap
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.model.ReferDataResponse
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.RideStats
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
import com.seltalio.vigo.domain.result.Result
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.delay

/**
 * Has no fields or constructor arguments, so separate instances behave the same.
 */
class FakeUserRepository : UserRepository {
    override suspend fun deleteMotorCycle(boxId: Id): Result<Unit, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun sendLocation(
        eventId: Id,
        latitude: Double,
        longitude: Double,
        time: Long
    ): Result<Unit, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun getReferData(userId: Id): Result<ReferDataResponse, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun deleteRide(id: Id): Result<Unit, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun shareRide(id: Id): Result<ShareRideResponse, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun sharedBike(userId: Id): Result<List<SharedBikeResponse>, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun getRidesByBikeId(bikeId: Id): Result<List<Ride>, RepositoryError<*>> {
        TODO("Not yet implemented")
    }

    override suspend fun updateNickName(
        userId: Id,
        nickName: String
    ): Result<User, RepositoryError<UserField>> {
        TODO("not implemented")
    }

    override suspend fun getUserLeaderBoard(userId: Id): Result<List<LeaderBoard>, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun deleteUserMessage(messageId: Id): Result<Unit, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun markMessageAsRead(messageId: Id): Result<Unit, RepositoryError<*>> {
        TODO("not implemented")
    }

    override suspend fun getMessages(userId: Id): Result<List<Message>, RepositoryError<*>> {
        TODO("not implemented")
    }

    /**
     * These field values are the same fallbacks that updateUser uses, so an update whose fields
     * are all null yields a user with these same values.
     */
    override suspend fun getCurrentUser(): Result<User, RepositoryError<*>> {
        // A 200 ms pause stands in for network latency so loading states show. The returned user
        // is the same on every call, with no nickname or referral.
        delay(200)
        return Result.success(
            User(
                id = Id("42"),
                email = "android.test@mail.example",
                firstName = "Android",
                lastName = "Test",
                passwordChange = false,
                phoneNumber = "555 4242",
                nickName = null,
                referral = null,
                birthDate = JustDate(1952, 3, 11)
            )
        )
    }

    /**
     * Builds the reply from the input and takes the getCurrentUser value for any null field. For
     * example, input with only firstName = "Ana" yields "Ana Test" with the default email, phone
     * and birth date. Nickname and referral stay null and the id stays "42" whatever is sent.
     * Nothing is kept, so a later getCurrentUser still returns the defaults.
     */
    override suspend fun updateUser(user: UpdateUserInput): Result<User, RepositoryError<UserField>> {
        delay(200)
        return Result.success(
            value = User(
                id = Id("42"),
                email = user.email ?: "android.test@mail.example",
                firstName = user.firstName ?: "Android",
                lastName = user.lastName ?: "Test",
                passwordChange = false,
                phoneNumber = user.phoneNumber ?: "555 4242",
                nickName = null,
                referral = null,
                birthDate = user.birthDate ?: JustDate(
                    1952,
                    3,
                    11
                )
            )
        )
    }

    /**
     * Ignores the user id and the device input and reports success after 200 ms. updateBeacon and
     * deactivateDevice below behave the same way with their own arguments.
     */
    override suspend fun updateDevice(userId: Id, device: UpdateDeviceInput): Result<Unit, RepositoryError<*>> {
        delay(200)
        return Result.success(Unit)
    }

    override suspend fun updateBeacon(
        userId: Id,
        uuid: Id,
        beaconUuid: String
    ): Result<Unit, RepositoryError<*>> {
        delay(200)
        return Result.success(Unit)
    }

    override suspend fun deactivateDevice(userId: Id, uuid: Id): Result<Unit, RepositoryError<*>> {
        delay(200)
        return Result.success(Unit)
    }

    /**
     * Both consents come back as not given. updateUserConsent only echoes its argument and stores
     * nothing, so fetching again after granting one still shows both as false.
     */
    override suspend fun getUserConsents(userId: Id): Result<List<UserConsent>, RepositoryError<*>> {
        delay(200)
        return Result.success(
            listOf(
                UserConsent(type = UserConsent.Type.TERMS_OF_SERVICE, consented = false),
                UserConsent(type = UserConsent.Type.MARKETING, consented = false),
            )
        )
    }

    /**
     * Returns the consent it was given unchanged, which lets the caller treat the write as
     * applied.
     */
    override suspend fun updateUserConsent(
        userId: Id,
        userConsent: UserConsent
    ): Result<UserConsent, RepositoryError<*>> {
        delay(200)
        return Result.success(userConsent)
    }

    /**
     * Uses a longer 500 ms delay than the other calls. It always returns a single parked bike with
     * no box or subscription, so callers must handle those nulls.
     */
    override suspend fun getBikes(userId: Id): Result<List<Bike>, RepositoryError<*>> {
        delay(500)
        return Result.Success(
            listOf(
                Bike(
                    id = Id("42"),
                    boxId = Id("42"),
                    manufacturer = "Batman",
                    model = "Batpod",
                    year = 2008,
                    mileage = 5000,
                    insuranceEnabled = true,
                    totalRideStats = RideStats(
                        Id("0"),
                        9.8,
                        9802,
                        9802,
                        980,
                        98.323,
                        9.8,
                        -9.8
                    ),
                    status = BikeStatus.PARKED,
                    box = null,
                    subscription = null

                )
            )
        )
    }

    /**
     * Unlike most calls here, this one has no delay. The single theft event points at bikeId "42",
     * the id of the bike getBikes returns. It is neither confirmed nor dismissed, so it reads as
     * still open.
     */
    override suspend fun getEvents(userId: Id): Result<List<Event>, RepositoryError<*>> {
        val calendar = Calendar.getInstance()
        // Moves the current time 20 s ahead, so a call at 12:00:00 gives a timer ending at
        // 12:00:20. The end is recomputed on every call, so fetching again restarts the countdown.
        calendar.timeInMillis += 20000
        val timeInFuture = calendar.time

        return Result.success(
            listOf(
                Event(
                    id = Id("1"),
                    bikeId = Id("42"),
                    type = Event.Type.THEFT,
                    timerEndsAt = timeInFuture,
                    confirmedAt = null,
                    dismissedAt = null,
                    createdAt = Date()
                )
            )
        )
    }

    /**
     * Succeeds at once without reading the user id or the photo input, so a registration flow sees
     * success at this step.
     */
    override suspend fun registerNewBikeAndBox(
        userId: Id,
        bikeBoxPhotoInput: BikeBoxPhotoInput
    ): Result<Unit, RepositoryError<RegisterBikeAndBoxField>> {
        return Result.Success(Unit)
    }

    /**
     * Likewise returns success at once, whatever bikeBoxInput holds.
     */
    override suspend fun verifyRegistration(
        userId: Id,
        bikeBoxInput: BikeBoxInput
    ): Result<Unit, RepositoryError<RegisterBikeAndBoxField>> {
        return Result.Success(Unit)
    }

    /**
     * Fails on every call with a general error, so callers take their no-picture path.
     * uploadProfilePicture stores nothing, so this call still fails after an upload.
     */
    override suspend fun getProfilePicture(userId: Id): Result<Bitmap, RepositoryError<*>> {
        return Result.Failure(RepositoryError.GeneralError<Nothing>("not there"))
    }

    /**
     * Accepts the bitmap without reading it and reports success at once.
     */
    override suspend fun uploadProfilePicture(
        userId: Id,
        profilePicture: Bitmap
    ): Result<Unit, RepositoryError<*>> {
        return Result.Success(Unit)
    }

    /**
     * Returns a fixed contact whose userId is "42" whatever userId is passed, which matches the id
     * from getCurrentUser.
     */
    override suspend fun getUserContact(userId: Id): Result<Contact, RepositoryError<*>> {
        return Result.Success(
            Contact(
                userId = Id("42"),
                id = Id("42"),
                firstName = "Philip J.",
                lastName = "Fry",
                relation = "Great, great, great,... uncle",
                phoneNumber = "555 123 123"
            )
        )
    }

    /**
     * Copies the four input fields into a contact with fixed ids "42". The result is not kept, so
     * getUserContact still returns its own fixed contact afterwards.
     */
    override suspend fun createUpdateUserContact(
        userId: Id,
        contactInput: ContactInput
    ): Result<Contact, RepositoryError<ContactField>> {
        return Result.Success(
            Contact(
                userId = Id("42"),
                id = Id("42"),
                firstName = contactInput.firstName,
                lastName = contactInput.lastName,
                relation = contactInput.relation,
                phoneNumber = contactInput.phoneNumber
            )
        )
    }

    override suspend fun uploadTelemetry(
        userId: Id,
        content: ByteArray
    ): Result<Unit, RepositoryError<*>> {
        TODO("Not implemented yet")
    }

    override suspend fun reportAccident(
        userId: Id,
        time: Long
    ): Result<Unit, RepositoryError<*>> {
        TODO("Not implemented yet")
    }

    override suspend fun getTelemetryConfiguration(userId: Id): Result<TelemetryConfiguration, RepositoryError<*>> {
        TODO("Not yet implemented")
    }
}
