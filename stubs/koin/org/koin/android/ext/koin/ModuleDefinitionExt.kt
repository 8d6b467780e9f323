// Stands in for Koin 1.0's org.koin.android.ext.koin (written from the app's callers).
package org.koin.android.ext.koin

import android.app.Application
import android.content.Context
import org.koin.dsl.context.ModuleDefinition

/** The application startKoin was given. */
fun ModuleDefinition.androidApplication(): Application = get()

fun ModuleDefinition.androidContext(): Context = get()
