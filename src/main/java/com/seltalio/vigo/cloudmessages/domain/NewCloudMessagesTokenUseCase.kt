/*
 * Schedules a one-time background upload of a new cloud messages token through WorkManager, to run
 * only while a network connection is available.
 */
package com.seltalio.vigo.cloudmessages.domain

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import timber.log.Timber

class NewCloudMessagesTokenUseCase() {

    /**
     * Returns as soon as the work is queued; the upload itself runs later in the worker.
     */
    fun execute() {
        Timber.d("Scheduling a worker to upload new cloud messages token")

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val work = OneTimeWorkRequest.Builder(UploadNewCloudMessagesTokenWorker::class.java)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
            .build()
        // A newer token replaces any pending upload of an older one
        WorkManager.getInstance().enqueueUniqueWork(
            "new_cloud_messages_token",
            ExistingWorkPolicy.REPLACE,
            work
        )
    }
}
