/*
 * Immutable holder for one batch of messages sent through the messages channel.
 */
package com.seltalio.vigo.messages.model

import com.seltalio.vigo.domain.model.Message

data class MessagesData(

        val messages: List<Message>
)
