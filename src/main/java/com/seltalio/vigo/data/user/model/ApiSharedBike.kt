package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Велосипед из ответа API: идентификатор, аватар, имя и фамилия,
 * производитель, модель и статус с моментом его изменения.
 */
@Serializable
data class ApiSharedBike(
    val id: String,
    val avatar: String,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    val manufacturer: String,
    val model: String,
    val status: Int,
    @SerialName("status_at") val statusAt: String?
)
