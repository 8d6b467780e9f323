/*
 * Message data is immutable except the expanded flag, and readAt and contentImage may be null.
 */
package com.seltalio.vigo.domain.model

import java.util.Date

/**
 * Because expanded is a constructor property, toggling it changes equals and hashCode.
 */
data class Message (val id: Id,
                    val authorName: String,
                    val authorImage: String,
                    val title: String,
                    val content: String,
                    val publishedAt: Date,
                    val readAt: Date?,
                    var expanded: Boolean,
                    val contentImage:String?)
