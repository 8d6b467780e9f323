/*
 * A list row view that inflates a shared-bike layout into itself and fills it from a
 * SharedBikeResponse. bind writes the rider and bike names, loads the avatar with Glide, maps the
 * numeric status to an icon and label through setBikeStateIconAndText, and shows or hides the
 * message line.
 */
package com.seltalio.vigo.companion.presentation.companion.viewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.seltalio.vigo.companion.R
import com.seltalio.vigo.domain.model.SharedBikeResponse

/**
 * Suppresses the lint warning about concatenated and literal strings passed to setText, which bind
 * and the status labels use.
 */
@SuppressLint("SetTextI18n")
class CompanionBikeView(context: Context) : FrameLayout(context) {

    var position = -1

    init {
        // Fills the parent's width and wraps its height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Passing this as the root attaches the inflated children directly to this FrameLayout, so
        // the findViewById calls below resolve against them.
        inflate(context, R.layout.item_companion_bike, this)
    }

    /**
     * Each bind sets the names, avatar and state text; messageBody shows statusAt, and is hidden
     * without it.
     */
    fun bind(sharedBike: SharedBikeResponse, position: Int, isSelected: Boolean) {
        // Each part goes on its own line, for example "Ana" and "Lopez" become "Ana\nLopez".
        findViewById<TextView>(R.id.userNameText).text = sharedBike.firstName + "\n" + sharedBike.lastName
        findViewById<TextView>(R.id.bikeNameText).text = sharedBike.manufacturer + "\n" + sharedBike.model
        // The logo shows until the avatar loads. The image is center-cropped to fill userProfile.
        Glide.with(context).load(sharedBike.avatar).placeholder(R.drawable.vigo_logo).centerCrop()
            .into(findViewById<ImageView>(R.id.userProfile))
        setBikeStateIconAndText(sharedBike.status)
        // Both branches set visibility because a reused row may still be GONE from an earlier
        // bind.
        sharedBike.statusAt?.let {
            findViewById<TextView>(R.id.messageBody).visibility = View.VISIBLE
            findViewById<TextView>(R.id.messageBody).text = it
        } ?: run { findViewById<TextView>(R.id.messageBody).visibility = View.GONE }
    }

    /**
     * Only states 1, 2 and 3 are handled. Any other value leaves the icon and text from the
     * previous bind or from the layout.
     */
    private fun setBikeStateIconAndText(bikeState: Int) {
        when (bikeState) {
            1 -> {
                findViewById<ImageView>(R.id.bikeStateIcon).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_bike_state_parked_new)
                )
                findViewById<TextView>(R.id.bikeStateText).text = "Safetly Parked"
            }
            2 -> {
                findViewById<ImageView>(R.id.bikeStateIcon).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_bike_riding)
                )
                findViewById<TextView>(R.id.bikeStateText).text = "Riding Now"
            }
            3 -> {
                findViewById<ImageView>(R.id.bikeStateIcon).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_bike_accident)
                )
                findViewById<TextView>(R.id.bikeStateText).text = "Accident Detected"
            }
        }
    }
}
