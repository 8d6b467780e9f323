/*
 * Shows the FAQ as an expandable list inside a card. The group indicator is placed against the
 * card's right edge, so its bounds need the card's measured width. The fragment sets the bounds at
 * once if the card is already laid out. Otherwise it waits for one layout pass. It then loads the
 * FAQ data and attaches the adapter.
 */
package com.seltalio.vigo.settings.presentation.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.presentation.faq.adapter.FaqListAdapter
import com.seltalio.vigo.settings.presentation.faq.model.VigoFaq
import com.seltalio.vigo.settings.presentation.widget.CustomExpandableListView

import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFaqFragment : Fragment() {

    private val viewModel: SettingsFaqViewModel by viewModel()

    companion object {
        fun newInstance(): SettingsFaqFragment {
            return SettingsFaqFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_faq_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUi()
    }

    private fun initUi() {
        // The width is valid only after layout with no layout pending. For example, with a width
        // of 1000 px and dimens of 120 and 40, the bounds are 880 and 960.
        if (ViewCompat.isLaidOut(requireView().findViewById<CardView>(R.id.container)) && !requireView().findViewById<CardView>(
                R.id.container
            ).isLayoutRequested
        ) {
            requireView().findViewById<CustomExpandableListView>(R.id.expandableList)
                .setIndicatorBounds(
                    requireView().findViewById<CardView>(R.id.container).width - resources.getDimensionPixelSize(
                        R.dimen.group_indicator_bound_left
                    ),
                    requireView().findViewById<CardView>(R.id.container).width - resources.getDimensionPixelSize(
                        R.dimen.group_indicator_bound_right
                    )
                )
        } else {
            // The width is still unknown, so the bounds are set on the card's next layout change.
            requireView().findViewById<CardView>(R.id.container)
                .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the bounds are set only once, not on every later
                        // layout.
                        view.removeOnLayoutChangeListener(this)

                        requireView().findViewById<CustomExpandableListView>(R.id.expandableList)
                            .setIndicatorBounds(
                                requireView().findViewById<CardView>(R.id.container).width - resources.getDimensionPixelSize(
                                    R.dimen.group_indicator_bound_left
                                ),
                                requireView().findViewById<CardView>(R.id.container).width - resources.getDimensionPixelSize(
                                    R.dimen.group_indicator_bound_right
                                )
                            )
                    }
                })
        }

        // The JSON is read and decoded on the main thread each time the view is created.
        val vigoFaqData: VigoFaq = loadFaqListData(requireContext())
        val expandableListAdapter = FaqListAdapter(requireContext(), vigoFaqData)
        requireView().findViewById<CustomExpandableListView>(R.id.expandableList)
            .setAdapter(expandableListAdapter)
    }
}
