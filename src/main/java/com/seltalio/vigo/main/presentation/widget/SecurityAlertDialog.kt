/*
 * Shows a two-button alert built from a custom layout, sized to 80% of the display width. It
 * reports the choice to a host context that implements SecurityAlertDialogResultCallback, passing
 * the fragment tag, and to any target fragment through onActivityResult. The green button reports
 * onDoNotDisableButtonClick and RESULT_OK. The red button reports onDisableButtonClick and
 * RESULT_CANCELED. Either button then dismisses the dialog. Button listeners are wired in the show
 * listener.
 */
package com.seltalio.vigo.main.presentation.widget

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltalio.vigo.main.R

class SecurityAlertDialog: DialogFragment() {

    private var callBack: SecurityAlertDialogResultCallback? = null
    /**
     * Inflated once on first access and reused as both the dialog content and getView(); it needs
     * an attached activity.
     */
    private val alertView by lazy { activity!!.layoutInflater.inflate(R.layout.dialog_security_alert, null) }

    override fun getView(): View { return alertView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)

        builder.setView(alertView)

        val dialog = builder.create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setOnShowListener {
            // view here is the same inflated layout returned by getView, so the buttons are found
            // in the dialog's content.
            view.findViewById<Button>(R.id.greenButton).setOnClickListener{ greenButtonClicked() }
            view.findViewById<Button>(R.id.redButton).setOnClickListener{ redButtonClicked() }

            dialog.setOnCancelListener {
                dismissDialog()
            }
        }

        return dialog
    }

    companion object{
        fun newInstance() = SecurityAlertDialog()
    }

    interface SecurityAlertDialogResultCallback {
        fun onDisableButtonClick(tag: String)
        fun onDoNotDisableButtonClick(tag: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is SecurityAlertDialogResultCallback){
            this.callBack = context
        }
    }

    override fun onStart() {
        super.onStart()

        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        // Example: a 1080-pixel-wide display gives an 864-pixel-wide dialog; height wraps the
        // content.
        dialog!!.window?.setLayout((metrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun dismissDialog() {
        if(isAdded) dismiss()
    }

    fun greenButtonClicked(){
        callBack?.let {
            // The activity callback fires only when the dialog has a tag, which is passed through.
            tag?.run { it.onDoNotDisableButtonClick(this) }
        }
        targetFragment?.let { it.onActivityResult(targetRequestCode, RESULT_OK, activity!!.intent) }

        dismissDialog()
    }

    fun redButtonClicked(){
        callBack?.let {
            tag?.run { it.onDisableButtonClick(this) }
        }
        targetFragment?.let { it.onActivityResult(targetRequestCode, RESULT_CANCELED, activity!!.intent) }

        dismissDialog()
    }
}
