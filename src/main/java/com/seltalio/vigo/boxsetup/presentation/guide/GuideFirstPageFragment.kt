/*
 * Shows the first, static page of the setup guide by inflating its layout unattached for the
 * container to add; newInstance is the factory the page adapter calls for position 0.
 */
package com.seltalio.vigo.boxsetup.presentation.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltalio.vigo.boxsetup.R

class GuideFirstPageFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_first_page, container, false)
    }

    companion object {
        fun newInstance(): GuideFirstPageFragment {
            return GuideFirstPageFragment()
        }
    }
}
