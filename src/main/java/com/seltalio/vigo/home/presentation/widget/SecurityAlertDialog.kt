/*
 * Shows a security alert as a dialog fragment with a green and a red button, at 80% of the screen
 * width. Either button reports the choice to the host activity and to any target fragment, then
 * closes the dialog. The host activity receives the choice only if it implements the callback
 * interface and the fragment has a tag. The target fragment receives RESULT_OK for green and
 * RESULT_CANCELED for red.
 */
package com.seltalio.vigo.home.presentation.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltalio.vigo.home.R

class SecurityAlertDialog : DialogFragment() {

    private var callBack: SecurityAlertDialogResultCallback? = null
    /**
     * Inflated once on first access, so getView and the dialog builder share one view; the first
     * access throws if the fragment has no activity.
     */
    private val alertView: View by lazy { activity!!.layoutInflater.inflate(R.layout.dialog_security_alert, null) }
    /**
     * Returning the inflated layout here lets the show listener find both buttons with
     * findViewById.
     */
    override fun getView(): View = alertView

    companion object {

        fun newInstance(): SecurityAlertDialog {
            return SecurityAlertDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialogBuilder = AlertDialog.Builder(context!!)
        dialogBuilder.setView(alertView)
        val alert = dialogBuilder.create()
        alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.setOnShowListener {
            getView().findViewById<Button>(R.id.greenButton).setOnClickListener {
                Log.e("GreenButton", "Click")
                greenButtonClicked()
            }
            getView().findViewById<Button>(R.id.redButton).setOnClickListener {
                redButtonClicked()
                Log.e("RedButton", "Click")
            }
            alert.setOnCancelListener {
                dismissDialog()
            }
        }
        return alert
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback stays null unless the host context implements the interface; in that case
        // only the target fragment hears the result.
        if (context is SecurityAlertDialogResultCallback) {
            callBack = context
        }
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // A 1080-pixel-wide display gives a dialog 864 pixels wide, with the height wrapping its
        // content.
        dialog!!.window?.setLayout((0.8 * metrics.widthPixels).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun dismissDialog() {
        // The isAdded check stops dismiss from running when the fragment is no longer attached.
        if (isAdded) {
            dismiss()
        }
    }


    fun greenButtonClicked() {
        // A tag is required so that the host can tell which dialog replied.
        if (callBack != null && tag != null) {
            callBack!!.onDoNotDisableButtonClick(tag!!)
        }
        // The activity's intent is passed as the result data.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity!!.intent)
        dismissDialog()
    }

    fun redButtonClicked() {
        if (callBack != null && tag != null) {
            callBack!!.onDisableButtonClick(tag!!)
        }
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, activity!!.intent)
        dismissDialog()
    }

    interface SecurityAlertDialogResultCallback {
        fun onDisableButtonClick(tag: String)
        fun onDoNotDisableButtonClick(tag: String)
    }


}
