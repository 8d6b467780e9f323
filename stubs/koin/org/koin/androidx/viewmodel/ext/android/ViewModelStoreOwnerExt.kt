// Stands in for Koin 1.0's org.koin.androidx.viewmodel.ext.android (written from the app's callers).
package org.koin.androidx.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.koinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import kotlin.reflect.KClass

/** Kept in this activity's or fragment's ViewModelStore. */
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = viewModelByClass(T::class, parameters = parameters)

/** Kept in the fragment's activity's ViewModelStore, so the activity's fragments share it. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(): Lazy<T> =
    viewModelByClass(T::class, from = { requireActivity() })

fun <T : ViewModel> ViewModelStoreOwner.viewModelByClass(
    clazz: KClass<T>,
    from: () -> ViewModelStoreOwner = { this },
    parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModelByClass(clazz, null, null, from, parameters) }

/**
 * The view model of [clazz] in [from]'s store (this one's by default), made from the definition
 * named [name] when the store has none under [key] (or [name]).
 */
fun <T : ViewModel> ViewModelStoreOwner.getViewModelByClass(
    clazz: KClass<T>,
    key: String?,
    name: String?,
    from: (() -> ViewModelStoreOwner)?,
    parameters: ParameterDefinition
): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            modelClass.cast(koinContext().instanceRegistry.resolve(InstanceRequest(name ?: "", clazz, null, parameters)))
    }
    val provider = ViewModelProvider(from?.invoke() ?: this, factory)
    val storeKey = key ?: name
    return if (storeKey == null) provider.get(clazz.java) else provider.get(storeKey, clazz.java)
}
