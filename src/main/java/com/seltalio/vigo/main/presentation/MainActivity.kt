/*
 * Runs the app's main screen. Taps on the bottom navigation and on the setup and retry buttons go
 * to MainViewModel, and the view model's LiveData streams decide which layout groups are visible.
 * The Bluetooth and location receivers are registered in onResume and unregistered in onPause, so
 * their state changes reach the view model only while the activity is in the foreground. onCreate
 * also starts two GlobalScope coroutines: one loads the wizard controller, and the other may
 * register a beacon and start a ProximityBroadcaster, which onDestroy stops. flowCoordinator holds
 * this activity from onCreate until onDestroy sets it back to null.
 */
package com.seltalio.vigo.main.presentation

import android.app.NotificationManager
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.seltalio.vigo.common.domain.device.deviceUuid
import com.seltalio.vigo.common.notification.NOTIFICATION_ID
import com.seltalio.vigo.common.notification.NotificationHelper
import com.seltalio.vigo.common.presentation.widget.CustomAlertDialog
import com.seltalio.vigo.common.system.bluetooth.BluetoothStateChangeReceiver
import com.seltalio.vigo.common.system.location.LocationStateChangeReceiver
import com.seltalio.vigo.common.util.bitmap.ProfilePictureState
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.events.proximityscan.ProximityBroadcaster
import com.seltalio.vigo.home.flow.HomeFlowCoordinator
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.flow.MainFlowCoordinator
import com.seltalio.vigo.main.presentation.insurancepackages.InsurancePackagesPageAdapter
import com.seltalio.vigo.wizard.WizardController

import java.util.UUID

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import com.github.ajalt.timberkt.i

/**
 * Implementing HomeFlowCoordinator sends home-flow callbacks here, and implementing
 * CustomAlertDialogResultCallback sends dialog button results here, where they are told apart by
 * tag.
 */
