/*
 * Shows the insurance package at index 0 of the injected provider's data by filling the shared
 * layout's feature rows and linking the more-info button to that entry's URL.
 */
package com.seltalio.vigo.main.presentation.insurancepackages

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.domain.InsuranceDataProvider
import org.koin.android.ext.android.inject

/**
 * Fragment for a "basic" insurance package.
 */
class InsuranceBasicPageFragment : InsurancePackagesBaseFragment() {
    private val insuranceDataProvider: InsuranceDataProvider by inject()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Index 0 matches position 0 in InsurancePackagesPageAdapter.getItem, which also falls
        // back to this fragment for any position past 2.
        fillInsurancePackageData(insuranceDataProvider.data[0])
        requireView()
            .findViewById<Button>(R.id.buttonMoreInfo)
            .setOnClickListener {
                openInfoUrl(insuranceDataProvider.data[0].infoUrl)
            }
    }

    companion object {
        fun newInstance(): InsuranceBasicPageFragment = InsuranceBasicPageFragment()
    }
}
