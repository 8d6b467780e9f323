/*
 * Shows a single email field for signing in to a test account. onViewCreated wires the confirm
 * button, error label and email input into a Form. The Form's submit action checks the address
 * locally and, if it is valid, asks DemoLoginViewModel to log in. An invalid address shows an
 * error message without calling the view model. The view model's Progress and Error states flow
 * back into the Form, which shows loading or the returned error.
 */
package com.seltalio.vigo.authentication.presentation.emailView

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.repository.field.LoginField

import org.koin.androidx.viewmodel.ext.android.viewModel

class TestAccountFragment : Fragment() {

    /**
     * Koin resolves this lazily on first access, which happens in onViewCreated when viewData is
     * observed.
     */
    private val viewModel by viewModel<DemoLoginViewModel>()

    /**
     * It is assigned in onViewCreated before the observer is registered, so the observer can use
     * it without an uninitialized access.
     */
    private lateinit var form: Form<LoginField>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val confirmButton = requireView().findViewById<ActionButton>(R.id.confirmButton)
        val errorText = requireView().findViewById<TextView>(R.id.error)
        // The only input, bound to LoginField.EMAIL.
        val emailEditText = requireView().findViewById<EditText>(R.id.emailAddress)
        val inputs = listOf(emailEditText)
        val fields = listOf(LoginField.EMAIL)
        form = Form(
            confirmButton,
            errorText,
            inputs,
            fields
        ) {
            // The field is looked up again and read when the form is submitted, so the check uses
            // the text as it is at that moment.
            val emailOk =
                validateEmail(requireView().findViewById<EditText>(R.id.emailAddress).textAsString())

            if (emailOk) {
                viewModel.demoLogin(requireContext(),requireView().findViewById<EditText>(R.id.emailAddress).textAsString())
            } else {
                errorText.visibility = View.VISIBLE
                errorText.text = getString(R.string.enter_valid_email)
            }
        }
        // Observing with the view as owner ends the subscription with the view. Only Progress and
        // Error states are rendered here.
        viewModel.viewData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SimpleViewData.Progress -> form.showLoading()
                is SimpleViewData.Error -> form.showError(it.error)
            }
        })
    }

    private fun validateEmail(email: String): Boolean {
        return if (TextUtils.isEmpty(email)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }

    companion object {
        /**
         * Builds the fragment with no arguments; the fragment reads nothing from a Bundle.
         */
        fun newInstance() = TestAccountFragment()
    }
}
