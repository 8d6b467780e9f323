/*
 * Shows a phone number form for one user and sends the entered number to PhoneNumberViewModel,
 * which Koin builds with the user id read from the fragment arguments. newInstance stores the id
 * and an optional starting number in those arguments. onViewCreated prefills the field, wires the
 * Form's button to updatePhoneNumber, and maps each viewData state onto the form. form must be
 * assigned before the observer is registered, because every branch of the observer calls into it.
 */
package com.seltalio.vigo.authentication.presentation.phonenumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.field.UserField
import io.michaelrocks.callmemaybe.PhoneEditText
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PhoneNumberFragment:
    Fragment() {

    companion object {

        private const val ARG_INITIAL_PHONE_NUMBER = "initial_phone_number"
        private const val ARG_USER_ID = "user_id"


        fun newInstance(
            userId: Id,
            initialPhoneNumber: String?
        ) = PhoneNumberFragment().apply {
            arguments = bundleOf(
                ARG_USER_ID to userId,
                ARG_INITIAL_PHONE_NUMBER to initialPhoneNumber
            )
        }

        /**
         * Falls back to Id.zero when the arguments are missing or hold no id, for example when the
         * fragment was created without newInstance.
         */
        private fun PhoneNumberFragment.getUserId() = arguments?.getParcelable(ARG_USER_ID) ?: Id.zero

        private fun PhoneNumberFragment.getInitialPhoneNumber() = arguments?.getString(ARG_INITIAL_PHONE_NUMBER, null)
    }

    /**
     * Passes the stored user id as the parameter Koin uses when it first builds the view model for
     * this fragment.
     */
    private val viewModel by viewModel<PhoneNumberViewModel>(parameters = {
        parametersOf(getUserId())
    })

    private lateinit var form: Form<UserField>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_phone_number_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefills only when an initial number was given; a null argument leaves the field as
        // inflated.
        getInitialPhoneNumber()?.let {
            requireView().findViewById<PhoneEditText>(R.id.phoneNumber).setText(it)
        }
        // fields and fieldTypes each hold one entry here, both for the phone number. The button
        // reads the field's text at click time and passes it on unformatted, because the view
        // model does the conversion. The observer below sends null, which the view model posts
        // after a successful update, and any state that is not Progress or Error to showDefault.
        form = Form(
            button = requireView().findViewById(R.id.confirmButton),
            error = requireView().findViewById(R.id.error),
            fields = listOf(
                requireView().findViewById<PhoneEditText>(R.id.phoneNumber)
            ),
            fieldTypes = listOf(UserField.PHONE_NUMBER),
            onButtonClick = {
                viewModel.updatePhoneNumber(
                    requireView().findViewById<PhoneEditText>(R.id.phoneNumber).textAsString()
                )
            }
        )
        // Observing with the view as owner keeps the observer for the view's life.
        viewModel.viewData.observe(viewLifecycleOwner, Observer { viewData ->
            when (viewData) {
                is SimpleViewData.Progress -> form.showLoading()
                is SimpleViewData.Error -> form.showError(viewData.error)
                else -> form.showDefault()
            }
        })
    }

}
