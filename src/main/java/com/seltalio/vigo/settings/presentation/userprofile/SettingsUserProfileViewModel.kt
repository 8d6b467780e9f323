/*
 * Backs a user-profile settings screen: it loads and uploads the profile picture, loads the
 * current user and sends profile updates, with each piece of work launched as a coroutine from
 * CoroutineViewModel. Results go into three private MutableLiveData holders, which the screen
 * observes through read-only LiveData getters. Both onCustomProfilePicture and getProfilePicture
 * write the picture state, so whichever finishes last decides what is shown. updateUser first
 * normalises the phone number, then posts Progress, and finally posts Success or Error.
 */
package com.seltalio.vigo.settings.presentation.userprofile

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.domain.user.GetCurrentUserUseCase
import com.seltalio.vigo.common.domain.user.GetUserProfilePictureUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.asFormatE164PhoneNumber
import com.seltalio.vigo.common.util.bitmap.BitmapUtils
import com.seltalio.vigo.common.util.bitmap.ProfilePictureState
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.result.Result

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import kotlinx.coroutines.launch
import com.github.ajalt.timberkt.i

class SettingsUserProfileViewModel(
    private val bitmapUtils: BitmapUtils,
    private val getUserProfilePictureUseCase: GetUserProfilePictureUseCase,
    private val uploadProfilePictureUseCase: UploadProfilePictureUseCase,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val updateUserUseCase: UpdateUserUseCase,
    private val phoneNumberUtil: PhoneNumberUtil,
) : CoroutineViewModel() {

    /**
     * Holds either Custom with a bitmap or Default, and is written by both picture methods.
     */
    private val mutableProfilePictureState = MutableLiveData<ProfilePictureState>()
    private val mutableUserDataState = MutableLiveData<User>()
    private val mutableUpdateUserViewData = MutableLiveData<ViewData<User, RepositoryError<UserField>>>()

    val profilePictureState: LiveData<ProfilePictureState> get() = mutableProfilePictureState
    val userDataState: LiveData<User> get() = mutableUserDataState
    val updateUserViewData: LiveData<ViewData<User, RepositoryError<UserField>>> get() = mutableUpdateUserViewData

    /**
     * A null intent is ignored, and no state changes.
     */
    fun onCustomProfilePicture(data: Intent?) {
        data?.let {
            bitmapUtils.getBitmapFromIntent(it).run {
                when (this) {
                    is ProfilePictureState.Custom -> {
                        i { "avatarState changed: width: ${this.bitmap.width} height: ${this.bitmap.height}" }
                        // The state switches to the new bitmap only after the upload returns
                        // Success, so a failed upload never shows a picture that was not stored.
                        launch {
                            uploadProfilePictureUseCase.upload(this@run.bitmap).also { result ->
                                when (result) {
                                    is Result.Success -> mutableProfilePictureState.value = ProfilePictureState.Custom(this@run.bitmap)
                                    // A failed upload leaves the current picture state untouched
                                    is Result.Failure -> {
                                    }
                                }
                            }
                        }
                    }
                    is ProfilePictureState.Default -> {
                        i { "Failed getting bitmap." }
                        // When decoding yields Default, the state is set at once and no upload is
                        // attempted.
                        mutableProfilePictureState.value = ProfilePictureState.Default
                    }
                }
            }
        }
    }

    /**
     * Any failure falls back to Default, so observers always receive a picture state once loading
     * ends.
     */
    fun getProfilePicture() {
        launch {
            getUserProfilePictureUseCase.getProfilePicture().also { result ->
                when (result) {
                    is Result.Success -> {
                        i { "bitmap loaded: ${result.value.width} - ${result.value.height}" }
                        mutableProfilePictureState.value = ProfilePictureState.Custom(result.value)
                    }
                    is Result.Failure -> {
                        i { "bitmap failed: ${result.error.message}" }
                        mutableProfilePictureState.value = ProfilePictureState.Default
                    }
                }
            }
        }
    }

    fun getCurrentUserData() {
        launch {
            // A null user leaves userDataState unchanged, and no error is reported to the screen.
            getCurrentUserUseCase.getCurrentUser()?.let {
                mutableUserDataState.value = it
            }
        }
    }

    /**
     * If the phone number cannot be formatted, nothing is posted to updateUserViewData, not even
     * Progress or Error, so the screen sees no change at all.
     */
    fun updateUser(
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        birthDate: JustDate,
        nickName: String,
    ) {
        // The update is only sent when the phone number can be formatted as E.164
        phoneNumber.asFormatE164PhoneNumber(phoneNumberUtil)?.let { formattedPhoneNumber ->
            mutableUpdateUserViewData.value = ViewData.Progress()
            // Progress is assigned on the calling thread before this launch, so observers see the
            // loading state before the request starts.
            launch {
                updateUserUseCase.updateUser(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    phoneNumber = formattedPhoneNumber,
                    birthDate = birthDate,
                    nickName = nickName
                ).also {
                    // Exactly one final value follows the earlier Progress: Success on a
                    // successful result or Error on failure.
                    when (it) {
                        is Result.Success -> {
                            i { "update user success" }
                            // Success carries the User that the use case returned, not one built
                            // from the method's arguments.
                            mutableUpdateUserViewData.value = ViewData.Success(it.value)
                        }
                        is Result.Failure -> mutableUpdateUserViewData.value = ViewData.Error(it.error)
                    }
                }
            }
        }
    }
}
