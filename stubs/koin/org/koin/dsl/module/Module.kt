// Stands in for Koin 1.0's org.koin.dsl.module (written from the app's callers).
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

/** A module declares its definitions into the context startKoin gives it. */
typealias Module = (KoinContext) -> ModuleDefinition

fun module(override: Boolean = false, definition: ModuleDefinition.() -> Unit): Module =
    { context -> ModuleDefinition(override, context).apply(definition) }
