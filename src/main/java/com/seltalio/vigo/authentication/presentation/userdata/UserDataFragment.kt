/*
 * Shows a user details form with first name, last name, phone and birth date, and sends the
 * entered values to the view model for the user whose id came in the fragment arguments. The Form
 * is built in onViewCreated from parallel lists of input views and UserField keys plus a submit
 * callback. The view model's viewData LiveData then moves the Form between loading, error and
 * default states. A fragment made without newInstance has no id argument and falls back to
 * Id.zero.
 */
package com.seltalio.vigo.authentication.presentation.userdata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.extensions.closeKeyboardOnDone
import com.seltalio.vigo.common.presentation.extensions.textAsJustDate
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.common.presentation.widget.BlockedCursorEditText
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.repository.field.UserField.BIRTH_DATE
import com.seltalio.vigo.domain.repository.field.UserField.FIRST_NAME
import com.seltalio.vigo.domain.repository.field.UserField.LAST_NAME
import com.seltalio.vigo.domain.repository.field.UserField.PHONE_NUMBER
import io.michaelrocks.callmemaybe.PhoneEditText
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class UserDataFragment : Fragment() {

    /**
     * Koin builds the view model with the user id from the arguments; the delegate is lazy, so the
     * arguments are read on first access, here when the viewData observer is registered.
     */
    private val viewModel: UserDataViewModel by viewModel {
        parametersOf(
            userId
        )
    }

    /**
     * Assigned in onViewCreated before the viewData observer is registered, because the observer
     * calls it.
     */
    private lateinit var form: Form<UserField>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val nextButton = requireView().findViewById<ActionButton>(R.id.nextButton)
        val errorTV = requireView().findViewById<TextView>(R.id.error)
        // The targets list and the fields list are matched by index, so both must keep the same
        // order and length.
        val targets = listOf(
            requireView().findViewById<EditText>(R.id.firstName), //0
            requireView().findViewById<EditText>(R.id.lastName), //1
            requireView().findViewById<PhoneEditText>(R.id.phoneNumber), //2
            requireView().findViewById<BlockedCursorEditText>(R.id.birthDate) //3
        )
        val fields = listOf(
            FIRST_NAME,
            LAST_NAME,
            PHONE_NUMBER,
            BIRTH_DATE
        )
        form = Form(nextButton, errorTV, targets, fields) {
            // The submit callback reads the views again at click time; a birth date that does not
            // parse becomes JustDate.invalid() and is still sent to the view model.
            val birthDate =
                requireView().findViewById<BlockedCursorEditText>(R.id.birthDate).textAsJustDate()
                    ?: JustDate.invalid()
            val firstName = requireView().findViewById<EditText>(R.id.firstName).textAsString()
            val lastName = requireView().findViewById<EditText>(R.id.lastName).textAsString()
            val phoneNumber =
                requireView().findViewById<PhoneEditText>(R.id.phoneNumber).textAsString()
            viewModel.updateUser(firstName, lastName, phoneNumber, birthDate)
        }

        // Progress shows the loading state, Error hands its error to the form, and any other state
        // resets the form to default.
        viewModel.viewData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SimpleViewData.Progress -> form.showLoading()
                is SimpleViewData.Error -> form.showError(it.error)
                else -> form.showDefault()
            }
        })

        requireView().findViewById<BlockedCursorEditText>(R.id.birthDate).closeKeyboardOnDone()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        private const val ARG_USER_ID = "user_id"

        fun newInstance(userId: Id): UserDataFragment {
            return UserDataFragment().apply {
                arguments = bundleOf(
                    ARG_USER_ID to userId
                )
            }
        }

        /**
         * Reads the parcelable id set by newInstance; if the arguments or the key are missing,
         * Id.zero is used instead of failing.
         */
        val UserDataFragment.userId: Id
            get() = arguments?.getParcelable(ARG_USER_ID) ?: Id.zero
    }
}
