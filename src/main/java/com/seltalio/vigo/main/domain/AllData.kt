/*
 * Holds a user's loaded data in two shapes: without bikes only the user, with bikes also their
 * rides, messages, leaderboards and the open event, which may be null.
 */
package com.seltalio.vigo.main.domain

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.LeaderBoard
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.User

sealed class AllData {

    abstract val user: User

    class AllDataNoBike(override val user: User) : AllData()

    class AllDataWithBike(
        override val user: User,
        val bikes: List<Bike>,
        val rides: List<Ride>,
        val messages: List<Message>,
        val currentEvent: Event?,
        val leaderBoardList: List<LeaderBoard>
    ) : AllData()

}
