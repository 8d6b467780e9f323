/*
 * Registers Koin factories, so each injection builds a new use case or view model, with
 * constructor arguments resolved by get().
 */
package com.seltalio.vigo.messages

import com.seltalio.vigo.messages.domain.MarkMessageAsReadUseCase
import com.seltalio.vigo.messages.presentation.MessagesViewModel
import org.koin.dsl.module.module

val messagesModule = module {
    factory { MarkMessageAsReadUseCase(userRepository = get()) }
    factory {
        MessagesViewModel(
            messagesDataProvider = get(),
            markMessageAsReadUseCase = get()
        )
    }
}
