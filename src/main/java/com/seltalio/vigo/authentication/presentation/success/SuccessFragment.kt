/*
 * Shows the screen that follows a successful registration and passes its two button taps to
 * SuccessViewModel, which runs the callbacks it was built with. When the stored int preference
 * "insurance_login_type" equals 2, the bike-setup button and the "or" dividers are hidden and the
 * skip button is relabelled "Finish", leaving skip as the only action. The view model comes lazily
 * from Koin, so it is first built when onViewCreated touches it.
 */
package com.seltalio.vigo.authentication.presentation.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.util.preference.PrefManager

import kotlinx.android.synthetic.main.fragment_registration_success.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class SuccessFragment: Fragment() {

    companion object {
        fun newInstance() = SuccessFragment()
    }

    private val viewModel: SuccessViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_registration_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // create the view model as soon as the view exists
        viewModel
        if(PrefManager.getInt(requireContext(), "insurance_login_type") == 2) {
            hideView()
            requireView().skipSetupButton.text = "Finish"
        }
        requireView().setupBikeButton.setOnClickListener {
            viewModel.setupBike()
        }
        requireView().skipSetupButton.setOnClickListener {
            viewModel.skip()
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden setup button, the "or" label and both dividers
     * give up their layout space and the skip button stands alone.
     */
    private fun hideView() {
        requireView().divider_start.visibility = View.GONE
        requireView().or.visibility = View.GONE
        requireView().divider_end.visibility = View.GONE
        requireView().setupBikeButton.visibility = View.GONE
    }
}
