/*
 * Turns the controller's current or next step id into a full wizard step from the repository. The
 * result is null when the controller gives no id or the repository result holds no value.
 */
package com.seltalio.vigo.wizard.presentation

import com.seltalio.vigo.domain.model.WizardStep
import com.seltalio.vigo.domain.repository.WizardRepository
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.wizard.WizardController

class DisplayStepUseCase(private val repository: WizardRepository, private val controller: WizardController) {

    suspend fun step(): WizardStep? {
        val stepId = controller.getCurrentStep() ?: return null
        return repository.getWizardStep(stepId).getOrNull()
    }

    /**
     * The skip flag goes straight to the controller, which decides the next step id.
     */
    suspend fun next(skip: Boolean): WizardStep? {
        val stepId = controller.nextStep(skip) ?: return null
        return repository.getWizardStep(stepId).getOrNull()
    }

}
