package com.seltalio.vigo.domain.result

/**
 * Runs [transform] on a success and returns its result; a failure is passed on untouched.
 */
suspend fun <V : Any, E : Any, U : Any> Result<V, E>.flatMap(
    transform: suspend (V) -> Result<U, E>
): Result<U, E> = when (this) {
    is Result.Success -> transform(value)
    is Result.Failure -> Result.failure(error)
}

/**
 * The value of a success, or null for a failure.
 */
fun <V : Any> Result<V, *>.getOrNull(): V? = component1()

/**
 * Replaces the error of a failure by [transform]'s; a success is passed on untouched.
 */
fun <V : Any, E : Any, F : Any> Result<V, E>.mapError(transform: (E) -> F): Result<V, F> = when (this) {
    is Result.Success -> Result.success(value)
    is Result.Failure -> Result.failure(transform(error))
}
