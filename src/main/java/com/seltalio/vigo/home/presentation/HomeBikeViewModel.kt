/*
 * Builds the home screen model for one bike. loadInsuranceData looks up the current user's event
 * that matches the bike's theft or accident status, then turns the bike and that event into a
 * BikeInfo and a HomeState of icon and label pairs plus an optional message, published through
 * viewData and bikeState. A second coroutine posts per-bike ride data into LiveData keyed by bike
 * id. The event found last stays in currentEvent for followStolenBike and dismissAccident, so
 * these act only after a load has finished. isAmbulanceOpen lets the accident callback fire once
 * until updateAccidentFlag resets it.
 */
package com.seltalio.vigo.home.presentation

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.home.R
import com.seltalio.vigo.home.domain.EventDismissUseCase
import com.seltalio.vigo.home.domain.HomeRidesDataProvider
import com.seltalio.vigo.home.domain.ToggleInsuranceEnabledUseCase
import com.seltalio.vigo.home.model.BikeInfo
import com.seltalio.vigo.home.model.BikeState
import com.seltalio.vigo.home.model.BluetoothState
import com.seltalio.vigo.home.model.HomeBikeData
import com.seltalio.vigo.home.model.ReadyState
import com.seltalio.vigo.home.model.RidesData
import com.seltalio.vigo.home.model.getSystemServicesState
import com.seltalio.vigo.home.model.toBikeInfo
import com.seltalio.vigo.home.model.toHomeStates
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.github.ajalt.timberkt.d

