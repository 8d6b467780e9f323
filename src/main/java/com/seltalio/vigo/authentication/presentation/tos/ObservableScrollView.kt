/*
 * A ScrollView that calls onBottomReachedListener on each scroll change while the bottom of its
 * last child is within view, so the listener can fire many times during one scroll.
 */
package com.seltalio.vigo.authentication.presentation.tos

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ObservableScrollView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.scrollViewStyle,
        defStyleRes: Int = 0
) : ScrollView(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
) {

    var onBottomReachedListener: (() -> Unit)? = null

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        if (isBottomReached()) {
            onBottomReachedListener?.invoke()
        }
        // The listener runs before the superclass handles the scroll change.
        super.onScrollChanged(left, top, oldLeft, oldTop)
    }

    fun isBottomReached(): Boolean {
        // Assumes at least one child; with none, getChildAt returns null and this throws.
        val lastChild = getChildAt(childCount - 1)
        // Example: a child bottom of 1500 with a height of 1000 and a scrollY of 500 gives a diff
        // of 0, which counts as reached; a scrollY of 499 gives 1, which does not.
        val diff = (lastChild.bottom - (height + scrollY))
        return diff <= 0
    }
}
