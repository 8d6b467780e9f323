/*
 * Loads the current user when created and publishes it, then uses the user's id to fetch referral
 * data and publishes that too. Both are exposed as read-only LiveData over private mutable
 * holders. If no user is found, neither stream gets a value.
 */
package com.seltalio.vigo.settings.presentation.referFriend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.domain.user.GetCurrentUserUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.ReferDataResponse
import com.seltalio.vigo.domain.model.User
import kotlinx.coroutines.launch

class ReferFriendViewModel(
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getReferDataUseCase: GetReferDataUseCase,
) : CoroutineViewModel() {

    private val mutableReferData: MutableLiveData<ReferDataResponse> = MutableLiveData()
    val referData: LiveData<ReferDataResponse> = mutableReferData

    private val mutableUserDataState: MutableLiveData<User> = MutableLiveData()
    val userDataState: LiveData<User> = mutableUserDataState

    init {
        launch {
            // The referral request starts only after a user is known, because it needs the id.
            getCurrentUserUseCase.getCurrentUser()?.let { user ->
                mutableUserDataState.value = user
                // Runs in its own launch, so the user data is published without waiting for the
                // referral request.
                getReferData(user.id)
            }
        }
    }

    private fun getReferData(userId: Id) {
        launch {
            // A null result, such as a failed request, leaves referData without a new value.
            getReferDataUseCase.getReferData(userId)?.let {
                mutableReferData.value = it
            }
        }
    }
}
