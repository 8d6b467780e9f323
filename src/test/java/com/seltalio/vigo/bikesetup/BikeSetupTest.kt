package com.seltalio.vigo.bikesetup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import com.seltalio.vigo.bikesetup.presentation.BikeSetupActivity
import com.seltalio.vigo.bikesetup.presentation.success.BikeSetupSuccessFragment
import com.seltalio.vigo.boxsetup.presentation.BoxSetupActivity
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull
import `in`.mayanknagwanshi.imagepicker.ImageSelectActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Bike setup from the voucher to the success screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BikeSetupTest {
    /**
     * The process and the signed-up user must exist before the activity below is built.
     */
    private val standIn = StandInApp()
    private val app = standIn.app
    private val activity = Robolectric.buildActivity(BikeSetupActivity::class.java).setup().get()

    @After
    fun stop() = standIn.stop()

    private fun <T : View> view(id: Int): T =
        activity.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById(id)

    /**
     * This sets the text in one step, unlike the key-by-key typing in the authentication helpers.
     */
    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    /**
     * This clicks without checking whether the view is shown or enabled.
     */
    private fun tap(id: Int) = view<View>(id).let { (if (it is ActionButton) it.getChildAt(0) else it).performClick() }

    private fun waitFor(what: String, done: () -> Boolean) = standIn.waitFor(what, done)

    /**
     * A missing fragment or fragment view throws, and counts as not shown, the same as a null from
     * findViewById.
     */
    private fun shown(id: Int) = runCatching { view<View>(id) != null }.getOrDefault(false)

    private fun pickPhoto(slot: Int) {
        tap(slot)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImageSelectActivity::class.java.name, started.intent.component!!.className)
        // A real 90×60 JPEG in the cache is returned as the picked photo, so the upload has a file
        // to read.
        val file = File(app.cacheDir, "bike$slot.jpg").also { ImageIO.write(BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("result_file_path", file.path))
    }

    @Test
    fun aBikeIsRegisteredWithVoucherVinBoxDataAndTwoPhotos() {
        // VIGO-GOLD is refused with an error naming the voucher. VIGO-PREMIUM is then accepted.
        type(R.id.voucherNumber, "VIGO-GOLD")
        type(R.id.vehicleIdentificationNumber, "WVWZZZ1JZXW000001")
        tap(R.id.nextButton)
        waitFor("the voucher error") { view<TextView>(R.id.error).text.contains("voucher") }

        type(R.id.voucherNumber, "VIGO-PREMIUM")
        tap(R.id.nextButton)
        waitFor("the scanner") { shown(R.id.scanButton) }

        tap(R.id.scanButton)
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        // The scanned code becomes the bike's box id, as the final bike check shows.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "490154203237518"))
        waitFor("the bike data") { shown(R.id.manufacturer) }

        type(R.id.manufacturer, "Vespa")
        type(R.id.model, "Primavera")
        type(R.id.year, "2019")
        // Next stays off until the mileage is filled in as well.
        assertFalse(view<ActionButton>(R.id.nextButton).isEnabled)
        type(R.id.mileage, "1200")
        assertTrue(view<ActionButton>(R.id.nextButton).isEnabled)
        tap(R.id.nextButton)
        waitFor("the photos") { shown(R.id.layout_first_photo) }

        // These are granted before picking, because the photo slots open the picker only after
        // this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pickPhoto(R.id.layout_first_photo)
        pickPhoto(R.id.layout_second_photo)
        tap(R.id.nextButton)
        waitFor("the success screen") {
            activity.supportFragmentManager.findFragmentById(R.id.content) is BikeSetupSuccessFragment
        }
        val bikes = runBlocking {
            val users = standIn.get<UserRepository>()
            users.getBikes(users.getCurrentUser().getOrNull()!!.id).getOrNull()!!
        }
        // Exactly one bike is expected, described by its manufacturer and box id.
        assertEquals(listOf("Vespa 490154203237518"), bikes.map { "${it.manufacturer} ${it.boxId.id}" })

        // The success screen's button is looked up on the activity rather than through view().
        activity.findViewById<Button>(R.id.setupBoxNowButton).performClick()
        assertEquals(BoxSetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
