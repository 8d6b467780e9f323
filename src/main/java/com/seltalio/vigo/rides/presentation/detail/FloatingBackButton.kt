/*
 * Card view that acts as a clickable, focusable button with a rounded background and a touch
 * ripple. The rounded drawable replaces the card's background, so the ripple comes from a
 * full-size child view whose background is the theme's selectableItemBackground.
 */
package com.seltalio.vigo.rides.presentation.detail

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.seltalio.vigo.rides.R

class FloatingBackButton @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    init {
        isClickable = true
        isFocusable = true
        background = context.getDrawable(R.drawable.rounded_shape)

        initRipple()
    }

    private fun initRipple() {
        val ripple = View(context)
        addView(ripple)
        // The child's layoutParams are read right after addView, which gives it default params;
        // those are then widened to fill the card.
        ripple.layoutParams = ripple.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        val attr = TypedValue()
        // Resolves the theme attribute to a resource id so the ripple follows the current theme.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, attr, true)

        ripple.background = context.getDrawable(attr.resourceId)
    }
}
