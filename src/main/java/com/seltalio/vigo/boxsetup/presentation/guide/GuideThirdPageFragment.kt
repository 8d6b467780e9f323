/*
 * Shows the final guide page, where the finish button asks the view model to complete box setup
 * and the page mirrors the resulting state. Each update first clears the error text, then shows a
 * loading button on Progress, or restores the button and shows the error message on Error. Success
 * never reaches this page as a state; the view model handles it through its navigation callback.
 */
package com.seltalio.vigo.boxsetup.presentation.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.boxsetup.R
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.widget.ActionButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class GuideThirdPageFragment : Fragment() {

    private val viewModel: GuideViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_third_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, so no update reaches a view that is gone.
        viewModel.viewData.observe(
            viewLifecycleOwner,
            Observer {
                // Cleared on every update so an earlier error does not linger while a new attempt
                // is loading.
                requireView().findViewById<TextView>(R.id.error).text = ""
                // Only Progress and Error are handled; any other state just clears the error text.
                when (it) {
                    is SimpleViewData.Progress -> requireView().findViewById<ActionButton>(
                        R.id.finishButton
                    ).showLoading()
                    is SimpleViewData.Error -> {
                        requireView().findViewById<ActionButton>(R.id.finishButton).showButton()
                        requireView().findViewById<TextView>(R.id.error).text = it.error.message
                    }
                }
            }
        )
        // Each click starts a new completion attempt, and the view model publishes Progress at
        // once.
        requireView().findViewById<ActionButton>(R.id.finishButton).setOnClickListener {
            viewModel.completeBoxSetup()
        }
    }

    companion object {
        fun newInstance(): GuideThirdPageFragment {
            return GuideThirdPageFragment()
        }
    }
}
