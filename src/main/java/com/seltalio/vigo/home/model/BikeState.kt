/*
 * Bike states for the home model, from NO_DATA to INVALID.
 */
package com.seltalio.vigo.home.model

enum class BikeState {

    NO_DATA,
    NOT_MOUNTED,
    PENDING,
    SECURITY_DEACTIVATED,
    PARKED,
    MOVING,
    DRIVING,
    STOPPED,
    ACCIDENT,
    THEFT,
    INVALID
}
