// Stands in for com.github.florent37's runtime-permission for Kotlin
// (com.github.florent37.runtimepermission.kotlin.askPermission), which no registry serves.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

private val nextRequest = AtomicInteger()

/**
 * Requests the permissions from the fragment's activity and runs [onAccepted] once all are
 * granted (at once when they already are); otherwise the [PermissionRequest.onDeclined] block
 * gets the permissions that were refused.
 */
fun Fragment.askPermission(vararg permissions: String, onAccepted: () -> Unit): PermissionRequest {
    val request = PermissionRequest()
    val activity = requireActivity()
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        onAccepted()
        return request
    }
    lateinit var launcher: ActivityResultLauncher<Array<String>>
    launcher = activity.activityResultRegistry.register(
        "askPermission#" + nextRequest.getAndIncrement(),
        ActivityResultContracts.RequestMultiplePermissions()
    ) { granted ->
        launcher.unregister()
        val declined = permissions.filter { granted[it] != true }
        if (declined.isEmpty()) onAccepted() else request.declined(declined)
    }
    launcher.launch(arrayOf(*permissions))
    return request
}

/**
 * Android can answer a request before askPermission returns (e.g. while another one is open), so
 * a refusal that comes before onDeclined is kept for it.
 */
class PermissionRequest {
    private var onDeclined: ((List<String>) -> Unit)? = null
    private var declined: List<String>? = null

    /**
     * Gets the refused names here; the library's onDeclined gets a PermissionException with denied
     * and forever-denied lists.
     */
    fun onDeclined(block: (declined: List<String>) -> Unit) {
        onDeclined = block
        declined?.let(block)
    }

    internal fun declined(permissions: List<String>) {
        declined = permissions
        onDeclined?.invoke(permissions)
    }
}
