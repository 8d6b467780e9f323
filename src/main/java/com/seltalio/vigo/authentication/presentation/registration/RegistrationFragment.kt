/*
 * Shows a registration screen by handing its email, password and confirmation fields, button and
 * error label to a Form, with a callback that asks the view model to register. onViewCreated
 * builds the form first, then observes registerViewData, so the observer always finds the form
 * set. Progress shows loading, Error shows its message, and other states change nothing here.
 */
package com.seltalio.vigo.authentication.presentation.registration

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
import com.seltalio.vigo.domain.repository.field.RegisterField
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationFragment : Fragment() {

    private val viewModel: RegistrationViewModel by viewModel()
    /**
     * Only set in onViewCreated, so touching it earlier throws.
     */
    private lateinit var form: Form<RegisterField>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val nextButton = requireView().findViewById<ActionButton>(R.id.nextButton)
        val errorField = requireView().findViewById<TextView>(R.id.error)

        // Paired by index with fieldNames, so both lists must keep the same order.
        val inputFields = listOf(
            requireView().findViewById<EditText>(R.id.email),
            requireView().findViewById(R.id.password),
            requireView().findViewById(R.id.passwordConfirmation),
        )

        val fieldNames = listOf(
            RegisterField.EMAIL,
            RegisterField.PASSWORD,
            RegisterField.PASSWORD_CONFIRMATION,
        )

        form = Form(
            nextButton, errorField, inputFields, fieldNames,
            {
                // Reads the fields again when the callback runs, so it sends their current text.
                // context!! throws if the fragment is detached by then.
                viewModel.register(
                    context!!,
                    requireView().findViewById<EditText>(R.id.email).textAsString(),
                    requireView().findViewById<EditText>(R.id.password).textAsString(),
                    requireView().findViewById<EditText>(R.id.passwordConfirmation).textAsString(),
                )
            }
        )

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.registerViewData.observe(viewLifecycleOwner, Observer { viewData ->
            when (viewData) {
                is SimpleViewData.Progress -> form.showLoading()
                is SimpleViewData.Error -> form.showError(viewData.error)
            }
        })
    }

    companion object {
        fun newInstance() = RegistrationFragment()
    }
}
