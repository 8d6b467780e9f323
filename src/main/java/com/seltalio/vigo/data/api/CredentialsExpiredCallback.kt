package com.seltalio.vigo.data.api

/**
 * Interface to notify the listener that user credentials are no longer valid and will not be accepted by the Vigo Server.
 */
fun interface CredentialsExpiredCallback {
  /**
   * The user credentials are expired.
   */
  fun onCredentialsExpired()
}
