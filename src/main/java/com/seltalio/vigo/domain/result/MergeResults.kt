/*
 * Combines two, three or four Results that share one error type into a single Result. Each
 * overload checks its inputs in argument order and returns the first Failure's error, so transform
 * runs only when every input succeeded, and its return value becomes the Success value.
 */
package com.seltalio.vigo.domain.result

suspend fun <V1 : Any, V2 : Any, U : Any, E : Any>
        mergeResults(result1: Result<V1, E>,
                     result2: Result<V2, E>,
                     transform: suspend (V1, V2) -> U): Result<U, E> {


    // The Failure is rebuilt rather than returned as is, because its value type is V1 while the
    // function must return Result<U, E>.
    if (result1 is Result.Failure) {
        return Result.Failure(result1.error)
    }
    // When several inputs fail, the earliest wins: Failure(a) and Failure(b) give Failure(a).
    if (result2 is Result.Failure) {
        return Result.Failure(result2.error)
    }

    // These casts cannot fail: Result is sealed with only Success and Failure, and every Failure
    // has already returned above.
    val value1 = (result1 as Result.Success).value
    val value2 = (result2 as Result.Success).value

    // transform may suspend; an exception it throws propagates to the caller and is not turned
    // into a Failure.
    return Result.Success(transform(value1, value2))

}

suspend fun <V1 : Any, V2 : Any, V3 : Any, U : Any, E : Any>
        mergeResults(result1: Result<V1, E>,
                     result2: Result<V2, E>,
                     result3: Result<V3, E>,
                     transform: suspend (V1, V2, V3) -> U): Result<U, E> {


    if (result1 is Result.Failure) {
        return Result.Failure(result1.error)
    }
    if (result2 is Result.Failure) {
        return Result.Failure(result2.error)
    }

    if (result3 is Result.Failure) {
        return Result.Failure(result3.error)
    }

    val value1 = (result1 as Result.Success).value
    val value2 = (result2 as Result.Success).value
    val value3 = (result3 as Result.Success).value

    return Result.Success(transform(value1, value2, value3))

}

/**
 * Same checks as the smaller overloads, with result4 tested last.
 */
suspend fun <V1 : Any, V2 : Any, V3 : Any, V4 : Any, U : Any, E : Any>
        mergeResults(result1: Result<V1, E>,
                     result2: Result<V2, E>,
                     result3: Result<V3, E>,
                     result4: Result<V4, E>,
                     transform: suspend (V1, V2, V3, V4) -> U): Result<U, E> {


    if (result1 is Result.Failure) {
        return Result.Failure(result1.error)
    }
    if (result2 is Result.Failure) {
        return Result.Failure(result2.error)
    }

    if (result3 is Result.Failure) {
        return Result.Failure(result3.error)
    }

    if (result4 is Result.Failure) {
        return Result.Failure(result4.error)
    }

    val value1 = (result1 as Result.Success).value
    val value2 = (result2 as Result.Success).value
    val value3 = (result3 as Result.Success).value
    val value4 = (result4 as Result.Success).value

    return Result.Success(transform(value1, value2, value3, value4))

}
