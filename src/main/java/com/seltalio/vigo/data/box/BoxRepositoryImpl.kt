/*
 * Implements BoxRepository over VigoService for box lookup, IMEI validation and box setup
 * completion. Each method builds the API argument, awaits the call, then hands the response to
 * toRepositoryResult with a lambda that maps the response data into a domain model. Only IMEI
 * validation passes an errorField map, so only its errors are typed by BoxField.
 */
package com.seltalio.vigo.data.box

import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.box.model.ValidateImeiRequest
import com.seltalio.vigo.data.box.model.toBox
import com.seltalio.vigo.data.common.model.toApiId
import com.seltalio.vigo.data.common.model.toValid
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.domain.model.Box
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.BoxRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BoxField
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

internal class BoxRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider
) : BoxRepository {

    override suspend fun getBoxById(boxId: Id): Result<Box, RepositoryError<Nothing>> {
        val response = vigoService.getBox(boxId.toApiId()).await()

        return response.toRepositoryResult(
            resourceProvider = resourceProvider
        ) {
            it.data.toBox()
        }
    }

    override suspend fun isValidImei(imei: Long): Result<Valid, RepositoryError<BoxField>> {
        val response = vigoService.validateImei(ValidateImeiRequest(imei)).await()

        return response.toRepositoryResult(
            resourceProvider = resourceProvider,
            errorField = ValidateImeiRequest.fieldMap
        ) {
            it.data.toValid()
        }
    }

    override suspend fun completeBoxSetup(boxId: Id): Result<Unit, RepositoryError<Nothing>> {
        val response = vigoService.completeBoxSetup(boxId.toApiId()).await()

        // The empty lambda yields Unit, matching the Result<Unit> return type, so the caller only
        // learns success or failure.
        return response.toRepositoryResult(
            resourceProvider = resourceProvider
        ) { }
    }
}
