/*
 * Sealed type whose two cases each expose a user, so a `when` over it can be exhaustive.
 */
package com.seltalio.vigo.main.model

import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.model.User

sealed class MainData(open val user: User) {
    /**
     * Overrides user and also carries message and leaderboard lists.
     */
    class MainDataWithBike(override val user: User, val messages: List<Message>, val leaderBoardList: List<LeaderBoard>): MainData(user)
    /**
     * Carries only the user.
     */
    class MainDataNoBike(override val user: User): MainData(user)
}
