package com.seltalio.vigo.domain.model

/**
 * Only status_at may be null; every other field is required.
 */
class SharedBikeResponse (
        val id: Id,
        val avatar: String,
        val firstName: String,
        val lastName: String,
        val manufacturer: String,
        val model: String,
        val status: Int,
        val status_at: String?
)
