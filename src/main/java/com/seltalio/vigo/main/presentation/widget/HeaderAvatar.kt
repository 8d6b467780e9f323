/*
 * Renders a clickable card-shaped avatar. A centre-cropped ImageView inside the CardView shows
 * either a given bitmap or a placeholder drawable. Any click on the card is forwarded to an
 * optional AvatarClickCallback. In init, initImage() must run before setAvatar(null), because the
 * placeholder is set on the image view.
 */
package com.seltalio.vigo.main.presentation.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.seltalio.vigo.main.R

internal class HeaderAvatar
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {

    private val listener = object: View.OnClickListener{
        override fun onClick(view: View) {
            callback?.onAvatarClick()
        }
    }

    // Created in initImage(); reading it before then throws UninitializedPropertyAccessException.
    private lateinit var imageView: ImageView

    // Null means clicks do nothing. The listener reads it at click time, so it can be set or
    // replaced after construction.
    var callback: AvatarClickCallback? = null

    init {
        initUi()
        initImage()
        setAvatar(null)
    }

    private fun initUi(){
        isClickable = true
        background = context.getDrawable(R.drawable.rounded_shape)
        elevation = 0f
        setOnClickListener(listener)
    }

    private fun initImage(){
        imageView = ImageView(context)
        addView(imageView)
        // The cast holds because CardView is a FrameLayout, and addView without params gives the
        // child FrameLayout.LayoutParams.
        val params = imageView.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.CENTER
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun initRipple(){
        val rippleHolderView = View(context)
        addView(rippleHolderView)
        val params = rippleHolderView.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        rippleHolderView.layoutParams = params
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        rippleHolderView.background = context.getDrawable(typedValue.resourceId)
    }

    // A null bitmap falls back to the placeholder drawable, so callers can pass a missing avatar
    // straight through.
    fun setAvatar(bitmap: Bitmap?){
        if(bitmap == null){
            setDefaultAvatar()
        }else{
            imageView.setImageBitmap(bitmap)
        }
    }

    private fun setDefaultAvatar(){
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_avatar_placeholder_small))
    }

    interface AvatarClickCallback{
        fun onAvatarClick()
    }
}
