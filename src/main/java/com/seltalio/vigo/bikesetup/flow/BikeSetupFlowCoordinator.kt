package com.seltalio.vigo.bikesetup.flow

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.bikesetup.presentation.bikedata.BikeDataFragment
import com.seltalio.vigo.bikesetup.presentation.bikephoto.BikePhotoFragment
import com.seltalio.vigo.bikesetup.presentation.qrscanner.ScannerFragment
import com.seltalio.vigo.bikesetup.presentation.success.BikeSetupSuccessFragment
import com.seltalio.vigo.bikesetup.presentation.voucher.VoucherFragment
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator

/**
 * Every call is a no-op while no activity is attached.
 */
class BikeSetupFlowCoordinator : FlowCoordinator() {

    /**
     * Setting the voucher screen as root means back navigation cannot go before it.
     */
    fun start() {
        activity?.setFragmentAsRoot(VoucherFragment.newInstance())
    }

    fun openQrScanner() {
        activity?.slideTo(ScannerFragment.newInstance())
    }

    fun openBikeData() {
        activity?.slideTo(BikeDataFragment.newInstance())
    }

    fun openSuccess() {
        activity?.slideTo(BikeSetupSuccessFragment.newInstance())
    }

    fun openPhotoUpload() {
        activity?.slideTo(BikePhotoFragment.newInstance())
    }

    /**
     * Finishing after navigating removes the setup flow from the back stack; clear top returns to
     * a main screen that opened the setup rather than stacking a second one.
     */
    fun openMain() {
        // Targets are named by string, so a renamed or moved activity class only fails at runtime.
        activity?.navigateTo("main.presentation.MainActivity", clearTop = true)
        activity?.finish()
    }

    fun openBoxSetup() {
        activity?.navigateTo("boxsetup.presentation.BoxSetupActivity")
        activity?.finish()
    }
}
