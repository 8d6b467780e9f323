/*
 * Serializable request body that holds a single nickname string.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

/**
 * The empty default lets decoding succeed when the nickname field is missing.
 */
@Serializable
data class UpdateNickNameRequest(val nickname: String = "")
