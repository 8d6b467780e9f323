// Stands in for Koin 1.0's org.koin.dsl.context.ModuleDefinition (written from the app's callers).
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import kotlin.reflect.KClass

/**
 * The receiver of a module's body: declares its definitions in [koinContext] and resolves what they
 * need from it when they are made. With [override], a definition replaces an earlier one of the
 * same type and name; without it, that is an error.
 */
class ModuleDefinition internal constructor(private val override: Boolean, val koinContext: KoinContext) {

    /** Made once, on first request, and shared. */
    inline fun <reified T : Any> single(name: String = "", noinline definition: (ParameterList) -> T) =
        declare(T::class, name, true, definition)

    /** Made anew on each request. */
    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterList) -> T) =
        declare(T::class, name, false, definition)

    /**
     * Takes no parameters here, unlike Koin's get, which also accepts a ParameterDefinition.
     */
    inline fun <reified T : Any> get(name: String = ""): T =
        koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, null, emptyParameterDefinition())) as T

    @PublishedApi
    internal fun declare(clazz: KClass<*>, name: String, single: Boolean, definition: (ParameterList) -> Any) =
        koinContext.instanceRegistry.declare(clazz, name, single, override, definition)
}
