/*
 * Shows the insurance package at index 1 of the injected provider's data: once the base class has
 * inflated the shared layout, onViewCreated fills the feature rows from that entry and makes the
 * more-info button open its URL.
 */
package com.seltalio.vigo.main.presentation.insurancepackages

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.domain.InsuranceDataProvider
import org.koin.android.ext.android.inject

/**
 * Fragment for an "advanced" insurance package.
 */
class InsuranceAdvancedPageFragment : InsurancePackagesBaseFragment() {
    private val insuranceDataProvider: InsuranceDataProvider by inject()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Index 1 must match position 1 in InsurancePackagesPageAdapter.getItem, whose tab title
        // reads data[1] too.
        fillInsurancePackageData(insuranceDataProvider.data[1])
        requireView()
            .findViewById<Button>(R.id.buttonMoreInfo)
            .setOnClickListener {
                openInfoUrl(insuranceDataProvider.data[1].infoUrl)
            }
    }

    companion object {
        fun newInstance(): InsuranceAdvancedPageFragment = InsuranceAdvancedPageFragment()
    }
}
