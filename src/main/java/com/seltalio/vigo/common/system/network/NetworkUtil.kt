package com.seltalio.vigo.common.system.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * Connected means an active network exists, not that the server is reachable.
     */
    @Suppress("DEPRECATION")
    fun hasNetworkConnection(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
