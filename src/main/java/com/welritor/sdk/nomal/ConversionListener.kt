/*
 * Logs every AppsFlyer conversion and attribution callback under the AF_Conversion tag, printing
 * the received map or error text. None of the four callbacks changes state or passes data on to
 * the SDK.
 */
package com.welritor.sdk.nomal

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

class ConversionListener : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
        Log.d("AF_Conversion", "conversion data: $data")
    }

    override fun onConversionDataFail(error: String?) {
        Log.d("AF_Conversion", "conversion data failed: $error")
    }

    override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
        Log.d("AF_Conversion", "app open attribution: $data")
    }

    override fun onAttributionFailure(error: String?) {
        Log.d("AF_Conversion", "attribution failed: $error")
    }
}
