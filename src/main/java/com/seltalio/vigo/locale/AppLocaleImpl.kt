/*
 * Reads the app's language from a string resource, as resolved for the current configuration, and
 * builds a Locale from it.
 */
package com.seltalio.vigo.locale

import android.content.res.Resources
import com.seltalio.vigo.R
import com.seltalio.vigo.domain.locale.AppLocale
import java.util.Locale

class AppLocaleImpl(private val resources: Resources) : AppLocale {

    override val currentAppLocale: Locale
        get() = Locale(currentAppLanguage)

    override val currentAppLanguage: String
        get() = resources.getString(R.string.current_application_locale)

}
