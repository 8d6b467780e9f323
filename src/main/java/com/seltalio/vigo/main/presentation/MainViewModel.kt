/*
 * Drives the main screen: it collects main data and errors from MainDataWorker and publishes them
 * as LiveData for the screen state, header, messages, leaderboard and profile picture. A refresh
 * loop runs from onResume until onPause. Each pass either asks the worker for new data or, with no
 * network connection, stops the loop and reports NetworkUnavailable. Results arrive through the
 * worker's streams collected in init, not as return values of refresh. Navigation is handed to the
 * lambdas passed in at construction.
 */
package com.seltalio.vigo.main.presentation

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.common.domain.user.GetUserProfilePictureUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.system.bluetooth.BluetoothUtil
import com.seltalio.vigo.common.system.network.NetworkUtil
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.common.util.bitmap.ProfilePictureState
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.main.domain.MainDataWorker
import com.seltalio.vigo.main.domain.ToggleInsuranceEnabledUseCase
import com.seltalio.vigo.main.model.MainData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Intended time between the starts of two consecutive refreshes.
 */
private const val REFRESH_INTERVAL_SECONDS = 10L

internal class MainViewModel(
    private val appContext: Context,
    private val mainDataWorker: MainDataWorker,
    private val toggleInsuranceEnabledUseCase: ToggleInsuranceEnabledUseCase,
    private val getUserProfilePictureUseCase: GetUserProfilePictureUseCase,
    private val logoutUseCase: LogoutUseCase,
    val onHomeSelected: () -> Unit,
    val onMapSelected: () -> Unit,
    val onRidesSelected: () -> Unit,
    val onLeaderBoardSelected: () -> Unit,
    val onSettingsSelected: () -> Unit,
    val setupBike: () -> Unit,
    val openMessageScreen: () -> Unit,
    val openCompanion: () -> Unit
) : CoroutineViewModel() {

    var currentBike: Bike? = null
    /**
     * Null whenever no loop is running; startRefreshing relies on this to avoid starting a second
     * loop.
     */
    private var refreshJob: Job? = null

    private val mutableMainViewState = MutableLiveData<MainViewState?>()
    val mainViewState: LiveData<MainViewState?> = mutableMainViewState

    private val mutableHeaderViewState = MutableLiveData<HeaderViewState?>()
    val headerViewState: LiveData<HeaderViewState?> = mutableHeaderViewState

    private val mutableProfilePictureState = MutableLiveData<ProfilePictureState?>()
    val profilePictureState: LiveData<ProfilePictureState?> = mutableProfilePictureState

    private val mutableMessagesData = MutableLiveData<List<Message>?>()
    val messageData: LiveData<List<Message>?>
        get() = mutableMessagesData

    private val mutableLeaderBoardData = MutableLiveData<List<LeaderBoard>?>()
    val leaderBoardData: LiveData<List<LeaderBoard>?>
        get() = mutableLeaderBoardData

    init {
        // Both start as null, so HeaderView sees an empty header and the screen has no state until
        // the first data or error arrives.
        mutableMainViewState.value = null
        mutableHeaderViewState.value = null

        // Publishes each item yielded by mainDataWorker.mainData, in order.
        launch {
            for (mainData in mainDataWorker.mainData) {
                showMainData(mainData)
            }
        }

        launch {
            // Any general error ends the refresh loop and switches the screen to GeneralError;
            // only onResume or retry starts the loop again.
            for (error in mainDataWorker.generalError) {
                stopRefreshing()
                showError()
            }
        }
    }

    /**
     * Refreshing is tied to the resumed lifecycle, and the profile picture is fetched again on
     * each resume.
     */
    fun onResume() {
        startRefreshing()
        refreshProfilePicture()
    }

    fun onPause() {
        stopRefreshing()
    }

    fun retry() {
        startRefreshing()
        refreshProfilePicture()
    }

    fun onBluetoothStateChanged() {
        launch {
            refresh()
        }
    }

    fun onLocationStateChanged() {
        launch {
            refresh()
        }
    }

    private fun startRefreshing() {
        // This check makes repeated onResume or retry calls harmless while a loop is already
        // running.
        if (refreshJob == null) {
            refreshJob = launch {
                val refreshDelay = Seconds(REFRESH_INTERVAL_SECONDS)
                var start = SystemClock.elapsedRealtime()
                refresh()

                // Each refresh is scheduled relative to the start of the previous one
                while (true) {
                    // If refreshDelay.milliseconds is 10000 and a refresh takes 3000 ms, the next
                    // wait is 7000 ms. A refresh taking 12000 ms gives max(-2000, 0) = 0, so the
                    // next one starts at once.
                    val delayMillis = max(start + refreshDelay.milliseconds - SystemClock.elapsedRealtime(), 0L)
                    delay(delayMillis)
                    start = SystemClock.elapsedRealtime()
                    refresh()
                }
            }
        }
    }

    private fun stopRefreshing() {
        refreshJob?.cancel()
        refreshJob = null
    }

    private suspend fun refresh() {
        // Progress is set only before any content has been shown, so periodic refreshes over
        // visible content do not replace it with a spinner.
        if (mutableMainViewState.value !is MainViewState.ShowMainContent) {
            mutableMainViewState.value = MainViewState.Progress
        }

        // With no network the loop is cancelled even when refresh runs inside it, so it stays
        // stopped until onResume or retry. The Bluetooth scan state is carried in the published
        // state.
        if (!NetworkUtil.hasNetworkConnection(appContext)) {
            stopRefreshing()
            val isBluetoothScanOperational = BluetoothUtil.isBluetoothScanOperational(appContext)
            mutableMainViewState.value = MainViewState.NetworkUnavailable(isBluetoothScanOperational)
            return
        }

        // The outcome comes back through mainData or generalError, which are collected in init.
        mainDataWorker.refreshData()
    }

    private fun refreshProfilePicture() {
        launch {
            getUserProfilePicture()
        }
    }

    private fun showMainData(mainData: MainData) {
        // With no bike, the header shows the full name without an avatar, messages and leaderboard
        // are cleared, and the loop stops until onResume or retry.
        if (mainData is MainData.MainDataNoBike) {
            currentBike = null


            mutableHeaderViewState.value = HeaderViewState(
                "${mainData.user.firstName} ${mainData.user.lastName}",
                null
            )
            mutableMainViewState.value = MainViewState.BikeNotSetup

            mutableMessagesData.value = null

            mutableLeaderBoardData.value = null

            stopRefreshing()

        } else if (mainData is MainData.MainDataWithBike) {

            mutableHeaderViewState.value = HeaderViewState(
                "${mainData.user.firstName} ${mainData.user.lastName}",
                null
            )

            // Once ShowMainContent is set, later refreshes no longer switch to Progress.
            mutableMainViewState.value = MainViewState.ShowMainContent

            mutableMessagesData.value = mainData.messages

            mutableLeaderBoardData.value = mainData.leaderBoardList

        }
    }

    private fun showError() {
        // A null header makes HeaderView hide the header group and reset the avatar.
        mutableHeaderViewState.value = null
        mutableMainViewState.value = MainViewState.GeneralError
    }

    /**
     * On failure the picture state is set to Default rather than left at its previous value.
     */
    private fun getUserProfilePicture() {
        launch {
            when (val result = getUserProfilePictureUseCase.getProfilePicture()) {
                is Result.Success -> {
                    mutableProfilePictureState.value = ProfilePictureState.Custom(result.value)
                }
                is Result.Failure -> {
                    mutableProfilePictureState.value = ProfilePictureState.Default
                }
            }
        }
    }

    fun toggleSecurity() {
        // Does nothing while no bike is known. A successful toggle triggers one refresh to fetch
        // the new state, and a failure changes nothing.
        currentBike?.let { bike ->
            launch {
                when (toggleInsuranceEnabledUseCase.toggle(bike)) {
                    is Result.Success -> {
                        refresh()
                    }
                    is Result.Failure -> {
                    }
                }
            }
        }
    }

    /**
     * Returns the launched Job, so a caller can wait for or cancel the logout.
     */
    fun onLogoutSelected() = launch {
        logoutUseCase.logout()
    }
}
