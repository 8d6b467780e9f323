// Stands in for the app's server (the Vigo API behind VigoService and VigoAuthService): an
// in-memory server on 127.0.0.1 that answers the app's endpoints with the app's own request and
// response models, for the tests and for running the app against it.
package com.seltalio.vigo.server

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.auth.model.EmailViewRequest
import com.seltalio.vigo.data.auth.model.ForgotPasswordRequest
import com.seltalio.vigo.data.auth.model.LoginRequest
import com.seltalio.vigo.data.auth.model.RefreshTokenRequest
import com.seltalio.vigo.data.auth.model.RegisterRequest
import com.seltalio.vigo.data.auth.model.TokenResponse
import com.seltalio.vigo.data.bike.model.ApiBike
import com.seltalio.vigo.data.bike.model.ApiRide
import com.seltalio.vigo.data.bike.model.ApiSubscription
import com.seltalio.vigo.data.bike.model.UpdateBikeRequest
import com.seltalio.vigo.data.bike.model.ValidateVinRequest
import com.seltalio.vigo.data.bike.model.ValidateVoucherRequest
import com.seltalio.vigo.data.box.model.ApiBox
import com.seltalio.vigo.data.box.model.ValidateImeiRequest
import com.seltalio.vigo.data.common.model.ApiValid
import com.seltalio.vigo.data.event.model.ApiEvent
import com.seltalio.vigo.data.event.model.ApiEventDetails
import com.seltalio.vigo.data.event.model.DismissEventRequest
import com.seltalio.vigo.data.push_notification.PushNotificationReceivedRequest
import com.seltalio.vigo.data.user.model.AccidentRequest
import com.seltalio.vigo.data.user.model.ApiAccidentConfiguration
import com.seltalio.vigo.data.user.model.ApiContact
import com.seltalio.vigo.data.user.model.ApiLeaderBoard
import com.seltalio.vigo.data.user.model.ApiLocationConfiguration
import com.seltalio.vigo.data.user.model.ApiMessage
import com.seltalio.vigo.data.user.model.ApiNormalizerConfiguration
import com.seltalio.vigo.data.user.model.ApiReferDataResponse
import com.seltalio.vigo.data.user.model.ApiResult
import com.seltalio.vigo.data.user.model.ApiScope
import com.seltalio.vigo.data.user.model.ApiShareRideResponse
import com.seltalio.vigo.data.user.model.ApiSharedBike
import com.seltalio.vigo.data.user.model.ApiTelemetryConfiguration
import com.seltalio.vigo.data.user.model.ApiUser
import com.seltalio.vigo.data.user.model.ApiUserConsent
import com.seltalio.vigo.data.user.model.BeaconRequest
import com.seltalio.vigo.data.user.model.ContactRequest
import com.seltalio.vigo.data.user.model.DeviceRequest
import com.seltalio.vigo.data.user.model.LocationRequest
import com.seltalio.vigo.data.user.model.RegisterBikeAndBoxRequest
import com.seltalio.vigo.data.user.model.UpdateNickNameRequest
import com.seltalio.vigo.data.user.model.UserRequest
import com.seltalio.vigo.data.wizard.ApiStepMarkdown
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class VigoServer : Dispatcher() {
    private class Account(var user: ApiUser, var password: String?) {
        val consents = linkedMapOf<String, Boolean>()
        val devices = mutableMapOf<String, DeviceRequest>()
        val beacons = mutableMapOf<String, String>()
        val sharedBikes = mutableListOf<ApiSharedBike>()
        var contact: ApiContact? = null
        var picture: ByteArray? = null
        var telemetryBytes = 0L
    }

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val web = MockWebServer().apply { setDispatcher(this@VigoServer) }
    private val accounts = mutableMapOf<String, Account>()
    private val accessTokens = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()
    private val bikes = linkedMapOf<String, ApiBike>()
    private val bikeOwners = mutableMapOf<String, String>()
    private val vins = mutableMapOf<String, String>()
    private val rides = linkedMapOf<String, ApiRide>()
    private val rideLocations = mutableMapOf<String, List<List<List<Double>>>>()
    private val events = linkedMapOf<String, ApiEvent>()
    private val eventLocations = mutableMapOf<String, MutableList<List<Double>>>()
    private val messages = linkedMapOf<String, Pair<String, ApiMessage>>()
    private val vouchers = mapOf("VIGO-BASIC" to ApiSubscription.INSURANCE_TYPE_BASIC, "VIGO-ADVANCED" to ApiSubscription.INSURANCE_TYPE_ADVANCED, "VIGO-PREMIUM" to ApiSubscription.INSURANCE_TYPE_PREMIUM)
    private val usedVouchers = mutableSetOf<String>()
    private val steps = listOf(
        ApiStepMarkdown("Welcome", "# Welcome to Vigo\nVigo watches your bike through its box."),
        ApiStepMarkdown("Alarm", "Turn the **alarm** on when you park; Vigo tells you when the bike moves."),
        ApiStepMarkdown("Rides", "Your rides appear in the **Rides** tab. [More](https://vigo.example/rides)"),
    )
    /** The bytes of telemetry the user [userId] has uploaded. */
    @Synchronized
    fun telemetryBytes(userId: String) = accounts.getValue(userId).telemetryBytes

    /** Event id to how it was dismissed: 1 by its user, 2 by the phone next to the box. */
    val dismissals = mutableMapOf<String, Int>()

    /** Raises a theft of [bikeId], as its box does when the parked bike moves: the bike shows as stolen; returns the event's id. */
    @Synchronized
    fun raiseTheft(bikeId: String): String {
        val event = ApiEvent(id(), bikeId, ApiEvent.TYPE_THEFT, format(Date(System.currentTimeMillis() + 60_000)), null, null, now())
        events[event.id] = event
        bikes[bikeId] = bikes.getValue(bikeId).copy(status = ApiBike.STATUS_THEFT)
        return event.id
    }

    /** The box of [bikeId] reports a ride of [meters] in [seconds] that started [daysAgo] days back. */
    @Synchronized
    fun addRide(bikeId: String, meters: Long, seconds: Long, daysAgo: Int) {
        val start = System.currentTimeMillis() - daysAgo * DAY
        val ride = ApiRide(bikeId, id(), null, meters, seconds, 0, meters * 3.6 / seconds, null, null, format(Date(start)), format(Date(start + seconds * 1000)))
        rides[ride.id] = ride
        rideLocations[ride.id] = emptyList()
    }

    /** The box of [bikeId] reports where the bike is. */
    @Synchronized
    fun locate(bikeId: String, latitude: Double, longitude: Double) {
        val bike = bikes.getValue(bikeId)
        bikes[bikeId] = bike.copy(box = bike.box.copy(latitude = latitude, longitude = longitude, locationUpdatedAt = now()))
    }

    /** Push notification id to whether location was enabled when it arrived. */
    val pushAcknowledgements = mutableMapOf<String, Boolean>()
    private var nextId = 1

    /** Starts on a free port (or [port]) of 127.0.0.1 and returns the base URL for the app. */
    fun start(port: Int = 0): String {
        web.start(InetAddress.getByName("127.0.0.1"), port)
        return web.url("/").toString()
    }

    fun stop() = web.shutdown()

    /** Lets every issued access token run out, as time would; refresh tokens stay valid. */
    @Synchronized
    fun expireAccessTokens() = accessTokens.clear()

    /** While set, token refreshes fail as a server in trouble fails them. */
    @Volatile
    var tokenEndpointDown = false

    /** Revokes every issued token, so the next refresh is refused. */
    @Synchronized
    fun revokeTokens() {
        accessTokens.clear()
        refreshTokens.clear()
    }

    /** The devices registered for the account with [email], by their uuid. */
    @Synchronized
    fun devices(email: String): Map<String, DeviceRequest> =
        accounts.values.single { it.user.email == email }.devices.toMap()

    /** The beacons registered for the account with [email], by their device's uuid. */
    @Synchronized
    fun beacons(email: String): Map<String, String> =
        accounts.values.single { it.user.email == email }.beacons.toMap()

    /** Makes the account with [email] change its password at its next login. */
    @Synchronized
    fun requirePasswordChange(email: String) =
        accounts.values.single { it.user.email == email }.let { it.user = it.user.copy(passwordChange = true) }

    /** A body the models cannot read is refused like any other invalid data. */
    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse =
        try {
            route(request)
        } catch (e: IllegalArgumentException) {
            error(422, "The given data was invalid.")
        }

    private fun route(request: RecordedRequest): MockResponse {
        val bytes = request.body.readByteArray()
        val body = String(bytes, Charsets.UTF_8)
        val parts = "${request.method} ${request.requestUrl.encodedPath().trim('/')}".split(' ', '/')
        fun on(pattern: String): List<String>? {
            val want = pattern.split(' ', '/')
            return if (want.size == parts.size && want.indices.all { want[it] == "*" || want[it] == parts[it] })
                want.indices.filter { want[it] == "*" }.map { parts[it] } else null
        }
        on("POST auth/register")?.let { return register(json.decodeFromString(body)) }
        on("POST auth/login")?.let { return login(json.decodeFromString(body)) }
        on("POST auth/demo")?.let { return demoLogin(json.decodeFromString(body)) }
        on("POST auth/token")?.let { return if (tokenEndpointDown) error(503, "Service unavailable.") else refresh(json.decodeFromString(body)) }
        on("POST auth/forgot-password")?.let { return forgotPassword(json.decodeFromString(body)) }

        val userId = accessTokens[request.getHeader("Authorization")?.removePrefix("Bearer ")]
            ?: return error(401, "Unauthenticated.")
        val account = accounts.getValue(userId)
        if (parts.size > 2 && parts[1] == "users" && parts[2] != userId) return error(403, "This action is unauthorized.")
        val ownBike = { id: String -> bikes[id]?.takeIf { bikeOwners[id] == userId } }
        val ownRide = { id: String -> rides[id]?.takeIf { ownBike(it.bikeId) != null } }
        val ownEvent = { id: String -> events[id]?.takeIf { ownBike(it.bikeId) != null } }
        val boxBike = { boxId: String -> bikes.values.firstOrNull { it.boxId == boxId && bikeOwners[it.id] == userId } }

        on("POST auth/logout")?.let {
            accessTokens.values.removeAll { it == userId }
            refreshTokens.values.removeAll { it == userId }
            return empty()
        }
        on("GET user")?.let { return data(account.user) }
        on("PATCH users/*")?.let { return updateUser(account, json.decodeFromString(body)) }
        on("PATCH users/*/nickname")?.let {
            val nickname = json.decodeFromString<UpdateNickNameRequest>(body).nickname.trim()
            val taken = accounts.values.any { it !== account && it.user.nickName.equals(nickname, ignoreCase = true) }
            if (nickname.isEmpty() || taken) return invalid("nickname", if (taken) "The nickname has already been taken." else "The nickname field is required.")
            account.user = account.user.copy(nickName = nickname)
            return data(account.user)
        }
        on("GET users/*/consents")?.let { return data(account.consents.map { ApiUserConsent(it.key, it.value) }) }
        on("PUT users/*/consents")?.let {
            val consent = json.decodeFromString<ApiUserConsent>(body)
            if (consent.type !in listOf("terms_of_service", "marketing")) return invalid("type", "The selected type is invalid.")
            account.consents[consent.type] = consent.value
            return data(consent)
        }
        on("PUT users/*/devices")?.let {
            val device = json.decodeFromString<DeviceRequest>(body)
            // A device that got a new id keeps its beacon.
            account.devices.remove(device.oldUuid)
            account.beacons.remove(device.oldUuid)?.let { account.beacons[device.uuid] = it }
            account.devices[device.uuid] = device
            return empty()
        }
        on("PUT users/*/devices/*/beacon")?.let { (_, uuid) ->
            if (uuid !in account.devices) return error(404, "Device not found.")
            account.beacons[uuid] = json.decodeFromString<BeaconRequest>(body).beacon
            return empty()
        }
        on("DELETE users/*/devices/*")?.let { (_, uuid) ->
            account.devices.remove(uuid) ?: return error(404, "Device not found.")
            account.beacons.remove(uuid)
            return empty()
        }
        on("GET users/*/bikes")?.let { return data(bikes.values.filter { bikeOwners[it.id] == userId }.map { withTotals(it) }) }
        on("POST users/*/bikes")?.let { return registerBike(userId, json.decodeFromString(body), create = true) }
        on("POST users/*/bikes/verify")?.let { return registerBike(userId, json.decodeFromString(body), create = false) }
        on("GET users/*/events")?.let { return data(events.values.filter { ownBike(it.bikeId) != null }.reversed()) }
        on("GET users/*/rides")?.let { return data(rides.values.filter { ownBike(it.bikeId) != null }) }
        on("GET users/*/picture")?.let {
            val picture = account.picture ?: return error(404, "No profile picture.")
            return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(picture))
        }
        on("POST users/*/picture")?.let {
            // One char per byte, so indices in the text are offsets in the bytes.
            val text = String(bytes, Charsets.ISO_8859_1)
            val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")
            val part = text.indexOf("name=\"photo\"")
            if (boundary.isNullOrEmpty() || part < 0) return invalid("photo", "The photo field is required.")
            val from = text.indexOf("\r\n\r\n", part) + 4
            account.picture = bytes.copyOfRange(from, text.indexOf("\r\n--$boundary", from))
            return empty()
        }
        on("GET users/*/contact")?.let { return account.contact?.let { data(it) } ?: error(404, "No emergency contact.") }
        on("PUT users/*/contact")?.let {
            val contact = json.decodeFromString<ContactRequest>(body)
            val errors = mutableMapOf<String, String>()
            if (contact.firstName.isBlank()) errors["first_name"] = "The first name field is required."
            if (contact.lastName.isBlank()) errors["last_name"] = "The last name field is required."
            if (contact.relation.isBlank()) errors["relation"] = "The relation field is required."
            if (!contact.phoneNumber.matches(PHONE)) errors["phone_number"] = "The phone number format is invalid."
            if (errors.isNotEmpty()) return invalid(errors)
            account.contact = ApiContact(account.contact?.id ?: id(), userId, contact.firstName, contact.lastName, contact.relation, contact.phoneNumber)
            return data(account.contact)
        }
        on("GET users/*/messages")?.let { return data(messages.values.filter { it.first == userId }.map { it.second }) }
        on("POST messages/*/read")?.let { (id) ->
            val (owner, message) = messages[id]?.takeIf { it.first == userId } ?: return error(404, "Message not found.")
            messages[id] = owner to message.copy(readAt = message.readAt ?: now())
            return empty()
        }
        on("DELETE messages/*")?.let { (id) ->
            messages[id]?.takeIf { it.first == userId } ?: return error(404, "Message not found.")
            messages.remove(id)
            return empty()
        }
        on("GET users/*/leaderboard")?.let { return data(listOf(leaderBoard())) }
        on("GET users/*/refer")?.let {
            return ok(ApiReferDataResponse("gift", "0", "Ride with Vigo! Sign up with my code ${account.user.referral}."))
        }
        on("GET users/*/shared-bikes")?.let { return data(account.sharedBikes) }
        on("GET users/*/telemetry/configuration")?.let {
            return data(ApiTelemetryConfiguration(60_000, 1_000, 50, 50, ApiLocationConfiguration(1_000, 5f),
                ApiAccidentConfiguration(true, 4.0, 0.5f), ApiNormalizerConfiguration(true)))
        }
        on("POST users/*/telemetry")?.let {
            account.telemetryBytes += request.bodySize
            return empty()
        }
        on("POST users/*/accidents")?.let {
            val time = json.decodeFromString<AccidentRequest>(body).time
            val bike = bikes.values.firstOrNull { bikeOwners[it.id] == userId } ?: return error(404, "No bike to report an accident for.")
            val at = if (time > 0) time else System.currentTimeMillis()
            // The rider has a minute to cancel before help is called.
            val event = ApiEvent(id(), bike.id, ApiEvent.TYPE_ACCIDENT, format(Date(at + 60_000)), null, null, format(Date(at)))
            events[event.id] = event
            bikes[bike.id] = bike.copy(status = ApiBike.STATUS_ACCIDENT)
            return empty()
        }
        on("PATCH bikes/*")?.let { (id) ->
            val bike = ownBike(id) ?: return error(404, "Bike not found.")
            val update = json.decodeFromString<UpdateBikeRequest>(body)
            val errors = mutableMapOf<String, String>()
            if (update.manufacturer?.isBlank() == true) errors["manufacturer"] = "The manufacturer field is required."
            if (update.model?.isBlank() == true) errors["model"] = "The model field is required."
            if (update.year?.let { it !in YEARS } == true) errors["year"] = "The year must be between ${YEARS.first} and ${YEARS.last}."
            if (update.mileage?.let { it < 0 } == true) errors["mileage"] = "The mileage must be at least 0."
            if (update.vin?.let { !validVin(it, except = id) } == true) errors["vin"] = "The vin is invalid."
            if (errors.isNotEmpty()) return invalid(errors)
            val updated = bike.copy(
                manufacturer = update.manufacturer ?: bike.manufacturer, model = update.model ?: bike.model,
                year = update.year ?: bike.year, mileage = update.mileage ?: bike.mileage,
                insuranceEnabled = update.insuranceEnabled ?: bike.insuranceEnabled,
            )
            bikes[id] = updated
            update.vin?.let { vins[id] = it }
            return data(withTotals(updated))
        }
        on("GET bikes/*/subscriptions")?.let { (id) -> return ownBike(id)?.let { data(listOf(it.subscription)) } ?: error(404, "Bike not found.") }
        on("GET bikes/*/rides")?.let { (id) ->
            ownBike(id) ?: return error(404, "Bike not found.")
            return data(rides.values.filter { it.bikeId == id })
        }
        on("POST validate/voucher")?.let { return data(ApiValid(validVoucher(json.decodeFromString<ValidateVoucherRequest>(body).voucher))) }
        on("POST validate/vin")?.let { return data(ApiValid(validVin(json.decodeFromString<ValidateVinRequest>(body).vin))) }
        on("POST validate/imei")?.let { return data(ApiValid(validImei(json.decodeFromString<ValidateImeiRequest>(body).imei))) }
        on("GET boxes/*")?.let { (id) -> return boxBike(id)?.let { data(it.box) } ?: error(404, "Box not found.") }
        on("POST boxes/*/setup")?.let { (id) ->
            val bike = boxBike(id) ?: return error(404, "Box not found.")
            bikes[bike.id] = bike.copy(box = bike.box.copy(status = ApiBox.STATUS_CONNECTED, lastSeenAt = now()))
            return empty()
        }
        on("DELETE boxes/*")?.let { (id) ->
            val bike = boxBike(id) ?: return error(404, "Box not found.")
            bikes.remove(bike.id)
            bikeOwners.remove(bike.id)
            vins.remove(bike.id)
            return empty()
        }
        on("DELETE rides/*")?.let { (id) ->
            ownRide(id) ?: return error(404, "Ride not found.")
            rides.remove(id)
            rideLocations.remove(id)
            return empty()
        }
        on("POST rides/*/share")?.let { (id) ->
            val ride = ownRide(id) ?: return error(404, "Ride not found.")
            val km = (ride.distance ?: 0) / 1000.0
            return ok(ApiShareRideResponse(String.format(Locale.US, "I rode %.1f km on my %s with Vigo.", km, bikes.getValue(ride.bikeId).model)))
        }
        on("GET rides/*/locations")?.let { (id) ->
            ownRide(id) ?: return error(404, "Ride not found.")
            return data(rideLocations[id].orEmpty())
        }
        on("GET events/*")?.let { (id) ->
            val event = ownEvent(id) ?: return error(404, "Event not found.")
            return data(ApiEventDetails(bikes.getValue(event.bikeId).box, eventLocations[id].orEmpty()))
        }
        on("POST events/*/locations")?.let { (id) ->
            ownEvent(id) ?: return error(404, "Event not found.")
            val location = json.decodeFromString<LocationRequest>(body)
            eventLocations.getOrPut(id) { mutableListOf() } += listOf(location.latitude, location.longitude)
            return empty()
        }
        on("POST events/*/confirm")?.let { (id) ->
            val event = ownEvent(id)?.takeIf { it.dismissedAt == null } ?: return error(404, "No open event.")
            events[id] = event.copy(confirmedAt = event.confirmedAt ?: now())
            return empty()
        }
        on("POST events/*/dismiss")?.let { (id) ->
            // A confirmed event can still be called off: the bike was not stolen after all, the
            // rider needs no help.
            val event = ownEvent(id) ?: return error(404, "Event not found.")
            val type = json.decodeFromString<DismissEventRequest>(body).type
            if (type !in 1..2) return invalid("type", "The selected type is invalid.")
            dismissals[id] = type
            events[id] = event.copy(dismissedAt = event.dismissedAt ?: now())
            val bike = bikes.getValue(event.bikeId)
            bikes[bike.id] = bike.copy(status = ApiBike.STATUS_PARKED)
            return empty()
        }
        on("GET wizard/steps")?.let { return ok(steps.indices.map { "${it + 1}" }) }
        on("GET wizard/steps/*")?.let { (id) -> return steps.getOrNull((id.toIntOrNull() ?: 0) - 1)?.let { ok(it) } ?: error(404, "Step not found.") }
        on("POST push-notifications/*/received")?.let { (id) ->
            pushAcknowledgements[id] = json.decodeFromString<PushNotificationReceivedRequest>(body).locationEnabled
            return empty()
        }
        return error(404, "Not found.")
    }

    private fun register(request: RegisterRequest): MockResponse {
        val errors = mutableMapOf<String, String>()
        if (!request.email.matches(EMAIL)) errors["email"] = "The email must be a valid email address."
        else if (accounts.values.any { it.user.email.equals(request.email, ignoreCase = true) }) errors["email"] = "The email has already been taken."
        if (request.password.length < 8) errors["password"] = "The password must be at least 8 characters."
        if (request.passwordConfirmation != request.password) errors["password_confirmation"] = "The password confirmation does not match."
        if (errors.isNotEmpty()) return invalid(errors)
        return tokens(newAccount(request.email, request.password))
    }

    private fun login(request: LoginRequest): MockResponse {
        val account = accounts.values.firstOrNull { it.user.email.equals(request.email, ignoreCase = true) }
        if (account?.password == null || account.password != request.password)
            return invalid("email", "These credentials do not match our records.")
        return tokens(account)
    }

    /** A demo account is made on its first login, with a bike, a ride, a message and a shared bike. */
    private fun demoLogin(request: EmailViewRequest): MockResponse {
        if (!request.email.matches(EMAIL)) return invalid("email", "The email must be a valid email address.")
        val account = accounts.values.firstOrNull { it.user.email.equals(request.email, ignoreCase = true) }
            ?: newAccount(request.email, null).also { seedDemo(it) }
        return tokens(account)
    }

    private fun refresh(request: RefreshTokenRequest): MockResponse {
        val userId = refreshTokens.remove(request.refreshToken) ?: return error(401, "The refresh token is invalid.")
        return tokens(accounts.getValue(userId))
    }

    private fun forgotPassword(request: ForgotPasswordRequest): MockResponse {
        if (accounts.values.none { it.user.email.equals(request.email, ignoreCase = true) && it.password != null })
            return invalid("email", "We can't find a user with that email address.")
        return empty()
    }

    private fun updateUser(account: Account, request: UserRequest): MockResponse {
        val errors = mutableMapOf<String, String>()
        request.email?.let { email ->
            if (!email.matches(EMAIL)) errors["email"] = "The email must be a valid email address."
            else if (accounts.values.any { it !== account && it.user.email.equals(email, ignoreCase = true) }) errors["email"] = "The email has already been taken."
        }
        request.password?.let {
            if (it.length < 8) errors["password"] = "The password must be at least 8 characters."
            if (request.passwordConfirmation != it) errors["password_confirmation"] = "The password confirmation does not match."
        }
        if (request.firstName?.isBlank() == true) errors["first_name"] = "The first name field is required."
        if (request.lastName?.isBlank() == true) errors["last_name"] = "The last name field is required."
        if (request.phoneNumber?.matches(PHONE) == false) errors["phone_number"] = "The phone number format is invalid."
        if (request.birthDate?.let { it.year !in 1900..2020 || it.month !in 1..12 || it.day !in 1..31 } == true) errors["birth_date"] = "The birth date is not a valid date."
        if (errors.isNotEmpty()) return invalid(errors)
        request.password?.let { account.password = it }
        val user = account.user
        account.user = user.copy(
            email = request.email ?: user.email, firstName = request.firstName ?: user.firstName,
            lastName = request.lastName ?: user.lastName, phoneNumber = request.phoneNumber ?: user.phoneNumber,
            nickName = request.nickName ?: user.nickName, birthDate = request.birthDate ?: user.birthDate,
            passwordChange = user.passwordChange && request.password == null,
        )
        return data(account.user)
    }

    /** Checks a bike with its box and voucher; with [create] registers them, the box awaiting setup. */
    private fun registerBike(userId: String, request: RegisterBikeAndBoxRequest, create: Boolean): MockResponse {
        val errors = mutableMapOf<String, String>()
        if (request.bike.manufacturer.isBlank()) errors["bike.manufacturer"] = "The manufacturer field is required."
        if (request.bike.model.isBlank()) errors["bike.model"] = "The model field is required."
        if (request.bike.year !in YEARS) errors["bike.year"] = "The year must be between ${YEARS.first} and ${YEARS.last}."
        if (request.bike.mileage < 0) errors["bike.mileage"] = "The mileage must be at least 0."
        if (!validVin(request.bike.vin)) errors["bike.vin"] = "The vin is invalid or already registered."
        if (!validImei(request.box.imei)) errors["box.imei"] = "The imei is invalid or already registered."
        if (!validVoucher(request.subscription.voucher)) errors["subscription.voucher"] = "The voucher is invalid or already used."
        if (errors.isNotEmpty()) return invalid(errors)
        if (create) {
            val voucher = request.subscription.voucher.uppercase(Locale.US)
            usedVouchers += voucher
            val box = ApiBox("${request.box.imei}", ApiBox.STATUS_PENDING_SETUP, 4, null, false, null, null, null, null, null)
            addBike(userId, request.bike.manufacturer, request.bike.model, request.bike.year, request.bike.mileage, box,
                ApiSubscription(id(), voucher, vouchers.getValue(voucher), now()), request.bike.vin)
        }
        return empty()
    }

    private fun validVoucher(voucher: String) = voucher.uppercase(Locale.US).let { it in vouchers && it !in usedVouchers }

    /** 17 letters and digits without I, O and Q, not yet on another bike. */
    private fun validVin(vin: String, except: String? = null) =
        vin.matches(Regex("[A-HJ-NPR-Z0-9]{17}")) && vins.none { it.value == vin && it.key != except }

    /** 15 digits with a valid Luhn check digit, not yet in another box. */
    private fun validImei(imei: Long): Boolean {
        val digits = imei.toString().takeIf { it.length == 15 } ?: return false
        val sum = digits.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> d / 10 + d % 10 } else it } }.sum()
        return sum % 10 == 0 && bikes.values.none { it.boxId == digits }
    }

    private fun addBike(userId: String, manufacturer: String, model: String, year: Int, mileage: Int, box: ApiBox,
                        subscription: ApiSubscription, vin: String): ApiBike {
        val bike = ApiBike(id(), box.id, manufacturer, model, year, mileage, false, null, null, null, null, null, null, null,
            ApiBike.STATUS_PARKED, box, subscription)
        bikes[bike.id] = bike
        bikeOwners[bike.id] = userId
        vins[bike.id] = vin
        return bike
    }

    private fun seedDemo(account: Account) {
        val userId = account.user.id
        val box = ApiBox("356938035643809", ApiBox.STATUS_CONNECTED, 4, 80, false, 0, 48.2082, 16.3738, now(), now())
        val bike = addBike(userId, "Vespa", "Primavera 125", 2019, 4200, box, ApiSubscription(id(), "DEMO", ApiSubscription.INSURANCE_TYPE_ADVANCED, now()), "ZAPM818G0K8000001")
        val track = listOf(listOf(listOf(48.2082, 16.3738), listOf(48.2100, 16.3600), listOf(48.2150, 16.3500)))
        val ride = ApiRide(bike.id, id(), 4.5, 2_300, 600, 60, 13.8, 2.1, 3.4, format(Date(System.currentTimeMillis() - 3_600_000)), now())
        bikes[bike.id] = bike.copy(insuranceEnabled = true)
        rides[ride.id] = ride
        rideLocations[ride.id] = track
        val message = ApiMessage(id(), "Vigo", "", "Welcome to the demo", "This account shows Vigo with a sample bike.", now(), null, null)
        messages[message.id] = userId to message
        account.sharedBikes += ApiSharedBike(id(), "", "Alex", "Rider", "Honda", "CB500F", ApiBike.STATUS_PARKED, now())
    }

    /** The riders ranked by distance, once for each scope's period from the rides that started in it. */
    private fun leaderBoard(): ApiLeaderBoard {
        val scopes = listOf("Last 7 days" to 7, "Last 30 days" to 30, "All time" to null).map { (text, days) ->
            val since = days?.let { format(Date(System.currentTimeMillis() - it * DAY)) } ?: ""
            val distances = accounts.values.map { account ->
                account to rides.values.filter { bikeOwners[it.bikeId] == account.user.id && it.startedAt >= since }.sumOf { it.distance ?: 0 }
            }.sortedByDescending { it.second }
            ApiScope(text, distances.mapIndexed { i, (account, meters) ->
                ApiResult(i + 1, "", account.user.nickName ?: account.user.firstName ?: "Rider ${account.user.id}", String.format(Locale.US, "%.1f km", meters / 1000.0))
            })
        }
        return ApiLeaderBoard("distance", "Distance", scopes)
    }

    /** The bike with the totals of its rides as they are now. */
    private fun withTotals(bike: ApiBike): ApiBike {
        val own = rides.values.filter { it.bikeId == bike.id }
        val distance = own.mapNotNull { it.distance }.takeIf { it.isNotEmpty() }?.sum()
        val duration = own.mapNotNull { it.duration }.takeIf { it.isNotEmpty() }?.sum()
        return bike.copy(rating = own.mapNotNull { it.rating }.takeIf { it.isNotEmpty() }?.average(), distance = distance, duration = duration,
            restDuration = own.mapNotNull { it.restDuration }.takeIf { it.isNotEmpty() }?.sum(),
            avgSpeed = if (distance != null && duration != null && duration > 0) distance * 3.6 / duration else null)
    }

    private fun newAccount(email: String, password: String?): Account {
        val id = id()
        val user = ApiUser(id, email, null, null, false, null, null, "VIGO$id", null)
        return Account(user, password).also { accounts[id] = it }
    }

    private fun tokens(account: Account): MockResponse {
        val response = TokenResponse(UUID.randomUUID().toString(), UUID.randomUUID().toString())
        accessTokens[response.accessToken] = account.user.id
        refreshTokens[response.refreshToken] = account.user.id
        return ok(response)
    }

    private fun id() = "${nextId++}"

    private fun now() = format(Date())

    private fun format(date: Date) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    private inline fun <reified T> ok(value: T) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.encodeToString(value))

    private inline fun <reified T> data(value: T) = ok(Data(value))

    private fun empty() = MockResponse().setResponseCode(204)

    private fun error(code: Int, message: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(json.encodeToString(mapOf("message" to message)))

    /** A validation failure: 422 with the first message of each field under "errors". */
    private fun invalid(errors: Map<String, String>) = MockResponse().setResponseCode(422)
        .setHeader("Content-Type", "application/json")
        .setBody(json.encodeToString(ValidationBody("The given data was invalid.", errors.mapValues { listOf(it.value) })))

    private fun invalid(field: String, message: String) = invalid(mapOf(field to message))

    @kotlinx.serialization.Serializable
    private class ValidationBody(val message: String, val errors: Map<String, List<String>>)

    private companion object {
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val PHONE = Regex("\\+?[0-9]{6,15}")
        val YEARS = 1900..2030
        const val DAY = 86_400_000L
    }
}

/** Runs the server until stopped: `main [port]`, printing the base URL for -Dvigo.api.url. */
fun main(args: Array<String>) {
    println(VigoServer().start(args.firstOrNull()?.toInt() ?: 8080))
    Thread.currentThread().join()
}
