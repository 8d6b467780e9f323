/*
 * Fetches wizard data from VigoService and turns each response into a domain Result. The list of
 * step ids is requested per device, keyed by the Secure ANDROID_ID, and each returned value is
 * wrapped as an Id. A single step is fetched by the bare value inside an Id and reshaped into a
 * WizardStep. Both calls suspend on await() before conversion, and no state is kept between calls.
 */
package com.seltalio.vigo.data.wizard

import android.content.Context
import android.provider.Settings

import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.WizardStep
import com.seltalio.vigo.domain.repository.WizardRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

class WizardRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider,
    private val context: Context
) : WizardRepository {

    override suspend fun getWizardSteps(): Result<List<Id>, RepositoryError<*>> {
        // ANDROID_ID is read again on every call, not cached, and is sent to the service
        // unchanged.
        val uuid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val response = vigoService.getWizardSteps(uuid).await()

        return response.toRepositoryResult(resourceProvider) { it.map { Id(it) } }
    }

    override suspend fun getWizardStep(step: Id): Result<WizardStep, RepositoryError<*>> {
        // Only the id property of the Id is sent to the service.
        val response = vigoService.getWizardStep(step.id).await()

        return response.toRepositoryResult(resourceProvider)
        {
            // Copies title and content across unchanged; no other field of the response is read.
            WizardStep(
                title = it.title,
                content = it.content
            )
        }

    }

}
