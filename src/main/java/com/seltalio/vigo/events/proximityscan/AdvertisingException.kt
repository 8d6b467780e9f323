/*
 * Exception that carries only an integer code, with no message.
 */
package com.seltalio.vigo.events.proximityscan

class AdvertisingException(val code: Int) : Exception()
