package com.seltalio.vigo.wizard

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.seltalio.vigo.bikesetup.StandInApp
import com.seltalio.vigo.wizard.presentation.LinkActivity
import com.seltalio.vigo.wizard.presentation.WizardActivity
import com.seltalio.vigo.wizard.presentation.markdown.SettingsLinkResolver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The setup wizard's steps from the server: shown until viewed, and again after a re-run. */
@RunWith(RobolectricTestRunner::class)
class WizardTest {
    private val standIn = StandInApp()
    private val controller = standIn.get<WizardController>()
    // Main, which loads the wizard at its start.
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = standIn.stop()

    private fun load(): Intent? {
        runBlocking { controller.load(host) }
        // nextStartedActivity pops the intent, so each call sees only what that load started; null
        // means the wizard was not opened.
        return shadowOf(host).nextStartedActivity
    }

    private fun confirm(wizard: Activity) = arrayListOf<View>().also {
        // single() fails unless exactly one view shows the confirm text.
        wizard.window.decorView.findViewsWithText(it, wizard.getString(R.string.wizard_confirm), View.FIND_VIEWS_WITH_TEXT)
    }.single()

    @Test
    fun theStepsShowUntilViewedAndAgainAfterARerun() {
        // The first load must open the wizard.
        val wizard = Robolectric.buildActivity(WizardActivity::class.java, load()!!).setup().get()
        val title = { wizard.findViewById<TextView>(R.id.wizardStepTitle)?.text?.toString() }
        val seen = mutableListOf<String>()
        repeat(3) {
            // A new step is one whose title differs from the last seen title, the part before ':'.
            standIn.waitFor("a step") { title() != null && title() != seen.lastOrNull()?.substringBefore(':') }
            // Only the first line of the step's content is compared.
            seen += title() + ": " + wizard.findViewById<TextView>(R.id.wizardStepContent).text.lines().first()
            confirm(wizard).performClick()
        }
        assertEquals(listOf("Welcome: Welcome to Vigo", "Alarm: Turn the alarm on when you park; Vigo tells you when the bike moves.",
            "Rides: Your rides appear in the Rides tab. More"), seen)
        standIn.waitFor("the wizard to close") { wizard.isFinishing }

        // The viewed steps are stored as the wizard closes; once they are, it no longer opens.
        standIn.waitFor("the steps to be stored as viewed") { load() == null }

        // "Re-run the setup wizard" in settings.
        runBlocking { controller.resetViewed() }
        // After the reset the next load opens the wizard again.
        assertEquals(WizardActivity::class.java.name, load()!!.component!!.className)
    }

    @Test
    fun anIntentLinkOpensItsActivityAndAVigoLinkJustClosesTheLinkScreen() {
        // The resolver starts LinkActivity with the link as its data.
        SettingsLinkResolver(host).resolve(TextView(host), "intent://${Settings.ACTION_BLUETOOTH_SETTINGS}")
        val link = shadowOf(host).nextStartedActivity
        assertEquals(Uri.parse("intent://${Settings.ACTION_BLUETOOTH_SETTINGS}"), link.data)

        val activity = Robolectric.buildActivity(LinkActivity::class.java, link).setup().get()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
        // The link's activity was the only one started.
        assertNull(shadowOf(activity).nextStartedActivity)

        val vigo = Intent(host, LinkActivity::class.java).setData(Uri.parse("vigo://home"))
        // A vigo link opens nothing here; the screen just finishes.
        assertTrue(Robolectric.buildActivity(LinkActivity::class.java, vigo).setup().get().isFinishing)
    }
}
