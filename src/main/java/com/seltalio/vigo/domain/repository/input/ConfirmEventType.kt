package com.seltalio.vigo.domain.repository.input

/**
 * This is the type of event that you can ask to be confirmed.
 */
enum class ConfirmEventType {
    /**
     * USER is the only event type that can be confirmed so far.
     */
    USER,
}
