/*
 * UI state of a load: in progress, succeeded with a value of type V, or failed with an error of
 * type E.
 */
package com.seltalio.vigo.common.presentation

sealed class ViewData<V, E> {
    class Progress<V, E>: ViewData<V, E>()
    data class Success<V, E>(val value: V): ViewData<V, E>()
    data class Error<V, E>(val error: E): ViewData<V, E>()
}
