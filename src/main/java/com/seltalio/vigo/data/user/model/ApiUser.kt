/*
 * Describes a user as exchanged in JSON, mapping snake_case keys to camelCase properties through
 * SerialName, with birth_date converted to and from JustDate by JustDateSerializer.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.data.serialization.JustDateSerializer
import com.seltalio.vigo.domain.model.JustDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A null for id, email or password_change fails decoding, while the other fields accept null.
 */
@Serializable
data class ApiUser(
    val id: String,
    val email: String,
    @SerialName("first_name")
    val firstName: String?,
    @SerialName("last_name")
    val lastName: String?,
    @SerialName("password_change")
    val passwordChange: Boolean,
    @SerialName("phone_number")
    val phoneNumber: String?,
    @SerialName("nickname")
    val nickName: String?,
    val referral: String?,
    @SerialName("birth_date")
    @Serializable(with = JustDateSerializer::class)
    val birthDate: JustDate?
)
