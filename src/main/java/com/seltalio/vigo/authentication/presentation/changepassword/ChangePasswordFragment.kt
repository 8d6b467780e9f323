/*
 * Lets a user set a new password. newInstance stores the user id and email as arguments. The id
 * reaches the view model as a Koin parameter, and the email is shown as the email field's hint.
 * The password and confirmation fields are wired into a Form with the confirm button and error
 * text, and the form's action sends both typed values to the view model. View model state then
 * drives the form: Progress shows loading and Error shows the repository error. Any other state is
 * ignored here.
 */
package com.seltalio.vigo.authentication.presentation.changepassword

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
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ChangePasswordFragment : Fragment() {

    /**
     * Resolved lazily, on first access in onViewCreated, so the arguments must already be set by
     * then.
     */
    private val viewModel: ChangePasswordViewModel by viewModel { parametersOf(getUserId(this)) }

    /**
     * Assigned in onViewCreated before the observer that calls it is registered.
     */
    private lateinit var form: Form<UserField>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_change_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The email is only a hint, not editable text. If the argument is missing, getUserEmail
        // throws here and view creation fails.
        requireView().findViewById<EditText>(R.id.email).apply {
            hint = getUserEmail(this@ChangePasswordFragment)
        }

        val button = requireView().findViewById<ActionButton>(R.id.confirmButton)
        val error = requireView().findViewById<TextView>(R.id.error)

        val fields = listOf(
            requireView().findViewById<EditText>(R.id.password),
            requireView().findViewById<EditText>(R.id.passwordConfirmation)
        )

        // Matched to fields by position: password, then its confirmation.
        val fieldsMapping = listOf(UserField.PASSWORD, UserField.PASSWORD_CONFIRMATION)

        // The action looks up both fields again when it runs, so it sends the values as they are
        // at that moment.
        form =
                Form(
                    button,
                    error,
                    fields,
                    fieldsMapping,
                    {
                        viewModel.changePassword(
                            requireView().findViewById<EditText>(R.id.password).textAsString(),
                            requireView()
                                .findViewById<EditText>(R.id.passwordConfirmation)
                                .textAsString()
                        )
                    }
                )

        // Bound to viewLifecycleOwner, so it stops with the view. The when has no else branch, so
        // other SimpleViewData cases do nothing.
        viewModel.viewData.observe(
            viewLifecycleOwner,
            Observer<SimpleViewData<RepositoryError<UserField>>> { viewData ->
                when (viewData) {
                    is SimpleViewData.Progress -> form.showLoading()
                    is SimpleViewData.Error -> form.showError(viewData.error)
                }
            }
        )
    }

    companion object {
        private const val ARG_USER_ID = "user_id"
        private const val ARG_USER_EMAIL = "user_email"

        /**
         * The id goes in as a Parcelable and is read back with getParcelable.
         */
        fun newInstance(userId: Id, userEmail: String): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            fragment.arguments =
                bundleOf(
                    ARG_USER_ID to userId,
                    ARG_USER_EMAIL to userEmail
                )
            return fragment
        }

        /**
         * A missing id falls back to Id.zero instead of throwing, unlike the email.
         */
        private fun getUserId(fragment: ChangePasswordFragment) =
            fragment.arguments?.getParcelable<Id>(ARG_USER_ID) ?: Id.zero

        private fun getUserEmail(fragment: ChangePasswordFragment) =
            fragment.arguments?.getString(ARG_USER_EMAIL)
                ?: throw IllegalArgumentException("No user_email in arguments")
    }
}
