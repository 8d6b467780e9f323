// Stands in for Koin 1.0's org.koin.core.KoinContext (written from the app's callers).
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

/** The container startKoin fills with the modules' definitions. */
class KoinContext internal constructor() {
    val instanceRegistry = InstanceRegistry()

    inline fun <reified T : Any> get(): T =
        instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition())) as T
}

/** The context of the last startKoin; a new start (a new Application) replaces it. */
internal var startedContext: KoinContext? = null

internal fun koinContext(): KoinContext = startedContext ?: throw IllegalStateException("Koin is not started")
