/*
 * Lists tracker device kinds, each tied to an integer code that fromInt turns back into a
 * constant.
 */
package com.seltalio.vigo.domain.model

enum class DeviceType(val type: Int) {
    UNKNOWN(0),

    SELTALIO(1),
    SINOTRACK_ST_901M(2),
    CONCOX_GV_20(3),
    TELTONIKA_FMT_100(4),
    TELTONIKA_FMB_920(5);

    companion object {
        /**
         * Any unmatched code, for example 9, gives UNKNOWN rather than null.
         */
        fun fromInt(value: Int) = DeviceType.values().find { it.type == value } ?: UNKNOWN
    }
}