class MainActivity : AppCompatActivity(), HomeFlowCoordinator,
        CustomAlertDialog.CustomAlertDialogResultCallback {

    /**
     * Koin resolves these delegates on first access. The viewModel delegate gives an
     * activity-scoped ViewModel, which outlives configuration changes.
     */
    private val flowCoordinator by inject<MainFlowCoordinator>()
    private val wizardController by inject<WizardController>()
    private val userRepository by inject<UserRepository>()
    private val viewModel by viewModel<MainViewModel>()

    /**
     * Each receiver only forwards a state change to the view model. It is registered in onResume
     * and unregistered in onPause.
     */
    private val bluetoothStateChangeReceiver = BluetoothStateChangeReceiver {
        viewModel.onBluetoothStateChanged()
    }

    private val locationStateChangeReceiver = LocationStateChangeReceiver {
        viewModel.onLocationStateChanged()
    }

    /**
     * Created lazily because the synthetic view references it uses resolve only after
     * setContentView. In practice the first show method called from an observer builds it.
     */
    private val headerView by lazy {
        HeaderView(
                activity = this,
                containerView = header,
                insuranceFeaturesView = insuranceFeaturesView,
                bottomNavigationView = navigation,
                viewModel = viewModel
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Gives the coordinator this activity. onDestroy clears the reference so a destroyed
        // activity is not kept.
        flowCoordinator.activity = this

        navigation.isSelected = true
        header.isSelected = true

        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_home -> {
                    viewModel.onHomeSelected.invoke()
                }
                R.id.action_map -> {
                    viewModel.onMapSelected.invoke()
                }
                R.id.action_rides -> {
                    viewModel.onRidesSelected.invoke()
                }
                R.id.action_leader_board -> {
                    viewModel.onLeaderBoardSelected.invoke()
                }
            }
            // Returning true marks the tapped item as selected, including items not handled above.
            true
        }

        setupBikeButton.setOnClickListener {
            viewModel.setupBike.invoke()
        }

        networkUnavailableRetryButton.setOnClickListener {
            viewModel.retry()
        }

        networkErrorRetryButton.setOnClickListener {
            viewModel.retry()
        }

        setupInsurancePackagesView()

        // GlobalScope is not tied to this activity's lifecycle, so this load continues off the
        // main thread even if the activity is destroyed first.
        GlobalScope.launch {
            wizardController.load(this@MainActivity)
        }

        // One random UUID per onCreate. It serves both as the beacon value saved through the
        // repository and as the broadcaster's identifier, so the two always match.
        var uuid = UUID.randomUUID()

        GlobalScope.launch {
            // Only the first component of the result is used. If it is null the coroutine ends, so
            // no beacon is registered and nothing is broadcast.
            val (user) = userRepository.getCurrentUser()
            if (user == null) {
                return@launch
            }

            val (bikes) = userRepository.getBikes(user.id)
            if (bikes == null) {
                return@launch
            }

            // Beacon broadcasting is only needed when a bike has a Teltonika box
            if (bikes.any { it.box?.isTeltonika == true }) {
                // The beacon is saved for this device before broadcasting starts. The broadcaster
                // is assigned inside this background coroutine, and onDestroy stops whichever
                // instance is set at that moment.
                userRepository.updateBeacon(user.id, Id(deviceUuid()), uuid.toString())
                proximityBroadcaster = ProximityBroadcaster(this@MainActivity, uuid)
                proximityBroadcaster?.start()
            }
        }
    }

    private var proximityBroadcaster: ProximityBroadcaster? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Each branch sets the visibility of the screen's groups for that state. Both a null state
        // and Progress show the loading view.
        viewModel.mainViewState.observe(this) { viewState ->
            when {
                viewState == null -> {
                    showLoading()
                }
                viewState == MainViewState.Progress -> {
                    showLoading()
                }
                viewState == MainViewState.ShowMainContent -> {
                    showMainContent()
                }
                viewState == MainViewState.BikeNotSetup -> {
                    showBikeNotSetup()
                }
                viewState == MainViewState.GeneralError -> {
                    showNetworkError()
                }
                viewState is MainViewState.NetworkUnavailable -> {
                    // The flag is inverted, so the enable-Bluetooth prompt appears only when
                    // Bluetooth is not operational.
                    showNetworkUnavailable(!viewState.bluetoothOperational)
                }
            }
        }

        // A null picture state leaves the avatar as it is.
        viewModel.profilePictureState.observe(this) {
            when(it) {
                is ProfilePictureState.Custom -> {
                    avatar.setAvatar(it.bitmap)
                }
                is ProfilePictureState.Default -> {
                    avatar.setAvatar(null)
                }
                null -> {}
            }
        }

        viewModel.messageData.observe(this) { unreadMessages ->

            val isAllRead = unreadMessages?.all { it.readAt != null } ?: true

            i { "Got ${unreadMessages?.size} messages. All read: ${isAllRead}" }

            displayMessageReadState( isAllRead)
        }

        viewModel.leaderBoardData.observe(this) {
        }
    }

    override fun onResume() {
        super.onResume()

        bluetoothStateChangeReceiver.register(this)
        locationStateChangeReceiver.register(this)

        // Stops a notification sound that is still playing when the user returns. Any exception
        // from the player is printed and does not interrupt the rest of onResume.
        try {
                if (NotificationHelper.mMediaPlayer != null && NotificationHelper.mMediaPlayer!!.isPlaying) {
                    NotificationHelper.mMediaPlayer!!.release()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val notificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java)
        if (notificationManager != null) {
            // This removes the notification posted under NOTIFICATION_ID, if it is still shown.
            notificationManager.cancel(NOTIFICATION_ID)
        }

        // Called after the receivers are registered and the notification is cleared.
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()

        bluetoothStateChangeReceiver.unregister(this)
        locationStateChangeReceiver.unregister(this)
        viewModel.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        flowCoordinator.activity = null
        // stop runs in GlobalScope, so it can finish after the activity is gone. The safe call
        // skips this when no broadcaster was created, for example when no bike qualified.
        GlobalScope.launch { proximityBroadcaster?.stop() }
    }

    private fun setupInsurancePackagesView() {
        val adapter = InsurancePackagesPageAdapter(supportFragmentManager)
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        // Index 2 is the third page.
        pager.currentItem = 2
        // Keep the pager locked on the third page
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Any page selection is undone straight away. Swiping to position 0, for example,
            // fires this callback, which sets the pager back to 2.
            override fun onPageSelected(position: Int) {
                pager.currentItem = 2
            }
        })
    }

    private fun showMainContent() {
        // Returns early when content is already visible, so repeated ShowMainContent emissions do
        // not open the selected tab again.
        if (mainContentGroup.visibility == View.VISIBLE) {
            return
        }

        // Reopens the page for the tab that is currently selected. Other tabs fall through with no
        // navigation call, but the visibility changes below still apply.
        val viewId = navigation.selectedItemId
        when(viewId) {
            R.id.action_home -> {
                // Login type 2 (companion mode) sees the bikes shared with the user instead of home.
                if (PrefManager.getInt(this, "insurance_login_type") == 2) {
                    viewModel.openCompanion.invoke()
                } else {
                    viewModel.onHomeSelected.invoke()
                }
            }
            R.id.action_map -> {
                viewModel.onMapSelected.invoke()
            }
        }

        header.visibility = View.VISIBLE
        mainLoadingView.visibility = View.GONE
        mainContentGroup.visibility = View.VISIBLE
        content.visibility = View.VISIBLE
        // The same preference read hides the bottom navigation for login type 2. Every other value
        // shows it.
        if (PrefManager.getInt(this, "insurance_login_type") == 2) {
            navigation.visibility = View.GONE
        } else {
            navigation.visibility = View.VISIBLE
        }
        bikeNotSetupGroup.visibility = View.GONE
        mainHeaderItemsGroup.visibility = View.VISIBLE
        bikeNotSetupHeaderItemsGroup.visibility = View.GONE
        networkUnavailableGroup.visibility = View.GONE
        networkUnavailableBluetooth.visibility = View.GONE
        networkErrorGroup.visibility = View.GONE
    }

    private fun showBikeNotSetup() {
        // For login type 2 the bike-not-setup state is shown as main content, so the setup prompt
        // never appears for these users.
        if (PrefManager.getInt(this, "insurance_login_type") == 2) {
            showMainContent()
        } else {
            header.visibility = View.VISIBLE
            mainLoadingView.visibility = View.GONE
            mainContentGroup.visibility = View.GONE
            bikeNotSetupGroup.visibility = View.VISIBLE
            mainHeaderItemsGroup.visibility = View.GONE
            bikeNotSetupHeaderItemsGroup.visibility = View.VISIBLE
            networkUnavailableGroup.visibility = View.GONE
            networkUnavailableBluetooth.visibility = View.GONE
            networkErrorGroup.visibility = View.GONE
        }
    }

    private fun showLoading() {
        headerView.hideInsuranceFeatures()
        header.visibility = View.VISIBLE
        mainLoadingView.visibility = View.VISIBLE
        mainContentGroup.visibility = View.GONE
        bikeNotSetupGroup.visibility = View.GONE
        mainHeaderItemsGroup.visibility = View.GONE
        bikeNotSetupHeaderItemsGroup.visibility = View.GONE
        networkUnavailableGroup.visibility = View.GONE
        networkUnavailableBluetooth.visibility = View.GONE
        networkErrorGroup.visibility = View.GONE
    }

    private fun showNetworkUnavailable(showEnableBluetooth: Boolean) {
        headerView.hideInsuranceFeatures()
        // Unlike the loading and error states, this state hides the header completely.
        header.visibility = View.GONE
        mainLoadingView.visibility = View.GONE
        mainContentGroup.visibility = View.GONE
        bikeNotSetupGroup.visibility = View.GONE
        networkUnavailableGroup.visibility = View.VISIBLE
        networkUnavailableBluetooth.visibility = if (showEnableBluetooth) {
            View.VISIBLE
        } else {
            View.GONE
        }
        networkErrorGroup.visibility = View.GONE
    }

    private fun showNetworkError() {
        headerView.hideInsuranceFeatures()
        header.visibility = View.VISIBLE
        mainLoadingView.visibility = View.GONE
        mainContentGroup.visibility = View.GONE
        bikeNotSetupGroup.visibility = View.GONE
        networkUnavailableGroup.visibility = View.GONE
        networkUnavailableBluetooth.visibility = View.GONE
        networkErrorGroup.visibility = View.VISIBLE
    }

    private fun displayMessageReadState(isAllRead : Boolean) {
        // true removes the messages badge and false inserts it.
        if (isAllRead) {
            removeMessagesBadge()
        } else {
            insertMessagesBadge()
        }
    }

    /**
     * On negative button click of alert dialog
     *
     * @param tag tag
     */
    override fun onNegativeButtonClick(tag: String) {

    }

    /**
     * On close button
     *
     * @param tag tag
     */
    override fun onCloseClick(tag: String) {

    }

    /**
     * On yes click of alert dialog
     *
     * @param tag tag
     */
    override fun onPositiveButtonClick(tag: String) {
        // Only the log-out tag triggers an action; any other tag is ignored. Log-out goes through
        // the view model and then stores true under the is_alarm_on preference key.
        when (tag) {
            LOG_OUT_TAG -> {
                viewModel.onLogoutSelected()
                PrefManager.setBoolean(this, IS_ALARM_ON, true)
            }
        }
    }
    private val IS_ALARM_ON = "is_alarm_on"

    companion object {
        /**
         * Matched in onPositiveButtonClick to recognise the log-out dialog's positive button.
         */
        private const val LOG_OUT_TAG = "log_out_tag"
    }

    override fun openMapFragment() {
        // Only writes an error-level log entry; no fragment is opened here.
        Log.e("MAP","===Selected")
    }

    override fun requestPermissions() {

    }

    override fun setupBox() {

    }

    override fun onRideSelected(ride: Ride) {
        // Only logs the selection; the ride argument is not used.
        Log.e("RIDE","===Selected")
    }

    private fun insertMessagesBadge() {
    }

    private fun removeMessagesBadge() {
    }

    override fun followStolenBike(theftEvent: Event) {

    }
}
