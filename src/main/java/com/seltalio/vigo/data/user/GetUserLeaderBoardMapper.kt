/*
 * Converts each API leaderboard entry to a domain LeaderBoard, one for one and in order, using the
 * repository's member conversion.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiLeaderBoard
import com.seltalio.vigo.domain.model.LeaderBoard

private class GetUserLeaderBoardMapper (
    private val repository: UserRepositoryImpl
): (Data<List<ApiLeaderBoard>>) -> List<LeaderBoard>{
    override fun invoke(it: Data<List<ApiLeaderBoard>>): List<LeaderBoard> {
        return it.data.map { leaderBoard ->
            repository.run {
                // Runs in the repository's scope because toLeaderBoard is one of its members.
                toLeaderBoard(leaderBoard)
            }
        }
    }
}
