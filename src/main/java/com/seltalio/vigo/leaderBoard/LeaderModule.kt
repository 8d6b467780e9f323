package com.seltalio.vigo.leaderBoard

import com.seltalio.vigo.leaderBoard.domain.UpdateNickNameUseCase
import com.seltalio.vigo.leaderBoard.presentation.LeaderBoardViewModel
import org.koin.dsl.module.module

val leaderModule = module {
    // The leaderboard data comes from the main data worker, bound as LeaderDataProvider in mainModule.
    factory { LeaderBoardViewModel(get(), get(), get(), get()) }
    // A new instance is made for each injection. It holds nothing but the repository.
    factory { UpdateNickNameUseCase(get()) }
}
