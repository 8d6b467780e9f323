/*
 * Lists the mounting and connection states of a box, with UNKNOWN as the fallback.
 */
package com.seltalio.vigo.domain.model

enum class BoxStatus() {
    NOT_MOUNTED,
    PENDING,
    CONNECTED,
    DISCONNECTED,
    UNKNOWN
}
