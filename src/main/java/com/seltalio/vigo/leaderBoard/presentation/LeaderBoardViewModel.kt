/*
 * Exposes leaderboard entries, a loading flag, the current user, the profile picture and
 * nickname-update outcomes as LiveData for the UI. On creation it starts three coroutines: one
 * loads the profile picture, one fetches the current user and only then begins reading leaderboard
 * data from the provider, and one raises the loading flag on each provider start signal. Each
 * LeaderData received replaces the whole list. Nickname updates report success and failure on
 * separate streams.
 */
package com.seltalio.vigo.leaderBoard.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.ajalt.timberkt.Timber
import com.seltalio.vigo.common.domain.user.GetCurrentUserUseCase
import com.seltalio.vigo.common.domain.user.GetUserProfilePictureUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.SimpleViewData
import com.seltalio.vigo.common.util.bitmap.ProfilePictureState
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.leaderBoard.domain.LeaderDataProvider
import com.seltalio.vigo.leaderBoard.domain.UpdateNickNameUseCase
import com.seltalio.vigo.leaderBoard.model.LeaderData
import kotlinx.coroutines.launch

class LeaderBoardViewModel(
    private val leaderDataProvider: LeaderDataProvider,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getUserProfilePictureUseCase: GetUserProfilePictureUseCase,
    private val updateNickNameUseCase: UpdateNickNameUseCase

): CoroutineViewModel() {

    /**
     * Holds only the latest list, because every LeaderData item overwrites it rather than merging.
     */
    private val mutableLeaderData = MutableLiveData<List<LeaderBoard>>()
    val leaderData: LiveData<List<LeaderBoard>>
        get() = mutableLeaderData


    private val mutableLoadingData = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean>
        get() = mutableLoadingData

    private val mutableUserDataState= MutableLiveData<User>()
    val userDataState: LiveData<User>
        get() = mutableUserDataState

    private val mutableProfilePictureState = MutableLiveData<ProfilePictureState>()
    val profilePictureState: LiveData<ProfilePictureState>
        get() = mutableProfilePictureState

    private val nickNameErrorData = MutableLiveData<SimpleViewData<RepositoryError<UserField>>>()
    val nickNameErrorObserver: LiveData<SimpleViewData<RepositoryError<UserField>>> = nickNameErrorData

    private val nickNameUpdateData = MutableLiveData<Boolean>()
    val nickNameUpdateObserver: LiveData<Boolean> = nickNameUpdateData


    init {
        launch {
            // Any failure falls back to the default picture, so the error itself never reaches the
            // UI.
            when(val result = getUserProfilePictureUseCase.getProfilePicture()){
                is Result.Success -> mutableProfilePictureState.value = ProfilePictureState.Custom(result.value)
                is Result.Failure -> mutableProfilePictureState.value = ProfilePictureState.Default
            }
        }
        launch {
            val user = getCurrentUserUseCase.getCurrentUser()
            // Leaderboard reading starts only after a non-null user is found; with no user, init
            // never sets userDataState or leaderData.
            if(user != null) {
                mutableUserDataState.value = user
                getLeaderBoardData()
            }

        }
        launch {
            // The loop keeps running while the provider yields start events; each event only sets
            // the flag to true, and its contents are unused.
            for (loadingEvent in leaderDataProvider.startedLoading) {
                Timber.d { "Loading" }
                mutableLoadingData.value = true
            }
        }
    }

    private fun getLeaderBoardData(){
        launch {
            // Runs in its own launched coroutine so this loop does not block the init coroutine
            // that called it.
            for (leaderData in leaderDataProvider.leaderData) {
                Timber.d { "Got messages data: $leaderData" }
                showLeaderData(leaderData)
            }
        }

    }

    /**
     * Refreshes only the user; a null result keeps the previous value and leaves leaderboard
     * reading untouched.
     */
    fun getCurrentUser(){
        launch {
            val user = getCurrentUserUseCase.getCurrentUser()
            if(user != null) {
                mutableUserDataState.value = user
            }

        }
    }

    private fun showLeaderData(leaderData: LeaderData) {
        mutableLeaderData.value = leaderData.leaderBoardList

    }

    fun updateNickName(userId: Id, nickName: String) {
        launch {
            // Observers must watch both streams, since success posts true to one and failure wraps
            // the error for the other.
            when (val result = updateNickNameUseCase.updateNickName(userId, nickName)) {
                is Result.Success -> nickNameUpdateData.value = true
                is Result.Failure -> nickNameErrorData.value = SimpleViewData.Error(result.error)
            }
        }
    }

}
