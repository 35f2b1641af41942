package sdk.app.support.util

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib

/**
 * The SDK's one log helper: plain log lines, and in-app events sent to AppsFlyer.
 */
object LogUtil {
    private const val TAG = "LOG_ARCTIC_OVERSEA_SDK"

    // Sent as an AppsFlyer in-app event; null values is an event without parameters.
    @JvmStatic
    fun logEvent(context: Context?, name: String, values: Map<String, Any?>?) {
        AppsFlyerLib.getInstance().logEvent(context, name, values)
    }

    @JvmStatic
    fun logError(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun e(t: Throwable?) {
        Log.e(TAG, t?.message.toString(), t)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg.toString())
    }
}
