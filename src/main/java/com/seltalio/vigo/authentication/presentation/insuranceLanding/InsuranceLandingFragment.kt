/*
 * Shows an insurance landing screen with login and registration buttons, picking its logo and
 * product label from a stored int preference. Taps are forwarded to InsuranceLandingViewModel,
 * obtained through Koin's viewModel delegate; the fragment itself keeps no state beyond that
 * reference.
 */
package com.seltalio.vigo.authentication.presentation.insuranceLanding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.util.preference.PrefManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class InsuranceLandingFragment : Fragment() {
    private val viewModelInsurance by viewModel<InsuranceLandingViewModel>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
            = inflater.inflate(R.layout.fragment_insurance_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a stored value of exactly 2 sets the companion label and logo; every other value
        // takes the else branch, which loads the round launcher icon and leaves the insuranceType
        // text as the layout defines it.
        if(PrefManager.getInt(
                    requireContext(), "insurance_login_type") == 2) {

            requireView().findViewById<TextView>(R.id.insuranceType).setText(getString(R.string.auth_product_companion))
           Glide.with(requireContext()).load(R.drawable.ic_logo_companion).into(requireView().findViewById<ImageView>(R.id.vigoLogo))

        } else {
            Glide.with(requireContext())
                    .load(R.drawable.ic_launcher_round)
                    .into(requireView().findViewById<ImageView>(R.id.vigoLogo))
        }
        // Both buttons only report the tap; what happens next depends on the lambdas the view
        // model was constructed with.
        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener {
            viewModelInsurance.loginSelected()
        }

        requireView().findViewById<Button>(R.id.registrationButton).setOnClickListener {
            viewModelInsurance.registerSelected()
        }

    }

    companion object {
        fun newInstance(): InsuranceLandingFragment =
                InsuranceLandingFragment()
    }
}
