/*
 * Runs a setup wizard: load fetches step ids, drops those a local Room table records as viewed,
 * and opens WizardActivity if any remain; callers then read and advance the position with
 * getCurrentStep and nextStep. Until load succeeds, steps stays empty and both return null.
 */
package com.seltalio.vigo.wizard

import android.content.Context
import android.content.Intent

import androidx.room.Room

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.WizardRepository
import com.seltalio.vigo.wizard.model.ViewedStep
import com.seltalio.vigo.wizard.model.ViewedStepDao
import com.seltalio.vigo.wizard.model.WizardDatabase
import com.seltalio.vigo.wizard.presentation.WizardActivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WizardController(context: Context,
                       private val repository: WizardRepository) {

    private var steps: List<Id> = listOf()
    private var current: Int = 0

    private val viewedStepDao: ViewedStepDao =
        Room.databaseBuilder(
            context,
            WizardDatabase::class.java, "setup-wizard"
        ).build().viewedStepDao()

    suspend fun load(context: Context) {
        // Only the first component of the result is used; when it is null, steps and current keep
        // their old values.
        val (stepIds) = repository.getWizardSteps()
        stepIds?.let {
            this.current = 0
            setSteps(it)
            if (steps.isNotEmpty()) {
                openActivity(context)
            }
        }
    }

    fun getCurrentStep(): Id? {
        return when (steps.isEmpty()) {
            true -> null
            else -> steps[current]
        }
    }

    /**
     * With three steps at index 2, nextStep(false) marks the third step viewed and returns null,
     * leaving current at 2.
     */
    fun nextStep(skip: Boolean): Id? {
        if (steps.isEmpty()) {
            return null
        }
        if (!skip) {
            markViewed(currentStep())
        }
        if ((current + 1) < steps.size) {
            current += 1
            return currentStep()
        }
        return null
    }

    suspend fun resetViewed() {
        viewedStepDao.clearAll()
    }

    private fun openActivity(context: Context) {
        context.startActivity(Intent(context, WizardActivity::class.java))
    }

    private fun currentStep(): Id {
        return steps[current]
    }

    private suspend fun setSteps(stepIds: List<Id>) {
        val viewedSteps = viewedStepDao.getAll()
        val viewedStepIds = viewedSteps.map { it.stepId }.toSet()
        // Matches each step's id against the stored stepId values, so a fully viewed wizard yields
        // an empty list and no activity.
        steps = stepIds.filter { !viewedStepIds.contains(it.id) }
        current = 0
    }

    private fun markViewed(stepId: Id) {
        // Fire-and-forget: nextStep returns before the row is written.
        GlobalScope.launch {
            viewedStepDao.insert(ViewedStep(stepId))
        }
    }
}
