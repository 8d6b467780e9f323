/*
 * Writes a user's consents through the repository in parallel and folds the per-consent results
 * into one Result: the list of updated consents, or the first failure met in input order.
 */
package com.seltalio.vigo.authentication.presentation.tos

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class UserConsentsUseCase(
    private val userRepository: UserRepository
) {

    suspend fun updateUserConsents(
        userId: Id,
        userConsents: List<UserConsent>
    ): Result<List<UserConsent>, RepositoryError<*>> {
        return coroutineScope {
            // An empty list is rejected by throwing, not returned as a failure Result, so callers
            // must catch it or never pass an empty list.
            if (userConsents.isEmpty()) throw IllegalArgumentException("Empty user consents list")
            // Every async is started before the first await, so the updates run concurrently;
            // awaiting in list order keeps results aligned with the input.
            val items = userConsents
                .map { consent -> async { userRepository.updateUserConsent(userId, consent) } }
                .map { deferred -> deferred.await() }
            val updatedConsents = ArrayList<UserConsent>()
            for (result in items) {
                when (result) {
                    is Result.Success -> updatedConsents.add(result.value)
                    is Result.Failure -> return@coroutineScope Result.failure(result.error)
                }
            }
            return@coroutineScope Result.success(updatedConsents)
        }
    }
}
