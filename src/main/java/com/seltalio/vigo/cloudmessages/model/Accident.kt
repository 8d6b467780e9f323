/*
 * Accident alert notification: fields come from Notification.parse during construction, and
 * soundAlarm is true.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.domain.model.Id

class Accident(message: Map<String, String>) : Notification {
    override lateinit var id: Id
    override lateinit var title: String
    override lateinit var body: String

    init {
        parse(message)
    }

    override val soundAlarm
        get() = true
}
