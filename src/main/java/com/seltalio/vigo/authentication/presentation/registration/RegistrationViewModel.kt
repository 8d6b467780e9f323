/*
 * Drives registration. register publishes a Progress state and runs the use case in a coroutine.
 * On failure it publishes an Error for observers of registerViewData. On success no new state is
 * published; the user and consent list go to onRegistered instead, so the caller decides what
 * happens next.
 */
package com.seltalio.vigo.authentication.presentation.registration

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.RegisterField
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.launch

internal class RegistrationViewModel(
    private val registrationUseCase: RegistrationUseCase,
    private val onRegistered: (User, List<UserConsent>) -> Unit
) : CoroutineViewModel() {

    /**
     * Kept private so only this class can push states; views observe the read-only
     * registerViewData below.
     */
    private val mutableRegisterViewData =
        MutableLiveData<SimpleViewData<RepositoryError<RegisterField>>>()
    val registerViewData: LiveData<SimpleViewData<RepositoryError<RegisterField>>> =
        mutableRegisterViewData

    fun register(context: Context, email: String, password: String, passwordConfirmation: String) {
        // Set before launching, so observers show progress before the suspending call returns.
        mutableRegisterViewData.value = SimpleViewData.Progress()

        launch {
            // On success the pair's first element is the user and the second the consents; the
            // last published state stays Progress.
            when (
                val result = registrationUseCase.register(
                    context,
                    email,
                    password,
                    passwordConfirmation
                )
            ) {
                is Result.Success -> onRegistered(result.value.first, result.value.second)
                is Result.Failure -> mutableRegisterViewData.value =
                    SimpleViewData.Error(result.error)
            }
        }
    }
}
