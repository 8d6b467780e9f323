package com.seltalio.vigo.data.api

import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result
import timber.log.Timber

internal fun <V : Any, U, FieldType> ApiResult<out V>.toRepositoryResult(
  resourceProvider: ResourceProvider,
  fieldMap: Map<String, FieldType>? = null,
  valueTransform: (V) -> U
): Result<U, RepositoryError<FieldType>> = when (this) {
  is ApiResult.Success -> try {
    Result.success(valueTransform(value))
  } catch (e: Exception) {
    // Logging is skipped when no Timber tree is planted.
    if (Timber.treeCount() > 0) {
      Timber.d(e, "valueTransform() threw and exception. Returning general error.")
    }
    // A throwing transform is reported as a general network error, not rethrown.
    Result.failure(RepositoryError.GeneralError(resourceProvider.errorGeneralNetworkError))
  }
  is ApiResult.Error -> if (fieldMap != null) {
    // With a field map the server error becomes a per-field validation error; without one only its
    // message is kept.
    Result.failure(toValidationError(error, fieldMap))
  } else {
    Result.failure(RepositoryError.GeneralError(error.message))
  }
  is ApiResult.NetworkError -> Result.failure(
    RepositoryError.GeneralError(
      message ?: resourceProvider.errorGeneralNetworkError
    )
  )
}
