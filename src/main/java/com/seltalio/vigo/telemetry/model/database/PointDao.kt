/*
 * Room access to the telemetry table through suspend calls: read all rows, insert one or many,
 * delete given rows, or empty it.
 */
package com.seltalio.vigo.telemetry.model.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query

import com.seltalio.vigo.telemetry.model.TelemetryRow

@Dao
interface PointDao {

    @Query("SELECT * FROM telemetry")
    suspend fun getAll(): List<TelemetryRow>

    /**
     * A row whose key clashes with a stored one replaces it instead of failing.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(point: TelemetryRow)

    @Insert(onConflict = REPLACE)
    suspend fun insert(points: List<TelemetryRow>)

    @Delete
    suspend fun delete(points: List<TelemetryRow>)

    /**
     * Empties the whole table, dropping every point held locally.
     */
    @Query("DELETE FROM telemetry")
    suspend fun clearAll()
}
