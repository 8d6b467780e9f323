/*
 * Shows a static terms-of-service screen: the fragment only inflates its layout, without attaching
 * it to the container, and newInstance builds it with no arguments.
 */
package com.seltalio.vigo.settings.presentation.termsofservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltalio.vigo.settings.R

class SettingsTermsOfServiceFragment : Fragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms_of_service_settings, container, false)
    }

    companion object {
        fun newInstance(): SettingsTermsOfServiceFragment {
            return SettingsTermsOfServiceFragment()
        }
    }
}
