/*
 * Takes a consent out of its Data wrapper and converts it through the repository, and rejects the
 * response if the conversion returns null.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiUserConsent
import com.seltalio.vigo.domain.model.UserConsent
import kotlin.jvm.internal.Lambda

private class UpdateUserConsentMapper(
    private val repository: UserRepositoryImpl,
) : Lambda<UserConsent>(1), Function1<Data<ApiUserConsent>, UserConsent> {
    override fun invoke(it: Data<ApiUserConsent>): UserConsent {
        // A null result throws IllegalArgumentException, and the message names the type that could
        // not be converted.
        return requireNotNull(repository.toUserConsent(it.data)) {
            "Invalid consent type '${it.data.type}'"
        }
    }
}
