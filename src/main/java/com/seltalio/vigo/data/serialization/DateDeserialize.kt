package com.seltalio.vigo.data.serialization

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Parses a UTC "yyyy-MM-dd HH:mm:ss" timestamp; returns null when missing or unparseable.
fun String?.toDate(): Date? {
    val timestamp = this
    if (timestamp == null || timestamp.isEmpty()) return null
    // A new formatter per call, because SimpleDateFormat is not thread-safe; Locale.US keeps
    // digits ASCII regardless of device locale.
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    // Any parse failure becomes null rather than propagating.
    return try {
        formatter.parse(timestamp)
    } catch (e: Exception) {
        null
    }
}
