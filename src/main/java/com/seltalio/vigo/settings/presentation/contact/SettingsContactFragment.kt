/*
 * Shows the current user's contact in a four-field form and sends edits to
 * SettingsContactViewModel. When the view is created, it disables the change button and asks the
 * view model to load the stored contact. It then builds the form and registers two observers: one
 * fills the fields from the loaded contact, the other maps update progress, success or error onto
 * the form. A click on the form's button reads all four fields and passes them to the view model's
 * create-or-update call.
 */
package com.seltalio.vigo.settings.presentation.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.model.Contact
import com.seltalio.vigo.domain.repository.field.ContactField
import com.seltalio.vigo.settings.R
import io.michaelrocks.callmemaybe.PhoneEditText
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SettingsContactFragment : Fragment() {

    companion object {

        private const val BUTTON_CONFIRM = 0
        private const val BUTTON_SUCCESS = 1

        fun newInstance() = SettingsContactFragment()
    }

    /**
     * Assigned in onViewCreated. The status observer is registered only after this assignment,
     * because reading the field earlier would throw.
     */
    private lateinit var form: Form<ContactField>

    private val viewModel by viewModel<SettingsContactViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the form exists, which is fine because it only touches the button and the
        // view model.
        initUi()

        form = Form(
            button = requireView().findViewById(R.id.changeButton),
            error = requireView().findViewById(R.id.error),
            fields = listOf(
                requireView().findViewById<EditText>(R.id.name),
                requireView().findViewById<EditText>(R.id.lastName),
                requireView().findViewById<EditText>(R.id.relation),
                requireView().findViewById<EditText>(R.id.telephoneNumber)
            ),
            fieldTypes = listOf(
                ContactField.FIRST_NAME,
                ContactField.LAST_NAME,
                ContactField.RELATION,
                ContactField.PHONE_NUMBER
            ),
            onButtonClick = { viewModel.createUpdateUserContact(
                firstName = requireView().findViewById<EditText>(R.id.name).textAsString(),
                lastName = requireView().findViewById<EditText>(R.id.lastName).textAsString(),
                relation = requireView().findViewById<EditText>(R.id.relation).textAsString(),
                phoneNumber = requireView().findViewById<PhoneEditText>(R.id.telephoneNumber).textAsString()
            ) }
        )

        // Fills all four fields from the loaded contact and disables the change button once they
        // are set.
        viewModel.getUserContactData().observe(this, Observer {
            requireView().findViewById<EditText>(R.id.name).setText(it.firstName)
            requireView().findViewById<EditText>(R.id.lastName).setText(it.lastName)
            requireView().findViewById<PhoneEditText>(R.id.telephoneNumber).setText(it.phoneNumber)
            requireView().findViewById<EditText>(R.id.relation).setText(it.relation)

            disableChangeButton()
        })

        viewModel.getContactViewData().observe(this, Observer { viewData ->
            when (viewData) {
                is ViewData.Progress -> form.showLoading()
                is ViewData.Success -> {
                    Timber.i("update user success")
                    form.showSuccess()
                }
                is ViewData.Error -> {
                    Timber.e("update user error: ${viewData.error}")
                    form.showError(viewData.error)
                }
            }
        })
    }

    /**
     * Holds the setup steps that need no form: switch the button off, then request the stored
     * contact.
     */
    private fun initUi() {
        disableChangeButton()
        getUserContactData()
    }

    /**
     * Only starts the load; the contact arrives through the getUserContactData observer registered
     * in onViewCreated.
     */
    private fun getUserContactData() {
        viewModel.getUserContact()
    }

    /**
     * requireView throws if no view exists, so this may run only between onCreateView and view
     * destruction.
     */
    private fun disableChangeButton() {
        requireView().findViewById<ActionButton>(R.id.changeButton).isEnabled = false
    }

}
