/*
 * Shows an alert dialog with an optional icon, title, description and positive and negative
 * buttons, plus a close button that is always shown. newInstance turns resource ids into strings
 * in the arguments bundle, onCreate copies them into fields, and onCreateDialog fills in the
 * lazily inflated layout once the dialog is shown. Each button reports to the host if it
 * implements CustomAlertDialogResultCallback and the fragment has a tag, and to any target
 * fragment through onActivityResult. It then dismisses the dialog. onStart sizes the window to 60%
 * of the display width.
 */
package com.seltalio.vigo.common.presentation.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltalio.vigo.common.R

class CustomAlertDialog : DialogFragment() {
    /**
     * Inflated on first use, which needs an attached activity; getView and the AlertDialog share
     * this one instance.
     */
    private val alertView: View by lazy {
        activity!!.layoutInflater.inflate(R.layout.custom_alert_dialog, null) }
    /**
     * Zero means no icon, and the icon view is made visible only when this is non-zero.
     */
    private var iconResId = 0
    private var titleText: String? = null
    private var descriptionText: String? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null

    interface CustomAlertDialogResultCallback {
        fun onPositiveButtonClick(tag: String)
        fun onNegativeButtonClick(tag: String)
        fun onCloseClick(tag: String)
    }

    companion object {
        /**
         * Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a target fragment can
         * tell a close or cancel apart from the buttons.
         */
        const val RESULT_CLOSED = 2
        private const val ICON_KEY = "icon"
        private const val TITLE_KEY = "title"
        private const val DESCRIPTION_KEY = "description"
        private const val POSITIVE_BUTTON_KEY = "positive_button"
        private const val NEGATIVE_BUTTON_KEY = "negative_button"

        /**
         * A zero resource id leaves its key out of the bundle, so onCreate reads null and that
         * view is left untouched. A non-null description wins over descriptionResId; for example,
         * passing both "Hi" and an id stores "Hi".
         */
        fun newInstance(context: Context,
                        @DrawableRes iconResId: Int = 0,
                        @StringRes titleResId: Int = 0,
                        @StringRes descriptionResId: Int = 0,
                        @StringRes positiveButtonTextResId: Int = 0,
                        @StringRes negativeButtonTextResId: Int = 0,
                        description: String? = null
        ): CustomAlertDialog {
            val dialog = CustomAlertDialog()
            val bundle = Bundle()
            bundle.putInt(ICON_KEY, iconResId)
            if (titleResId != 0) bundle.putString(TITLE_KEY, context.getString(titleResId))
            if (description != null) {
                bundle.putString(DESCRIPTION_KEY, description)
            } else if (descriptionResId != 0) {
                bundle.putString(DESCRIPTION_KEY, context.getString(descriptionResId))
            }
            if (positiveButtonTextResId != 0) bundle.putString(POSITIVE_BUTTON_KEY,
                    context.getString(positiveButtonTextResId))
            if (negativeButtonTextResId != 0) bundle.putString(NEGATIVE_BUTTON_KEY,
                    context.getString(negativeButtonTextResId))
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Returns the dialog's own inflated layout instead of a fragment-created view.
     */
    override fun getView(): View = alertView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was built without newInstance; then every field
        // keeps its default and no optional view is filled.
        val arguments = arguments
        if (arguments != null) {
            iconResId = arguments.getInt(ICON_KEY)
            titleText = arguments.getString(TITLE_KEY)
            descriptionText = arguments.getString(DESCRIPTION_KEY)
            positiveButtonText = arguments.getString(POSITIVE_BUTTON_KEY)
            negativeButtonText = arguments.getString(NEGATIVE_BUTTON_KEY)
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        builder.setView(alertView)
        val dialog = builder.create()
        // Clears the window's default background so only the inflated layout draws.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Views are filled each time the dialog is shown; a null field leaves its view as the
        // layout defines it.
        dialog.setOnShowListener {
            val closeButton = alertView.findViewById<ImageView>(R.id.closeButton)
            closeButton.setOnClickListener {
                closeButtonClicked()
                close()
            }
            if (iconResId != 0) {
                val icon = alertView.findViewById<ImageView>(R.id.icon)
                icon.setImageResource(iconResId)
                icon.visibility = View.VISIBLE
            }
            if (titleText != null) {
                val title = alertView.findViewById<TextView>(R.id.title)
                title.text = titleText
            }
            if (descriptionText != null) {
                val description = alertView.findViewById<TextView>(R.id.description)
                description.text = descriptionText
                description.visibility = View.VISIBLE
            }
            if (positiveButtonText != null) {
                val positiveButton = alertView.findViewById<Button>(R.id.positiveButton)
                positiveButton.text = positiveButtonText
                positiveButton.setOnClickListener {
                    positiveButtonClicked()
                    close()
                }
                positiveButton.visibility = View.VISIBLE
            }
            if (negativeButtonText != null) {
                val negativeButton = alertView.findViewById<TextView>(R.id.negativeButton)
                // The builder starts empty, so spanStartIndex is 0 and the underline covers the
                // whole negative text.
                val spannable = SpannableStringBuilder()
                val underlinedSpan = UnderlineSpan()
                var spanStartIndex = spannable.length
                spannable.append(negativeButtonText)
                spannable.setSpan(underlinedSpan, spanStartIndex, spannable.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                negativeButton.text = SpannedString(spannable)

                negativeButton.setOnClickListener {
                    negativeButtonClicked()
                    close()
                }
                negativeButton.visibility = View.VISIBLE
            }

            // A cancel, such as back or an outside touch, is reported the same way as the close
            // button.
            dialog.setOnCancelListener {
                closeButtonClicked()
                close()
            }
        }
        return dialog
    }

    /**
     * Set only when the attaching context implements the callback interface; otherwise results go
     * only to a target fragment.
     */
    private var callBack: CustomAlertDialogResultCallback? = null

    @Suppress("DEPRECATION")
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is CustomAlertDialogResultCallback) {
            this.callBack = context
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CustomAlertDialogResultCallback) {
            this.callBack = context
        }
    }

    /**
     * With a 1080 px wide display, the window becomes 648 px wide, and its height wraps the
     * content.
     */
    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        dialog!!.window?.setLayout((metrics.widthPixels * 0.6).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Dismisses only while the fragment is attached, so a click or cancel after removal does
     * nothing.
     */
    internal fun close() {
        if (isAdded) {
            dismiss()
        }
    }

    /**
     * The callback fires first and needs both a host callback and a tag; then a target fragment
     * gets RESULT_OK with the activity's intent, which needs an attached activity.
     */
    internal fun positiveButtonClicked() {
        if (null != callBack && null != tag) {
            callBack!!.onPositiveButtonClick(tag!!)
        }
        if (targetFragment != null) {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity!!.intent)
        }
    }

    /**
     * Follows the same two-step reporting as positiveButtonClicked, but sends RESULT_CANCELED.
     */
    internal fun negativeButtonClicked() {
        if (null != callBack && null != tag) {
            callBack!!.onNegativeButtonClick(tag!!)
        }
        if (targetFragment != null) {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED,
                    activity!!.intent)
        }
    }

    /**
     * Used by both the close button and a cancel, and sends RESULT_CLOSED to the target fragment.
     */
    internal fun closeButtonClicked() {
        if (null != callBack && null != tag) {
            callBack!!.onCloseClick(tag!!)
        }
        if (targetFragment != null) {
            targetFragment?.onActivityResult(targetRequestCode, RESULT_CLOSED, activity!!.intent)
        }
    }
}
