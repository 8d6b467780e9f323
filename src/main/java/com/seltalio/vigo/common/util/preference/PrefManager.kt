package com.seltalio.vigo.common.util.preference

import android.content.Context
import android.content.SharedPreferences
import com.seltalio.vigo.domain.model.BikeState
import com.seltalio.vigo.domain.model.Id
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's own preferences. Callers use the companion with a context each time; the instance is
 * only the Koin single.
 */
class PrefManager(context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "vigo_preferences"

        private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        /**
         * True when never set: the alarm sound is on until the user turns it off.
         */
        fun getBoolean(context: Context, key: String): Boolean =
            preferences(context).getBoolean(key, true)

        fun setBoolean(context: Context, key: String, value: Boolean) {
            // apply writes to disk in the background, but a read right after already sees the new
            // value.
            preferences(context).edit().putBoolean(key, value).apply()
        }

        /**
         * Returns 0 when the key was never set.
         */
        fun getInt(context: Context, key: String): Int = preferences(context).getInt(key, 0)

        fun setInt(context: Context, key: String, value: Int) {
            preferences(context).edit().putInt(key, value).apply()
        }

        fun deletePreference(context: Context, key: String) {
            preferences(context).edit().remove(key).apply()
        }

        /**
         * The saved bike order, or null when none is saved.
         */
        fun getBikeArrayList(context: Context, key: String): ArrayList<BikeState>? {
            // The list is stored as a JSON array of bike_id and position objects. Malformed JSON
            // or a missing field throws JSONException here.
            val json = preferences(context).getString(key, null) ?: return null
            val array = JSONArray(json)
            val bikeStates = ArrayList<BikeState>()
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                // Example: [{"bike_id":"7","position":2}] gives one BikeState for id "7" at
                // position 2.
                bikeStates.add(BikeState(Id(item.getString("bike_id")), item.getInt("position")))
            }
            return bikeStates
        }

        fun setBikeArrayList(context: Context, key: String, bikeStates: List<BikeState>) {
            val array = JSONArray()
            bikeStates.forEach {
                array.put(JSONObject().put("bike_id", it.bikeId.id).put("position", it.position))
            }
            // This replaces the whole saved list. An empty list is stored as [] and reads back as
            // empty, not null.
            preferences(context).edit().putString(key, array.toString()).apply()
        }
    }
}
