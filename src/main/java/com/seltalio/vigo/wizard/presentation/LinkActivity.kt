/*
 * Opens from a link and closes at once. When the link's scheme is "intent", its host is used as an
 * intent action and an activity is started for it. Every other link only closes the screen.
 */
package com.seltalio.vigo.wizard.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class LinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent?.data

        // With no link data there is nothing to route, so the screen closes right away.
        url?.let { route(it) } ?: finish()
    }

    private fun route(url: Uri) {

        if(url.scheme == "intent") {
            intent(url)
        }else if(url.scheme == "vigo") {
        }
        // Whatever the link, this screen has nothing to show.
        finish()
    }

    private fun intent(url: Uri) {
        url.host?.let { activity(it) }
    }

    private fun activity(name: String) {
        // If starting the activity throws, for example because nothing handles the action, the
        // error is dropped and the screen still closes.
        try {
            startActivity(Intent(name))
        }catch (e: Exception) {}
    }

}
