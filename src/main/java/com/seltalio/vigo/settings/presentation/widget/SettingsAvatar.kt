/*
 * A rounded card that shows the user's avatar, with a bottom overlay button that reads set while
 * there is no picture and change once there is one. The constructor adds the layers in order:
 * image, two buttons, then a full-size ripple view, so each later view draws above the earlier
 * ones. A click anywhere on the card is forwarded to callback. The final setAvatar(null) starts
 * the card on the placeholder image with the set button showing.
 */
package com.seltalio.vigo.settings.presentation.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView

import com.seltalio.vigo.settings.R

class SettingsAvatar : CardView {
    private lateinit var imageView: ImageView
    private lateinit var setButton: Button
    private lateinit var changeButton: Button

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initUi()
        initImage()
        initOverlayButtons()
        initRipple()
        setAvatar(null)
    }

    /**
     * Read at click time, so it can be assigned after construction; while null, clicks do nothing.
     */
    var callback: AvatarClickCallback? = null

    /**
     * Property initializers run before the secondary constructor body, so listener already exists
     * when initUi registers it.
     */
    private val listener = OnClickListener {
        callback?.onAvatarClick()
    }

    private fun initUi() {
        isClickable = true
        background = context.getDrawable(R.drawable.rounded_shape)

        elevation = 0f
        setOnClickListener(listener)
    }

    private fun initImage() {
        imageView = ImageView(context).also {v ->
            addView(v)
            // Adding the view to this FrameLayout subclass gives it FrameLayout.LayoutParams,
            // which defaults to MATCH_PARENT in both directions, so the cast holds and the image
            // fills the card.
            v.layoutParams = (v.layoutParams as FrameLayout.LayoutParams).also {
                it.gravity = Gravity.CENTER
            }
            // CENTER_CROP fills the card without distortion and crops whatever overflows.
            v.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    private fun initOverlayButtons() {
        setButton = addAnOverlayButton(R.attr.settingsAvatarAccentButtonStyle)
        changeButton = addAnOverlayButton(R.attr.settingsAvatarButtonStyle)
        setButton.setText(R.string.set)
        changeButton.setText(R.string.change)
        // Only one button shows at a time; setAvatar switches between them.
        changeButton.visibility = GONE
    }

    private fun addAnOverlayButton(style: Int): Button {
        // The argument is passed as defStyleAttr, so it must be a theme attribute, not a style
        // resource.
        val button = AppCompatButton(context, null, style)
        addView(button)
        button.layoutParams = (button.layoutParams as FrameLayout.LayoutParams).also {
            it.width = FrameLayout.LayoutParams.MATCH_PARENT
            it.height = button.resources.getDimensionPixelSize(R.dimen.avatar_overlay_button_height)
            it.gravity = Gravity.BOTTOM
        }
        // Clicks are handled by the card itself
        button.isClickable = false
        return button
    }

    private fun initRipple() {
        val view = View(context).let {v ->
            addView(v)
            // The ripple view is sized to the whole card so the pressed feedback covers the image
            // and buttons.
            v.layoutParams = v.layoutParams.also {
                it.width = FrameLayout.LayoutParams.MATCH_PARENT
                it.height = FrameLayout.LayoutParams.MATCH_PARENT
            }
            v
        }
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.background = context.getDrawable(outValue.resourceId)
    }

    /**
     * After each call exactly one button is visible: set for null, change for a bitmap.
     */
    fun setAvatar(bitmap: Bitmap?) {
        if (bitmap == null) {
            setDefaultAvatar()
            setButton.visibility = VISIBLE
            changeButton.visibility = GONE
        } else {
            imageView.setImageBitmap(bitmap)
            setButton.visibility = GONE
            changeButton.visibility = VISIBLE
        }
    }

    private fun setDefaultAvatar() {
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_avatar_placeholder))
    }

    interface AvatarClickCallback {
        fun onAvatarClick()
    }
}
