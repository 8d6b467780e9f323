/*
 * Sealed outcome of a repository call: only RepositorySuccess carries data; the other three extend
 * RepositoryResult<Nothing>, so covariance lets them stand for any T.
 */
package com.seltalio.vigo.domain.repository.result

sealed class RepositoryResult<out T>

data class RepositorySuccess<out T>(val data: T): RepositoryResult<T>()

data class RepositoryError(val errorCode: Int, val errorMessage: String): RepositoryResult<Nothing>()

data class RepositoryException(val exception: Exception): RepositoryResult<Nothing>()

data class RepositoryUnsuccessful(val code: Int, val errorBody: String?): RepositoryResult<Nothing>()
