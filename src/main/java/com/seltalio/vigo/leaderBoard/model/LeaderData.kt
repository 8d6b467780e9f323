package com.seltalio.vigo.leaderBoard.model

import com.seltalio.vigo.domain.model.LeaderBoard

/**
 * One load of the user's leaderboards.
 */
data class LeaderData(val leaderBoardList: List<LeaderBoard>)
