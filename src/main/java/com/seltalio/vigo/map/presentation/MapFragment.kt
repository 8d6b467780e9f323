package com.seltalio.vigo.map.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.gms.maps.SupportMapFragment
import com.seltalio.vigo.map.R
import com.seltalio.vigo.map.flow.MapFlowCoordinator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The bikes on a map, with a footer naming the selected bike and buttons to show the own location,
 * go to the next bike and navigate to the selected one.
 */
class MapFragment : Fragment() {

    companion object {
        fun newInstance(): MapFragment = MapFragment()
    }

    private val mapViewModel by viewModel<MapViewModel>()
    private val mapFlowCoordinator: MapFlowCoordinator by inject()

    /**
     * Null until the map is ready.
     */
    private var mapView: MapView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigation to a bike opens from this screen's activity.
        mapFlowCoordinator.activity = requireActivity() as AppCompatActivity

        val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        mapFragment.getMapAsync { googleMap ->
            mapView = MapView(mapFragment, googleMap, view.findViewById<View>(R.id.mapFooter).height, mapViewModel)
                .also { mapView ->
                    mapViewModel.bikeList.value?.let { mapView.setBikeLocation(it) }
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // The own location is shown only if the permission was already granted. It
                        // is not requested here.
                        mapView.enableMyLocation {}
                    }
                }
        }

        // Bound to the view lifecycle, so updates stop at onDestroyView and never reach a dropped
        // view.
        mapViewModel.bikeList.observe(viewLifecycleOwner, Observer { bikeList ->
            bikeList?.let { mapView?.setBikeLocation(it) }
        })
        mapViewModel.footerBike.observe(viewLifecycleOwner, Observer { bike ->
            view.findViewById<TextView>(R.id.footerBikeName).text =
                bike?.let { "${it.manufacturer} ${it.model}" }
        })

        // Until the map is ready, these taps do nothing.
        view.findViewById<View>(R.id.myLocationButton).setOnClickListener { mapView?.moveToCurrentLocation() }
        view.findViewById<View>(R.id.nextBikeButton).setOnClickListener { mapView?.moveToNextBikeLocation() }
        view.findViewById<View>(R.id.navigateButton).setOnClickListener { mapView?.navigateToCurrentBike() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView = null
        // Clears the coordinator only if it still holds this activity, so an activity set by
        // another screen stays in place.
        if (mapFlowCoordinator.activity == activity) mapFlowCoordinator.activity = null
    }
}
