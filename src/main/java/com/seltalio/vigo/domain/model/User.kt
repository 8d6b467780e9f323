/*
 * Immutable user profile: an Id and email, plus optional name, phone, nickname, referral and birth
 * date.
 */
package com.seltalio.vigo.domain.model

class User(
    val id: Id,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val passwordChange: Boolean,
    val phoneNumber: String?,
    val nickName: String?,
    val referral: String?,
    val birthDate: JustDate?
) {
}
