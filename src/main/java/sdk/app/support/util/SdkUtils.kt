package sdk.app.support.util

import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.welritor.sdk.nomal.TianYL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.SortedMap

object SdkUtils {
    // Time of the last click that was let through.
    private var lastClickTime = 0L

    /**
     * True when called again within 500 ms of the last click that was let through.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 500) return true
        lastClickTime = now
        return false
    }

    @JvmStatic
    fun encode(s: String, charset: String): String = URLEncoder.encode(s, charset)

    /**
     * Lowercase hex MD5 of `k1=v1&k2=v2&...&key=<APP_SECRET>` in the map's sorted order; a null
     * value is written as an empty one. APP_SECRET comes from the game's afconf.ini asset.
     */
    @JvmStatic
    fun signWithSecret(map: SortedMap<String, out String?>): String {
        val secret = AppUtils.readAssetProperty(TianYL.app, "afconf.ini", "APP_SECRET")
        val text = StringBuilder()
        for ((key, value) in map) {
            text.append(key).append('=').append(value ?: "").append('&')
        }
        text.append("key=").append(secret)
        val digest = MessageDigest.getInstance("MD5").digest(text.toString().toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * True when v is an EditText and the touch lands outside it, so the keyboard can be hidden.
     */
    @JvmStatic
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val right = left + v.width
            val bottom = top + v.height
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
