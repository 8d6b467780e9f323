/*
 * Wizard content comes from two calls: getWizardSteps returns the step Ids, and getWizardStep
 * loads the title and content for one of those Ids.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.WizardStep
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

interface WizardRepository {
    suspend fun getWizardSteps(): Result<List<Id>,RepositoryError<*>>
    suspend fun getWizardStep(step: Id): Result<WizardStep,RepositoryError<*>>
}
