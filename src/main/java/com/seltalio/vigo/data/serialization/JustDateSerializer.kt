/*
 * Encodes a JustDate as a zero-padded YYYY-MM-DD string and parses such strings back, so both
 * directions share one primitive string descriptor.
 */
package com.seltalio.vigo.data.serialization

import com.seltalio.vigo.domain.model.JustDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = JustDate::class)
object JustDateSerializer : KSerializer<JustDate> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JustDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: JustDate) {
        // Zero padding makes year 7, month 3, day 9 into 0007-03-09, which the regex below
        // accepts.
        val text = String.format("%04d-%02d-%02d", value.year, value.month, value.day)
        encoder.encodeString(text)
    }

    // Matches YYYY-MM-DD, capturing year, month and day.
    private val justDateRegex = Regex("^(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)$")
    override fun deserialize(decoder: Decoder): JustDate {
        val justDate = decoder.decodeString()
        val result = justDateRegex.find(justDate)

        // The anchors make any extra text, such as a time part, fail the match.
        if (result == null || result.groupValues.size != 4)
            throw SerializationException("JustDate not in proper format (YYYY-MM-DD): $justDate")

        // Group 0 is the whole match, so dropping it leaves year, month and day; this code does
        // not range-check them.
        val (year, month, day) = result.groupValues.drop(1)

        return JustDate(
            year = Integer.parseInt(year),
            month = Integer.parseInt(month),
            day = Integer.parseInt(day)
        )
    }
}
