package com.seltalio.vigo.data.auth.model

import com.seltalio.vigo.domain.repository.field.ResetPasswordField
import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(
    val email: String,
) {
    /**
     * Maps the JSON key of each field error to the form field it belongs to.
     */
    companion object {
        val fieldMap: Map<String, ResetPasswordField> = mapOf(
            "email" to ResetPasswordField.EMAIL,
        )
    }
}
