/*
 * Declares one suspend call that yields the cloud messaging token as a String, or a
 * RepositoryError.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

interface CloudMessagesTokenRepository {
    suspend fun getCloudMessagesToken(): Result<String,RepositoryError<*>>
}
