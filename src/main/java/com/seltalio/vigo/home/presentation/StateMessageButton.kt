/*
 * Describes a message button by its action, its visual type and an Int title; both enums hold
 * fixed choices for these.
 */
package com.seltalio.vigo.home.presentation

data class StateMessageButton(
    val action: Action,
    val type: Type,
    val title: Int
) {
    enum class Action {
        INSTALL_BOX,
        FOLLOW_STOLEN_BIKE,
        DISMISS_ACCIDENT,
        REQUEST_PERMISSIONS
    }

    enum class Type {
        DEFAULT,
        IMPORTANT,
        LOW_KEY
    }
}
