/*
 * Three-component float vector whose operators and rotations always return a new instance and
 * leave the mutable receiver unchanged.
 */
package com.seltalio.vigo.telemetry.model

import kotlin.math.cos
import kotlin.math.sin

data class SensorTriple(var x: Float, var y: Float, var z: Float) {

    operator fun times(k: Float) = SensorTriple(x * k, y * k, z * k)
    operator fun plus(b: SensorTriple) = SensorTriple(x + b.x, y + b.y, z + b.z)
    operator fun minus(b: SensorTriple) = SensorTriple(x - b.x, y - b.y, z - b.z)

    inline fun forEach(lambda: (Float) -> Unit) {
        lambda(x); lambda(y); lambda(z);
    }

    fun copy() = SensorTriple(x, y, z)

    /**
     * The angle is in radians, and y and z turn opposite to the angle's sign; for example,
     * rotateX(π/2) maps (0,1,0) to about (0,0,-1).
     */
    fun rotateX(angle: Float): SensorTriple {
        val cos = cos(angle)
        val sin = sin(angle)
        return SensorTriple(x, cos * y + sin * z, -sin * y + cos * z)
    }


    fun rotateY(angle: Float): SensorTriple {
        val cos = cos(angle)
        val sin = sin(angle)
        return SensorTriple(cos * x + sin * z, y, -sin * x + cos * z)
    }

    /**
     * The same convention applies here: rotateZ(π/2) maps (1,0,0) to about (0,-1,0).
     */
    fun rotateZ(angle: Float): SensorTriple {
        val cos = cos(angle)
        val sin = sin(angle)
        return SensorTriple(cos * x + sin * y, -sin * x + cos * y, z)
    }
}
