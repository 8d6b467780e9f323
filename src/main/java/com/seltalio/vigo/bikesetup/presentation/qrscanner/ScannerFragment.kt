package com.seltalio.vigo.bikesetup.presentation.qrscanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.seltalio.vigo.bikesetup.R
import com.seltalio.vigo.bikesetup.presentation.BikeSetupViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.util.VibrationHelper
import com.seltalio.vigo.common.presentation.widget.ActionButton
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The box step of bike setup: the camera reads the code on the box, and its number goes to the
 * shared view model as the box IMEI.
 */
class ScannerFragment : Fragment() {

    /**
     * Shared with the activity, so the box IMEI outlives this fragment and the other setup steps
     * see it.
     */
    private val viewModel: BikeSetupViewModel by sharedViewModel()
    private val vibrationHelper: VibrationHelper by inject()

    /**
     * Held in a field because activity result launchers must be registered before the fragment is
     * started.
     */
    private val scanner = registerForActivityResult(ScanContract()) { result ->
        // No contents means the user left the scanner without reading a code.
        result.contents?.let { onScanned(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scanButton = requireView().findViewById<ActionButton>(R.id.scanButton)

        scanButton.setOnClickListener {
            // A new scan dismisses the last one's error.
            viewModel.cancelBoxImei()
            // The beep is off because the vibration in onScanned already confirms a read.
            scanner.launch(
                ScanOptions()
                    .setPrompt(getString(R.string.bike_setup_scanner_prompt))
                    .setBeepEnabled(false)
            )
        }

        // Tied to the view's lifecycle, so no update reaches a destroyed view. Any state other
        // than progress or error hides the error and brings the button back.
        viewModel.boxImeiViewData.observe(viewLifecycleOwner, Observer { data ->
            when (data) {
                is ViewData.Progress -> scanButton.showLoading()
                is ViewData.Error -> showError(data.error.message)
                else -> showError(null)
            }
        })
    }

    private fun onScanned(contents: String) {
        // Vibrates as soon as a code is read, before the number is checked.
        vibrationHelper.vibrateOnce(100)
        // Surrounding whitespace is dropped. Anything that is not a whole number, or is too large
        // for a Long, is refused here without asking the server. For example, " 12345 " gives
        // 12345.
        val imei = contents.trim().toLongOrNull()
        if (imei == null) {
            showError(getString(R.string.bike_setup_scanner_not_a_number))
        } else {
            viewModel.validateBoxImei(imei)
        }
    }

    /**
     * This also takes the button out of its loading state. A null message hides the error with
     * INVISIBLE, so the error keeps its space in the layout.
     */
    private fun showError(message: String?) {
        requireView().findViewById<ActionButton>(R.id.scanButton).showButton()
        val errorView = requireView().findViewById<TextView>(R.id.error)
        errorView.visibility = if (message == null) View.INVISIBLE else View.VISIBLE
        errorView.text = message
    }

    companion object {

        fun newInstance() = ScannerFragment()
    }
}
