/*
 * Builds the login screen by bundling the email and password fields, the login button and an error
 * text into a Form keyed by LoginField, whose submit action passes a context and both field texts
 * to LoginViewModel.login. Progress and Error states from the view model's viewData are then fed
 * back into the same form to show loading or an error.
 */
package com.seltalio.vigo.authentication.presentation.login

import android.graphics.Paint
import android.os.Bundle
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

class LoginFragment : Fragment() {

    private val viewModel by viewModel<LoginViewModel>()

    /**
     * lateinit because the views it wraps exist only once onViewCreated runs; a new Form is
     * assigned on each view creation.
     */
    private lateinit var form: Form<LoginField>

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
            = inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resetPassword = requireView().findViewById<TextView>(R.id.resetPassword)
        // The bitwise or adds the underline while keeping whatever paint flags the TextView
        // already has.
        resetPassword.paintFlags = resetPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        val button = requireView().findViewById<ActionButton>(R.id.loginButton)
        val errorText = requireView().findViewById<TextView>(R.id.error)

        // Built in the same order as fieldNames, so index 0 pairs the email EditText with
        // LoginField.EMAIL and index 1 pairs the password with LoginField.PASSWORD.
        val inputFields = listOf<EditText>(
                requireView().findViewById(R.id.email),
                requireView().findViewById(R.id.password)
        )

        val fieldNames = listOf(LoginField.EMAIL, LoginField.PASSWORD)

        // The lambda reads both EditTexts again when it runs, so login receives the texts present
        // at that moment, not at setup.
        form = Form<LoginField>(button, errorText, inputFields, fieldNames) {
            context!!.run {
                viewModel.login(
                        this,
                        requireView().findViewById<EditText>(R.id.email).textAsString(),
                        requireView().findViewById<EditText>(R.id.password).textAsString())
            }
        }

        requireView().findViewById<TextView>(R.id.resetPassword).setOnClickListener {
            viewModel.resetPasswordSelected()
        }

        // Only Progress and Error change the form; any other view data is ignored here. The view
        // is the lifecycle owner, so the observer goes with the view it updates.
        viewModel.viewData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SimpleViewData.Progress -> form.showLoading()
                is SimpleViewData.Error -> form.showError(it.error)
            }
        })
    }

    companion object {
        fun newInstance(): LoginFragment =
                LoginFragment()
    }
}
