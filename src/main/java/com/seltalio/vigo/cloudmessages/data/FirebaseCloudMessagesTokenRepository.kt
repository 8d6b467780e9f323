/*
 * Fetches the Firebase instance ID token by turning the callback-based Task into a suspending call
 * that returns a Result. A failed task and a successful task with a null token both resume with
 * the same general network error text from the resource provider, so callers cannot tell them
 * apart. Only a non-null token resumes with success.
 */
package com.seltalio.vigo.cloudmessages.data

import com.google.firebase.iid.FirebaseInstanceId
import com.seltalio.vigo.domain.repository.CloudMessagesTokenRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class FirebaseCloudMessagesTokenRepository(
    private val resourceProvider: ResourceProvider
) : CloudMessagesTokenRepository {

    override suspend fun getCloudMessagesToken(): Result<String, RepositoryError<*>> = suspendCoroutine { continuation ->
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.w(task.exception, "Failed to get FCM token: getInstanceId failed")

                    val result = Result.failure<String, RepositoryError<*>>(RepositoryError.GeneralError<Nothing>(resourceProvider.errorGeneralNetworkError))
                    continuation.resume(result)
                } else {
                    // A successful task may still carry a null result or token, which is handled
                    // as a failure below.
                    val token = task.result?.token
                    if (token != null) {
                        continuation.resume(Result.success(token))
                    } else {
                        // The exception is created only so that Timber logs a stack trace; it is
                        // never thrown.
                        val exception = Exception("FCM token is null")
                        Timber.w(exception, "Failed to get FCM token: token is null")

                        val result = Result.failure<String, RepositoryError<*>>(RepositoryError.GeneralError<Nothing>(resourceProvider.errorGeneralNetworkError))
                        continuation.resume(result)
                    }
                }
            }
    }
}
