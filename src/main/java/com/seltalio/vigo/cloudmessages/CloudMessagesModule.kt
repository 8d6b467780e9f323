/*
 * Koin module that builds a new token use case and a new Firebase-backed token repository each
 * time either is requested.
 */
package com.seltalio.vigo.cloudmessages

import com.seltalio.vigo.cloudmessages.data.FirebaseCloudMessagesTokenRepository
import com.seltalio.vigo.cloudmessages.domain.NewCloudMessagesTokenUseCase
import com.seltalio.vigo.domain.repository.CloudMessagesTokenRepository
import org.koin.dsl.module.module

val cloudMessagesModule = module {
    factory { NewCloudMessagesTokenUseCase() }
    // get() resolves the ResourceProvider from the same Koin graph.
    factory<CloudMessagesTokenRepository> { FirebaseCloudMessagesTokenRepository(get()) }
}
