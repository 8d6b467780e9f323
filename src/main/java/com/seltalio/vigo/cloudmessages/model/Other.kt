/*
 * Fallback notification type: fields are filled by Notification.parse at construction, keeping the
 * default soundAlarm of false.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.domain.model.Id

class Other(message: Map<String, String>) : Notification {
    override lateinit var id: Id
    override lateinit var title: String
    override lateinit var body: String

    init {
        parse(message)
    }
}
