/*
 * Holds the reset screen's state. resetPassword publishes Progress, then Success or Error once the
 * use case call in the coroutine returns, and views read it through viewData. Closing is delegated
 * to the injected close callback, so this class never dismisses the screen itself.
 */
package com.seltalio.vigo.authentication.presentation.resetpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.ResetPasswordField
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.launch

internal class ResetPasswordViewModel(
    private val resetPasswordUseCase: ResetPasswordUseCase,
    private val close: () -> Unit
) : CoroutineViewModel() {

    private val mutableViewData =
        MutableLiveData<ViewData<Unit, RepositoryError<ResetPasswordField>>>()
    val viewData: LiveData<ViewData<Unit, RepositoryError<ResetPasswordField>>> =
        mutableViewData

    fun resetPassword(email: String) {
        // Set synchronously before the coroutine starts, so observers show loading at once.
        mutableViewData.value = ViewData.Progress()

        launch {
            when (val result = resetPasswordUseCase.resetPassword(email)) {
                is Result.Success -> mutableViewData.value = ViewData.Success(result.value)
                is Result.Failure -> mutableViewData.value = ViewData.Error(result.error)
            }
        }
    }

    fun closeSelected() {
        close.invoke()
    }
}
