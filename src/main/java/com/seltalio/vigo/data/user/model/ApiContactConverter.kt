/*
 * Maps a decoded ApiContact to the domain Contact: both ids go through toId, and the other fields
 * are copied unchanged.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.domain.model.Contact

fun ApiContact.toContact() = Contact(
    id = id.toId(),
    userId = userId.toId(),
    firstName = firstName,
    lastName = lastName,
    relation = relation,
    phoneNumber = phoneNumber
)