class HomeBikeViewModel(
    private val appContext: Context,
    internal val eventDismissUseCase: EventDismissUseCase,
    private val toggleInsuranceEnabledUseCase: ToggleInsuranceEnabledUseCase,
    val installBox: () -> Unit,
    val followStolenBike: (Event) -> Unit,
    val requestPermissions: () -> Unit,
    val openMapFragment: () -> Unit,
    val onRideSelected: (Ride) -> Unit,
    internal val userRepository: UserRepository,
    private val ridesDataProvider: HomeRidesDataProvider
) : CoroutineViewModel() {

    /**
     * Cached after the first non-null lookup; a null result isn't cached, so the next call asks
     * the repository again.
     */
    private var currentUser : User? = null

    private suspend fun currentUser(): User? {
        if (this.currentUser == null) this.currentUser = userRepository.getCurrentUser().getOrNull()
        return this.currentUser
    }

    /**
     * One LiveData per bike id, created on first request. getRideData and the ride loop therefore
     * share the same instance, whichever of them comes first.
     */
    private val rideData = mutableMapOf<Id, MutableLiveData<RidesData>>()
    private fun getMutableRideData(bikeId: Id) = this.rideData.getOrPut(bikeId) { MutableLiveData() }

    fun getRideData(bikeId: Id): LiveData<RidesData> = getMutableRideData(bikeId)

    /**
     * Set only to Progress while loading and to Success with the bike info and its HomeState; this
     * class never posts Error.
     */
    private val mutableViewData = MutableLiveData<ViewData<Pair<BikeInfo, HomeState>, Unit>>()
    val viewData: LiveData<ViewData<Pair<BikeInfo, HomeState>, Unit>> = mutableViewData

    private val mutableBikeState = MutableLiveData<BikeState>()
    val bikeState: LiveData<BikeState> = mutableBikeState

    /**
     * The user's event whose type matches the bike's status, or null when the status has no event
     * type or no event matches.
     */
    internal var currentEvent: Event? = null
    /**
     * True once the accident branch has run, so repeated loads of an accident bike don't invoke
     * the callback again until updateAccidentFlag.
     */
    internal var isAmbulanceOpen = false

    fun loadInsuranceData(bike: Bike) {
        // Progress is set synchronously before either coroutine starts, so the view shows loading
        // at once.
        this.mutableViewData.value = ViewData.Progress()

        launch {
            // With no user this coroutine ends here and viewData stays at Progress.
            val user = currentUser() ?: return@launch
            // Only THEFT and ACCIDENT map to an event type; for any other status the events
            // request is skipped and event is null. The async is awaited at once, so the lookup
            // runs in order before the rest; find takes the first event of the matching type.
            val event = bike.status?.eventTypeOrNull()
                ?.let { eventType -> async { userRepository.getEvents(user.id).getOrNull()?.find { it.type == eventType } } }
                ?.await()

            // Overwritten on every load, so a bike with no matching event clears the previous one.
            currentEvent = event

            // The accident case invokes the followStolenBike callback with the event. The flag is
            // set even when no event was found, so later loads skip the callback until
            // updateAccidentFlag.
            if (bike.status == BikeStatus.ACCIDENT && !isAmbulanceOpen) {
                currentEvent?.let { followStolenBike(it) }
                isAmbulanceOpen = true
            }

            HomeBikeData(bike, currentEvent).let { showHomeData(it) }
        }

        // Runs alongside the first coroutine; each item from getHomeRidesData goes to the LiveData
        // of its own bike, which is created if needed.
        launch {
            for (data in ridesDataProvider.getHomeRidesData()) {
                getMutableRideData(data.bike.id).value = data
            }
        }
    }

    /**
     * Lets the next load of an accident bike reach the callback again.
     */
    fun updateAccidentFlag() {
        isAmbulanceOpen = false
    }

    internal fun showHomeData(homeBikeData: HomeBikeData) {
        val bikeInfo = homeBikeData.toBikeInfo()
        // The states use getSystemServicesState(appContext) as read at this call, not at the start
        // of the load.
        val states = homeBikeData.toHomeStates(getSystemServicesState(appContext))
        val currentEvent = homeBikeData.currentEvent

        d { "Got bike info: $bikeInfo" }
        d { "Got states: $states" }
        d { "Got currentEvent: $currentEvent" }


        // bikeState is set before viewData, so a viewData observer that reads bikeState.value sees
        // the matching state.
        mutableBikeState.value = states.bikeState
        mutableViewData.value = ViewData.Success(bikeInfo to convertToHomeState(states.bikeState, states.readyState, states.bluetoothState))
    }

    /**
     * Same shape as HomeViewModel.BatteryStatus but a separate type; getBatteryLevelStatus returns
     * the HomeViewModel one.
     */
    sealed class BatteryStatus {
        data class Charging(val percentage: Int) : BatteryStatus()
        data class Discharging(val percentage: Int) : BatteryStatus()

        object Unknown : BatteryStatus()
        object Alert : BatteryStatus()
    }

    /**
     * Joins the three per-state mappings and the message into the HomeState the view draws.
     */
    private fun convertToHomeState(
        bikeState: BikeState,
        readyState: ReadyState,
        bluetoothState: BluetoothState
    ): HomeState = HomeState(
        iconAndLabelForBikeState(bikeState),
        iconAndLabelForBluetoothState(bluetoothState),
        iconAndLabelForReadyState(readyState),
        messageForState(
            bikeState = bikeState,
            readyState = readyState,
            bluetoothState = bluetoothState
        )
    )

    /**
     * Every BikeState has a branch. NO_DATA and NOT_MOUNTED share an icon, as do MOVING and
     * DRIVING. Only SECURITY_DEACTIVATED, THEFT and ACCIDENT pass the extra true flag.
     */
    private fun iconAndLabelForBikeState(bikeState: BikeState) = when (bikeState) {
        BikeState.NO_DATA -> StateIconAndLabel(
            R.drawable.ic_bike_state_box_not_mounted_new,
            R.string.bike_state_box_no_data
        )
        BikeState.NOT_MOUNTED -> StateIconAndLabel(
            R.drawable.ic_bike_state_box_not_mounted_new,
            R.string.bike_state_box_not_mounted
        )
        BikeState.SECURITY_DEACTIVATED -> StateIconAndLabel(
            R.drawable.ic_bike_state_security_deactivated_new, R.string.bike_state_security_deactivated, true)
        BikeState.THEFT -> StateIconAndLabel(
            R.drawable.ic_bike_state_theft_new,
            R.string.bike_state_theft,
            true
        )
        BikeState.ACCIDENT -> StateIconAndLabel(
            R.drawable.ic_bike_state_accident_new,
            R.string.bike_state_accident,
            true
        )
        BikeState.PENDING -> StateIconAndLabel(
            R.drawable.ic_bike_state_pending_new, R.string.bike_state_pending
        )
        BikeState.PARKED -> StateIconAndLabel(
            R.drawable.ic_bike_status_park, R.string.bike_state_parked
        )
        BikeState.MOVING -> StateIconAndLabel(
            R.drawable.ic_bike_status_running, R.string.bike_state_moving
        )
        BikeState.DRIVING -> StateIconAndLabel(
            R.drawable.ic_bike_status_running, R.string.bike_state_driving
        )
        BikeState.STOPPED -> StateIconAndLabel(
            R.drawable.ic_bike_status_stop, R.string.bike_state_stopped
        )
        BikeState.INVALID -> StateIconAndLabel(
            R.drawable.ic_bike_state_invalid, R.string.bike_state_invalid
        )
    }

    /**
     * Only operational picks the icon; messageForState uses locationAccessible and
     * bluetoothEnabled to choose a hint when it is off.
     */
    private fun iconAndLabelForBluetoothState(bluetoothState: BluetoothState) = if (bluetoothState.operational) {
        StateIconAndLabel(
            R.drawable.ic_bluetooth_on_new,
            R.string.bluetooth_state_on
        )
    } else {
        StateIconAndLabel(
            R.drawable.ic_bluetooth_off_new,
            R.string.bluetooth_state_off
        )
    }

    /**
     * NOT_READY, ACCIDENT and INVALID share the not-ready icon and differ only in label.
     */
    private fun iconAndLabelForReadyState(readyState: ReadyState) = when (readyState) {
        ReadyState.READY -> StateIconAndLabel(
            R.drawable.ic_ready_state_ready_new,
            R.string.ready_state_ready
        )
        ReadyState.NOT_READY -> StateIconAndLabel(
            R.drawable.ic_ready_state_not_ready_new,
            R.string.ready_state_not_ready
        )
        ReadyState.ACCIDENT -> StateIconAndLabel(
            R.drawable.ic_ready_state_not_ready_new,
            R.string.ready_state_accident
        )
        ReadyState.INVALID -> StateIconAndLabel(
            R.drawable.ic_ready_state_not_ready_new,
            R.string.ready_state_invalid
        )
        ReadyState.NO_SIGNAL -> StateIconAndLabel(
            R.drawable.ic_ready_state_no_signal_new,
            R.string.ready_state_no_signal
        )
    }

    fun toggleSecurity(bike: Bike) {
        // refreshNow runs only after toggle returns, because both run in order in one coroutine.
        // viewData isn't reloaded here.
        launch {
            toggleInsuranceEnabledUseCase.toggle(bike)
            ridesDataProvider.refreshNow()
        }
    }

    /**
     * Picks a message per bike state. For PARKED, MOVING, DRIVING and STOPPED a message appears
     * only when Bluetooth isn't operational and readyState isn't NO_SIGNAL, and the permissions
     * prompt takes priority over the Bluetooth-off notice. Example: PARKED, NOT_READY, Bluetooth
     * not operational, location accessible and Bluetooth disabled gives
     * state_message_bluetooth_off_parked.
     */
    private fun messageForState(
        bikeState: BikeState,
        readyState: ReadyState,
        bluetoothState: BluetoothState
    ): StateMessage? =
        when (bikeState) {
            // A null here falls through to the insurance-active message, as do INVALID and the
            // quiet Bluetooth cases.
            BikeState.NO_DATA -> null
            BikeState.NOT_MOUNTED -> StateMessage(
                message = R.string.state_message_box_not_mounted,
                button = StateMessageButton(
                    action = StateMessageButton.Action.INSTALL_BOX,
                    type = StateMessageButton.Type.DEFAULT,
                    title = R.string.state_message_box_not_mounted_button_title
                )
            )
            BikeState.PENDING -> StateMessage(
                message = R.string.state_message_pending
            )
            BikeState.SECURITY_DEACTIVATED -> StateMessage(
                R.string.state_message_security_deactivated
            )
            BikeState.PARKED, BikeState.MOVING -> {
                when {
                    bluetoothState.operational || readyState == ReadyState.NO_SIGNAL -> null
                    !bluetoothState.locationAccessible -> StateMessage(
                        message = R.string.state_message_permissions,
                        button = StateMessageButton(
                            action = StateMessageButton.Action.REQUEST_PERMISSIONS,
                            type = StateMessageButton.Type.DEFAULT,
                            title = R.string.state_message_permissions_button_title
                        )
                    )
                    !bluetoothState.bluetoothEnabled -> StateMessage(
                        message = R.string.state_message_bluetooth_off_parked
                    )
                    else -> null
                }
            }
            BikeState.DRIVING, BikeState.STOPPED -> {
                when {
                    bluetoothState.operational || readyState == ReadyState.NO_SIGNAL -> null
                    !bluetoothState.locationAccessible -> StateMessage(
                        message = R.string.state_message_permissions,
                        button = StateMessageButton(
                            action = StateMessageButton.Action.REQUEST_PERMISSIONS,
                            type = StateMessageButton.Type.DEFAULT,
                            title = R.string.state_message_permissions_button_title
                        )
                    )
                    !bluetoothState.bluetoothEnabled -> StateMessage(
                        message = R.string.state_message_bluetooth_off_driving
                    )
                    else -> null
                }
            }
            BikeState.THEFT -> StateMessage(
                message = R.string.state_message_theft,
                button = StateMessageButton(
                    action = StateMessageButton.Action.FOLLOW_STOLEN_BIKE,
                    type = StateMessageButton.Type.IMPORTANT,
                    title = R.string.state_message_theft_button_title
                )
            )
            // The only message with a hint and an important title; its button is low-key, while
            // theft's is important.
            BikeState.ACCIDENT -> StateMessage(
                message = R.string.state_message_accident,
                button = StateMessageButton(
                    action = StateMessageButton.Action.DISMISS_ACCIDENT,
                    type = StateMessageButton.Type.LOW_KEY,
                    title = R.string.state_message_accident_button_title
                ),
                hint = R.string.state_message_accident_hint,
                importantTitle = R.string.state_message_accident_title
            )
            BikeState.INVALID -> null
        } ?: takeIf { bikeState != BikeState.SECURITY_DEACTIVATED }?.let {
            // Without a specific message, show that the insurance is active
            StateMessage(
                R.string.state_message_insurance_is_active,
                R.string.state_message_insurance_is_active_emphasised_part
            )
        }

    /**
     * Does nothing until a load has found an event.
     */
    fun followStolenBike() {
        currentEvent?.let { followStolenBike(it) }
    }


    fun dismissAccident() {
        // Only an ACCIDENT event is dismissed. The event is taken before launching, and nothing
        // here reloads viewData afterwards.
        val event = currentEvent?.takeIf { it.type == Event.Type.ACCIDENT } ?: return

        launch {
            eventDismissUseCase.dismiss(event.id)
        }
    }

    /**
     * Member extension, so it can be called only where this view model is in scope.
     */
    internal fun BikeStatus.eventTypeOrNull(): Event.Type? = when (this) {
        BikeStatus.THEFT -> Event.Type.THEFT
        BikeStatus.ACCIDENT -> Event.Type.ACCIDENT
        else -> null
    }

}
