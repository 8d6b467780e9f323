package com.seltalio.vigo.data.api

/**
 * Every response ends up as exactly one of these three outcomes.
 */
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
