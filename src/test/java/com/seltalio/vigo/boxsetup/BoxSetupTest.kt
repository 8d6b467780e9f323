package com.seltalio.vigo.boxsetup

import androidx.viewpager.widget.ViewPager
import com.seltalio.vigo.bikesetup.StandInApp
import com.seltalio.vigo.boxsetup.presentation.BoxSetupActivity
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.model.BoxStatus
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikePhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.SubscriptionInput
import com.seltalio.vigo.domain.result.getOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The box guide's three pages; Finish completes the box's setup on the server and opens main. */
@RunWith(RobolectricTestRunner::class)
class BoxSetupTest {
    private val standIn = StandInApp()
    private val users = standIn.get<UserRepository>()

    @After
    fun stop() = standIn.stop()

    /**
     * The box of the current user's only bike; single() fails the test if registration left no
     * bike or several.
     */
    private fun box() = runBlocking { users.getBikes(users.getCurrentUser().getOrNull()!!.id).getOrNull()!!.single().box!! }

    @Test
    fun finishOnTheThirdPageCompletesTheBoxSetup() {
        runBlocking {
            val bike = BikeInput("Vespa", "Primavera", 2019, 1200, "WVWZZZ1JZXW000001")
            users.registerNewBikeAndBox(users.getCurrentUser().getOrNull()!!.id, BikeBoxPhotoInput(
                bike, BoxInput(490154203237518), SubscriptionInput("VIGO-BASIC"), BikePhotoInput("cGhvdG8=", "cGhvdG8=")))
        }
        // Registration leaves the box NOT_MOUNTED, so the CONNECTED check at the end shows that
        // Finish changed it.
        assertEquals(BoxStatus.NOT_MOUNTED, box().status)

        val activity = Robolectric.buildActivity(BoxSetupActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        // Back on the third page steps one page back rather than leaving the guide.
        activity.onBackPressed()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 2
        // The finish button is looked up only after the pager has built the third page's view.
        standIn.waitFor("the third page") { activity.findViewById<ActionButton>(R.id.finishButton) != null }

        // The click goes to the ActionButton's first child, not to the ActionButton itself.
        activity.findViewById<ActionButton>(R.id.finishButton).getChildAt(0).performClick()
        standIn.waitFor("main") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("com.seltalio.vigo.main.presentation.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(BoxStatus.CONNECTED, box().status)
    }
}
