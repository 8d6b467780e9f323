/*
 * Drives the login screen. login posts Progress to viewData and awaits loginUseCase inside the
 * view model's coroutine scope. On failure it posts the repository error for the view to show. On
 * success it hands the user and consents to onLoggedIn and posts nothing further.
 * resetPasswordSelected only forwards to the resetPassword callback, so what happens after either
 * outcome is left to whoever builds the view model.
 */
package com.seltalio.vigo.authentication.presentation.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.LoginField
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.launch
import com.github.ajalt.timberkt.d

class LoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val onLoggedIn: (user: User, userConsents: List<UserConsent>) -> Unit,
    private val resetPassword: () -> Unit
): CoroutineViewModel() {

    private val mutableViewData = MutableLiveData<SimpleViewData<RepositoryError<LoginField>>>()
    val viewData: LiveData<SimpleViewData<RepositoryError<LoginField>>>
        get() = mutableViewData

    fun login(context: Context, email: String, password: String) {
        launch {
            mutableViewData.value = SimpleViewData.Progress()
            val result = loginUseCase.login(context, email, password)
            d { "Login result: $result" }
            when (result) {
                is Result.Success -> {
                    // The success value is destructured, so its type must supply two components in
                    // the order user, then consents.
                    val (user, userConsents) = result.value
                    onLoggedIn(user, userConsents)
                }
                is Result.Failure -> mutableViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }

    fun resetPasswordSelected() {
        resetPassword()
    }

}
