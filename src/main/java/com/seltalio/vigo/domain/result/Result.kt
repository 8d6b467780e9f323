/*
 * Holds either a non-null success value or a non-null failure error as one of two sealed cases.
 * Destructuring gives (value, null) for Success and (null, error) for Failure. fold runs the
 * branch that matches the case, and the extension functions chain or convert one side while
 * passing the other through.
 */
package com.seltalio.vigo.domain.result

sealed class Result<out V : Any, out E : Any> {

    class Success<V : Any, E : Any>(val value: V) : Result<V, E>() {
        override fun component1(): V? = value
        override fun component2(): E? = null

        override fun toString(): String = "[Success: $value]"
        /**
         * Equality and hash use only the payload, so two Successes with equal values are equal
         * whatever their error type parameter.
         */
        override fun hashCode(): Int = value.hashCode()
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other is Success<*, *> -> value == other.value
            else -> false
        }
    }

    class Failure<V : Any, E : Any>(val error: E) : Result<V, E>() {
        override fun component1(): V? = null
        override fun component2(): E = error

        override fun toString(): String = "[Failure: $error]"
        /**
         * Same rule as Success: only error counts, so equal errors give equal Failures.
         */
        override fun hashCode(): Int = error.hashCode()
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other is Failure<*, *> -> error == other.error
            else -> false
        }
    }

    /**
     * Abstract operators let callers write val (v, e) = result; exactly one of the two components
     * is non-null.
     */
    abstract operator fun component1(): V?
    abstract operator fun component2(): E?

    suspend fun <X> fold(success: suspend (V) -> X,
                         failure: suspend (E) -> X): X {
        // No else branch is needed because Result is sealed; adding a third case would make this
        // when fail to compile.
        return when (this) {
            is Success -> success(value)
            is Failure -> failure(error)
        }
    }

    companion object {
        /**
         * The factories return the base type Result rather than Success or Failure, so a variable
         * typed from them can later hold either case.
         */
        fun <V : Any, E : Any> success(value: V): Result<V, E> = Success(value)
        fun <V : Any, E : Any> failure(error: E): Result<V, E> = Failure(error)
    }
}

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
