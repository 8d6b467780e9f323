/*
 * Lets the user view and edit their profile fields and avatar. When the view is created, the
 * fragment asks the view model for the picture and current user data. It then observes three
 * streams: one fills the avatar, one fills the text fields, and one drives the form's loading,
 * success and error state. The block given to Form reads every input and calls updateUser. Tapping
 * the avatar starts a gallery pick, and the returned Intent is passed back to the view model.
 */
package com.seltalio.vigo.settings.presentation.userprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.closeKeyboardOnDone
import com.seltalio.vigo.common.presentation.extensions.textAsJustDate
import com.seltalio.vigo.common.presentation.extensions.textAsString
import com.seltalio.vigo.common.presentation.view.Form
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.common.presentation.widget.BlockedCursorEditText
import com.seltalio.vigo.common.presentation.navigation.ActivityNavigation
import com.seltalio.vigo.common.util.bitmap.ProfilePictureState
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.presentation.widget.SettingsAvatar
import io.michaelrocks.callmemaybe.PhoneEditText
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SettingsUserProfileFragment : Fragment(), SettingsAvatar.AvatarClickCallback, ActivityNavigation {

    companion object {
        fun newInstance(): SettingsUserProfileFragment {
            return SettingsUserProfileFragment()
        }

        /**
         * Lets onActivityResult recognise the result of the gallery pick started by openGallery.
         */
        private const val GALLERY_REQUEST_CODE = 100

    }

    /**
     * Assigned in onViewCreated before the update observer and the nickname watcher that call it
     * are registered, so those callbacks never reach it uninitialised.
     */
    private lateinit var form: Form<UserField>

    private val viewModel: SettingsUserProfileViewModel by viewModel()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_profile_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()

        // Routes avatar taps to onAvatarClick, which opens the gallery.
        view.findViewById<SettingsAvatar>(R.id.avatar).callback = this

        val changeButton = view.findViewById<ActionButton>(R.id.changeButton)
        val errorView = view.findViewById<TextView>(R.id.error)
        val viewsToClean = listOf<EditText>(
                view.findViewById<EditText>(R.id.name),
                view.findViewById<EditText>(R.id.lastname),
                view.findViewById<EditText>(R.id.email),
                view.findViewById<PhoneEditText>(R.id.telephoneNumber),
                view.findViewById<BlockedCursorEditText>(R.id.dateOfBirth)
        )
        // Kept in the same order as viewsToClean, so name pairs with FIRST_NAME and so on down to
        // dateOfBirth with BIRTH_DATE; nickName has no entry in either list.
        val fields = listOf(
                UserField.FIRST_NAME,
                UserField.LAST_NAME,
                UserField.EMAIL,
                UserField.PHONE_NUMBER,
                UserField.BIRTH_DATE
        )
        form = Form(changeButton, errorView, viewsToClean, fields) {
            // Falls back to an invalid date when the field can't be parsed
            val birthDate = view.findViewById<BlockedCursorEditText>(R.id.dateOfBirth)
                    .textAsJustDate() ?: JustDate.invalid()

            // Values are read from the views when the block runs, so they reflect the current text
            // rather than what was loaded.
            viewModel.updateUser(
                    firstName = view.findViewById<EditText>(R.id.name).textAsString(),
                    lastName = view.findViewById<EditText>(R.id.lastname).textAsString(),
                    email = view.findViewById<EditText>(R.id.email).textAsString(),
                    phoneNumber = view.findViewById<PhoneEditText>(R.id.telephoneNumber).textAsString(),
                    birthDate = birthDate,
                    nickName = view.findViewById<EditText>(R.id.nickName).textAsString()
            )
        }

        viewModel.profilePictureState.observe(viewLifecycleOwner, Observer { state ->
            if (state is ProfilePictureState.Custom) {
                view.findViewById<SettingsAvatar>(R.id.avatar).setAvatar(state.bitmap)
            } else if (state is ProfilePictureState.Default) {
                view.findViewById<SettingsAvatar>(R.id.avatar).setAvatar(null)
            }
        })
        viewModel.userDataState.observe(viewLifecycleOwner, Observer { user ->
            view.findViewById<EditText>(R.id.name).setText(user.firstName)
            view.findViewById<EditText>(R.id.lastname).setText(user.lastName)
            view.findViewById<EditText>(R.id.email).setText(user.email)

            // A null phone number, birth date or nickname leaves that field's existing text in
            // place rather than clearing it.
            user.phoneNumber?.let {
                view.findViewById<PhoneEditText>(R.id.telephoneNumber).setText(it)
            }

            // Day and month are zero-padded to two digits, so day 5, month 3, year 1990 give "05",
            // "03" and "1990" as the arguments to the placeholder string.
            user.birthDate?.let { birthDate ->
                view.findViewById<BlockedCursorEditText>(R.id.dateOfBirth).setText(
                        requireContext().getString(R.string.settings_user_birth_date_placeholder,
                                String.format("%02d", birthDate.day),
                                String.format("%02d", birthDate.month),
                                birthDate.year.toString()
                        )
                )
            }
            user.nickName?.let {
                view.findViewById<EditText>(R.id.nickName).setText(it)
            }
            // Disabling comes last because setText on nickName fires its TextWatcher, which
            // enables the button; without this step, loading data would leave the button enabled
            // with no user edit.
            disableChangeButton()
        })

        // Each result maps directly to a form state: Progress shows loading, Success shows
        // success, and Error passes the repository error to the form.
        viewModel.updateUserViewData
                .observe(viewLifecycleOwner, Observer<ViewData<User, RepositoryError<UserField>>> { result ->
                    when (result) {
                        is ViewData.Progress -> form.showLoading()
                        is ViewData.Success -> {
                            Timber.i("update user success")
                            form.showSuccess()
                        }
                        is ViewData.Error -> {
                            Timber.e("update user error: ${result.error}")
                            form.showError(result.error)
                        }
                    }
                })

        view.findViewById<BlockedCursorEditText>(R.id.dateOfBirth).closeKeyboardOnDone()

        // Only the nickname field is watched here; any edit to it re-enables the change button and
        // resets the form to its default look.
        view.findViewById<EditText>(R.id.nickName).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                enableChangeButton()
                form.showDefault()
            }
        })
    }

    /**
     * Runs before the form and observers exist, so it only disables the button and starts the data
     * requests whose results the observers receive.
     */
    private fun initUi() {
        disableChangeButton()
        initAvatar()
        initUserData()
    }

    override fun onAvatarClick() {
        Timber.i("change avatar selected.")
        openGallery()
    }

    private fun initAvatar() {
        viewModel.getProfilePicture()
    }

    private fun initUserData() {
        viewModel.getCurrentUserData()
    }

    /**
     * requireView throws if called when the fragment has no view, so these helpers are only usable
     * from onViewCreated onward.
     */
    private fun disableChangeButton() {
        requireView().findViewById<ActionButton>(R.id.changeButton).isEnabled = false
    }

    private fun enableChangeButton() {
        requireView().findViewById<ActionButton>(R.id.changeButton).isEnabled = true
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // OK results with any other request code fall through the when and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                GALLERY_REQUEST_CODE -> {
                    Timber.i("gallery request data: $data")
                    // The Intent may be null even on RESULT_OK; it is passed on unchanged for the
                    // view model to handle.
                    viewModel.onCustomProfilePicture(data)
                }
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            Timber.i("gallery request cancelled.")
        }
    }
}
