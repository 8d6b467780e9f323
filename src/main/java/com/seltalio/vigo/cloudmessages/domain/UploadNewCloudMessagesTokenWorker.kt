/*
 * Uploads device data through SendDeviceDataUseCase when WorkManager runs the job, but only while
 * the user is authenticated. doWork checks authentication first, then sends the data and maps the
 * outcome to a WorkManager result. Both collaborators come from Koin and are resolved on first use
 * inside doWork.
 */
package com.seltalio.vigo.cloudmessages.domain

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.github.ajalt.timberkt.d
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.result.Result as DomainResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class UploadNewCloudMessagesTokenWorker(
    context: Context,
    params: WorkerParameters
) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * Moves doWork onto the IO dispatcher, since the auth check and the upload run as blocking or
     * network work.
     */
    override val coroutineContext = Dispatchers.IO

    /**
     * Resolved lazily through Koin on first use, so construction by WorkManager never touches the
     * container.
     */
    private val authRepository: AuthRepository by inject()

    private val sendDeviceDataUseCase: SendDeviceDataUseCase by inject()

    override suspend fun doWork(): ListenableWorker.Result = coroutineScope {
        if (!authRepository.authenticated()) {
            d { "Not sending new cloud messages token because we are not authenticated" }
            // failure() ends this work request without rescheduling, so an unauthenticated run is
            // not retried.
            return@coroutineScope ListenableWorker.Result.failure()
        }

        d { "Sending new cloud messages token" }

        // Any exception while sending is treated as transient and retried
        val response = try {
            sendDeviceDataUseCase.sendDeviceData(applicationContext)
        } catch (e: Exception) {
            // The exception is dropped without logging, so only the retry shows that the send
            // failed.
            return@coroutineScope ListenableWorker.Result.retry()
        }

        return@coroutineScope when (response) {
            is DomainResult.Success -> {
                d { "Successfully sent new cloud messages token" }
                ListenableWorker.Result.success()
            }
            is DomainResult.Failure -> {
                d { "Failed to sent new cloud messages token, error: ${response.error}" }
                // A Failure result is retried like a thrown exception, so both go through
                // WorkManager's backoff.
                ListenableWorker.Result.retry()
            }
        }
    }
}
