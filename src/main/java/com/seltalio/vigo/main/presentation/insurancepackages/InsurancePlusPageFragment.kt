/*
 * Shows the insurance package at index 2 of the injected provider's data by filling the shared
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
 * Fragment for a "plus" insurance package.
 */
class InsurancePlusPageFragment : InsurancePackagesBaseFragment() {
    private val insuranceDataProvider: InsuranceDataProvider by inject()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Index 2 must match position 2 in InsurancePackagesPageAdapter.getItem, whose title
        // lookup reads data[2] as well.
        fillInsurancePackageData(insuranceDataProvider.data[2])
        requireView()
            .findViewById<Button>(R.id.buttonMoreInfo)
            .setOnClickListener {
                openInfoUrl(insuranceDataProvider.data[2].infoUrl)
            }
    }

    companion object {
        fun newInstance(): InsurancePlusPageFragment = InsurancePlusPageFragment()
    }
}
