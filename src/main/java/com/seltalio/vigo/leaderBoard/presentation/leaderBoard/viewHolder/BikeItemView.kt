/*
 * A full-width list row that shows one bike and lets it be clicked or dragged. It inflates the
 * bike item layout once, and each call to bind fills in the name text and installs fresh
 * listeners. Clicks go to the supplied callback with the bound bike. A press on the drag icon
 * hands the supplied view holder to the drag listener and vibrates briefly. It also records the
 * position it was last bound at.
 */
package com.seltalio.vigo.leaderBoard.presentation.leaderBoard.viewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.presentation.bikeList.extension.OnStartDragListener

class BikeItemView (context: Context)
    : FrameLayout(context) {

    /**
     * Holds the position from the latest bind, and stays -1 until bind first runs.
     */
    var position: Int = -1
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Inflating with this view as the root attaches the layout's children under the frame,
        // which is why findViewById in bind can reach them.
        View.inflate(context, R.layout.item_bikes, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bind(bike: Bike, position: Int, isSelected: Boolean, onBikeClickBind: (Bike) -> Unit, dragListener: OnStartDragListener, viewHolder: RecyclerView.ViewHolder) {
        val bikeTextView = findViewById<TextView>(R.id.tvBikeName)
        // Joins the three fields with single spaces, so manufacturer "A", model "B" and year 2020
        // show as "A B 2020".
        bikeTextView.text = bike.manufacturer + " " + bike.model + " " + bike.year
        // Each bind replaces the previous click listener, so a reused row only reports the bike it
        // was bound to last.
        this.setOnClickListener {
            onBikeClickBind.invoke(bike)
        }
        findViewById<ImageView>(R.id.ivDragIcon).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Only the initial ACTION_DOWN starts the drag; later move or up events in the
                // same gesture do nothing here.
                if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(viewHolder)
                    startVibrate()
                }
                // Returning false leaves the touch unconsumed, so the icon's normal handling still
                // receives it.
                return false
            }
        })
        this.position = position
    }

    private fun startVibrate() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            // VibrationEffect exists only from API 26; this gives a 100 ms pulse at amplitude 10
            // on a 1 to 255 scale.
            vibrator!!.vibrate(VibrationEffect.createOneShot(100, 10));
        } else {
            vibrator!!.vibrate(100);
        }
    }
}
