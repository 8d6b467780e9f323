/*
 * Declares a nullable, read-write uuid string for implementations to hold.
 */
package com.seltalio.vigo.domain.store

interface DeviceStore {
    var uuid: String?
}
