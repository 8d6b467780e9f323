/*
 * Serializable model pairing an Int position with three required string fields.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiResult(
    val position: Int,
    val avatar: String,
    val nickname: String,
    val result: String
)
