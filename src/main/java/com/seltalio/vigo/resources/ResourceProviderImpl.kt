/*
 * Implements ResourceProvider by reading strings from the injected Android Resources on each
 * property access.
 */
package com.seltalio.vigo.resources

import android.content.res.Resources
import com.seltalio.vigo.R
import com.seltalio.vigo.domain.resources.ResourceProvider

class ResourceProviderImpl(private val resources: Resources): ResourceProvider {

    /**
     * A getter, not a stored value, so every read calls getString again.
     */
    override val errorGeneralNetworkError
            get() = getString(R.string.error_general_network_error)

    private fun getString(stringResourceId: Int) = resources.getString(stringResourceId)
}
