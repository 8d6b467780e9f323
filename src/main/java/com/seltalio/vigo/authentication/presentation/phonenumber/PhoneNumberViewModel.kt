/*
 * Updates one user's phone number. updatePhoneNumber converts the typed number to E.164, posts
 * Progress, then calls UpdatePhoneNumberUseCase in the view model's coroutine scope. A failure
 * posts the repository error for the form. A success clears viewData to null and passes the
 * returned user to onPhoneNumberUpdated.
 */
package com.seltalio.vigo.authentication.presentation.phonenumber

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.presentation.extensions.asFormatE164PhoneNumber
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.result.Result
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.coroutines.launch

class PhoneNumberViewModel(
    private val userId: Id,
    private val updatePhoneNumberUseCase: UpdatePhoneNumberUseCase,
    private val phoneNumberUtil: PhoneNumberUtil,
    private val onPhoneNumberUpdated: (user: User) -> Unit
): CoroutineViewModel() {

    private val mutableViewData = MutableLiveData<SimpleViewData<RepositoryError<UserField>>>()
    val viewData: LiveData<SimpleViewData<RepositoryError<UserField>>>
        get() = mutableViewData

    fun updatePhoneNumber(phoneNumber: String) {
        // A number that cannot be converted returns here with no state posted, so the form keeps
        // its current state and shows no error.
        val internationalPhoneNumber = phoneNumber.asFormatE164PhoneNumber(phoneNumberUtil) ?: return
        mutableViewData.value = SimpleViewData.Progress()
        launch {
            when (val result = updatePhoneNumberUseCase.updatePhoneNumber(userId, internationalPhoneNumber)) {
                is Result.Success -> {
                    // Cleared before the callback so observers fall back to their default state
                    // instead of staying on Progress.
                    mutableViewData.value = null
                    onPhoneNumberUpdated(result.value)
                }
                is Result.Failure -> mutableViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }

}
