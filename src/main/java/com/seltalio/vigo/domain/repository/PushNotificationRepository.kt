package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

/**
 * The [PushNotificationRepository] provides methods to handle push notifications.
 */
interface PushNotificationRepository {
    /**
     * Reports that the push notification of interest has been received.
     *
     * @param pushNotificationId [Id] of the push notification of interest.
     * @param locationEnabled whether location was enabled when the push notification was received.
     * @return [Result] containing a [Unit] on success, or a [RepositoryError] on failure.
     */
    suspend fun pushNotificationReceived(pushNotificationId: Id, locationEnabled: Boolean): Result<Unit, RepositoryError<*>>
}
