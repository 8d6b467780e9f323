/*
 * Converts an API share-ride response into the domain ShareRideResponse by passing it to the
 * repository's toShareData, as a one-argument function object.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.user.model.ApiShareRideResponse
import com.seltalio.vigo.domain.model.ShareRideResponse
import kotlin.jvm.internal.Lambda

private class ShareRideMapper(
    private val repository: UserRepositoryImpl,
) : Lambda<ShareRideResponse>(1), Function1<ApiShareRideResponse, ShareRideResponse> {
    override fun invoke(it: ApiShareRideResponse): ShareRideResponse = repository.toShareData(it)
}
