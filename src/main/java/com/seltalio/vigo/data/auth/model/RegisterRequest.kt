package com.seltalio.vigo.data.auth.model

import com.seltalio.vigo.domain.repository.field.RegisterField
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    @SerialName("password_confirmation") val passwordConfirmation: String,
) {
    companion object {
        /**
         * The keys follow the serialized names, so the confirmation is listed under its SerialName
         * and not under the Kotlin property name.
         */
        val fieldMap: Map<String, RegisterField> = mapOf(
            "email" to RegisterField.EMAIL,
            "password" to RegisterField.PASSWORD,
            "password_confirmation" to RegisterField.PASSWORD_CONFIRMATION,
        )
    }
}
