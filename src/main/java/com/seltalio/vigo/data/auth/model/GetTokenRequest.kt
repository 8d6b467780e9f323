package com.seltalio.vigo.data.auth.model

import com.seltalio.vigo.domain.repository.field.LoginField
import kotlinx.serialization.Serializable

/**
 * Asks auth/token for tokens with the user's credentials; its field map also serves the demo
 * login, whose errors name the e-mail.
 */
@Serializable
data class GetTokenRequest(
    val email: String,
    val password: String,
) {
    companion object {
        /**
         * The keys are the serialized property names, so renaming a property means changing its
         * key here too.
         */
        val fieldMap: Map<String, LoginField> = mapOf(
            "email" to LoginField.EMAIL,
            "password" to LoginField.PASSWORD,
        )
    }
}
