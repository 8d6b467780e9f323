/*
 * Shows a one-field password reset form and mirrors the view model's state in it. onViewCreated
 * wires the email input and send button into a Form, whose submit callback sends the current email
 * to resetPassword, and wires the close button to closeSelected. The view model's viewData then
 * drives the screen. Progress and Error are passed to the form. Success locks the email field,
 * swaps the title and info texts, and replaces the send button with the close button.
 */
package com.seltalio.vigo.authentication.presentation.resetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.repository.field.ResetPasswordField
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ResetPasswordFragment : Fragment() {

    private val viewModel by viewModel<ResetPasswordViewModel>()

    /**
     * Assigned in onViewCreated; reading it before then throws, so the observer is registered only
     * after it is set.
     */
    private lateinit var form: Form<ResetPasswordField>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sendButton = requireView().findViewById<ActionButton>(R.id.sendButton)
        val error = requireView().findViewById<TextView>(R.id.error)
        val inputs = listOf(requireView().findViewById<EditText>(R.id.email))
        // Kept in the same order and length as inputs, one field per input.
        val fields = listOf(ResetPasswordField.EMAIL)

        form = Form(sendButton, error, inputs, fields) {
            // Looks up the email when the form submits rather than capturing it here, so the
            // latest typed text is sent.
            viewModel.resetPassword(requireView().findViewById<EditText>(R.id.email).textAsString())
        }

        requireView().findViewById<Button>(R.id.closeButton).setOnClickListener {
            viewModel.closeSelected()
        }

        // Observing with the view as owner gives each view its own observer; LiveData replays the
        // last state, so a restored view reapplies Progress, Success or Error.
        viewModel.viewData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ViewData.Progress -> form.showLoading()
                is ViewData.Success -> showSuccess()
                is ViewData.Error -> form.showError(it.error)
            }
        })
    }

    /**
     * Success ends the screen's input: the email can no longer be edited and closing is the only
     * action left.
     */
    private fun showSuccess() {
        disableEmail()
        showSuccessTexts()
        showCloseButton()
    }

    private fun disableEmail() {
        requireView().findViewById<EditText>(R.id.email).isEnabled = false
    }

    private fun showSuccessTexts() {
        requireView().findViewById<TextView>(R.id.title).setText(R.string.sent)
        requireView().findViewById<TextView>(R.id.info)
            .setText(R.string.auth_password_reset_success)
    }

    private fun showCloseButton() {
        // GONE removes the send button from layout, so the request cannot be submitted again.
        requireView().findViewById<ActionButton>(R.id.sendButton).visibility = View.GONE
        requireView().findViewById<Button>(R.id.closeButton).visibility = View.VISIBLE
    }

    companion object {
        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }
}
