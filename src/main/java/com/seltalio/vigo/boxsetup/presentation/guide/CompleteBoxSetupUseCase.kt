/*
 * Marks the current bike's box as set up: it looks up the bike and passes its box id to the box
 * repository, failing early with a general error when no bike is found.
 */
package com.seltalio.vigo.boxsetup.presentation.guide

import com.seltalio.vigo.common.domain.bike.GetBikeUseCase
import com.seltalio.vigo.domain.repository.BoxRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

class CompleteBoxSetupUseCase(
    private val boxRepository: BoxRepository,
    private val getBikeUseCase: GetBikeUseCase
) {
    suspend fun completeBoxSetup(): Result<Unit, RepositoryError<*>> {
        val bike = getBikeUseCase.getBike() ?: return Result.failure(
            RepositoryError.GeneralError<Nothing>("Bike not found")
        )
        return boxRepository.completeBoxSetup(bike.boxId)
    }
}
