/*
 * Shows a theft event as a map of the bike's route, with the theft time, speed and last update,
 * and lets the user close the screen or slide to dismiss the theft. The Event comes in through the
 * arguments set by newInstance and is handed to the view model. onViewCreated wires the controls
 * to the view model and starts loading the map in the background. It then watches two LiveData
 * streams: route updates switch the screen between loading, error and map, and theft data fills in
 * the text fields. Resume and pause tell the view model whether the screen is showing.
 */
package com.seltalio.vigo.events.presentation.theft.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.SupportMapFragment
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.boldSubstring
import com.seltalio.vigo.common.presentation.extensions.insertDateAndTime
import com.seltalio.vigo.common.presentation.extensions.insertTime
import com.seltalio.vigo.common.presentation.extensions.underlineSubstring
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.R
import com.seltalio.vigo.events.presentation.widget.ConfirmSlideButton
import org.koin.androidx.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.parametersOf
import androidx.lifecycle.Observer

internal class TheftMapFragment : Fragment() {

    /**
     * Created lazily from the Event in the arguments, so the first use of viewModel throws if the
     * fragment was not built with newInstance.
     */
    private val viewModel: TheftMapViewModel by viewModelByClass(
        TheftMapViewModel::class,
        parameters = { parametersOf(getEvent()) }
    )

    /**
     * Stays null until getMapAsync delivers the map, so a Success that arrives earlier hides the
     * overlay but draws nothing until the next update.
     */
    private var theftMapView: TheftMapView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_theft_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dismiss slider is hidden for this particular bike id
        if (viewModel.eventBikeId.toString().contains(

                other="71915284851826735",                ignoreCase=true) ) {
            requireView().findViewById<ConfirmSlideButton>(R.id.confirmSlideButton).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.slideButtonInfo).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ConfirmSlideButton>(R.id.confirmSlideButton).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.slideButtonInfo).visibility = View.VISIBLE
        }
        // The dismiss callback is set whether or not the slider is visible.
        requireView().findViewById<ConfirmSlideButton>(R.id.confirmSlideButton)
            .callback = {
            viewModel.dismissTheft()
        }

        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            viewModel.close()
        }

        // Bolds the police-notification phrase inside the theft description.
        requireView().findViewById<TextView>(R.id.theftInstruction)
            .text = getString(R.string.main_theft_description).boldSubstring(
            resources.getString(R.string.main_theft_description_notify_police)
        )

        // Underlines the not-stolen phrase inside the cancel hint under the slider.
        requireView().findViewById<TextView>(R.id.slideButtonInfo)
            .text = getString(R.string.main_theft_cancel).underlineSubstring(
            getString(R.string.main_theft_not_stolen)
        )

        // The cast throws if the layout has no SupportMapFragment under this id.
        val mapFragment = childFragmentManager.findFragmentById(R.id.theftMapFragment) as SupportMapFragment
        mapFragment.getMapAsync { googleMap ->
            theftMapView = TheftMapView(
                mapFragment = mapFragment,
                map = googleMap,
                bottomPadding = resources.getDimensionPixelSize(R.dimen.theft_map_info_overlay_height)
            )
        }

        // Each state controls the grey overlay, the loading group and the error text. Progress
        // shows the overlay with the loading group, Error shows it with the error text, and
        // Success hides all three and draws the route.
        viewModel.bikeLocations.observe(this, Observer { result ->
            when (result) {
                is ViewData.Success -> showBikeLocations(result.value)
                is ViewData.Progress -> showBikeLocationsProgress()
                is ViewData.Error -> showBikeLocationsError(result.error)
            }
        })

        // Null theft data is ignored, so the fields keep their last values.
        viewModel.theftData.observe(this, Observer { data ->
            if (data != null) showTheftData(data)
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with onViewHidden in onPause, so every visible call is followed by a hidden one.
        viewModel.onViewVisible()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onViewHidden()
    }

    private fun showTheftData(theftData: TheftViewData) {
        requireView().findViewById<TextView>(R.id.theftTime).insertTime(theftData.theftStartTime)
        // The speed is shown as given, with the unit added and no rounding or conversion.
        requireView().findViewById<TextView>(R.id.theftSpeed).text = "${theftData.bikeSpeed} km/h"
        requireView().findViewById<TextView>(R.id.lastLocationUpdateTime).insertDateAndTime(theftData.lastLocationUpdate)
    }

    private fun showBikeLocations(bikeLocations: List<List<Double>>) {
        requireView().findViewById<View>(R.id.mapOverlay).visibility = View.GONE

        requireView().findViewById<Group>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.errorView).visibility = View.GONE

        // The map gets the whole list each time; TheftMapView replaces its route rather than
        // adding to it.
        theftMapView?.setBikeLocations(bikeLocations)
    }

    private fun showBikeLocationsProgress() {
        requireView().findViewById<View>(R.id.mapOverlay).visibility = View.VISIBLE

        requireView().findViewById<Group>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.errorView).visibility = View.GONE
    }

    private fun showBikeLocationsError(error: String?) {
        requireView().findViewById<View>(R.id.mapOverlay).visibility = View.VISIBLE

        requireView().findViewById<Group>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.errorView).run {
            visibility = View.VISIBLE
            // A null error message falls back to the missing-location string.
            text = error ?: getString(R.string.map_missing_location)
        }
    }

    /**
     * Throws if the arguments are missing or hold no event under ARG_EVENT.
     */
    private fun getEvent(): Event = arguments?.getParcelable(ARG_EVENT)
        ?: throw IllegalArgumentException("Missing '$ARG_EVENT' in arguments")

    companion object {
        private const val ARG_EVENT = "event"

        // The only way this class puts the event into the arguments that getEvent reads.
        fun newInstance(event: Event) = TheftMapFragment().apply {
            arguments = bundleOf(ARG_EVENT to event)
        }
    }
}
