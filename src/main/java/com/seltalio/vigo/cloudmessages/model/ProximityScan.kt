/*
 * Proximity scan request read eagerly from push data, so any missing key throws at construction.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.events.proximityscan.Beacon

class ProximityScan(message: Map<String, String>) : VigoPushMessage {
    override var id: Id = Id(message.getValue("push_notification_id"))
    val eventId: Id = Id(message.getValue("event_id"))
    /**
     * toUShort throws NumberFormatException unless the text is a number in 0..65535, so "70000"
     * fails.
     */
    val beacon: Beacon = Beacon(
            message.getValue("box_beacon_uuid"),
            message.getValue("box_beacon_major").toUShort(),
            message.getValue("box_beacon_minor").toUShort())
    val duration: Seconds = Seconds(message.getValue("duration").toLong())
}
