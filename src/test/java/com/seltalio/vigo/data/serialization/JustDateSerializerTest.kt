package com.seltalio.vigo.data.serialization

import com.seltalio.vigo.domain.model.JustDate
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class JustDateSerializerTest {

    @Test
    fun writesZeroPaddedAndReadsBack() {
        // Year 987 pads to four digits, month and day to two: "0987-03-07".
        val text = Json.encodeToString(JustDateSerializer, JustDate(987, 3, 7))
        assertEquals("\"0987-03-07\"", text)
        assertEquals(JustDate(987, 3, 7), Json.decodeFromString(JustDateSerializer, text))
    }

    @Test(expected = SerializationException::class)
    fun rejectsADateOutOfTheFormat() {
        // A dotted day-first date is not in the yyyy-MM-dd form and is rejected.
        Json.decodeFromString(JustDateSerializer, "\"07.03.1987\"")
    }
}
