/*
 * Shows shared bikes in a vertical list, driven by two LiveData streams of the Koin-injected
 * CompanionViewModel. onViewCreated shows the full loading view and builds the adapter, then
 * starts two observers. The bike-list observer hides that loading view and shows or hides the
 * no-invites message. The loading-flag observer shows or hides the unobtrusive indicator.
 */
package com.seltalio.vigo.companion.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltalio.vigo.common.presentation.fragmentextensions.loadingView
import com.seltalio.vigo.companion.R
import com.seltalio.vigo.companion.presentation.companion.CompanionAdapter
import kotlinx.android.synthetic.main.fragment_companion.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompanionFragment : Fragment() {

    private val companionViewModel by viewModel<CompanionViewModel>()

    private lateinit var companionAdapter: CompanionAdapter

    companion object {
        fun newInstance() = CompanionFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_companion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays visible until the first bike-list emission arrives; the safe call skips this step
        // when the view is absent.
        loadingView?.visibility = View.VISIBLE
        // The adapter must exist before the observer below can set its bikeList.
        initializeRecyclerView()

        // With the fragment as owner, updates follow its lifecycle; a null list shows the
        // no-invites message and leaves the adapter's previous list in place.
        companionViewModel.sharedBikeData.observe(this, Observer { bikeList ->
            loadingView?.visibility = View.GONE
            if (bikeList != null) {
                companionAdapter.bikeList = bikeList
                noInvitesView.visibility = View.GONE
            } else {
                noInvitesView.visibility = View.VISIBLE
            }
        })

        // Controls only the unobtrusive indicator; the full loading view is hidden only by the
        // bike-list observer.
        companionViewModel.loadingData.observe(this, Observer { isLoading -> showLoading(isLoading) })
    }

    private fun initializeRecyclerView() {
        companionAdapter = CompanionAdapter()

        companionRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        companionRecyclerView.adapter = companionAdapter
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            unobtrusiveLoadingView.show()
        } else {
            unobtrusiveLoadingView.hide()
        }
    }



}
