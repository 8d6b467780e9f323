package com.seltalio.vigo.main

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.companion.presentation.CompanionFragment
import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.domain.model.BikeState
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.events.presentation.EventActivity
import com.seltalio.vigo.home.presentation.HomeBikeViewFragment
import com.seltalio.vigo.home.presentation.HomeFragment
import com.seltalio.vigo.home.presentation.HomeViewModel
import com.seltalio.vigo.home.service.LocationService
import com.seltalio.vigo.leaderBoard.presentation.LeaderBoardFragment
import com.seltalio.vigo.main.presentation.MainActivity
import com.seltalio.vigo.main.presentation.permissions.PermissionsActivity
import com.seltalio.vigo.map.presentation.MapFragment
import com.seltalio.vigo.maps.drawn
import com.seltalio.vigo.rides.LoggedIn
import com.seltalio.vigo.rides.presentation.detail.RideDetailActivity
import com.seltalio.vigo.rides.presentation.list.RidesFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.seltalio.vigo.common.R as CommonR
import com.seltalio.vigo.home.R as HomeR

/** Main, home, map and leaderboard from MainActivity, with a demo user logged in on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Logs the demo user in at construction. Prefs and server data that the first screen reads
     * must be set before start().
     */
    private val rig = LoggedIn()
    private val app: Application = rig.app
    private val server = rig.server
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after start() has set controller.
     */
    private val activity get() = controller.get()
    private val users get() = rig.users

    @After
    fun stop() = rig.stop()

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Which of the two fragments appears depends on the login type pref, so it waits for
        // either.
        rig.await { shown<HomeFragment>() != null || shown<CompanionFragment>() != null }
    }

    /**
     * isVisible leaves out fragments that are still added but hidden by a tab switch.
     */
    private inline fun <reified F : Fragment> shown(): F? =
        activity.supportFragmentManager.fragments.firstOrNull { it is F && it.isVisible } as F?

    private fun tab(id: Int) {
        // Setting the item runs the navigation listener. Idling then runs the fragment change it
        // posts.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        ShadowLooper.idleMainLooper()
    }

    /** The first bike page once its card shows. */
    private fun bikeCard(): View {
        val pager = shown<HomeFragment>()!!.requireView().findViewById<ViewPager>(HomeR.id.viewPagerHomeScreen)
        // instantiateItem returns the page that already exists. Waits until page 0's home view is
        // on screen so clicks reach it.
        rig.await { pager.adapter?.count ?: 0 > 0 && (pager.adapter!!.instantiateItem(pager, 0) as Fragment).view?.findViewById<View>(HomeR.id.homeView)?.isShown == true }
        return (pager.adapter!!.instantiateItem(pager, 0) as Fragment).requireView()
    }

    /**
     * Each call consumes one started intent. The next call gives the following one, or null.
     */
    private fun startedActivity(): Intent? = shadowOf(app).nextStartedActivity

    /** The dialog shown last, once its show listener has run. */
    private fun dialog(): Dialog {
        // ShadowDialog keeps returning an earlier dialog if no new one was shown.
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun tabsAndHeaderButtonsOpenTheirScreens() {
        start()
        tab(R.id.action_map)
        rig.await { shown<MapFragment>() != null }
        tab(R.id.action_rides)
        // Two items: the totals row plus the demo user's one ride.
        rig.await { shown<RidesFragment>()?.view?.findViewById<RecyclerView>(com.seltalio.vigo.rides.R.id.ridesList)?.adapter?.itemCount == 2 }
        tab(R.id.action_leader_board)
        rig.await { shown<LeaderBoardFragment>() != null }
        tab(R.id.action_home)
        rig.await { shown<HomeFragment>() != null }

        activity.findViewById<ImageView>(R.id.logoutButton).performClick()
        dialog().findViewById<View>(CommonR.id.positiveButton).performClick()
        // Logout counts as done once the local tokens are cleared.
        rig.await { !app.getKoin().get<TokenLocalDataSource>().hasTokens }
    }

    @Test
    fun homeShowsEachBikeInTheSavedOrder() {
        val demoBike = rig.bikes().single()
        rig.addBike()
        val second = rig.bikes().first { it.id != demoBike.id }
        // Saved with the added bike at index 0 and the demo bike at 1. The pager must follow this
        // order, not the server's.
        PrefManager.setBikeArrayList(app, "bike_list", listOf(BikeState(second.id, 0), BikeState(demoBike.id, 1)))
        start()
        val pager = shown<HomeFragment>()!!.requireView().findViewById<ViewPager>(HomeR.id.viewPagerHomeScreen)
        rig.await { pager.adapter?.count == 2 }
        assertEquals(listOf(second.id, demoBike.id), (0..1).map { (pager.adapter!!.instantiateItem(pager, it) as HomeBikeViewFragment).bikeId() })
    }

    @Test
    fun companionModeShowsTheSharedBikes() {
        // Set before start(). With login type 2 the tests expect CompanionFragment and a hidden
        // navigation bar.
        PrefManager.setInt(app, "insurance_login_type", 2)
        start()
        val list = shown<CompanionFragment>()!!.requireView().findViewById<RecyclerView>(com.seltalio.vigo.companion.R.id.companionRecyclerView)
        rig.await { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.navigation).visibility)
        // The row shows the owner and when the bike's state began.
        rig.await { list.getChildAt(0) != null }
        val row = list.getChildAt(0)
        // The owner's name is split over two lines.
        assertEquals("Alex\nRider", row.findViewById<TextView>(com.seltalio.vigo.companion.R.id.userNameText).text.toString())
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, since the time depends on when the server
        // set the state.
        assertTrue(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")
            .matches(row.findViewById<TextView>(com.seltalio.vigo.companion.R.id.messageBody).text))
    }

    @Test
    fun companionModeWithoutSharedBikesSaysSo() {
        // A newly registered account with nothing shared with it. start() must come after it.
        runBlocking { app.getKoin().get<AuthRepository>().register("cleo@vigo.example", "secret123", "secret123") }
        PrefManager.setInt(app, "insurance_login_type", 2)
        start()
        val noBikes = shown<CompanionFragment>()!!.requireView().findViewById<View>(com.seltalio.vigo.companion.R.id.noInvitesView)
        rig.await { noBikes.isShown }
    }

    @Test
    fun turningTheAlarmOffAsksFirstAndUpdatesTheBike() {
        start()
        bikeCard().findViewById<View>(HomeR.id.securityToggleButton).performClick()
        // Confirming in the dialog must turn insuranceEnabled off for the bike on the server.
        dialog().findViewById<View>(HomeR.id.redButtonNew).performClick()
        rig.await { !rig.bikes().single().insuranceEnabled }
    }

    @Test
    fun cancellingAnAccidentDismissesTheEvent() {
        // Reported just now, so it is still inside the server's one-minute cancel window.
        runBlocking { users.reportAccident(rig.userId(), System.currentTimeMillis()) }
        start()
        bikeCard().findViewById<TextView>(HomeR.id.messageButtonLowKey).performClick()
        dialog().findViewById<View>(CommonR.id.positiveButton).performClick()
        rig.await { runBlocking { users.getEvents(rig.userId()).getOrNull()!!.single().dismissedAt != null } }
        // Cancelling also opens EventActivity.
        assertEquals(EventActivity::class.java.name, startedActivity()?.component?.className)
    }

    @Test
    fun messageButtonsOpenTheirTargets() {
        start()
        // Parked without location access: the permissions button, and the bike's state opens the map.
        var card = bikeCard()
        card.findViewById<View>(HomeR.id.messageButtonDefault).performClick()
        assertEquals(PermissionsActivity::class.java.name, startedActivity()?.component?.className)
        card.findViewById<View>(HomeR.id.bikeStateIcon).performClick()
        rig.await { shown<MapFragment>() != null }

        // Stolen again after a theft that was called off: follow the bike, and the state opens the last ride.
        val bikeId = rig.bikes().single().id.id
        // The first theft is dismissed and a second raised. The card must follow the open one, as
        // the id check below proves.
        runBlocking { app.getKoin().get<EventRepository>().dismissEvent(Id(server.raiseTheft(bikeId)), DismissEventType.USER) }
        val theft = server.raiseTheft(bikeId)
        tab(R.id.action_home)
        // Ten seconds on, so the home screen refreshes and sees the new theft.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        card = bikeCard()
        rig.await { card.findViewById<View>(HomeR.id.messageButtonImportant).isShown }
        card.findViewById<View>(HomeR.id.messageButtonImportant).performClick()
        assertEquals(theft, startedActivity()!!.getParcelableExtra<Event>("event")!!.id.id)
        card.findViewById<View>(HomeR.id.bikeStateIcon).performClick()
        assertEquals(RideDetailActivity::class.java.name, startedActivity()?.component?.className)
    }

    @Test
    fun aProximityPushSendsTheLocationEachMinute() {
        runBlocking { users.reportAccident(rig.userId(), System.currentTimeMillis()) }
        val eventId = runBlocking { users.getEvents(rig.userId()).getOrNull()!!.single().id }
        // Granted before the service starts, so it can listen for locations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildService(LocationService::class.java).create().startCommand(0, 1)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.21; longitude = 16.37; time = 1_000 })
        app.getKoin().get<HomeViewModel>().startSendLocation(eventId)
        // 61 s passes the one-minute mark once, so exactly one location is expected.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        val events = app.getKoin().get<EventRepository>()
        // Each location comes back as a [latitude, longitude] pair.
        rig.await { runBlocking { events.getEventDetails(eventId).getOrNull()!!.locations } == listOf(listOf(48.21, 16.37)) }
    }

    @Test
    fun theMapShowsTheBikesAndNavigatesToTheNextOne() {
        rig.addBike()
        // The added bike is placed away from the demo bike at 48.2082, 16.3738. Markers come in
        // bike order.
        server.locate(rig.bikes().single { it.manufacturer == "Honda" }.id.id, 48.19, 16.35)
        start()
        tab(R.id.action_map)
        rig.await { shown<MapFragment>() != null }
        val map = shown<MapFragment>()!!.requireView()
        val drawn = (shown<MapFragment>()!!.childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).drawn()
        rig.await { drawn.markers == listOf(LatLng(48.2082, 16.3738), LatLng(48.19, 16.35)) }
        map.findViewById<View>(R.id.nextBikeButton).performClick()
        assertEquals(LatLng(48.19, 16.35), drawn.camera)
        // Drawn again with the new selection, in place of the old markers.
        assertEquals(2, drawn.markers.size)
        map.findViewById<View>(R.id.navigateButton).performClick()
        // A geo URI with the coordinates repeated as the query, the comma encoded as %2C.
        assertEquals("geo:48.19,16.35?q=48.19%2C16.35", startedActivity()?.dataString)

        // With the selected bike gone, the next one is the first again.
        runBlocking { users.deleteMotorCycle(rig.bikes().single { it.manufacturer == "Honda" }.boxId) }
        // Ten seconds to the next refresh. With the selected bike gone, the selection must go back
        // to the first bike, not past the end.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        rig.await { drawn.markers == listOf(LatLng(48.2082, 16.3738)) }
        map.findViewById<View>(R.id.nextBikeButton).performClick()
        assertEquals(LatLng(48.2082, 16.3738), drawn.camera)
    }

    @Test
    fun aNicknameIsAskedForAndTheOwnRowMarked() {
        // daysAgo = 20 puts this ride outside the 7-day scope and inside the wider one.
        server.addRide(rig.bikes().single().id.id, 5_000, 900, daysAgo = 20)
        start()
        tab(R.id.action_leader_board)
        // For this user the nickname dialog opens by itself on the leaderboard tab.
        rig.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<View>(com.seltalio.vigo.leaderBoard.R.id.submitButton)
        dialog.findViewById<EditText>(com.seltalio.vigo.leaderBoard.R.id.nickName).setText("  ")
        // Whitespace alone counts as empty, so submit stays disabled.
        assertFalse(submit.isEnabled)
        dialog.findViewById<EditText>(com.seltalio.vigo.leaderBoard.R.id.nickName).setText("Speedy")
        (submit as ViewGroup).getChildAt(0).performClick()
        rig.await { !dialog.isShowing }
        assertEquals("Speedy", runBlocking { users.getCurrentUser().getOrNull()!!.nickName })

        // Opened again, the leaderboard marks the user's own row.
        controller.pause().stop().destroy()
        start()
        tab(R.id.action_leader_board)
        lateinit var row: View
        rig.await {
            shown<LeaderBoardFragment>()!!.childFragmentManager.fragments.firstOrNull()?.view
                ?.findViewById<RecyclerView>(com.seltalio.vigo.leaderBoard.R.id.rvResults)?.getChildAt(0)?.also { row = it } != null
        }
        val background = row.findViewById<View>(com.seltalio.vigo.leaderBoard.R.id.mainConstrainLayout).background as ColorDrawable
        // The user's own row is marked with the green background.
        assertEquals(ContextCompat.getColor(app, com.seltalio.vigo.leaderBoard.R.color.green), background.color)

        // Each scope ranks the rides of its period: the last 7 days leave out the ride of 20 days ago.
        val board = shown<LeaderBoardFragment>()!!.childFragmentManager.fragments.first().requireView()
        val result = { board.findViewById<RecyclerView>(com.seltalio.vigo.leaderBoard.R.id.rvResults).getChildAt(0)
            ?.findViewById<TextView>(com.seltalio.vigo.leaderBoard.R.id.tvResult)?.text.toString() }
        // Position 0 counts only the demo ride, 2.3 km. Position 1 adds the ride of 20 days ago,
        // giving 7.3 km.
        assertEquals("2.3 km", result())
        board.findViewById<Spinner>(com.seltalio.vigo.leaderBoard.R.id.scope_spinner).setSelection(1)
        rig.await { result() == "7.3 km" }
    }

    @Test
    fun theInsurancePanelShowsThreePackages() {
        start()
        // Tapping the name opens the insurance panel.
        activity.findViewById<TextView>(R.id.name).performClick()
        assertTrue(activity.findViewById<View>(R.id.insuranceFeaturesView).isShown)
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(listOf("BASIC", "ADVANCED", "PLUS"), (0..2).map { pager.adapter!!.getPageTitle(it) })
        lateinit var page: Fragment
        // Found by class name. Pages exist only once the pager creates them, hence the wait.
        rig.await { activity.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "InsurancePlusPageFragment" && it.view != null }?.also { page = it } != null }
        assertEquals(4, page.requireView().findViewById<LinearLayout>(R.id.insurancePackageDataContainer).childCount)
        // The advanced package leaves out roadside assistance, and its icon says so.
        val advanced = activity.supportFragmentManager.fragments.single { it.javaClass.simpleName == "InsuranceAdvancedPageFragment" }.requireView()
            .findViewById<LinearLayout>(R.id.insurancePackageDataContainer)
        // Only the fourth feature's icon is a GradientDrawable, the mark for a feature left out.
        assertEquals(listOf(false, false, false, true), (0..3).map { advanced.getChildAt(it).findViewById<ImageView>(R.id.featureIcon).drawable is GradientDrawable })
        page.requireView().findViewById<View>(R.id.buttonMoreInfo).performClick()
        // More info opens the plus package's page by its URL.
        assertEquals("https://bikeshare.example/insurance/plus", startedActivity()?.dataString)
    }
}
