/*
 * Feeds the pager one page per entry in the injected provider's list. getCount and getPageTitle
 * read that list directly. getItem picks a fragment class by position, and each of those classes
 * reads its own fixed index from the list.
 */
package com.seltalio.vigo.main.presentation.insurancepackages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.seltalio.vigo.main.domain.InsuranceDataProvider
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Adapter for view pager which displays insurance packages pages.
 */
class InsurancePackagesPageAdapter(
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager), KoinComponent {
    private val insuranceDataProvider: InsuranceDataProvider by inject()

    override fun getItem(position: Int): Fragment {
        // Positions 0, 1 and 2 map to classes whose hard-coded data index equals the position. Any
        // other position falls back to the basic page.
        return when (position) {
            0 -> InsuranceBasicPageFragment.newInstance()
            1 -> InsuranceAdvancedPageFragment.newInstance()
            2 -> InsurancePlusPageFragment.newInstance()
            else -> InsuranceBasicPageFragment.newInstance()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A name such as "Plus" becomes the tab title "PLUS", using the default locale's
        // upper-casing.
        return insuranceDataProvider.data[position].name.toUpperCase()
    }

    override fun getCount(): Int {
        return insuranceDataProvider.data.size
    }
}
