package com.seltalio.vigo.domain.repository.input

/**
 * This is the type of event that you can ask to be dismissed.
 */
enum class DismissEventType {
    /**
     * Unlike ConfirmEventType, BLE events can also be dismissed.
     */
    USER,
    BLE,
}
