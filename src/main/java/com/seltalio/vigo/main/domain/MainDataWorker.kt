package com.seltalio.vigo.main.domain

import android.content.Context
import com.seltalio.vigo.common.domain.user.GetCurrentUserUseCase
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.companion.domain.SharedBikeDataProvider
import com.seltalio.vigo.companion.model.SharedBikeData
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.home.domain.HomeDataProvider
import com.seltalio.vigo.home.domain.HomeRidesDataProvider
import com.seltalio.vigo.home.model.HomeData
import com.seltalio.vigo.leaderBoard.domain.LeaderDataProvider
import com.seltalio.vigo.leaderBoard.model.LeaderData
import com.seltalio.vigo.main.model.MainData
import com.seltalio.vigo.map.domain.MapDataProvider
import com.seltalio.vigo.map.model.MapData
import com.seltalio.vigo.messages.domain.MessagesDataProvider
import com.seltalio.vigo.messages.model.MessagesData
import com.seltalio.vigo.rides.domain.RidesDataProvider
import com.seltalio.vigo.rides.model.RidesData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import com.seltalio.vigo.home.model.RidesData as HomeRidesData

/**
 * Only theft and accident statuses map to an event type; all others give null.
 */
internal fun BikeStatus.eventTypeOrNull(): Event.Type? = when (this) {
    BikeStatus.THEFT -> Event.Type.THEFT
    BikeStatus.ACCIDENT -> Event.Type.ACCIDENT
    else -> null
}

/**
 * The one source of the user's data for the main screen and its tabs. Each refresh loads it from
 * the server and sends it to every channel; each read of a channel property or getter opens a new
 * channel, so every view model gets every value.
 */
class MainDataWorker(
    private val appContext: Context,
    private val userRepository: UserRepository,
    private val getCurrentUserUseCase: GetCurrentUserUseCase
) : HomeDataProvider, HomeRidesDataProvider, MapDataProvider, RidesDataProvider,
    MessagesDataProvider, LeaderDataProvider, SharedBikeDataProvider {

    private val mainDataBroadcast = Broadcast<MainData>(replay = false)
    private val generalErrorBroadcast = Broadcast<Unit>(replay = false)
    private val startedLoadingBroadcast = Broadcast<Unit>(replay = false)
    private val homeDataBroadcast = Broadcast<HomeData>(replay = true)
    private val homeRidesDataBroadcast = Broadcast<HomeRidesData>(replay = true)
    private val mapDataBroadcast = Broadcast<MapData>(replay = true)
    private val ridesDataBroadcast = Broadcast<RidesData>(replay = true)
    private val messagesDataBroadcast = Broadcast<MessagesData>(replay = true)
    private val leaderDataBroadcast = Broadcast<LeaderData>(replay = true)
    private val sharedBikeDataBroadcast = Broadcast<SharedBikeData>(replay = true)

    val mainData: ReceiveChannel<MainData> get() = mainDataBroadcast.openSubscription()

    /**
     * Hears of each refresh that found no user or could not load the bikes.
     */
    val generalError: ReceiveChannel<Unit> get() = generalErrorBroadcast.openSubscription()

    override val startedLoading: ReceiveChannel<Unit> get() = startedLoadingBroadcast.openSubscription()

    override fun getHomeData(): ReceiveChannel<HomeData> = homeDataBroadcast.openSubscription()

    /**
     * One value per bike on each refresh.
     */
    override fun getHomeRidesData(): ReceiveChannel<HomeRidesData> = homeRidesDataBroadcast.openSubscription()

    override fun getMapData(): ReceiveChannel<MapData> = mapDataBroadcast.openSubscription()

    override val ridesData: ReceiveChannel<RidesData> get() = ridesDataBroadcast.openSubscription()

    override val messagesData: ReceiveChannel<MessagesData> get() = messagesDataBroadcast.openSubscription()

    override val leaderData: ReceiveChannel<LeaderData> get() = leaderDataBroadcast.openSubscription()

    override val sharedBikeData: ReceiveChannel<SharedBikeData> get() = sharedBikeDataBroadcast.openSubscription()

    override suspend fun refreshNow() = refreshData()

    override suspend fun refreshMessages() = refreshData()

    /**
     * The user and the bikes are required; the other lists are empty when they fail to load, the
     * shared bikes null, which the companion screen tells. A user without bikes gets only
     * MainDataNoBike and the shared bikes.
     */
    suspend fun refreshData() {
        startedLoadingBroadcast.send(listOf(Unit))
        val user = getCurrentUserUseCase.getCurrentUser()
        val bikes = user?.let { userRepository.getBikes(it.id).getOrNull() }
        if (user == null || bikes == null) {
            generalErrorBroadcast.send(listOf(Unit))
            return
        }
        sharedBikeDataBroadcast.send(listOf(SharedBikeData(userRepository.sharedBike(user.id).getOrNull()?.takeIf { it.isNotEmpty() })))
        if (bikes.isEmpty()) {
            mainDataBroadcast.send(listOf(MainData.MainDataNoBike(user)))
            return
        }

        val events = userRepository.getEvents(user.id).getOrNull().orEmpty()
        val messages = userRepository.getMessages(user.id).getOrNull().orEmpty()
        val leaderBoards = ArrayList(userRepository.getUserLeaderBoard(user.id).getOrNull().orEmpty())
        val rides = bikes.map { bike -> HomeRidesData(bike, userRepository.getRidesByBikeId(bike.id).getOrNull().orEmpty()) }
        // The open event of the first bike whose status is a theft or an accident
        val currentEvent = bikes.firstNotNullOfOrNull { bike ->
            bike.status?.eventTypeOrNull()?.let { type ->
                events.find { it.bikeId == bike.id && it.type == type && it.dismissedAt == null }
            }
        }
        // The rides tab shows the bike the user put first in the bike list, else the first one.
        val firstBikeId = PrefManager.getBikeArrayList(appContext, "bike_list")?.find { it.position == 0 }?.bikeId
        val firstBikeRides = rides.find { it.bike.id == firstBikeId } ?: rides.first()

        // The home and map screens reorder their lists in place, so each gets its own copy.
        homeDataBroadcast.send(listOf(HomeData(ArrayList(bikes), currentEvent)))
        mapDataBroadcast.send(listOf(MapData(ArrayList(bikes))))
        homeRidesDataBroadcast.send(rides)
        ridesDataBroadcast.send(listOf(RidesData(firstBikeRides.bike, firstBikeRides.rides)))
        messagesDataBroadcast.send(listOf(MessagesData(messages)))
        leaderDataBroadcast.send(listOf(LeaderData(leaderBoards)))
        mainDataBroadcast.send(listOf(MainData.MainDataWithBike(user, messages, leaderBoards)))
    }

    /**
     * Hands each caller its own channel, and each send reaches all of them. With [replay], a new
     * channel starts with the values of the last send.
     */
    private class Broadcast<T>(private val replay: Boolean) {
        private val channels = CopyOnWriteArrayList<Channel<T>>()
        @Volatile
        private var last: List<T> = emptyList()

        fun openSubscription(): ReceiveChannel<T> {
            val channel = Channel<T>(Channel.UNLIMITED)
            if (replay) last.forEach { channel.trySend(it) }
            channels.add(channel)
            channel.invokeOnClose { channels.remove(channel) }
            return channel
        }

        fun send(values: List<T>) {
            last = values
            channels.forEach { channel -> values.forEach { channel.trySend(it) } }
        }
    }
}
