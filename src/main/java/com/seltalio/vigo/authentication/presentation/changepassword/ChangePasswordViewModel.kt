/*
 * Changes a user's password: changePassword publishes Progress, then runs the use case in a
 * coroutine for the fixed userId. A Success hands the returned User to onPasswordChanged, and a
 * Failure publishes its UserField-keyed RepositoryError through viewData for the screen to render.
 */
package com.seltalio.vigo.authentication.presentation.changepassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.result.Result

import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val userId: Id,
    private val changePasswordUseCase: ChangePasswordUseCase,
    private val onPasswordChanged: (User) -> Unit
) : CoroutineViewModel() {

    /**
     * Only this class writes this value; screens read it through the read-only viewData below.
     */
    private val mutableViewData = MutableLiveData<SimpleViewData<RepositoryError<UserField>>>()
    val viewData: LiveData<SimpleViewData<RepositoryError<UserField>>> = mutableViewData

    fun changePassword(password: String, passwordConfirmation: String) {
        // This is set before the coroutine starts, so the screen shows loading as soon as the call
        // is made.
        mutableViewData.value = SimpleViewData.Progress()

        launch {
            val result = changePasswordUseCase.changePassword(
                userId,
                password,
                passwordConfirmation
            )

            // A success leaves viewData at Progress and lets the callback decide what follows.
            if (result is Result.Success) {
                onPasswordChanged(result.value)
            } else if (result is Result.Failure) {
                mutableViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }
}
