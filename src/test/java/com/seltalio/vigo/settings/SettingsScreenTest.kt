package com.seltalio.vigo.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.vigo.authentication.tapAndPress
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.domain.model.BikeState
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.rides.LoggedIn
import com.seltalio.vigo.rides.drag
import com.seltalio.vigo.rides.swipeOpenAndTapButton
import com.seltalio.vigo.settings.presentation.SettingsActivity
import com.seltalio.vigo.settings.presentation.bikeList.BikeListFragment
import com.seltalio.vigo.settings.presentation.bikeList.BikeListViewModel
import com.seltalio.vigo.settings.presentation.bikeprofile.SettingsBikeProfileFragment
import com.seltalio.vigo.settings.presentation.contact.SettingsContactFragment
import com.seltalio.vigo.settings.presentation.faq.SettingsFaqFragment
import com.seltalio.vigo.settings.presentation.main.SettingsMainFragment
import com.seltalio.vigo.settings.presentation.notification.NotificationFragment
import com.seltalio.vigo.settings.presentation.referFriend.ReferFriendFragment
import com.seltalio.vigo.settings.presentation.termsofservice.SettingsTermsOfServiceFragment
import com.seltalio.vigo.settings.presentation.userprofile.SettingsUserProfileFragment
import com.seltalio.vigo.telemetry.domain.TelemetryService
import com.seltalio.vigo.wizard.presentation.WizardActivity
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** SettingsActivity and its screens, with the demo user logged in on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val rig = LoggedIn()
    private lateinit var controller: ActivityController<SettingsActivity>
    private val activity get() = controller.get()

    @After
    fun stop() = rig.stop()

    private fun start() {
        controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        rig.await { current() is SettingsMainFragment }
    }

    private fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content)

    /** Taps the menu [item] and returns the view of the [screen] it opens. */
    private fun open(item: Int, screen: KClass<out Fragment>): View {
        activity.findViewById<View>(item).performClick()
        // The fragment is attached before its view exists, so both are awaited or requireView
        // below would throw.
        rig.await { screen.isInstance(current()) && current()!!.view != null }
        return current()!!.requireView()
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** An ActionButton's own button. */
    private fun View.press(id: Int) = (findViewById<ViewGroup>(id)).getChildAt(0).performClick()

    /** The two bikes' list once both its loads, the view model's and the screen's, have ended. */
    private fun bikeList(): RecyclerView {
        val list = open(R.id.menuBikeList, BikeListFragment::class).findViewById<RecyclerView>(R.id.rvBikes)
        // The children of the view model's Job are the coroutines it launched; none left means its
        // own load has ended.
        val loads = ViewModelProvider(current()!!).get(BikeListViewModel::class.java).coroutineContext[Job]!!
        // A holder at position 1 means the second bike's row is bound as well.
        rig.await { loads.children.none() && list.findViewHolderForAdapterPosition(1) != null }
        return list
    }

    /**
     * The !! fails the test at once if no current user is stored.
     */
    private fun user() = runBlocking { rig.users.getCurrentUser().getOrNull()!! }

    @Test
    fun theSetupWizardItemShowsTheWizardAgain() {
        start()
        activity.findViewById<View>(R.id.menuSetupWizard).performClick()
        rig.started { it.component?.className == WizardActivity::class.java.name }
    }

    @Test
    fun theTelemetrySwitchStartsTheRecordingService() {
        start()
        // The telemetryOff flavour hides the card with the switch.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cardViewTelemetry).visibility)
        val switch = activity.findViewById<Switch>(R.id.mobileTelemetrySwitch)
        // The switch is usable only once its state has loaded.
        rig.await { switch.isEnabled }
        // performClick runs the listener even though the card holding the switch is gone.
        switch.performClick()
        rig.await { shadowOf(rig.app).nextStartedService?.component?.className == TelemetryService::class.java.name }
    }

    @Test
    fun loggingOutAsksFirstThenEndsTheSessionAndForgetsTheBikeOrder() {
        // A stored order with the one bike at position 0, so the assertion below can see logout
        // remove it.
        PrefManager.setBikeArrayList(rig.app, "bike_list", listOf(BikeState(rig.bikes().single().id, 0)))
        start()
        activity.findViewById<View>(R.id.menuLogout).performClick()
        // Runs the queued work so the confirmation dialog is showing before its button is looked
        // up.
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        // Logout counts as done only once the stored tokens are gone.
        rig.await { !rig.app.getKoin().get<TokenLocalDataSource>().hasTokens }
        assertNull(PrefManager.getBikeArrayList(rig.app, "bike_list"))
    }

    @Test
    fun theProfileSavesOnlyFilledFieldsWithAnInternationalPhoneNumber() {
        start()
        val view = open(R.id.menuUserProfile, SettingsUserProfileFragment::class)
        // Typing starts only once the loaded profile is shown, after the load has filled the
        // fields.
        rig.await { view.findViewById<EditText>(R.id.email).text.toString() == "ann@vigo.example" }
        val save = view.findViewById<View>(R.id.changeButton)
        view.type(R.id.name, "Ann")
        view.type(R.id.lastname, " ")
        view.type(R.id.telephoneNumber, "+436601234567")
        // The date expected at the end is 1 February 1990.
        view.findViewById<EditText>(R.id.dateOfBirth).tapAndPress("01021990<0")
        // Still disabled: the last name holds only a blank.
        assertFalse(save.isEnabled)
        view.type(R.id.lastname, "Rider")
        view.type(R.id.telephoneNumber, "06601234567")
        // Still disabled: the number lacks the leading "+".
        assertFalse(save.isEnabled)
        view.type(R.id.telephoneNumber, "+436601234567")
        assertTrue(save.isEnabled)
        view.press(R.id.changeButton)
        // The last name changes only through this save, so its arrival means the other fields were
        // sent too.
        rig.await { user().lastName == "Rider" }
        assertEquals(listOf("Ann", "+436601234567", JustDate(1990, 2, 1)), user().let { listOf(it.firstName, it.phoneNumber, it.birthDate) })
    }

    @Test
    fun aPictureFromTheGalleryIsUploadedAndShown() {
        start()
        val view = open(R.id.menuUserProfile, SettingsUserProfileFragment::class)
        view.findViewById<View>(R.id.avatar).performClick()
        val pick = rig.started { it.action == Intent.ACTION_PICK }
        val photo = Uri.parse("content://media/external/images/media/7")
        // A 1600×1200 JPEG at quality 90 serves as the gallery image's content.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Each open of the photo's Uri gets a fresh stream of those bytes.
        shadowOf(rig.app.contentResolver).registerInputStreamSupplier(photo) { jpeg.toByteArray().inputStream() }
        // Answers the pick as the gallery would, with the photo's Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        rig.await { runBlocking { rig.users.getProfilePicture(rig.userId()).getOrNull() } != null }
    }

    @Test
    fun theBikeOrderIsKeptAfterARestartAndASwipedBikeDeleted() {
        // A second bike, so the list has two rows to reorder.
        rig.addBike()
        start()
        var list = bikeList()
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvBikeName).text.toString() }
        assertEquals(listOf("Vespa Primavera 125 2019", "Honda CB500F 2020"), names())

        // The first bike dragged by its handle below the second.
        val handle = list.getChildAt(0).findViewById<View>(R.id.ivDragIcon)
        val first = list.getChildAt(0)
        // Starts at the handle's centre in list coordinates, which takes the handle's parent to be
        // the row, and moves down 1.6 rows: with 100 px rows that is 160 px, past the second row's
        // middle at 150 px.
        drag(list, first.left + handle.left + handle.width / 2f, first.top + handle.top + handle.height / 2f, 0f, first.height * 1.6f)
        // The delete dialog asks about the bike now on top.
        swipeOpenAndTapButton(list, 0)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.MessageText).text.contains("Honda"))
        // Cancelling keeps the bike.
        ShadowDialog.getLatestDialog().cancel()

        // A new activity must rebuild the order from what was stored, not from memory.
        controller.pause().stop().destroy()
        start()
        list = bikeList()
        assertEquals("Honda CB500F 2020", names().first())

        swipeOpenAndTapButton(list, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteButton).performClick()
        // Both the server and the adapter must drop the bike.
        rig.await { rig.bikes().map { it.manufacturer } == listOf("Vespa") && list.adapter!!.itemCount == 1 }
    }

    @Test
    fun addingABikeOpensTheBikeSetup() {
        start()
        val view = open(R.id.menuBikeList, BikeListFragment::class)
        view.findViewById<View>(R.id.btnAddBike).performClick()
        assertEquals("com.seltalio.vigo.bikesetup.presentation.BikeSetupActivity", rig.started { true }.component?.className)
    }

    @Test
    fun aBikeProfileEditIsSaved() {
        start()
        val list = open(R.id.menuBikeList, BikeListFragment::class).findViewById<RecyclerView>(R.id.rvBikes)
        // Waits until the first row is bound before clicking it.
        rig.await { list.findViewHolderForAdapterPosition(0) != null }
        list.getChildAt(0).performClick()
        rig.await { current() is SettingsBikeProfileFragment && current()!!.view != null }
        val view = current()!!.requireView()
        assertEquals("4200 km", view.findViewById<EditText>(R.id.mileage).text.toString())
        view.type(R.id.model, "Primavera 150")
        // Typed over the number, before the unit.
        view.findViewById<EditText>(R.id.mileage).text.replace(0, 4, "5100")
        view.press(R.id.changeButton)
        rig.await { rig.bikes().single().model == "Primavera 150" }
        assertEquals(5100, rig.bikes().single().mileage)
    }

    @Test
    fun theEmergencyContactIsSaved() {
        start()
        val view = open(R.id.menuEmergencyContact, SettingsContactFragment::class)
        view.type(R.id.name, "Max")
        view.type(R.id.lastName, "Rider")
        view.type(R.id.relation, "Brother")
        view.type(R.id.telephoneNumber, "+436641234567")
        view.press(R.id.changeButton)
        rig.await { runBlocking { rig.users.getUserContact(rig.userId()).getOrNull() }?.phoneNumber == "+436641234567" }
    }

    @Test
    fun referringAFriendSharesTheCode() {
        start()
        val view = open(R.id.menuReferFriend, ReferFriendFragment::class)
        val code = user().referral!!
        rig.await { view.findViewById<TextView>(R.id.tvReferMessage).text.isNotEmpty() }
        // The code comes from the stored user; the currency shows "0".
        assertEquals(listOf(code, "0"), listOf(R.id.tvReferralCode, R.id.tvCurrency).map { view.findViewById<TextView>(it).text.toString() })
        view.findViewById<View>(R.id.btnShare).performClick()
        // The shared text is the suggestion, one space, then the code.
        assertEquals("${activity.getString(R.string.referral_suggestion)} $code", rig.shared())
    }

    @Test
    fun theAlarmSoundPreferenceIsSavedAfterAChange() {
        start()
        val view = open(R.id.menuNotifications, NotificationFragment::class)
        // On until turned off.
        assertTrue(view.findViewById<Switch>(R.id.alarmSwitch).isChecked)
        assertFalse(view.findViewById<View>(R.id.saveButton).isEnabled)
        view.findViewById<Switch>(R.id.alarmSwitch).performClick()
        view.press(R.id.saveButton)
        // Read without waiting: the switch state is expected in preferences as soon as save is
        // pressed.
        assertFalse(PrefManager.getBoolean(rig.app, "is_alarm_on"))
        // Leaving while the button shows its progress.
        activity.onBackPressed()
        // Runs the button's delayed work after the screen is gone; the test fails if that throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    @Test
    fun theFaqOpensAnAnswerUnderItsQuestion() {
        start()
        val list = open(R.id.menuFaq, SettingsFaqFragment::class).findViewById<ExpandableListView>(R.id.expandableList)
        assertEquals(3, list.expandableListAdapter.groupCount)
        assertEquals("How does Vigo know my bike is stolen?", list.expandableListAdapter.getGroup(0))
        list.expandGroup(0)
        ShadowLooper.idleMainLooper()
        // With group 0 expanded, child 1 is its answer, right under the question at child 0.
        assertTrue((list.getChildAt(1) as TextView).text.startsWith("When the alarm is on"))
    }

    @Test
    fun theTermsOfServiceShow() {
        start()
        val view = open(R.id.menuTos, SettingsTermsOfServiceFragment::class)
        // Shown is checked as well, so a hidden text view does not pass.
        assertTrue((view as ViewGroup).getChildAt(0).let { it is TextView && it.isShown && it.text == activity.getString(R.string.settings_terms_of_service_text) })
    }
}
