/*
 * A full-width leaderboard row that shows one result and highlights it when its nickname matches
 * the nickname passed to bind. A matching row gets a green background with white text. Any other
 * row gets a light gray background, black position and nickname text, and black-gray result text.
 * After the colors are set, bind writes the position, nickname and result text. It then starts an
 * avatar image load into the round icon.
 */
package com.seltalio.vigo.leaderBoard.presentation.leaderBoard.viewHolder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.seltalio.vigo.domain.model.Result
import com.seltalio.vigo.leaderBoard.R

class LeaderResultView (context: Context)
    : FrameLayout(context) {

    var position: Int = -1
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        View.inflate(context, R.layout.item_leader_board, this)
    }

    fun bind(result: Result, position: Int, isSelected: Boolean, nickName: String) {
        // The test is exact string equality, so names that differ only in letter case are not
        // highlighted.
        if(nickName == result.nickname) {
            findViewById<ConstraintLayout>(R.id.mainConstrainLayout)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            findViewById<TextView>(R.id.tvPosition)
                    .setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvNickName).
                    setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvResult)
                    .setTextColor(Color.WHITE)
        } else {
            // Both branches set all four colors because a reused row may still carry the highlight
            // from an earlier bind.
            findViewById<ConstraintLayout>(R.id.mainConstrainLayout)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray))
            findViewById<TextView>(R.id.tvPosition)
                    .setTextColor(ContextCompat.getColor(context, R.color.black))
            findViewById<TextView>(R.id.tvNickName).
                    setTextColor(ContextCompat.getColor(context, R.color.black))
            findViewById<TextView>(R.id.tvResult)
                    .setTextColor(ContextCompat.getColor(context, R.color.black_gray))
        }

        // The numeric position is shown as plain digits, so 3 becomes "3".
        findViewById<TextView>(R.id.tvPosition).text = result.position.toString()
        findViewById<TextView>(R.id.tvNickName).text = result.nickname
        findViewById<TextView>(R.id.tvResult).text = result.result
        // Glide loads the avatar asynchronously and shows the logo placeholder until it arrives.
        // It crops the image to a circle, and a new load into the same view replaces the earlier
        // request.
        Glide.with(context)
            .load(result.avatar)
            .placeholder(R.drawable.vigo_logo)
            .circleCrop()
            .into(findViewById<ImageView>(R.id.ivAvatar))

    }
}
