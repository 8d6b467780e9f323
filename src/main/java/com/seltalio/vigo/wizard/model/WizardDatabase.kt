/*
 * Room database, schema version 1, whose single table holds viewed steps, reached through its DAO.
 */
package com.seltalio.vigo.wizard.model

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [ViewedStep::class],
    version = 1,
    exportSchema = true
)
abstract class WizardDatabase : RoomDatabase() {
    abstract fun viewedStepDao(): ViewedStepDao
}
