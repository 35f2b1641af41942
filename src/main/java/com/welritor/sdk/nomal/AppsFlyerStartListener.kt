/*
 * Logs the outcome of an AppsFlyer request under the AF_Start tag; neither callback does anything
 * else.
 */
package com.welritor.sdk.nomal

import android.util.Log
import com.appsflyer.attribution.AppsFlyerRequestListener

class AppsFlyerStartListener : AppsFlyerRequestListener {

    override fun onSuccess() {
        Log.d("AF_Start", "start succeeded")
    }

    override fun onError(code: Int, message: String) {
        Log.d("AF_Start", "start failed: $code $message")
    }
}
