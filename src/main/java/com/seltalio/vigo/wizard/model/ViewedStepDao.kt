/*
 * Room queries over viewed-step records: which given step ids were viewed, all records, adding
 * one, and clearing them.
 */
package com.seltalio.vigo.wizard.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ViewedStepDao {

    /**
     * Only ids that have a stored record come back, so the result may be shorter than the list
     * passed in.
     */
    @Query("SELECT * FROM viewedstep WHERE stepId IN (:steps)")
    suspend fun viewedSubset(steps: List<String>): List<ViewedStep>

    @Query("SELECT * FROM viewedstep")
    suspend fun getAll(): List<ViewedStep>

    @Insert
    suspend fun insert(step: ViewedStep)

    @Query("DELETE FROM viewedstep")
    suspend fun clearAll()
}
