/*
 * Reads the bundled FAQ JSON from a raw resource and decodes it into VigoFaq.
 */
package com.seltalio.vigo.settings.presentation.faq

import android.content.Context

import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.presentation.faq.model.VigoFaq

import java.io.InputStreamReader

import kotlinx.serialization.json.Json

import timber.log.Timber

/**
 * A read failure gives an empty FAQ list, but malformed JSON makes decodeFromString throw to the
 * caller.
 */
fun loadFaqListData(context: Context): VigoFaq = context.loadJson()
    ?.let { Json.decodeFromString(VigoFaq.serializer(), it) }
    ?: VigoFaq(listOf())

/**
 * A utility function that returns the raw FAQ resource as a json `String`
 */
private fun Context.loadJson(): String? {
    // Opened outside the try, so a missing resource throws rather than returning null.
    val inputStream = resources.openRawResource(R.raw.vigo_faq)
    return try {
        // use closes the reader and the underlying stream, even when readText throws.
        InputStreamReader(inputStream, Charsets.UTF_8).use { reader ->
            reader.readText()
        }
    } catch (e: Exception) {
        Timber.d(e, "Failed to read vigo_faq.json")
        null
    }
}
