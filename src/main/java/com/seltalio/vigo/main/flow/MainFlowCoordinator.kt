/*
 * Switches the main screen's tabs and opens the other screens from it. Each tab method reuses the
 * activity's fragment of that class if one exists, else makes a new one, and switchTo swaps from
 * the current tab to it. The current tab is kept as a class and looked up through the activity on
 * each read, so no fragment instance is held. The other methods start activities, some named by
 * string.
 */
package com.seltalio.vigo.main.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.companion.presentation.CompanionFragment
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.events.presentation.EventActivity
import com.seltalio.vigo.home.flow.HomeFlowCoordinator
import com.seltalio.vigo.home.presentation.HomeFragment
import com.seltalio.vigo.leaderBoard.presentation.LeaderBoardFragment
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.presentation.MainActivity
import com.seltalio.vigo.main.presentation.permissions.PermissionsActivity
import com.seltalio.vigo.map.presentation.MapFragment
import com.seltalio.vigo.rides.flow.RidesFlowCoordinator
import com.seltalio.vigo.rides.presentation.detail.RideDetailActivity
import com.seltalio.vigo.rides.presentation.list.RidesFragment
import kotlin.reflect.KClass

class MainFlowCoordinator : FlowCoordinator(), HomeFlowCoordinator, RidesFlowCoordinator {

    /**
     * The class of the shown tab; null before the first switch.
     */
    private var currentFragmentClass: KClass<Fragment>? = null

    /**
     * Returns null when no tab was shown or no activity is attached; setting null clears the
     * class.
     */
    private var currentFragment: Fragment?
        get() = currentFragmentClass?.let { clazz ->
            activity?.let { it.getFragment(clazz) }
        }
        set(value) {
            // The unchecked cast lets any fragment's class be stored as KClass<Fragment>.
            currentFragmentClass = value?.let { it::class } as KClass<Fragment>?
        }

    fun showHome() {
        switchTo(existingHomeFragment() ?: HomeFragment.newInstance())
    }

    fun showMap() {
        switchTo(existingMapFragment() ?: MapFragment.newInstance())
    }

    fun showRides() {
        switchTo(existingRidesFragment() ?: RidesFragment.newInstance())
    }

    fun showLeaderBoard() {
        switchTo(existingLeaderBoardFragment() ?: LeaderBoardFragment.newInstance())
    }

    fun showCompanion() {
        switchTo(existingCompanionFragment() ?: CompanionFragment.newInstance())
    }

    private fun existingHomeFragment() = activity?.let { it.getFragment(HomeFragment::class) }

    private fun existingMapFragment() = activity?.let { it.getFragment(MapFragment::class) }

    private fun existingRidesFragment() = activity?.let { it.getFragment(RidesFragment::class) }

    private fun existingLeaderBoardFragment() =
        activity?.let { it.getFragment(LeaderBoardFragment::class) }

    private fun existingCompanionFragment() =
        activity?.let { it.getFragment(CompanionFragment::class) }

    /**
     * currentFragment is read before it is reassigned, so the activity gets the old tab to leave.
     * The class is recorded even with no activity attached.
     */
    private fun switchTo(fragment: Fragment) {
        activity?.let { flowActivity ->
            flowActivity.switchFromTo(currentFragment, fragment)
        }
        currentFragment = fragment
    }

    fun openSettings() {
        activity?.let {
            // The target is named by a string path, not a class reference.
            it.navigateTo("settings.presentation.SettingsActivity")
        }
    }

    fun openMessageScreen() {
        activity?.let {
            it.navigateTo("messages.presentation.MessageActivity")
        }
    }

    override fun followStolenBike(theftEvent: Event) {
        // Other event types are ignored, so no screen opens for them.
        if (theftEvent.type == Event.Type.THEFT || theftEvent.type == Event.Type.ACCIDENT) {
            activity?.let { it.navigateTo(EventActivity.newIntent(it, theftEvent)) }
        }
    }

    override fun requestPermissions() {
        activity?.navigateTo(
            PermissionsActivity::class
        )
    }

    /**
     * Shows the map and also checks its bottom navigation item so the highlighted tab matches; the
     * cast needs a MainActivity attached and throws otherwise.
     */
    override fun openMapFragment() {
        showMap()
        (activity as MainActivity).run {
            findViewById<BottomNavigationView>(R.id.navigation).run {
                menu.findItem(R.id.action_map).isChecked = true
            }
        }
    }

    fun setupBike() {
        activity?.run {
            navigateTo("bikesetup.presentation.BikeSetupActivity")
        }
    }

    override fun setupBox() {
        activity?.run {
            navigateTo("boxsetup.presentation.BoxSetupActivity")
        }
    }

    override fun onRideSelected(ride: Ride) {
        // The chosen ride goes to the detail screen in its intent.
        activity?.let { it.navigateTo(RideDetailActivity.newIntent(context = it, ride = ride)) }
    }

}
