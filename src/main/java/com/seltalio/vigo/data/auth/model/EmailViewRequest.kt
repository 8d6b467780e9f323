package com.seltalio.vigo.data.auth.model

import kotlinx.serialization.Serializable

/**
 * Body of the demo login, which needs only an e-mail address.
 */
@Serializable
data class EmailViewRequest(
    val email: String,
)
