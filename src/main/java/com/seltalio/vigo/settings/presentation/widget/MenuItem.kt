/*
 * A settings menu button that draws a thin divider along its bottom edge after the normal button
 * drawing. Its setup pads top and bottom from a dimension resource, aligns text to the start, uses
 * the theme's selectable background and upper-cases the label. Constructors given no style fall
 * back to the settingsMenuTextViewStyle theme attribute.
 */
package com.seltalio.vigo.settings.presentation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.seltalio.vigo.settings.R

class MenuItem : AppCompatButton {

    /**
     * Paint and thickness are made once here, so onDraw allocates nothing per frame.
     */
    private val dividerPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.divider) }
    private val dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_thickness)

    /**
     * This runs after the super constructor has applied the style, so it overrides any padding,
     * gravity or background the style sets.
     */
    init {
        resources.getDimensionPixelSize(R.dimen.menu_item_padding).let {
            setPadding(0, it, 0, it)
        }

        gravity = Gravity.START

        val outValue = TypedValue()
        // Resolving with resolveRefs true yields a drawable resource id that setBackgroundResource
        // can take.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)

        isClickable = true

        isAllCaps = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Divider line along the bottom edge
        canvas?.drawRect(
                0f, (height - dividerHeight).toFloat(),
                width.toFloat(), height.toFloat(),
                dividerPaint
        )
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.settingsMenuTextViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
