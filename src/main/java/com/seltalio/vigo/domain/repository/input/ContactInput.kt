/*
 * Holds a contact's names, relation and phone number, all as required strings.
 */
package com.seltalio.vigo.domain.repository.input

data class ContactInput(
    val firstName: String,
    val lastName: String,
    val relation: String,
    val phoneNumber: String
)
