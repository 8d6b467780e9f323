/*
 * Room database at schema version 1 that holds only the telemetry table and hands out its
 * PointDao.
 */
package com.seltalio.vigo.telemetry.model.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.seltalio.vigo.telemetry.model.TelemetryRow

@Database(
    entities = [TelemetryRow::class],
    version = 1
)
abstract class TelemetryDatabase : RoomDatabase() {
    abstract fun pointDao(): PointDao
}
