/*
 * Maps each API message in a Data-wrapped list to a domain Message with toMessage, giving a list
 * of the same size and order.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiMessage
import com.seltalio.vigo.data.user.model.toMessage
import com.seltalio.vigo.domain.model.Message

private object GetMessagesMapper: (Data<List<ApiMessage>>) -> List<Message> {
    override fun invoke(it: Data<List<ApiMessage>>): List<Message> {
        return it.data.map { message ->
            message.toMessage()
        }
    }
}
