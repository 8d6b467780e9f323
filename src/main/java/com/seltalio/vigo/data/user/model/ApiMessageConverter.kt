/*
 * Builds a domain Message from the serialized one, converting the id and parsing both date
 * strings.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.serialization.toDate
import com.seltalio.vigo.domain.model.Message

fun ApiMessage.toMessage(): Message = Message(
    id = this.id.toId(),
    authorName = this.authorName,
    authorImage = this.authorImage,
    title = this.title,
    content = this.content,
    publishedAt = this.publishedAt.toDate()!!,
    readAt = this.readAt.toDate(),
    expanded = false,
    contentImage = this.contentImage
)
