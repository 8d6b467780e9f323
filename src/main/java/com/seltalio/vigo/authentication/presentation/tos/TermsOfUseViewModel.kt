/*
 * Sends the consents for the fixed user id through UserConsentsUseCase inside a coroutine launched
 * from CoroutineViewModel. A Success hands the returned consents to onUserConsentsGiven, and a
 * Failure posts an Error holding the repository error to viewData for the fragment to show.
 */
package com.seltalio.vigo.authentication.presentation.tos

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

import kotlinx.coroutines.launch

class TermsOfUseViewModel(
        private val userId: Id,
        private val userConsentsUseCase: UserConsentsUseCase,
        private val onUserConsentsGiven: (List<UserConsent>) -> Unit
) : CoroutineViewModel() {

    /**
     * Kept private and exposed only as read-only LiveData, so only this class can post states.
     */
    private val mutableViewData = MutableLiveData<SimpleViewData<RepositoryError<*>>>()
    val viewData: LiveData<SimpleViewData<RepositoryError<*>>> = mutableViewData

    fun giveUserConsents(givenUserConsents: List<UserConsent>) {
        launch {
            when (val result = userConsentsUseCase.updateUserConsents(userId, givenUserConsents)) {
                is Result.Success -> onUserConsentsGiven(result.value)
                is Result.Failure -> mutableViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }
}
