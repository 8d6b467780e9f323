// Stands in for Koin 1.0's org.koin.core.parameter (written from the app's callers).
package org.koin.core.parameter

/** The values a caller hands to a definition; `{ (id: Id) -> … }` takes them apart. */
class ParameterList(private vararg val values: Any?) {
    /**
     * Only component1 here; Koin's ParameterList destructures up to component5.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> component1(): T = values[0] as T
}

/** Gives the parameters when an instance is made, not when it is asked for. */
typealias ParameterDefinition = () -> ParameterList

fun parametersOf(vararg values: Any?) = ParameterList(*values)

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
