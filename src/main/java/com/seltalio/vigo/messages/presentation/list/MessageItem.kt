package com.seltalio.vigo.messages.presentation.list

import com.seltalio.vigo.domain.model.Message

/**
 * A row of the inbox.
 */
sealed class MessageItem {
    /**
     * This is the only row kind, so a when over MessageItem needs no else branch.
     */
    data class Notification(val message: Message) : MessageItem()
}
