/*
 * Turns a Data-wrapped list of API consents into domain consents through the repository's member
 * conversion.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiUserConsent
import com.seltalio.vigo.domain.model.UserConsent

private class GetUserConsentsMapper (
    private val repository: UserRepositoryImpl
): (Data<List<ApiUserConsent>>) -> List<UserConsent> {
    override fun invoke(it: Data<List<ApiUserConsent>>): List<UserConsent> {
        return repository.run {
            // Any entry that toUserConsent maps to null is dropped, so the result can be shorter
            // than the input.
            it.data.mapNotNull {
                toUserConsent(it)
            }
        }
    }
}
