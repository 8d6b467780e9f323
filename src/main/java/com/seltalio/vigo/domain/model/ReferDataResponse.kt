/*
 * Groups three strings: an icon, acquired rewards as text, and a message text.
 */
package com.seltalio.vigo.domain.model

data class ReferDataResponse(val icon: String,
                             val acquiredRewards: String,
                             val text: String)
