/*
 * Converts the three outcomes of a server call (a decoded value, a server error or a network
 * failure) into the domain Result with a RepositoryError. Only Success reaches the caller's
 * mapper, so errors never run it. Each failure carries a message, falling back to the
 * ResourceProvider's general network error text when there is none.
 */
package com.seltalio.vigo.data.api

import com.github.ajalt.timberkt.d
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

internal sealed class ApiResult<V : Any> {
  data class Success<V : Any>(
    val value: V,
  ) : ApiResult<V>()

  data class Error<V : Any>(
    val error: ApiError,
  ) : ApiResult<V>()

  data class NetworkError<V : Any>(
    val message: String? = null,
  ) : ApiResult<V>()
}

internal fun <V : Any, U : Any, FieldType> ApiResult<out V>.toRepositoryResult(
  resourceProvider: ResourceProvider,
  errorField: Map<String, FieldType>? = null,
  mapper: (V) -> U
): Result<U, RepositoryError<FieldType>> = when (this) {
  is ApiResult.Success -> try {
    // A mapper that throws is caught and logged, and the call then fails with the general network
    // error message instead of propagating the exception.
    Result.success(mapper(value))
  } catch (e: Exception) {
    d(e) { "mapper() threw and exception. Returning general error." }
    Result.failure(RepositoryError.GeneralError(resourceProvider.errorGeneralNetworkError))
  }
  is ApiResult.Error -> if (errorField != null) {
    Result.failure(error.toValidationError(errorField))
  } else {
    Result.failure(RepositoryError.GeneralError(error.message))
  }
  is ApiResult.NetworkError -> Result.failure(
    RepositoryError.GeneralError(
      message ?: resourceProvider.errorGeneralNetworkError
    )
  )
}

/**
 * For calls whose errors name no field: a server error keeps only its message.
 */
internal fun <V : Any, U : Any> ApiResult<out V>.toRepositoryResult(
  resourceProvider: ResourceProvider,
  mapper: (V) -> U
): Result<U, RepositoryError<Nothing>> = toRepositoryResult<V, U, Nothing>(resourceProvider, null, mapper)
