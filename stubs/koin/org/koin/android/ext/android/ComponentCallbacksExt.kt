// Stands in for Koin 1.0's org.koin.android.ext.android (written from the app's callers).
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.koinContext
import org.koin.core.startedContext
import org.koin.dsl.module.Module

/** Starts a new context with the application (as Application and as Context) and the modules. */
fun ComponentCallbacks.startKoin(application: Application, modules: List<Module>) {
    val context = KoinContext()
    context.instanceRegistry.declare(Application::class, "", true, false) { application }
    context.instanceRegistry.declare(Context::class, "", true, false) { application }
    modules.forEach { it(context) }
    startedContext = context
}

fun ComponentCallbacks.getKoin(): KoinContext = koinContext()

/** Resolved on first use. */
inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { getKoin().get<T>() }
