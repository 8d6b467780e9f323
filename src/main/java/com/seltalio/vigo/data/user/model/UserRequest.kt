/*
 * Holds optional user attributes as a serializable request body, with every property defaulting to
 * null so any subset can be sent. The snake_case serial names set the JSON keys, and the birth
 * date is encoded through JustDateSerializer. The companion's map turns those same keys back into
 * UserField values; for example, "phone_number" looks up UserField.PHONE_NUMBER.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.data.serialization.JustDateSerializer
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.repository.field.UserField
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserRequest(
    val email: String? = null,
    val password: String? = null,
    @SerialName("password_confirmation") val passwordConfirmation: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("phone_number") val phoneNumber: String? = null,
    @SerialName("nickname") val nickName: String? = null,
    @Serializable(JustDateSerializer::class)
    @SerialName("birth_date") val birthDate: JustDate? = null
) {
    companion object {
        private const val FIELD_EMAIL = "email"
        private const val FIELD_PASSWORD = "password"
        private const val FIELD_PASSWORD_CONFIRMATION = "password_confirmation"
        private const val FIELD_FIRST_NAME = "first_name"
        private const val FIELD_LAST_NAME = "last_name"
        private const val FIELD_PHONE_NUMBER = "phone_number"
        /**
         * The key is "nickname" even though the property is nickName.
         */
        private const val FIELD_NICK_NAME = "nickname"
        private const val FIELD_BIRTH_DATE = "birth_date"

        // Maps serialized field names to their user fields
        val fieldMap: Map<String, UserField> = mapOf(
            FIELD_EMAIL to UserField.EMAIL,
            FIELD_PASSWORD to UserField.PASSWORD,
            FIELD_PASSWORD_CONFIRMATION to UserField.PASSWORD_CONFIRMATION,
            FIELD_FIRST_NAME to UserField.FIRST_NAME,
            FIELD_LAST_NAME to UserField.LAST_NAME,
            FIELD_PHONE_NUMBER to UserField.PHONE_NUMBER,
            FIELD_NICK_NAME to UserField.NICK_NAME,
            FIELD_BIRTH_DATE to UserField.BIRTH_DATE
        )
    }
}
