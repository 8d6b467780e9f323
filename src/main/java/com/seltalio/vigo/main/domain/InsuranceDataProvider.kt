/*
 * Reads the insurance list from a raw JSON resource once, at construction, and decodes it into
 * InsuranceData; a read failure is logged and yields an empty list.
 */
package com.seltalio.vigo.main.domain

import android.content.Context
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.model.InsuranceData
import java.io.InputStreamReader
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.ListSerializer
import com.github.ajalt.timberkt.d

class InsuranceDataProvider(private val context: Context) {

    /**
     * Loaded eagerly on the constructing thread, so creating the provider reads the resource.
     */
    val data: List<InsuranceData> = loadInsuranceData()

    private fun loadInsuranceData(): List<InsuranceData> {
        return loadJson()?.let { json -> Json.decodeFromString(ListSerializer(InsuranceData.serializer()), json) }
            ?: emptyList()
    }

    private fun loadJson(): String? =
        context.resources.openRawResource(R.raw.insurance_data).let { stream ->
            try {
                // use closes the reader and with it the raw stream.
                InputStreamReader(stream, Charsets.UTF_8).use { it.readText() }
            } catch (ex: Exception) {
                d(ex) { "Failed to read insurance_data.json" }
                null
            }
        }

}
