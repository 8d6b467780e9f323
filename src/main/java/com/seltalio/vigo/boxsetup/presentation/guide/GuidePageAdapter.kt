/*
 * Supplies the three guide pages to a pager, creating a fresh fragment for each requested
 * position, since a state pager adapter may drop off-screen pages and ask again.
 */
package com.seltalio.vigo.boxsetup.presentation.guide

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class GuidePageAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // Any position outside 0 to 2 falls back to the first page.
        return when (position) {
            0 -> GuideFirstPageFragment.newInstance()
            1 -> GuideSecondPageFragment.newInstance()
            2 -> GuideThirdPageFragment.newInstance()
            else -> GuideFirstPageFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
