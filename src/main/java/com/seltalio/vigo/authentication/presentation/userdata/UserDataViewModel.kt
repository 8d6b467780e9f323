/*
 * Sends a user's first name, last name, phone number and birth date to the use case on a coroutine
 * after converting the phone number to E.164 with libphonenumber. Observers of viewData see a
 * progress state while the request runs. On failure they see the repository error. On success the
 * state is cleared to null and the returned User is passed to onUserDataUpdated.
 */
package com.seltalio.vigo.authentication.presentation.userdata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.extensions.asFormatE164PhoneNumber
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.result.Result

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import kotlinx.coroutines.launch

class UserDataViewModel(
    private val userId: Id,
    private val userDataUseCase: UserDataUseCase,
    private val phoneNumberUtil: PhoneNumberUtil,
    private val onUserDataUpdated: ((user: User) -> Unit)
) : CoroutineViewModel() {

    private val mutableViewData: MutableLiveData<SimpleViewData<RepositoryError<UserField>>> = MutableLiveData()
    val viewData: LiveData<SimpleViewData<RepositoryError<UserField>>> = mutableViewData

    fun updateUser(
        firstName: String,
        lastName: String,
        phoneNumber: String,
        birthDate: JustDate
    ) {
        // When formatting yields null, no state is emitted and no request is made, so a number
        // that cannot be formatted ends the call silently.
        phoneNumber.asFormatE164PhoneNumber(phoneNumberUtil)?.let {
            mutableViewData.value = SimpleViewData.Progress()
            launch {
                when (val result = userDataUseCase.updateUser(
                    userId,
                    firstName,
                    lastName,
                    it,
                    birthDate
                )) {
                    is Result.Success -> {
                        // Progress is reset to null before the callback runs, so observers must
                        // accept a null value.
                        mutableViewData.value = null
                        onUserDataUpdated(result.value)
                    }
                    is Result.Failure -> mutableViewData.value = SimpleViewData.Error(result.error)
                }
            }
        }
    }
}
