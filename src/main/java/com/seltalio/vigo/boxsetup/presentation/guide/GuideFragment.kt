package com.seltalio.vigo.boxsetup.presentation.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.seltalio.vigo.boxsetup.R

/**
 * The box setup guide: its pages in a pager, which BoxSetupActivity's back button steps through.
 */
class GuideFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses childFragmentManager because the pages are fragments nested in this one, so their
        // lifecycle follows this fragment's.
        requireView().findViewById<ViewPager>(R.id.pager).adapter = GuidePageAdapter(childFragmentManager)
    }

    companion object {
        fun newInstance() = GuideFragment()
    }
}
