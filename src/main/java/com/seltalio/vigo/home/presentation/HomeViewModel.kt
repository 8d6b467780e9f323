/*
 * Drives HomeFragment. loadInsuranceData reads HomeData from HomeDataProvider, publishes each bike
 * list as Success and keeps the event that came with it for followStolenBike and dismissAccident.
 * A separate ticker, started by startSendLocation, runs on a main-thread Handler for ten minutes
 * and sends LocationService's last known position for the given event once a minute.
 */
package com.seltalio.vigo.home.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.home.R
import com.seltalio.vigo.home.domain.EventDismissUseCase
import com.seltalio.vigo.home.domain.HomeDataProvider
import com.seltalio.vigo.home.domain.SendLocationUseCase
import com.seltalio.vigo.home.model.BikeState
import com.seltalio.vigo.home.model.BluetoothState
import com.seltalio.vigo.home.model.HomeData
import com.seltalio.vigo.home.model.ReadyState
import com.seltalio.vigo.home.presentation.StateMessageButton.Action
import com.seltalio.vigo.home.presentation.StateMessageButton.Type
import com.seltalio.vigo.home.service.LocationService
import kotlinx.coroutines.launch

class HomeViewModel(
    private val appContext: Context,
    private val homeDataProvider: HomeDataProvider,
    internal val eventDismissUseCase: EventDismissUseCase,
    val installBox: () -> Unit,
    val followStolenBike: (Event) -> Unit,
    val requestPermissions: () -> Unit,
    internal val sendLocationUseCase: SendLocationUseCase,
    private val userRepository: UserRepository,
) : CoroutineViewModel() {

    private val mutableViewData = MutableLiveData<ViewData<List<Bike>, Unit>>()
    val viewData: LiveData<ViewData<List<Bike>, Unit>>
        get() = mutableViewData

    private var currentEvent: Event? = null

    fun loadInsuranceData() {
        mutableViewData.value = ViewData.Progress()
        // Both loops share one coroutine, so startedLoading is read only after iteration over
        // getHomeData() has finished.
        launch {
            for (homeData in homeDataProvider.getHomeData()) {
                showHomeData(homeData)
            }
            for (loadingStarted in homeDataProvider.startedLoading) {
                mutableViewData.value = ViewData.Progress()
            }
        }
    }

    private fun showHomeData(homeData: HomeData) {
        // Replaced with each HomeData, even with null.
        currentEvent = homeData.currentEvent
        mutableViewData.value = ViewData.Success(homeData.bikeList)
    }

    internal fun refresh() {
        // The result of refreshNow isn't used; nothing here posts to viewData directly.
        launch { homeDataProvider.refreshNow() }
    }

    private fun eventTypeOrNull(bikeStatus: BikeStatus): Event.Type? =
        when (bikeStatus) {
            BikeStatus.THEFT -> Event.Type.THEFT
            BikeStatus.ACCIDENT -> Event.Type.ACCIDENT
            else -> null
        }

    /**
     * Returned by getBatteryLevelStatus: a level from 0 to 100 when known, Unknown when the box or
     * level is missing, and Alert when the level is out of range.
     */
    sealed class BatteryStatus {
        data class Charging(val percentage: Int) : BatteryStatus()
        data class Discharging(val percentage: Int) : BatteryStatus()
        object Unknown : BatteryStatus()
        object Alert : BatteryStatus()
    }


    private fun convertToHomeState(
        bikeState: BikeState,
        readyState: ReadyState,
        bluetoothState: BluetoothState
    ) = HomeState(
        bikeState = iconAndLabelForBikeState(bikeState),
        bluetoothState = iconAndLabelForBluetoothState(bluetoothState),
        readyState = iconAndLabelForReadyState(readyState),
        message = messageForState(bikeState, readyState, bluetoothState),
    )

    private fun iconAndLabelForBikeState(bikeState: BikeState) =
        when (bikeState) {
            BikeState.NO_DATA ->
                StateIconAndLabel(R.drawable.ic_bike_state_pending, R.string.bike_state_box_no_data)
            BikeState.NOT_MOUNTED ->
                StateIconAndLabel(
                    R.drawable.ic_bike_state_box_not_mounted,
                    R.string.bike_state_box_not_mounted
                )
            BikeState.PENDING ->
                StateIconAndLabel(R.drawable.ic_bike_state_pending, R.string.bike_state_pending)
            BikeState.SECURITY_DEACTIVATED ->
                StateIconAndLabel(
                    R.drawable.ic_bike_state_security_deactivated,
                    R.string.bike_state_security_deactivated,
                    isNegative = true
                )
            BikeState.PARKED ->
                StateIconAndLabel(R.drawable.ic_bike_state_parked_new, R.string.bike_state_parked)
            BikeState.MOVING ->
                StateIconAndLabel(R.drawable.ic_bike_state_parked_new, R.string.bike_state_moving)
            BikeState.DRIVING ->
                StateIconAndLabel(R.drawable.ic_bike_state_driving, R.string.bike_state_driving)
            BikeState.STOPPED ->
                StateIconAndLabel(R.drawable.ic_bike_state_driving, R.string.bike_state_stopped)
            BikeState.ACCIDENT ->
                StateIconAndLabel(
                    R.drawable.ic_bike_state_accident,
                    R.string.bike_state_accident,
                    isNegative = true
                )
            BikeState.THEFT ->
                StateIconAndLabel(
                    R.drawable.ic_bike_state_theft,
                    R.string.bike_state_theft,
                    isNegative = true
                )
            BikeState.INVALID ->
                StateIconAndLabel(
                    R.drawable.ic_bike_state_box_not_mounted,
                    R.string.bike_state_invalid
                )
        }

    private fun iconAndLabelForBluetoothState(bluetoothState: BluetoothState) =
        if (bluetoothState.operational) StateIconAndLabel(
            R.drawable.ic_bluetooth_on_new,
            R.string.bluetooth_state_on
        )
        else StateIconAndLabel(R.drawable.ic_bluetooth_off, R.string.bluetooth_state_off)

    private fun iconAndLabelForReadyState(readyState: ReadyState) =
        when (readyState) {
            ReadyState.NO_SIGNAL -> StateIconAndLabel(
                R.drawable.ic_ready_state_no_signal,
                R.string.ready_state_no_signal
            )
            ReadyState.NOT_READY -> StateIconAndLabel(
                R.drawable.ic_ready_state_not_ready,
                R.string.ready_state_not_ready
            )
            ReadyState.READY -> StateIconAndLabel(
                R.drawable.ic_ready_state_ready_new,
                R.string.ready_state_ready
            )
            ReadyState.ACCIDENT -> StateIconAndLabel(
                R.drawable.ic_ready_state_accident,
                R.string.ready_state_accident
            )
            ReadyState.INVALID -> StateIconAndLabel(
                R.drawable.ic_ready_state_not_ready,
                R.string.ready_state_invalid
            )
        }

    private fun messageForState(
        bikeState: BikeState,
        readyState: ReadyState,
        bluetoothState: BluetoothState
    ): StateMessage? {

        val message = when (bikeState) {
            BikeState.NO_DATA, BikeState.INVALID -> null
            BikeState.NOT_MOUNTED -> StateMessage(
                R.string.state_message_box_not_mounted,
                button = StateMessageButton(
                    Action.INSTALL_BOX,
                    Type.DEFAULT,
                    R.string.state_message_box_not_mounted_button_title
                )
            )
            BikeState.PENDING -> StateMessage(R.string.state_message_pending)
            BikeState.SECURITY_DEACTIVATED -> StateMessage(R.string.state_message_security_deactivated)
            BikeState.PARKED, BikeState.MOVING ->
                if ((bluetoothState.operational || readyState == ReadyState.NO_SIGNAL)) null
                else if (!bluetoothState.locationAccessible) StateMessage(
                    R.string.state_message_permissions,
                    button = StateMessageButton(
                        Action.REQUEST_PERMISSIONS,
                        Type.DEFAULT,
                        R.string.state_message_permissions_button_title
                    )
                )
                else if (!bluetoothState.bluetoothEnabled)
                    StateMessage(R.string.state_message_bluetooth_off_parked)
                else null
            BikeState.DRIVING, BikeState.STOPPED ->
                if (bluetoothState.operational || readyState == ReadyState.NO_SIGNAL) null
                else if (!bluetoothState.locationAccessible) StateMessage(
                    R.string.state_message_permissions,
                    button = StateMessageButton(
                        Action.REQUEST_PERMISSIONS,
                        Type.DEFAULT,
                        R.string.state_message_permissions_button_title
                    )
                )
                else if (!bluetoothState.bluetoothEnabled)
                    StateMessage(R.string.state_message_bluetooth_off_driving)
                else null
            BikeState.ACCIDENT -> StateMessage(
                message = R.string.state_message_accident,
                hint = R.string.state_message_accident_hint,
                importantTitle = R.string.state_message_accident_title,
                button = StateMessageButton(
                    Action.DISMISS_ACCIDENT,
                    Type.LOW_KEY,
                    R.string.state_message_accident_button_title
                )
            )
            BikeState.THEFT -> StateMessage(
                message = R.string.state_message_theft,
                button = StateMessageButton(
                    Action.FOLLOW_STOLEN_BIKE,
                    Type.IMPORTANT,
                    R.string.state_message_theft_button_title
                )
            )
        }
        return if (message == null && bikeState != BikeState.SECURITY_DEACTIVATED)
            StateMessage(
                message = R.string.state_message_insurance_is_active,
                messageEmphasisedPart = R.string.state_message_insurance_is_active_emphasised_part
            )
        else
            message
    }

    fun followStolenBike() {
        // Invokes the followStolenBike callback property with the event from the last HomeData;
        // nothing happens while that event is null.
        currentEvent?.let { followStolenBike.invoke(it) }
    }

    fun dismissAccident() {
        // Only an ACCIDENT event is dismissed; refresh runs after dismiss returns, because both
        // are in one coroutine.
        currentEvent?.let { event ->
            if (event.type == Event.Type.ACCIDENT)
                launch {
                    eventDismissUseCase.dismiss(event.id)
                    refresh()
                }
        }
    }
    /**
     * Event the ticker reports to; startSendLocation sets it, and nothing in this class clears it.
     */
    internal var eventId: Id? = null
    /**
     * The callback returns true for any message sent to this handler; posted runnables such as
     * locationTicker still run on the main thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper()) { true }
    /**
     * Ticks in the current run: 0 on the first tick and incremented after each check, so one run
     * is 601 ticks about a second apart.
     */
    internal var second = 0

    // Ticks once a second for ten minutes and sends the known location every full minute.
    var locationTicker: Runnable = object : Runnable {
        // Trace: the first tick sees second 0 and sends nothing. Ticks at 60, 120 and so on up to
        // 600 send, ten sends in all. At 600 the send still happens, then second++ >= 600 holds,
        // so the ticker stops and second returns to 0.
        override fun run() {
            if (second in 1..600) {
                if (second % 60 == 0) {
                    // A tick with no eventId, or with latitude, longitude or time still zero,
                    // sends nothing; that minute is skipped, not retried.
                    if (eventId != null && LocationService.latitude != 0.0 && LocationService.longitude != 0.0 && LocationService.time != 0L) {
                        // Each send gets its own coroutine, so a slow send doesn't delay the next
                        // tick.
                        launch {
                            sendLocationUseCase.sendLocation(
                                eventId!!,
                                LocationService.latitude,
                                LocationService.longitude,
                                LocationService.time
                            )
                        }
                    }
                }
            }
            if (second++ >= 600) {
                removeHandler()
                // Reset so a later startSendLocation begins a fresh ten-minute run.
                second = 0
                return
            }
            // Schedules the next tick one second later on the main looper; without this repost the
            // run ends.
            handler.postDelayed(this, 1000)

        }
    }

    /**
     * Stops the ticker without resetting second, so a later start continues the count from where
     * it stopped.
     */
    internal fun removeHandler() {
        handler.removeCallbacks(locationTicker)
    }

    fun startSendLocation(mainEventId: Id) {
        // A new id replaces the old one even during a run, so the remaining minutes report to the
        // new event.
        eventId = mainEventId
        // Calling this again while a run is active queues a second callback, so locationTicker
        // would then tick twice per second; removeHandler clears every pending post of it.
        handler.postDelayed(locationTicker, 0)
    }
}
