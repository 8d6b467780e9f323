/*
 * UI state with only two cases, in progress or failed with an error of type E, and no success
 * value.
 */
package com.seltalio.vigo.common.presentation

sealed class SimpleViewData<E> {
    class Progress<E>: SimpleViewData<E>()
    data class Error<E>(val error: E): SimpleViewData<E>()
}
