package com.seltalio.vigo.common.system.device

import android.os.Build

/**
 * A heuristic that is true if any one of these build values matches.
 */
fun isEmulator(): Boolean =
    Build.FINGERPRINT.startsWith("generic")
            || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"
            || Build.PRODUCT.contains("sdk")
