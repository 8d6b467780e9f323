/*
 * Holds the access and refresh tokens in memory, seeded from SharedPreferences at construction,
 * and writes them back only once persistence is enabled.
 */
package com.seltalio.vigo.data.auth

import android.content.SharedPreferences

/**
 * DataSource for storing and retrieving persisted and non-persisted tokens.
 */
class TokenLocalDataSource constructor(
    private val prefs: SharedPreferences
) {
    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
    }

    var accessToken: String? = prefs.getString(KEY_ACCESS_TOKEN, null)
    var refreshToken: String? = prefs.getString(KEY_REFRESH_TOKEN, null)

    /**
     * Persistence starts enabled only if both tokens were already stored; setting the token
     * properties never writes preferences by itself, so store or persistTokens must follow.
     */
    private var persist = accessToken != null && refreshToken != null

    val hasTokens: Boolean
        get() = accessToken != null && refreshToken != null

    @Synchronized
    fun store() {
        if (persist) {
            save()
        }
    }

    @Synchronized
    fun persistTokens() {
        persist = true
        save()
    }

    @Synchronized
    fun clear() {
        persist = false
        accessToken = null
        refreshToken = null
        // Removal uses apply, so the preference write finishes asynchronously while the in-memory
        // values are already null.
        delete()
    }

    private fun save() {
        with(prefs.edit()) {
            putString(KEY_ACCESS_TOKEN, accessToken)
            putString(KEY_REFRESH_TOKEN, refreshToken)

            apply()
        }
    }

    private fun delete() {
        with(prefs.edit()) {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)

            apply()
        }
    }
}
