/*
 * Shows one bike's home screen: maker, model, rating, battery, security toggle, a state icon, a
 * message card and ride totals. The bike comes in through the arguments bundle from newInstance
 * and must be read before observeViewModel, because bikeId() decides whether ride data is observed
 * at all. Each successful viewData emission goes through showHomeView to showBikeInfo and
 * showHomeState. The bikeState stream and the first loaded ride are cached in fields for the state
 * icon's click handler. User actions (security toggle, message buttons, accident-dialog result)
 * are sent back to the view model.
 */
package com.seltalio.vigo.home.presentation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.boldColoredSubstring
import com.seltalio.vigo.common.presentation.extensions.getColor
import com.seltalio.vigo.common.presentation.extensions.toLocalizedString
import com.seltalio.vigo.common.presentation.fragmentextensions.loadingView
import com.seltalio.vigo.common.presentation.widget.CustomAlertDialog
import com.seltalio.vigo.common.util.DateUtils
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.Subscription
import com.seltalio.vigo.home.R
import com.seltalio.vigo.home.model.BikeInfo
import com.seltalio.vigo.home.model.BikeState

import kotlinx.android.synthetic.main.home_bike_view.view.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeBikeViewFragment : Fragment() {
    internal val viewModel: HomeBikeViewModel by viewModel()

    private lateinit var bike: Bike
    /**
     * Starts true and changes only when showInsuranceEnabled gets a non-null value. It decides
     * whether the security toggle asks for confirmation first or calls toggleSecurity at once.
     */
    private var isInsuranceEnabled: Boolean = true
    private val appLocale: AppLocale by inject()
    /**
     * Written only by the bikeState observer and read only inside the state icon's click listener.
     */
    private lateinit var bikeState: BikeState
    /**
     * Holds the first ride of the latest ride-data list, or null when the list is empty or not
     * loaded yet. The non-PARKED, non-INVALID icon click uses it.
     */
    private var ride: Ride? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_bike_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the underline flag to the low-key message button, keeping the flags it already had.
        requireView().messageButtonLowKey.paintFlags = requireView().messageButtonLowKey.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Fails at once when the fragment was built without a bike argument, as newInstance always
        // supplies one.
        bike = arguments?.getParcelable<Bike>(BIKE_PARAM)!!

        // Runs after bike is set, because both calls read it. observeViewModel depends on bikeId()
        // returning a value.
        loadInsuranceData()
        observeViewModel()

        // When insurance is on, the user must confirm in the dialog before turning it off. When it
        // is off, the loading view is shown and the toggle request goes straight out. showHomeView
        // hides the loading view on the next success.
        requireView().securityToggleButton.setOnClickListener {
            if(isInsuranceEnabled){
                showSecurityDialog()
            }else {
                loadingView?.isVisible = true
                viewModel.toggleSecurity(bike)
            }
        }
    }

    /**
     * Swaps the bike and reloads its data. The ride-data observer is not registered again, so ride
     * totals still come from the id that was current when the view was created.
     */
    fun update(updatedBike: Bike) {
        bike = updatedBike
        loadInsuranceData()
    }

    private fun loadInsuranceData() {
        viewModel.loadInsuranceData(bike)
    }
    /**
     * Returns null until bike has been assigned, so it can be called before onViewCreated without
     * throwing.
     */
    fun bikeId(): Id? = when {
        !::bike.isInitialized -> null
        else -> bike.id
    }
    private fun observeViewModel() {
        // Error and Progress leave the screen unchanged, so the last successful content stays
        // shown.
        viewModel.viewData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ViewData.Success -> {
                    val (bikeInfo, homeState) = it.value
                    showHomeView(bikeInfo, homeState)
                }
                is ViewData.Error -> {}
                is ViewData.Progress -> {}
            }
        })

        viewModel.bikeState.observe(viewLifecycleOwner, Observer { state ->
            bikeState = state
        })
        // The ride-data observer is only attached when a bike is present at this point.
        bikeId()?.let {
            viewModel.getRideData(it).observe(viewLifecycleOwner, Observer { rides ->
                val listRides: List<Ride> = rides.rides
                var numberOfDays: Int = 0
                var numberOfKilometers: Int = 0
                // Rides are grouped by calendar day, so several rides on one day count once. For
                // example, three rides spread over two days give 2.
                listRides.groupBy { DateUtils.toDay(it.startedAt) }.also { numberOfDays = it.size }           //number of days
                // Each ride's meters are divided by 1000 as an integer before summing. Rides of
                // 1500 m and 2600 m give 1 + 2 = 3, not 4.
                listRides.forEach { numberOfKilometers += (it.stats.distance!!.toInt() / 1000) }       //number of km

                requireView().textKilometerCount.text = numberOfKilometers.toString()
                requireView().textDaysCount.text = numberOfDays.toString()
                ride = listRides.firstOrNull()

            })
        }
    }

    private fun showHomeView(bikeInfo: BikeInfo, homeState: HomeState) {
        requireView().homeView.visibility = View.VISIBLE
        // Hides the loading view that the security toggle paths make visible.
        loadingView?.isVisible = false
        showBikeInfo(bikeInfo)
        showHomeState(homeState)
    }

    private fun showAccidentCancellationDialog() {
        val dialog =
            CustomAlertDialog.newInstance(
                context!!,
                titleResId = R.string.alert_cancel_help,
                descriptionResId = R.string.alert_cancel_help_description,
                positiveButtonTextResId = R.string.alert_cancel,
                negativeButtonTextResId = R.string.close
            )
        // Setting this fragment as target with request code 1001 sends the dialog's result to
        // onActivityResult below.
        dialog.setTargetFragment(this, START_ACCIDENT_CANCELLATION_REQUEST_CODE)
        dialog.showNow(fragmentManager!!, ACCIDENT_CANCELLATION_DIALOG_TAG)
    }

    private fun showBikeInfo(bikeInfo: BikeInfo) {
        requireView().bikeManufacturer.text = bikeInfo.manufacturer
        requireView().bikeModel.text = bikeInfo.model
        // A null rating shows the "not available" view instead of the rating group.
        if (bikeInfo.rating != null) {
            requireView().ratingGroup.visibility = View.VISIBLE
            requireView().ratingNotAvailable.visibility = View.GONE
            requireView().rating.text = bikeInfo.rating.toLocalizedString(appLocale)
        } else {
            requireView().ratingGroup.visibility = View.GONE
            requireView().ratingNotAvailable.visibility = View.VISIBLE
        }
        showBatteryStatus(bikeInfo.batteryStatus)
        showInsuranceEnabled(bikeInfo.insuranceEnabled)
    }

    private fun showHomeState(homeState: HomeState) {
        requireView().bikeStateIcon.setImageResource(homeState.bikeState.icon)
        requireView().bikeStateText.setText(homeState.bikeState.label)
        // The click branches on the cached bikeState field, not on homeState.bikeState. PARKED and
        // INVALID open the map; any other state opens the cached ride when one is known.
        requireView().bikeStateIcon.setOnClickListener {
            when (bikeState) {
                BikeState.PARKED -> {
                    // In the PARKED case the map opens only after a 100 ms delay on the main
                    // thread.
                    Handler().postDelayed({
                        viewModel.openMapFragment()
                    }, 100)

                }
                BikeState.INVALID -> {
                    viewModel.openMapFragment()
                }
                else -> {
                    if (ride != null) {
                        viewModel.onRideSelected(ride!!)
                    }
                }
            }
        }

        if (homeState.message != null) {
            showStateMessage(homeState.message)
            // A message without a button still fills its texts, but the card is then hidden.
            if (homeState.message.button == null)
                requireView().messageCard.visibility = View.GONE
        } else {
            requireView().messageCard.visibility = View.GONE
        }
    }

    /**
     * Each optional part writes messageCard's visibility in turn, so the last one that runs
     * decides it. With a button the card ends visible; without one, the important-title check sets
     * it last.
     */
    private fun showStateMessage(message: StateMessage) {
        if (message.messageEmphasisedPart != null) {
            requireView().messageCard.visibility = View.VISIBLE
            // Renders the message with its emphasised part in bold, using the accent color.
            val formattedText = getString(message.message).boldColoredSubstring(
                getString(message.messageEmphasisedPart),
                getColor(R.color.accent)
            )
            requireView().messageBody.text = formattedText
        } else {
            requireView().messageCard.visibility = View.GONE
            requireView().messageBody.setText(message.message)
        }

        if (message.hint != null) {

            requireView().messageCard.visibility = View.VISIBLE
            requireView().messageHint.visibility = View.VISIBLE
            requireView().messageHint.setText(message.hint)
        } else {
            requireView().messageCard.visibility = View.GONE
            requireView().messageHint.visibility = View.GONE
        }

        if (message.importantTitle != null) {
            requireView().messageCard.visibility = View.VISIBLE
            requireView().messageImportantTitle.visibility = View.VISIBLE
            requireView().messageImportantTitle.setText(message.importantTitle)
        } else {
            requireView().messageCard.visibility = View.GONE
            requireView().messageImportantTitle.visibility = View.GONE
        }
        // All three buttons are hidden and their listeners cleared first, so nothing from an
        // earlier message stays clickable.
        requireView().messageButtonDefault.visibility = View.GONE
        requireView().messageButtonDefault.setOnClickListener(null)

        requireView().messageButtonImportant.visibility = View.GONE
        requireView().messageButtonImportant.setOnClickListener(null)

        requireView().messageButtonLowKey.visibility = View.GONE
        requireView().messageButtonLowKey.setOnClickListener(null)

        if (message.button != null) {
            requireView().messageCard.visibility = View.VISIBLE
            // Only the button matching the type is shown, and it alone gets the listener.
            val buttonView = when (message.button.type) {
                StateMessageButton.Type.DEFAULT -> requireView().messageButtonDefault
                StateMessageButton.Type.IMPORTANT -> requireView().messageButtonImportant
                StateMessageButton.Type.LOW_KEY -> requireView().messageButtonLowKey
            }
            buttonView.visibility = View.VISIBLE
            buttonView.setText(message.button.title)
            buttonView.setOnClickListener {
                // DISMISS_ACCIDENT only opens the confirmation dialog. The view model is told
                // later, through onActivityResult.
                when (message.button.action) {
                    StateMessageButton.Action.INSTALL_BOX -> {
                        viewModel.installBox()
                    }
                    StateMessageButton.Action.FOLLOW_STOLEN_BIKE -> {
                        viewModel.followStolenBike()
                    }
                    StateMessageButton.Action.DISMISS_ACCIDENT -> {
                        showAccidentCancellationDialog()
                    }
                    StateMessageButton.Action.REQUEST_PERMISSIONS -> {
                        viewModel.requestPermissions()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // dismissAccident runs only for request code 1001 with RESULT_OK. Any other code or result
        // is ignored.
        when (requestCode) {
            START_ACCIDENT_CANCELLATION_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        viewModel.dismissAccident()
                    }
                }
            }
        }
    }

    /**
     * Discharging and Charging map a percentage to the same bands. For example, 45 falls in 30..49
     * and shows the 50% icon. Anything below 10, including negative values, shows the empty icon,
     * and 90 or more shows full.
     */
    private fun showBatteryStatus(status: HomeViewModel.BatteryStatus?) {
        @DrawableRes
        val icon = when (status) {
            is HomeViewModel.BatteryStatus.Discharging ->
                when (status.percentage) {
                    in 10..29 -> R.drawable.ic_battery_30_percent
                    in 30..49 -> R.drawable.ic_battery_50_percent
                    in 50..59 -> R.drawable.ic_battery_60_percent
                    in 60..79 -> R.drawable.ic_battery_80_percent
                    in 80..89 -> R.drawable.ic_battery_90_percent
                    in 90..Int.MAX_VALUE -> R.drawable.ic_battery_full
                    else -> R.drawable.ic_battery_empty
                }
            is HomeViewModel.BatteryStatus.Charging ->
                when (status.percentage) {
                    in 10..29 -> R.drawable.ic_battery_charging_30_percent
                    in 30..49 -> R.drawable.ic_battery_charging_50_percent
                    in 50..59 -> R.drawable.ic_battery_charging_60_percent
                    in 60..79 -> R.drawable.ic_battery_charging_80_percent
                    in 80..89 -> R.drawable.ic_battery_charging_90_percent
                    in 90..Int.MAX_VALUE -> R.drawable.ic_battery_charging_full
                    else -> R.drawable.ic_battery_charging_empty
                }
            is HomeViewModel.BatteryStatus.Unknown -> R.drawable.ic_battery_unknown
            is HomeViewModel.BatteryStatus.Alert -> R.drawable.ic_battery_alert
            // A missing status shows the same icon as Unknown.
            null -> R.drawable.ic_battery_unknown
        }
        requireView().batteryStatus.setImageResource(icon)

    }

    private fun showInsuranceEnabled(insuranceEnabled: Boolean?) {
        // A null value returns early, leaving both the flag and the current icon unchanged.
        insuranceEnabled ?: return
        isInsuranceEnabled = insuranceEnabled
        @DrawableRes
        val icon = when (insuranceEnabled) {
            true -> R.drawable.ic_header_item_security_enabled
            false -> R.drawable.ic_header_item_security_disabled
        }
        requireView().securityToggleButton.setImageResource(icon)
    }

    private fun showSubscriptionType(type: Subscription.Type?) {
        // Any other type, including null, yields a null pair, which hides the badge below.
        val (textId, bgColorId) = when (type) {
            Subscription.Type.BASIC -> R.string.insurance_level_basic to R.drawable.bg_subscription_type_color_platinum
            Subscription.Type.ADVANCED -> R.string.insurance_level_advanced to R.drawable.bg_subscription_type_color_gold
            Subscription.Type.PREMIUM -> R.string.insurance_level_premium to R.drawable.bg_subscription_type_color_silver
            else -> null to null
        }
        with(requireView().subscriptionType) {
            if (textId != null && bgColorId != null) {
                setText(textId)
                setBackgroundResource(bgColorId)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks for the accident flag to be updated 2000 ms after each resume.
        Handler().postDelayed({
            viewModel.updateAccidentFlag()
        }, 2000)
    }

    /**
     * Builds a dialog that is not cancelable, has no title, spans the full width and is centred.
     * The red button hides it and sends the toggle with the loading view shown. The green button
     * only closes it.
     */
    private fun showSecurityDialog() {
        val securityAlert = Dialog(requireContext())
        val wmlp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        securityAlert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        securityAlert.setCancelable(false)

        securityAlert.window!!.setBackgroundDrawableResource(R.color.text_black_transparent)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        securityAlert.setContentView(R.layout.dialog_security_new)
        // A new LayoutParams with only the width set replaces the window attributes after the
        // content view is set.
        securityAlert.window!!.attributes = wmlp
        securityAlert.window!!.setGravity(Gravity.CENTER)

        securityAlert.findViewById<Button>(R.id.redButtonNew).setOnClickListener {
            securityAlert.cancel()
            loadingView?.isVisible = true
            viewModel.toggleSecurity(bike)
        }
        securityAlert.findViewById<Button>(R.id.greenButtonNew).setOnClickListener {
            securityAlert.cancel()
        }

        securityAlert.show()

    }

    companion object {
        private const val BIKE_PARAM = "bike"
        private const val START_ACCIDENT_CANCELLATION_REQUEST_CODE = 1001
        private const val ACCIDENT_CANCELLATION_DIALOG_TAG = "cancel_accident_tag"

        /**
         * Only supported way to create the fragment. It puts the bike into the arguments under
         * BIKE_PARAM, and onViewCreated reads it back from there.
         */
        fun newInstance(bike: Bike) =
            HomeBikeViewFragment().apply {
                arguments = bundleOf(
                    BIKE_PARAM to bike
                )
            }
    }
}
