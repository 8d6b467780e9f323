/*
 * Carries a user update keyed by a required id; every other field defaults to null, so a caller
 * can pass only what it has.
 */
package com.seltalio.vigo.domain.repository.input

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.JustDate

data class UpdateUserInput(
    val id: Id,
    val email: String? = null,
    val password: String? = null,
    val passwordConfirmation: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val phoneNumber: String? = null,
    val nickName: String? = null,
    val birthDate: JustDate? = null
)
