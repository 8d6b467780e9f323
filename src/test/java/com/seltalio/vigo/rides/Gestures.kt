package com.seltalio.vigo.rides

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** [n] frames of 16 ms, [list] drawn after each as the screen would. */
fun frames(list: RecyclerView, n: Int = 1) = repeat(n) {
    // 16 ms is about one frame at 60 per second. Each frame draws the list so anything it draws,
    // such as swipe feedback, runs.
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
    list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
}

/** A finger on [list] from ([x], [y]) moved by ([dx], [dy]) in ten steps and lifted. */
fun drag(list: RecyclerView, x: Float, y: Float, dx: Float, dy: Float) {
    val down = SystemClock.uptimeMillis()
    fun touch(action: Int, step: Int) {
        // All events share one downTime, so they form a single gesture. With dx = -540, step 5
        // puts the finger at x - 270.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * step / 10, y + dy * step / 10, 0))
        frames(list)
    }
    touch(MotionEvent.ACTION_DOWN, 0)
    (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
    touch(MotionEvent.ACTION_UP, 10)
}

/** Swipes row [position] of [list] to the left until it stays open, then taps the button it uncovered. */
fun swipeOpenAndTapButton(list: RecyclerView, position: Int) {
    val row: View = list.findViewHolderForAdapterPosition(position)!!.itemView
    val x = list.width - 10f
    val y = (row.top + row.bottom) / 2f
    // Half the list's width to the left, from 10 px off the right edge.
    drag(list, x, y, -list.width / 2f, 0f)
    // 60 frames, about one second, let the row settle open.
    frames(list, 60)
    // A tap with no movement at the same point lands on the uncovered button.
    drag(list, x, y, 0f, 0f)
    frames(list, 30)
}
