// Stands in for Koin 1.0's org.koin.core.instance (written from the app's callers).
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

/** Asks for the definition of [clazz] under [name] ("" for the unnamed one); the app passes no scope. */
class InstanceRequest(
    val name: String,
    val clazz: KClass<*>,
    @Suppress("UNUSED_PARAMETER") scope: Any?,
    val parameters: ParameterDefinition
)

/** The definitions of one started context, by type and name; a single keeps the instance it made. */
class InstanceRegistry internal constructor() {

    private class Definition(val single: Boolean, val create: (ParameterList) -> Any) {
        var instance: Any? = null
    }

    private val definitions = HashMap<Pair<KClass<*>, String>, Definition>()

    internal fun declare(clazz: KClass<*>, name: String, single: Boolean, override: Boolean, create: (ParameterList) -> Any) {
        val key = clazz to name
        check(override || key !in definitions) { "Already existing definition for ${describe(clazz, name)}" }
        definitions[key] = Definition(single, create)
    }

    fun resolve(request: InstanceRequest): Any {
        val definition = definitions[request.clazz to request.name]
            ?: throw IllegalStateException("No definition found for ${describe(request.clazz, request.name)}")
        if (!definition.single) return definition.create(request.parameters())
        // Made once, even when two threads ask for it first at the same time.
        return synchronized(definition) {
            definition.instance ?: definition.create(request.parameters()).also { definition.instance = it }
        }
    }

    private fun describe(clazz: KClass<*>, name: String) =
        if (name.isEmpty()) clazz.java.name else "${clazz.java.name} named '$name'"
}
