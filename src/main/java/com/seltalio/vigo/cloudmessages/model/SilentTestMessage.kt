/*
 * Silent test push carrying only its id; construction throws if push_notification_id is missing.
 */
package com.seltalio.vigo.cloudmessages.model

import com.seltalio.vigo.domain.model.Id

class SilentTestMessage(message: Map<String, String>) : VigoPushMessage {
    override var id: Id = Id(message.getValue("push_notification_id"))
}
