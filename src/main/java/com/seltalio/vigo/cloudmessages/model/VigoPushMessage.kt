/*
 * Base type for parsed push messages, and a factory that chooses the concrete type by action.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.domain.model.Id

interface VigoPushMessage {
    var id: Id
}

fun parsePushMessage(message: Map<String, String>) : VigoPushMessage {
    try {
        // A missing or unknown action value falls back to Other.
        return when (message["action"]) {
            "other_alert" -> Other(message)
            "message_alert" -> Message(message)
            "accident_alert" -> Accident(message)
            "theft_alert" -> Theft(message)
            "proximity_scan" -> ProximityScan(message)
            "silent_test" -> SilentTestMessage(message)
            else -> Other(message)
        }
    } catch (ex: Exception) {
        // Wraps construction failures, keeping the cause and the full map in the message.
        throw Exception("Failed to parse push message: $message", ex)
    }
}
