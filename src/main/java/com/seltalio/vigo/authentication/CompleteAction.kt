/*
 * Wraps RegisterFlowCoordinator.complete as a plain no-argument function so it can be handed over
 * as a callback.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.RegisterFlowCoordinator

internal class CompleteAction(private val coordinator: RegisterFlowCoordinator): () -> Unit {
  override fun invoke() = coordinator.complete()
}
