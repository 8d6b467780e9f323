/*
 * Holds an emergency-style contact tied to a user, with name, relation and phone number.
 */
package com.seltalio.vigo.domain.model

class Contact(
    val id: Id,
    val userId: Id,
    val firstName: String,
    val lastName: String,
    val relation: String,
    val phoneNumber: String
)
