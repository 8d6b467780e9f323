/*
 * Interface supplying the text shown for a general network error.
 */
package com.seltalio.vigo.domain.resources

interface ResourceProvider {
    val errorGeneralNetworkError: String
}
