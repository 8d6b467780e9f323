// Stands in for Koin 1.0's org.koin.standalone (written from the app's callers).
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.koinContext

/** A class outside Android's components that takes its dependencies from the started context. */
interface KoinComponent {
    fun getKoin(): KoinContext = koinContext()
}

/** Resolved on first use. */
inline fun <reified T : Any> KoinComponent.inject(): Lazy<T> = lazy { getKoin().get<T>() }
