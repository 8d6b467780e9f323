package com.seltalio.vigo.authentication

import com.seltalio.vigo.data.api.CredentialsExpiredCallback

/**
 * Central place to handle credentials expiration.
 */
class CredentialsExpiredUseCase(
    private val onNoLongerAuthenticated: () -> Unit,
) : CredentialsExpiredCallback {
    /**
     * Runs synchronously on whichever thread reports the expiry, because there is no coroutine
     * scope here.
     */
    override fun onCredentialsExpired() {
        // onNoLongerAuthenticated shouldn't perform any suspending actions, so it's ok to execute
        // it outside a coroutine scope
        onNoLongerAuthenticated()
    }
}
