/*
 * Hosts the home screen. Unless the stored login type selects the companion view, it asks
 * HomeViewModel to load and renders viewData: a full loader first, then a small progress bar on
 * later reloads. Each Success list of bikes is reordered by positions stored in preferences and
 * shown one page per bike through HomeBikePageAdapter. The adapter is replaced only when the bike
 * ids or the stored order change, and otherwise updated in place. The selected page is kept in
 * lastPage and restored after updates, and once per resume the pager jumps to a stolen bike.
 */
package com.seltalio.vigo.home.presentation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.fragmentextensions.loadingView
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.home.R
import com.seltalio.vigo.home.service.LocationService

import java.util.Collections

import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : Fragment() {

    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }

    private val viewModel by viewModel<HomeViewModel>()
    /**
     * Reset on each resume and cleared on the first Success after it, so the theft jump and
     * accident call run once per resume, not on every data update.
     */
    private var shouldSwipeToTheft: Boolean = true
    /**
     * Last page the user selected; restored after updates only while it is still in range.
     */
    private var lastPage : Int =0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // Login type 2 shows only the companion view and never starts loading bike data.
        if (PrefManager.getInt(requireContext(), "insurance_login_type") == 2) {
            requireView().findViewById<ConstraintLayout>(R.id.companionView).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.homeView).visibility = View.GONE
            loadingView?.visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.companionView).visibility =
                View.GONE
            viewModel.loadInsuranceData()
        }
        // Runs each time the view is created; HomeViewModel reads LocationService's latitude,
        // longitude and time when sending locations.
        requireActivity().startService(Intent(requireContext(),LocationService::class.java))
        requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).apply {
            // Keeps all bike pages in memory, so the fragments the adapter holds stay alive for
            // updateFragments.
            offscreenPageLimit = 10000
        }
        requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                lastPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun observeViewModel() {
        viewModel.viewData.observe(
            viewLifecycleOwner,
            Observer { viewData ->
                when (viewData) {
                    is ViewData.Progress -> showLoading()
                    is ViewData.Success -> showHomeView(viewData.value)
                    is ViewData.Error -> {}
                }
            }
        )

    }

    override fun onResume() {
        shouldSwipeToTheft = true
        super.onResume()
    }

    private fun showLoading() {
        // While content is visible, the small progress bar keeps it on screen instead of hiding it
        // behind the full loader.
        if (requireView().findViewById<ConstraintLayout>(R.id.homeView).visibility == View.VISIBLE) {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.unobtrusiveLoadingView)
                .show()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.homeView).visibility = View.GONE
            loadingView?.isVisible = true
        }
    }
    private fun showHomeView(bikes: List<Bike>) {
        requireView().findViewById<ConstraintLayout>(R.id.homeView).visibility = View.VISIBLE
        loadingView?.isVisible = false
        requireView().findViewById<ContentLoadingProgressBar>(R.id.unobtrusiveLoadingView).hide()
        // A new adapter is needed when none is set yet or the bike ids differ from the current
        // adapter's.
        val needsNewAdapter = if (requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).adapter is HomeBikePageAdapter) {
            (requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).adapter as HomeBikePageAdapter).shouldMakeNewInstance(
                listOfIds = bikes.map { it.id }
            )
        } else {
            true
        }
        if (bikes.size > 1) {
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicatorHome).visibility = View.VISIBLE
            // Stored bike positions; only when they exist is the list reordered and the fragment
            // order checked.
            val bikeStates = PrefManager.getBikeArrayList(requireContext(), "bike_list")
            if (bikeStates != null) {
                // Also rebuild when the existing fragments no longer follow the stored order.
                var resetAdapter = if (needsNewAdapter) true
                else {
                    !(requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).adapter as HomeBikePageAdapter).isFragmentOrderOk(
                        bikeStates
                    )
                }

                // Move each bike to the position stored for it in the preferences
                var i = 0
                while (i < bikeStates.size ) {
                    val bikeId = bikeStates[i].bikeId
                    for(j in bikes.indices) {
                        // Every stored position must be below bikes.size, or the swap throws.
                        // Example: bikes [A, B, C] with B stored at 0 swaps index 1 with 0, giving
                        // [B, A, C].
                        if(bikeId == bikes[j].id && bikes.size>=bikeStates.size) {
                            Collections.swap(
                                bikes,
                                j,
                                bikeStates[i].position
                            )
                        }
                    }
                    i++
                }

                // Uses resetAdapter, so a changed order gets a fresh adapter built from the
                // reordered list.
                handleAdapter(needsNewAdapter = resetAdapter, bikes = bikes)
                if(lastPage<bikes.size) {
                    requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen)
                        .setCurrentItem(lastPage, true)
                }
            } else {

                handleAdapter(needsNewAdapter = needsNewAdapter, bikes = bikes)
                if(lastPage<bikes.size) {
                    requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen)
                        .setCurrentItem(lastPage, true)
                }
            }
        } else {
            // With one bike or none, no dots are shown and lastPage isn't restored.
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicatorHome).visibility = View.GONE
            handleAdapter(needsNewAdapter = needsNewAdapter, bikes = bikes)
        }
        if(shouldSwipeToTheft) {

            shouldSwipeToTheft = false
            // Jumps to each THEFT bike in turn, so with several the last one stays selected.
            // ACCIDENT bikes call followStolenBike with the view model's current event instead.
            bikes.indices.forEach {
                when(bikes[it].status) {
                    BikeStatus.THEFT -> {
                        requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen)
                            .setCurrentItem(it, true)
                    }
                    BikeStatus.ACCIDENT -> {
                        viewModel.followStolenBike()
                    }
                    else -> {}

                }
            }
        }

    }

    private fun handleAdapter(needsNewAdapter : Boolean, bikes : List<Bike>) {
        if(needsNewAdapter) {
            // The cast needs bikes to be an ArrayList at runtime; the adapter keeps that same
            // list.
            requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).adapter = HomeBikePageAdapter(
                childFragmentManager,
                bikes as ArrayList<Bike>
            )
            // Rebound on each new adapter so the dots count the new pages.
            requireView().findViewById<SpringDotsIndicator>(R.id.dotsIndicatorHome).setViewPager(
                requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen)
            )
        } else {
            (requireView().findViewById<ViewPager>(R.id.viewPagerHomeScreen).adapter as HomeBikePageAdapter).updateFragments(
                updatedBikes = bikes as ArrayList
            )
        }
    }


}
