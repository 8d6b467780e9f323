/*
 * Exception with no code, message or cause; only its type carries meaning.
 */
package com.seltalio.vigo.events.proximityscan

class BleUnavailableException : Exception()
