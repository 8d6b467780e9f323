/*
 * Contract for a source that streams message lists through a channel and can reload them.
 */
package com.seltalio.vigo.messages.domain

import com.seltalio.vigo.messages.model.MessagesData
import kotlinx.coroutines.channels.ReceiveChannel

interface MessagesDataProvider {

    val messagesData: ReceiveChannel<MessagesData>

    suspend fun refreshMessages()
}
