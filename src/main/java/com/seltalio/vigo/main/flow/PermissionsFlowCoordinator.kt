/*
 * Shows the permissions fragment, given "main", as the activity's root screen, and finishes the
 * activity when confirm is called.
 */
package com.seltalio.vigo.main.flow

import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsFragment

class PermissionsFlowCoordinator : FlowCoordinator() {

    fun start() {
        activity?.let {
            it.setFragmentAsRoot(PermissionsFragment.newInstance("main"))
        }
    }

    fun confirm() {
        activity?.finish()
    }

}
