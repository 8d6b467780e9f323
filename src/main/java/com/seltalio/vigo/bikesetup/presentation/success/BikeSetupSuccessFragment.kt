/*
 * Inflates a success screen whose two buttons hand the next step to the shared BikeSetupViewModel:
 * one goes on to box setup, the other goes to the main screen.
 */
package com.seltalio.vigo.bikesetup.presentation.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.seltalio.vigo.bikesetup.R
import com.seltalio.vigo.bikesetup.presentation.BikeSetupViewModel
import org.koin.androidx.viewmodel.ext.android.viewModelByClass

class BikeSetupSuccessFragment : Fragment() {

    /**
     * Scoped to the parent activity, so this fragment gets the same view model instance as the
     * other setup screens; it throws if the fragment has no activity.
     */
    private val viewModel: BikeSetupViewModel by viewModelByClass(BikeSetupViewModel::class, from = {
        activity ?: throw IllegalStateException("Parent activity should not be null")
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_setup_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView returns the view that onCreateView just inflated.
        requireView().findViewById<Button>(R.id.setupBoxNowButton)
            .setOnClickListener { viewModel.goToBoxSetup() }

        requireView().findViewById<Button>(R.id.setupBoxLaterButton)
            .setOnClickListener { viewModel.goToMain() }
    }

    companion object {

        fun newInstance() = BikeSetupSuccessFragment()
    }
}
