/*
 * Declares suspend operations for a box: checking an IMEI number, loading a Box by its Id and
 * completing its setup, each returning a Result. Only the IMEI check types its error by BoxField.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.model.Box
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Valid
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BoxField
import com.seltalio.vigo.domain.result.Result

interface BoxRepository {
    suspend fun isValidImei(imei: Long): Result<Valid,RepositoryError<BoxField>>
    suspend fun getBoxById(boxId: Id): Result<Box,RepositoryError<*>>
    suspend fun completeBoxSetup(boxId: Id): Result<Unit,RepositoryError<*>>
}
