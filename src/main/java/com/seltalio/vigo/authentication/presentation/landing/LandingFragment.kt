/*
 * Inflates the first landing screen and wires its insurance, companion mode and demo account
 * buttons, each to one method of LandingNewViewModel, which Koin supplies through the viewModel
 * delegate. The fragment makes no decisions of its own; every tap goes straight through, and what
 * follows depends on the lambdas the view model was built with.
 */
package com.seltalio.vigo.authentication.presentation.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.seltalio.vigo.authentication.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class LandingFragment : Fragment() {
    private val viewModel by viewModel<LandingNewViewModel>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
            = inflater.inflate(R.layout.fragment_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener calls one view model method with no arguments and no checks, and the three
        // buttons share no state.
        requireView().findViewById<Button>(R.id.vigoInsuranceButton).setOnClickListener {
            viewModel.vigoInsuranceSelected()
        }

        requireView().findViewById<Button>(R.id.companionModeButton).setOnClickListener {
            viewModel.companionModeSelected()
        }

        requireView().findViewById<Button>(R.id.demoAccountButton).setOnClickListener {
            viewModel.demoAccountSelected()
        }
    }

    companion object {
        fun newInstance(): LandingFragment =
                LandingFragment()
    }
}
