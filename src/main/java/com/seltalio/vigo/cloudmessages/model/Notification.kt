/*
 * Contract for titled notifications whose fields parse fills from the push data.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.domain.model.Id

interface Notification : VigoPushMessage {
    var title: String
    var body: String

    /**
     * getValue throws when a key is missing, so construction of the implementer fails.
     */
    fun parse(message: Map<String, String>) {
        id = Id(message.getValue("push_notification_id"))
        title = message.getValue("notification_title")
        body = message.getValue("notification_body")
    }

    val soundAlarm
        get() = false
}
