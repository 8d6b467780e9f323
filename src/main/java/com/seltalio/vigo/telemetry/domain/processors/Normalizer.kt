package com.seltalio.vigo.telemetry.domain.processors

import com.seltalio.vigo.domain.model.NormalizerConfiguration
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.telemetry.domain.TelemetryProcessor
import com.seltalio.vigo.telemetry.model.SensorTriple
import com.seltalio.vigo.telemetry.model.TelemetryPoint
import kotlin.math.PI
import kotlin.math.atan2

// Процессор нормализует данные, полученные с разных телефонов и ориентированных по-разному в автомобиле.
// Оно использует данные сенсора тяжести, чтобы определить, как повернуть другие сенсоры.
class Normalizer(var configuration: NormalizerConfiguration) : TelemetryProcessor {
    override fun network() {
    }

    override fun process(point: TelemetryPoint): TelemetryPoint {
        // При неактивности параметра возвращает телеметрию без изменений
        if (!configuration.enabled) return point
        val gravity = point.sensor.grav

        // Вычисляет углы поворота тяжести вокруг осей Z и X
        val rotZ = atan2(-gravity.x, gravity.y)
        // rotX then tilts gravity onto the Z axis, so after both rotations gravity lies along Z.
        var rotX = atan2(-gravity.rotateZ(rotZ).y, gravity.rotateZ(rotZ).z)

        // Создает функцию для поворота сенсора с учетом углов поворота вокруг оси z и x
        val rotation = fun SensorTriple.(): SensorTriple {
            return this.rotateZ(rotZ)
                .rotateX(rotX)
        }

        point.sensor.run {
            // Поворачивает вектор тяжести
            var sz = gravity.rotation()

            // Разворачивает данные, чтобы все сенсоры совпадали с данными, поступающими с сенсора тяжести.
            if (sz.z < 0) {
                rotX += PI.toFloat()
                sz = sz.rotateX(PI.toFloat())
            }
            grav = sz
            // Acceleration is rotated after rotX is final, so it uses the same frame as gravity.
            accel = accel.rotation()
        }
        return point
    }

    override fun stop() {
    }

    override fun updateConfiguration(config: TelemetryConfiguration) {
        configuration = config.normalizer
    }

}
