package com.seltalio.vigo.rides.presentation.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * Swiping a row to the left uncovers the buttons that [instantiateUnderlayButton] gives it; a tap
 * on one of them calls its listener with the row's position. Attaches itself to [recyclerView].
 */
abstract class SwipeHelper(context: Context, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * 80 dp per button, in pixels. At density 2 that is 160 px.
     */
    private val buttonWidth = 80 * context.resources.displayMetrics.density
    /**
     * -1 means no row is open. At most one row is open at a time.
     */
    private var swipedPosition = -1
    /**
     * Buttons keyed by adapter position. Each one keeps the area it was last drawn in, and taps
     * are tested against that area.
     */
    private val buttons = mutableMapOf<Int, MutableList<UnderlayButton>>()

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // The first button whose drawn area contains the tap handles it. A tap outside every
            // button does nothing.
            buttons[swipedPosition]?.firstOrNull { it.onTap(e.x, e.y, swipedPosition) }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { _, event ->
        if (swipedPosition < 0) return@OnTouchListener false
        // If the open row has scrolled out of view, touches pass through untouched.
        val row = recyclerView.findViewHolderForAdapterPosition(swipedPosition)?.itemView
            ?: return@OnTouchListener false
        // Taps on the open row go to the detector, and a press anywhere else closes it. Returning
        // false lets the RecyclerView handle every event as well.
        if (event.y >= row.top && event.y <= row.bottom) {
            gestureDetector.onTouchEvent(event)
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            closeSwipedRow()
        }
        false
    }

    init {
        // This replaces any touch listener set earlier on this RecyclerView.
        recyclerView.setOnTouchListener(onTouchListener)
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    abstract fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder,
        underlayButtons: MutableList<UnderlayButton>
    )

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    /**
     * A row without buttons does not move.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val rowButtons = mutableListOf<UnderlayButton>()
        instantiateUnderlayButton(viewHolder, rowButtons)
        // The buttons are built only to count them and are then discarded.
        return if (rowButtons.isEmpty()) 0 else super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // Opening a different row closes the one that was open.
        if (swipedPosition != position) closeSwipedRow()
        swipedPosition = position
        // Fresh buttons for the open row replace any that were built while drawing.
        buttons[position] = mutableListOf<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) }
    }

    /**
     * The row stays open once half of its buttons show.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float =
        0.5f * buttonWidth * max(buttons[viewHolder.adapterPosition]?.size ?: 1, 1) / viewHolder.itemView.width

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        var translationX = dX
        val position = viewHolder.adapterPosition
        if (position >= 0 && dX < 0) {
            // A row being dragged before its swipe completes builds its buttons here.
            val rowButtons = buttons.getOrPut(position) {
                mutableListOf<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) }
            }
            // Limits the slide to the total width of the buttons. For example, 2 buttons of 160 px
            // stop at -320 px.
            translationX = max(dX, -buttonWidth * rowButtons.size)
            val row = viewHolder.itemView
            var right = row.right.toFloat()
            // The buttons share the uncovered strip evenly, so they grow with the drag. The first
            // one sits at the right edge. The max avoids dividing by zero.
            val width = -translationX / max(rowButtons.size, 1)
            rowButtons.forEach { button ->
                button.draw(c, RectF(right - width, row.top.toFloat(), right, row.bottom.toFloat()))
                right -= width
            }
        }
        // The default drawing gets the clamped offset, so the row never moves past its buttons.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    private fun closeSwipedRow() {
        val position = swipedPosition
        swipedPosition = -1
        // Drops the row's buttons and redraws it.
        buttons.remove(position)
        if (position >= 0) recyclerView.adapter?.notifyItemChanged(position)
    }

    /**
     * A coloured button with [text] (or, when [imageResId] is not 0, that image) drawn under a row.
     */
    class UnderlayButton(
        private val context: Context,
        private val text: String,
        private val imageResId: Int,
        private val color: Int,
        private val listener: UnderlayButtonClickListener
    ) {
        /**
         * Null until the first draw, so a button that was never drawn takes no tap.
         */
        private var area: RectF? = null

        fun draw(canvas: Canvas, rect: RectF) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            canvas.drawRect(rect, paint)
            if (imageResId != 0) {
                ContextCompat.getDrawable(context, imageResId)?.let { image ->
                    val left = (rect.centerX() - image.intrinsicWidth / 2).toInt()
                    val top = (rect.centerY() - image.intrinsicHeight / 2).toInt()
                    image.setBounds(left, top, left + image.intrinsicWidth, top + image.intrinsicHeight)
                    image.draw(canvas)
                }
            } else {
                paint.color = android.graphics.Color.WHITE
                // 14 sp, so the text follows the user's font scale.
                paint.textSize = 14 * context.resources.displayMetrics.scaledDensity
                paint.textAlign = Paint.Align.CENTER
                // Shifting by half of descent + ascent centres the text vertically on the button.
                canvas.drawText(text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint)
            }
            area = rect
        }

        /**
         * Calls the listener when ([x], [y]) lies on this button as it was last drawn.
         */
        fun onTap(x: Float, y: Float, position: Int): Boolean {
            if (area?.contains(x, y) != true) return false
            listener.onClick(position)
            return true
        }
    }

    fun interface UnderlayButtonClickListener {
        fun onClick(pos: Int)
    }
}
