/*
 * Handles taps on Markdown links: links with the vigo or intent scheme open LinkActivity with the
 * URI as its data, and all others go to Markwon's default handling.
 */
package com.seltalio.vigo.wizard.presentation.markdown

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.seltalio.vigo.wizard.presentation.LinkActivity
import io.noties.markwon.LinkResolverDef

class SettingsLinkResolver(private val context: Context) : LinkResolverDef() {

    override fun resolve(view: View, link: String) {
        val uri = Uri.parse(link)

        // The scheme comparison is case-sensitive, and a link without a scheme has a null scheme,
        // so it takes the default branch.
        if (uri.scheme == "vigo" || uri.scheme == "intent") {
            val intent = Intent(context, LinkActivity::class.java)
            intent.data = uri

            context.startActivity(intent)
        }
        else {
            super.resolve(view, link)
        }
    }
}
