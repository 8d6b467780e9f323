package com.seltalio.vigo.main.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.vigo.common.presentation.widget.CustomAlertDialog
import com.seltalio.vigo.domain.model.Subscription
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.presentation.widget.HeaderAvatar
import kotlinx.android.extensions.LayoutContainer

/**
 * Binds the header views to the view model and switches the insurance features panel open and
 * closed.
 */
internal class HeaderView(
    activity: AppCompatActivity,
    override val containerView: View,
    private val insuranceFeaturesView: View,
    private val bottomNavigationView: BottomNavigationView,
    private val viewModel: MainViewModel,
) : LayoutContainer, HeaderAvatar.AvatarClickCallback {

    init {
        containerView.findViewById<ImageView>(R.id.HamburgerButton).setOnClickListener {
            viewModel.onSettingsSelected.invoke()
        }

        containerView.findViewById<ImageView>(R.id.NotificationButton).setOnClickListener {
            viewModel.openMessageScreen.invoke()
        }

        // Logging out first shows a confirmation dialog; showNow adds it to the fragment manager
        // at once under the tag "log_out_tag".
        containerView.findViewById<ImageView>(R.id.logoutButton).setOnClickListener {
            CustomAlertDialog
                .newInstance(
                    activity,
                    titleResId = R.string.alert_log_out,
                    descriptionResId = R.string.auth_log_out,
                    negativeButtonTextResId = R.string.close
                )
                .showNow(activity.supportFragmentManager, "log_out_tag")
        }

        // The observer is tied to the activity lifecycle, so it stops when the activity is
        // destroyed; a null state clears the header.
        viewModel.headerViewState.observe(activity, Observer {
            if (it != null) {
                show(it)
            } else {
                clear()
            }
        })
    }

    /**
     * Only the name is shown here; the avatar bitmap in the state is not applied.
     */
    private fun show(viewState: HeaderViewState) {
        containerView.findViewById<Group>(R.id.headerGroup).visibility = View.VISIBLE
        containerView.findViewById<TextView>(R.id.name).text = viewState.userName
    }

    /**
     * Only the three known types show a label; a null or other type hides the view and adds no
     * click listeners.
     */
    private fun showSubscriptionType(type: Subscription.Type?) {
        // The drawable names do not match the tiers: BASIC uses the platinum background and
        // PREMIUM uses the silver one.
        val (typeStringId, backgroundDrawableId) = when (type) {
            Subscription.Type.BASIC ->
                Pair(
                    R.string.insurance_level_basic,
                    R.drawable.bg_subscription_type_color_platinum
                )
            Subscription.Type.PREMIUM ->
                Pair(
                    R.string.insurance_level_premium,
                    R.drawable.bg_subscription_type_color_silver
                )
            Subscription.Type.ADVANCED ->
                Pair(
                    R.string.insurance_level_advanced,
                    R.drawable.bg_subscription_type_color_gold
                )
            else -> Pair(null, null)
        }

        val subscriptionTypeView = containerView.findViewById<TextView>(R.id.subscriptionType)
        if (typeStringId != null && backgroundDrawableId != null) {
            subscriptionTypeView.setText(typeStringId)
            subscriptionTypeView.setBackgroundResource(backgroundDrawableId)
            subscriptionTypeView.visibility = View.VISIBLE

            // Listeners are set again on each call; each set replaces the previous one, so clicks
            // still toggle only once.
            setOnInsuranceFeaturesClickListeners()
        } else {
            subscriptionTypeView.visibility = View.GONE
        }
    }

    /**
     * The icon is chosen but never applied to any view.
     */
    private fun showBatteryStatus(status: BatteryStatus?) {
        val batteryIcon = when (status) {
            is BatteryStatus.Charging -> {
                // Each range maps to the next icon up, so 45 shows the 50 percent icon; under 10
                // shows empty.
                when (status.percentage) {
                    in 10..29 -> R.drawable.ic_battery_charging_30_percent
                    in 30..49 -> R.drawable.ic_battery_charging_50_percent
                    in 50..59 -> R.drawable.ic_battery_charging_60_percent
                    in 60..79 -> R.drawable.ic_battery_charging_80_percent
                    in 80..89 -> R.drawable.ic_battery_charging_90_percent
                    in 90..Integer.MAX_VALUE -> R.drawable.ic_battery_charging_full
                    else -> R.drawable.ic_battery_charging_empty
                }
            }
            is BatteryStatus.Discharging -> {
                when (status.percentage) {
                    in 10..29 -> R.drawable.ic_battery_30_percent
                    in 30..49 -> R.drawable.ic_battery_50_percent
                    in 50..59 -> R.drawable.ic_battery_60_percent
                    in 60..79 -> R.drawable.ic_battery_80_percent
                    in 80..89 -> R.drawable.ic_battery_90_percent
                    in 90..Integer.MAX_VALUE -> R.drawable.ic_battery_full
                    else -> R.drawable.ic_battery_empty
                }
            }
            is BatteryStatus.Unknown -> R.drawable.ic_battery_unknown
            is BatteryStatus.Alert -> R.drawable.ic_battery_alert
            // A null status shows the same icon as Unknown.
            null -> R.drawable.ic_battery_unknown
        }
    }

    /**
     * The chosen drawable is discarded, and a null value chooses nothing.
     */
    private fun showInsuranceEnabled(insuranceEnabled: Boolean?) {
        insuranceEnabled?.let {
            if (it) {
                R.drawable.ic_header_item_security_enabled
            } else {
                R.drawable.ic_header_item_security_disabled
            }
        }
    }

    /**
     * The header and the bottom navigation are selected only while the panel is hidden; toggling
     * restores the reverse.
     */
    fun hideInsuranceFeatures() {
        insuranceFeaturesView.visibility = View.GONE
        containerView.findViewById<ConstraintLayout>(R.id.header).isSelected = true
        bottomNavigationView.isSelected = true
    }

    private fun toggleInsuranceFeatures() {
        if (insuranceFeaturesView.visibility == View.VISIBLE) {
            hideInsuranceFeatures()
        } else {
            insuranceFeaturesView.visibility = View.VISIBLE
            containerView.findViewById<ConstraintLayout>(R.id.header).isSelected = false
            bottomNavigationView.isSelected = false
        }
    }

    private fun setOnInsuranceFeaturesClickListeners() {
        containerView.findViewById<TextView>(R.id.name).setOnClickListener {
            toggleInsuranceFeatures()
        }

        containerView.findViewById<TextView>(R.id.subscriptionType).setOnClickListener {
            toggleInsuranceFeatures()
        }

        containerView.findViewById<HeaderAvatar>(R.id.avatar).setCallback(this)
    }

    override fun onAvatarClick() {
        toggleInsuranceFeatures()
    }

    /**
     * INVISIBLE keeps the group's layout space so the header does not collapse while it has no
     * data.
     */
    private fun clear() {
        containerView.findViewById<HeaderAvatar>(R.id.avatar).setAvatar(null)
        containerView.findViewById<Group>(R.id.headerGroup).visibility = View.INVISIBLE
    }

}
