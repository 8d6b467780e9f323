/*
 * Message as serialized, mapping snake_case keys to camelCase properties; dates stay strings until
 * the converter parses them.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiMessage(
    val id: String,
    @SerialName("author_name")
    val authorName: String,
    @SerialName("author_image")
    val authorImage: String,
    val title: String,
    val content: String,
    @SerialName("published_at")
    val publishedAt: String,
    @SerialName("read_at")
    val readAt: String?,
    @SerialName("content_image")
    val contentImage: String?
)
