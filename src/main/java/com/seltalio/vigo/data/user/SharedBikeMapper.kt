/*
 * Takes a list of API shared bikes out of its Data wrapper and converts each one to a domain
 * SharedBikeResponse through the repository.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiSharedBike
import com.seltalio.vigo.domain.model.SharedBikeResponse
import kotlin.jvm.internal.Lambda

private class SharedBikeMapper(
    private val repository: UserRepositoryImpl,
) : Lambda<List<SharedBikeResponse>>(1), Function1<Data<List<ApiSharedBike>>, List<SharedBikeResponse>> {
    /**
     * The result keeps the input order, and an empty data list gives an empty result.
     */
    override fun invoke(it: Data<List<ApiSharedBike>>) = it.data.map { bike -> repository.toSharedBike(bike) }
}
