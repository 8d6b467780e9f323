/*
 * Routes the settings screens: each method builds a fragment and hands it to the activity held by
 * the inherited activity property, either as the root screen or through slideTo. Every call is
 * wrapped in a null check on activity, so a call made while no activity is attached does nothing.
 * start must run first to place the main settings fragment as root, and the show methods then push
 * detail screens on top of it. showBikeSetUp is the one method that leaves the fragment flow: it
 * asks the activity to navigate to another screen named by a string.
 */
package com.seltalio.vigo.settings.flow

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.settings.presentation.bikeList.BikeListFragment
import com.seltalio.vigo.settings.presentation.bikeprofile.SettingsBikeProfileFragment
import com.seltalio.vigo.settings.presentation.contact.SettingsContactFragment
import com.seltalio.vigo.settings.presentation.faq.SettingsFaqFragment
import com.seltalio.vigo.settings.presentation.main.SettingsMainFragment
import com.seltalio.vigo.settings.presentation.notification.NotificationFragment
import com.seltalio.vigo.settings.presentation.referFriend.ReferFriendFragment
import com.seltalio.vigo.settings.presentation.termsofservice.SettingsTermsOfServiceFragment
import com.seltalio.vigo.settings.presentation.userprofile.SettingsUserProfileFragment

class SettingsFlowCoordinator : FlowCoordinator() {

    fun start() {
        activity?.let { it.setFragmentAsRoot(SettingsMainFragment.newInstance()) }
    }

    fun showUserProfile() {
        activity?.let { it.slideTo(SettingsUserProfileFragment.newInstance()) }
    }

    /**
     * The chosen Bike goes into the fragment's factory, so the profile screen opens for that bike.
     */
    fun showBikeProfile(bike: Bike) {
        activity?.let { it.slideTo(SettingsBikeProfileFragment.newInstance(bike)) }
    }

    fun showTermsOfService() {
        activity?.let { it.slideTo(SettingsTermsOfServiceFragment.newInstance()) }
    }

    fun showFAQ() {
        activity?.let { it.slideTo(SettingsFaqFragment.newInstance()) }
    }

    fun showEmergencyContact() {
        activity?.let { it.slideTo(SettingsContactFragment.newInstance()) }
    }

    fun showReferFriend() {
        activity?.let { it.slideTo(ReferFriendFragment.newInstance()) }
    }

    fun showNotification() {
        activity?.let { it.slideTo(NotificationFragment.newInstance()) }
    }

    fun showBikeList() {
        activity?.let { it.slideTo(BikeListFragment.newInstance()) }
    }

    fun showBikeSetUp() {
        activity?.let { it.navigateTo("bikesetup.presentation.BikeSetupActivity") }
    }
}
