package com.seltalio.vigo.data.push_notification

import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.data.common.model.toApiId
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.PushNotificationRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized as a single boolean under the key location_enabled.
 */
@Serializable
data class PushNotificationReceivedRequest(
    @SerialName("location_enabled") val locationEnabled: Boolean,
)

class PushNotificationRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider
) : PushNotificationRepository {

    /**
     * The empty lambda drops the reply body, so a success carries only Unit. Failures are mapped
     * by toRepositoryResult with the resource provider.
     */
    override suspend fun pushNotificationReceived(
        pushNotificationId: Id,
        locationEnabled: Boolean
    ): Result<Unit, RepositoryError<*>> =
        vigoService.pushNotificationReceived(
            pushNotificationId.toApiId(),
            PushNotificationReceivedRequest(locationEnabled)
        ).await().toRepositoryResult(resourceProvider) { }
}
