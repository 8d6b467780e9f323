/*
 * Accepts a Unit input and returns Unit without any further processing.
 */
package com.seltalio.vigo.data.user

private object DeactivateDeviceHandler: (Unit) -> Unit {
    override fun invoke(it: Unit) {

    }
}
