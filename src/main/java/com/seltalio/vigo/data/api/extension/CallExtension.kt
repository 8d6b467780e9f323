package com.seltalio.vigo.data.api.extension

import com.seltalio.vigo.data.api.ApiError
import com.seltalio.vigo.data.api.ApiResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume

/**
 * Error replies may carry keys that ApiError does not declare. Ignoring them keeps such a reply an
 * Error instead of turning it into a NetworkError.
 */
private val errorJson = Json { ignoreUnknownKeys = true }

/**
 * Sends the call and suspends until its reply: the body of a 2xx reply (Unit when it has none),
 * the server's [ApiError] for any other reply, or a network error when no readable reply came.
 * Cancelling the coroutine cancels the call.
 */
internal suspend fun <T : Any> Call<T>.await(): ApiResult<T> = suspendCancellableCoroutine { continuation ->
  continuation.invokeOnCancellation { cancel() }
  enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
      continuation.resume(response.toApiResult())
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
      continuation.resume(ApiResult.NetworkError())
    }
  })
}

@Suppress("UNCHECKED_CAST")
private fun <T : Any> Response<T>.toApiResult(): ApiResult<T> =
  if (isSuccessful) {
    ApiResult.Success(body() ?: Unit as T)
  } else {
    // If the error body is missing, unreadable or not an ApiError, the result is NetworkError, the
    // same as when no reply arrived.
    runCatching { errorJson.decodeFromString(ApiError.serializer(), errorBody()!!.string()) }
      .fold({ ApiResult.Error(it) }, { ApiResult.NetworkError() })
  }
