/*
 * Logs in with a demo account by email. demoLogin starts a coroutine that publishes Progress and
 * calls the login use case with the given Context. It then either passes the returned user and
 * consents to onLoggedIn or publishes the failure's LoginField-keyed RepositoryError through
 * viewData.
 */
package com.seltalio.vigo.authentication.presentation.emailView

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.authentication.presentation.login.LoginUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.LoginField
import com.seltalio.vigo.domain.result.Result

import kotlinx.coroutines.launch

class DemoLoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val onLoggedIn: (User, List<UserConsent>) -> Unit
) : CoroutineViewModel() {

    private val mutableViewData = MutableLiveData<SimpleViewData<RepositoryError<LoginField>>>()
    val viewData: LiveData<SimpleViewData<RepositoryError<LoginField>>> = mutableViewData

    fun demoLogin(context: Context, email: String) {
        launch {
            mutableViewData.value = SimpleViewData.Progress()

            val result = loginUseCase.demoLogin(context, email)
            // A success leaves viewData at Progress, and the callback takes over.
            if (result is Result.Success) {
                // The success value is split by position: its first component is the User and its
                // second is the consent list.
                val (user, consents) = result.value
                onLoggedIn(user, consents)
            } else if (result is Result.Failure) {
                mutableViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }
}
