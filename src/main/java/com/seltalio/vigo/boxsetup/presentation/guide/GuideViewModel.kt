/*
 * Runs box setup completion for the guide's last page and publishes its progress and failures as
 * view data; on success it calls the injected openHome callback instead of publishing a state.
 */
package com.seltalio.vigo.boxsetup.presentation.guide

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.launch

class GuideViewModel(
    private val completeBoxSetupUseCase: CompleteBoxSetupUseCase,
    private val openHome: () -> Unit
) : CoroutineViewModel() {
    private val mutableViewData = MutableLiveData<SimpleViewData<RepositoryError<*>>>()

    val viewData: LiveData<SimpleViewData<RepositoryError<*>>> = mutableViewData

    fun completeBoxSetup() {
        // Set before the coroutine is launched, so observers see Progress before any result
        // arrives.
        mutableViewData.value = SimpleViewData.Progress()
        launch {
            val result = completeBoxSetupUseCase.completeBoxSetup()
            when (result) {
                is Result.Success -> openHome()
                is Result.Failure -> mutableViewData.value = SimpleViewData.Error(result.error)
            }
        }
    }
}
