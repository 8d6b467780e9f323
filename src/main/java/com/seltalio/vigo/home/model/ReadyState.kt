/*
 * Outcomes of the ride start readiness check, chosen by createReadyState.
 */
package com.seltalio.vigo.home.model

enum class ReadyState {
    NO_SIGNAL,
    NOT_READY,
    READY,
    ACCIDENT,
    INVALID
}
