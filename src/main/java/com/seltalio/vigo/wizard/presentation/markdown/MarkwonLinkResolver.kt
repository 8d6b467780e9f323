/*
 * Markwon plugin that replaces the configuration's link resolver with SettingsLinkResolver, so
 * every tapped link goes through it.
 */
package com.seltalio.vigo.wizard.presentation.markdown

import android.content.Context
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration

class MarkwonLinkResolver(private val context: Context): AbstractMarkwonPlugin() {

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver(SettingsLinkResolver(context))
    }
}
