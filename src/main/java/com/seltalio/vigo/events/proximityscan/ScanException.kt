/*
 * Reports a failed BLE scan, carrying the platform's error code.
 */
package com.seltalio.vigo.events.proximityscan

import java.io.IOException

internal class ScanException(errorCode: Int) : IOException("Scan failed with code $errorCode")
