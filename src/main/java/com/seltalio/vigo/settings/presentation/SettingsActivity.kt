/*
 * Hosts the settings flow and turns its menu taps into view model calls. On creation it attaches
 * itself to the coordinator taken from Koin and starts it, which places the main settings
 * fragment, and onDestroy detaches it again. Most tap handlers forward to SettingsMainViewModel.
 * setupWizard instead drives the wizard directly, and logout goes through a confirmation dialog
 * whose positive answer reaches onPositiveButtonClick.
 */
package com.seltalio.vigo.settings.presentation

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.common.presentation.widget.CustomAlertDialog
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.flow.SettingsFlowCoordinator
import com.seltalio.vigo.settings.presentation.main.SettingsMainViewModel
import com.seltalio.vigo.telemetry.domain.TelemetryController
import com.seltalio.vigo.wizard.WizardController

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsActivity : AppCompatActivity(), CustomAlertDialog.CustomAlertDialogResultCallback {

    private val coordinator: SettingsFlowCoordinator by lazy { getKoin().get<SettingsFlowCoordinator>() }

    private val viewModel: SettingsMainViewModel by viewModel()

    private val wizardController: WizardController by lazy { getKoin().get<WizardController>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        // The activity must be attached before start, because the coordinator ignores calls while
        // its activity is null.
        coordinator.activity = this
        coordinator.start()
    }

    /**
     * Each handler takes the clicked View, leaves it unused and forwards the choice to the view
     * model.
     */
    fun userProfile(view: View) = viewModel.userProfileSelected()

    fun bikeList(view: View) = viewModel.bikeListSelected()

    fun tos(view: View) = viewModel.termsOfServiceSelected()

    fun faq(view: View) = viewModel.faqSelected()

    fun referFriend(view: View) = viewModel.referFriendSelected()

    fun notifications(view: View) = viewModel.notificationSelected()

    fun emergencyContact(view: View) = viewModel.emergencyContactSelected()

    fun setupWizard(view: View) {
        // resetViewed runs before load inside the same coroutine, so load always sees the cleared
        // viewed state.
        GlobalScope.launch {
            wizardController.resetViewed()
            wizardController.load(this@SettingsActivity)
        }
    }

    fun logout(view: View) {
        val dialog = CustomAlertDialog.newInstance(
            this,
            negativeButtonTextResId = R.string.close,
            titleResId = R.string.alert_log_out,
            descriptionResId = R.string.auth_log_out,
            positiveButtonTextResId = R.string.main_log_out
        )
        // showNow adds the dialog at once; this activity, passed to newInstance, implements the
        // dialog's result callback.
        dialog.showNow(this.supportFragmentManager, "log_out_tag")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference makes later coordinator calls fall through their null checks
        // instead of reaching a destroyed activity.
        coordinator.activity = null
    }

    /**
     * The tag is not checked, so any positive click reported here stops telemetry, logs out and
     * then removes the stored bike_list preference.
     */
    override fun onPositiveButtonClick(tag: String) {
        TelemetryController(this).stop()
        viewModel.logoutSelected()
        PrefManager.deletePreference(this, "bike_list")
    }

    /**
     * Closing or declining the dialog does nothing, so the user stays logged in.
     */
    override fun onCloseClick(tag: String) {}

    override fun onNegativeButtonClick(tag: String) {}
}
