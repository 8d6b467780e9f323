// Stands in for Koin 1.0's org.koin.android.viewmodel.ext.koin (written from the app's callers).
package org.koin.android.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/** A view model is made anew for each ViewModelStore that asks for it. */
inline fun <reified T : ViewModel> ModuleDefinition.viewModel(noinline definition: (ParameterList) -> T) =
    factory(definition = definition)
