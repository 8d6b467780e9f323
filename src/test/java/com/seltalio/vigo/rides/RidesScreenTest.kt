package com.seltalio.vigo.rides

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.main.presentation.MainActivity
import com.seltalio.vigo.maps.drawn
import com.seltalio.vigo.rides.presentation.detail.RideDetailActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.seltalio.vigo.main.R as MainR

/** The rides list from MainActivity's rides tab, and a ride's details, for the demo user's one ride. */
@RunWith(RobolectricTestRunner::class)
class RidesScreenTest {
    private val rig = LoggedIn()

    @After
    fun stop() = rig.stop()

    /**
     * Assumes the user has exactly one bike.
     */
    private fun rides() = runBlocking { rig.users.getRidesByBikeId(rig.bikes().single().id).getOrNull()!! }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theListShowsTheTotalsSharesARideAndDeletesItAfterASwipe() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(MainR.id.navigation).selectedItemId = MainR.id.action_rides
        lateinit var list: RecyclerView
        // Waits for position 1, so both the totals row and the ride are bound.
        rig.await { activity.findViewById<RecyclerView>(R.id.ridesList)?.also { list = it }?.findViewHolderForAdapterPosition(1) != null }

        val totals = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Position 0 is the totals row, which shows the 2.3 km ride as "2" km.
        assertEquals(listOf("2", "km", "10", "4.5"), listOf(R.id.totalDistance, R.id.totalDistanceUnit, R.id.totalDurationMinutes, R.id.totalRating).map { text(totals, it) })

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.shareRide).performClick()
        // The share text keeps one decimal, unlike the totals.
        assertEquals("I rode 2.3 km on my Primavera 125 with Vigo.", rig.shared())

        // Swipes row 1, the ride, not the totals row.
        swipeOpenAndTapButton(list, 1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteButton).performClick()
        // The server deletes first; the list only catches up on its next refresh.
        rig.await { rides().isEmpty() }
        // The next refresh, 10 s on, shows the totals without it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // With no rides left, the total distance reads "0".
        rig.await { list.findViewHolderForAdapterPosition(0)?.itemView?.let { text(it, R.id.totalDistance) } == "0" }
    }

    @Test
    fun theDetailShowsTheStatsAndTheRouteFromTheServer() {
        val activity = Robolectric.buildActivity(RideDetailActivity::class.java, RideDetailActivity.newIntent(rig.app, rides().single())).setup().get()
        val root = activity.window.decorView
        // The detail also shows the distance as whole km, "2", while the shared text says 2.3.
        assertEquals(listOf("2", "km", "10", "min", "1", "min", "4.5"),
            listOf(R.id.rideDistance, R.id.rideDistanceUnit, R.id.rideDuration, R.id.rideDurationUnit, R.id.rideRestDuration,
                R.id.rideRestDurationUnit, R.id.rideRating).map { text(root, it) })

        val drawn = (activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).drawn()
        rig.await { drawn.lines.isNotEmpty() }
        // The route comes as one line in the server's point order. Markers sit only at its first
        // and last points.
        assertEquals(listOf(listOf(LatLng(48.2082, 16.3738), LatLng(48.2100, 16.3600), LatLng(48.2150, 16.3500))), drawn.lines)
        assertEquals(listOf(LatLng(48.2082, 16.3738), LatLng(48.2150, 16.3500)), drawn.markers)

        activity.findViewById<View>(R.id.imageShare).performClick()
        assertEquals("I rode 2.3 km on my Primavera 125 with Vigo.", rig.shared())
    }
}
