package com.seltalio.vigo.domain.model

/**
 * Only statusAt may be null; every other field is required.
 */
class SharedBikeResponse (
        val id: Id,
        val avatar: String,
        val firstName: String,
        val lastName: String,
        val manufacturer: String,
        val model: String,
        val status: Int,
        val statusAt: String?
)
