/*
 * Holds the layout and helpers shared by the package page fragments. onCreateView inflates one
 * common layout. Subclasses then call fillInsurancePackageData from onViewCreated to add the
 * feature rows, and call openInfoUrl from their button listener.
 */
package com.seltalio.vigo.main.presentation.insurancepackages

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.model.InsuranceData

/**
 * Basic abstract fragment for all insurance packages types.
 */
abstract class InsurancePackagesBaseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_insurance_package, container, false)
    }

    /**
     * Needs the fragment's view to exist, because requireView throws before onCreateView returns
     * one. Rows are appended, so calling this twice on the same view lists every feature twice.
     */
    protected fun fillInsurancePackageData(insuranceData: InsuranceData) {
        for (content in insuranceData.features) {
            // With a null parent the item root's layout_ attributes are dropped, so addView gives
            // the row the LinearLayout's default params.
            val itemView = layoutInflater.inflate(
                R.layout.insurance_package_feature_item,
                null
            )
            val iconView: ImageView = itemView.findViewById(R.id.featureIcon)
            val textView: TextView = itemView.findViewById(R.id.featureText)
            // A feature with provided true shows the green check, and any other feature shows the
            // not-provided icon.
            iconView.setImageResource(if (content.provided) R.drawable.ic_checked_green else R.drawable.ic_not_provided)
            textView.text = content.name
            requireView()
                .findViewById<LinearLayout>(R.id.insurancePackageDataContainer)
                .addView(itemView)
        }
    }

    protected fun openInfoUrl(infoUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(infoUrl)
        // context!! throws if the fragment is no longer attached when the button is tapped.
        context!!.startActivity(intent)
    }

}
