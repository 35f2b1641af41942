/*
 * Holds static helpers that read one key from a properties file in assets, show a short toast and
 * post a wrapper's payload to the core SDK bus.
 */
package sdk.app.support.util

import android.content.Context
import android.widget.Toast
import sdk.base.core.CoreSdk
import sdk.base.core.data.result.Wrapper
import java.util.Properties

object AppUtils {
    @JvmStatic
    fun readAssetProperty(context: Context?, fileName: String, key: String): String {
        val properties = Properties()
        if (null != context) {
            context.assets.open(fileName).use { properties.load(it) }
        }
        // A null context or a missing key both return an empty string, while a missing asset file
        // makes open throw.
        val value = properties.get(key)
        return value?.toString() ?: ""
    }

    @JvmStatic
    fun showToast(context: Context, msg: String?) {
        msg?.also { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun postResult(wrapper: Wrapper<*, *>?) {
        CoreSdk.submit(CoreSdk.instance().bus(), wrapper?.payload())
    }

}
