package com.seltalio.vigo.settings.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * Measures to the full height of its rows, so the FAQ scrolls with the card around it instead of
 * inside it.
 */
class CustomExpandableListView(context: Context, attrs: AttributeSet?) : ExpandableListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold, because its top two bits
        // carry the mode. AT_MOST lets the list take the full height of its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
