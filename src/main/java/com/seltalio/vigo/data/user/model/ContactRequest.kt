/*
 * Serializable request body describing a contact, whose four properties are written under
 * snake_case JSON keys; the companion maps each of those keys back to its ContactField value.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.domain.repository.field.ContactField
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContactRequest(
    @SerialName(FIELD_FIRST_NAME) val firstName: String,
    @SerialName(FIELD_LAST_NAME) val lastName: String,
    @SerialName(FIELD_RELATION) val relation: String,
    @SerialName(FIELD_PHONE_NUMBER) val phoneNumber: String
) {
    companion object {
        private const val FIELD_FIRST_NAME = "first_name"
        private const val FIELD_LAST_NAME = "last_name"
        private const val FIELD_RELATION = "relation"
        private const val FIELD_PHONE_NUMBER = "phone_number"
        val fieldMap = mapOf(
            FIELD_FIRST_NAME to ContactField.FIRST_NAME,
            FIELD_LAST_NAME to ContactField.LAST_NAME,
            FIELD_RELATION to ContactField.RELATION,
            FIELD_PHONE_NUMBER to ContactField.PHONE_NUMBER
        )
    }
}
