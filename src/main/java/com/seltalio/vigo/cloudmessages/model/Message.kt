/*
 * Plain message notification: construction fills id, title and body through Notification.parse,
 * and soundAlarm stays false.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.domain.model.Id

class Message(message: Map<String, String>) : Notification {
    override lateinit var id: Id
    override lateinit var title: String
    override lateinit var body: String

    init {
        parse(message)
    }

    override val soundAlarm
        get() = false
}
