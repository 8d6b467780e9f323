/*
 * Serializable email-and-password login body, with a lookup from its JSON field names to
 * LoginField values.
 */
package com.seltalio.vigo.data.auth.model

import com.seltalio.vigo.domain.repository.field.LoginField
import kotlinx.serialization.Serializable

/**
 * 登录请求体
 */
@Serializable
data class LoginRequest(
    val email: String,
    val password: String
) {
    companion object {
        private const val FIELD_EMAIL = "email"
        private const val FIELD_PASSWORD = "password"

        /**
         * Keys equal the default serialized property names, so a field-name string maps to its
         * LoginField; unlisted names give null.
         */
        val fieldMap: Map<String, LoginField> = mapOf(
            FIELD_EMAIL to LoginField.EMAIL,
            FIELD_PASSWORD to LoginField.PASSWORD,
        )
    }
}
