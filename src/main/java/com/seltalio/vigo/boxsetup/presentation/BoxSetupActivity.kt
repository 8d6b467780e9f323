/*
 * Hosts the box setup flow, giving the injected coordinator this activity while it lives and
 * routing back presses through the pager.
 */
package com.seltalio.vigo.boxsetup.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.seltalio.vigo.boxsetup.R
import com.seltalio.vigo.boxsetup.flow.BoxSetupFlowCoordinator
import org.koin.android.ext.android.inject

class BoxSetupActivity : AppCompatActivity() {

    private val coordinator: BoxSetupFlowCoordinator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_setup)
        // Must be set before start(), which shows nothing without an activity.
        coordinator.activity = this
        coordinator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        coordinator.activity = null
    }

    override fun onBackPressed() {
        // If no pager is found, back presses are swallowed; on page 0 the default back handling
        // runs.
        findViewById<ViewPager>(R.id.pager)?.let {
            if (it.currentItem == 0) {
                super.onBackPressed()
            } else {
                it.currentItem = it.currentItem - 1
            }
        }
    }
}
