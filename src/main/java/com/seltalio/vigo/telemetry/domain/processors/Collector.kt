package com.seltalio.vigo.telemetry.domain.processors

import androidx.room.Room
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.telemetry.domain.TelemetryProcessor
import com.seltalio.vigo.telemetry.domain.TelemetryService
import com.seltalio.vigo.telemetry.model.TelemetryPoint
import com.seltalio.vigo.telemetry.model.TelemetryRow
import com.seltalio.vigo.telemetry.model.database.PointDao
import com.seltalio.vigo.telemetry.model.database.TelemetryDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Клас собирает и сохраняет телеметрические данные во временном КЭШЕ
class Collector(private val service: TelemetryService) : TelemetryProcessor {

    /**
     * The cache lives in a Room database named "telemetry-cache", so points survive until save
     * uploads them.
     */
    private val dao: PointDao = Room.databaseBuilder(
        service.baseContext,
        TelemetryDatabase::class.java,
        "telemetry-cache"
    ).build().pointDao()

    override fun network() {
    }

    suspend fun save() {

        try {
//            Получим значения из БД, отправим их и опустошим таблицу
            val rows = dao.getAll()
            val data = TelemetryRow.toBinary(
                rows
            )
            service.upload(data)

            // Only the uploaded rows are deleted, after upload returns, so points inserted meanwhile
            // wait for the next save; an exception skips deleting, so the rows stay for a later save.
            dao.delete(rows)

        } catch (e: Exception) {
            print(e.message)
        }
    }


    override fun process(point: TelemetryPoint): TelemetryPoint {
        // Inserts run asynchronously and the point is returned unchanged, so a later stage never
        // waits on the database.
        GlobalScope.launch {
            dao.insert(
                TelemetryRow(point)
            )
        }
        return point
    }

    override fun stop() {

        // Saving is launched without waiting, so stop returns before the upload finishes.
        GlobalScope.launch {
            save()
        }
    }

    // Конфигурация не используется
    override fun updateConfiguration(config: TelemetryConfiguration) {}
}
