/*
 * Stops ViewPager from starting its own drag, so pages change only through code or attached tabs.
 */
package com.seltalio.vigo.main.presentation.insurancepackages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager with scroll disabled.
 */
class LockedViewPager @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    override fun canScroll(
        v: View?,
        checkV: Boolean,
        dx: Int,
        x: Int,
        y: Int
    ): Boolean {
        // Returning true tells ViewPager that a child can scroll by dx, so it never takes over a
        // swipe gesture.
        return true
    }
}
