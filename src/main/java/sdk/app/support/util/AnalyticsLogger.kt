/*
 * Sends Firebase Analytics events through the shared instance held by TianYL. The "calltopay"
 * event carries game, slug, time, role, server and product fields. The "arouse_payment" and
 * "user_login" events each carry a single value. Those two skip logging when the value is null or
 * empty, while logCallToPay checks none of its arguments.
 */
package sdk.app.support.util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.welritor.sdk.nomal.TianYL

object AnalyticsLogger {
    fun logCallToPay(roleName: String, serverName: String, serverId: String, roleId: String, price: String, productName: String, productId: String) {
        val firebaseAnalytics = TianYL.firebaseAnalytics
        val bundle = Bundle()
        bundle.putString("game_id", TianYL.getGame_Id())
        bundle.putString("slug", TianYL.getSlug())
        bundle.putString("time", TianYL.getTime())
        bundle.putString("role_name", roleName)
        bundle.putString("role_id", roleId)
        bundle.putString("server_id", serverId)
        bundle.putString("server_name", serverName)
        // The price is sent under the key fs_value, and the product name under props_name.
        bundle.putString("fs_value", price)
        bundle.putString("props_name", productName)
        bundle.putString("product_id", productId)
        firebaseAnalytics.logEvent("calltopay", bundle)
    }

    fun logArousePayment(slug: String?) {
        if (slug.isNullOrEmpty()) return
        val firebaseAnalytics = TianYL.firebaseAnalytics

        val bundle = Bundle()
        bundle.putString("slug", slug)
        firebaseAnalytics.logEvent("arouse_payment", bundle)
    }

    fun logUserLogin(userId: String?) {
        if (userId.isNullOrEmpty()) return
        val firebaseAnalytics = TianYL.firebaseAnalytics
        val bundle = Bundle()
        bundle.putString("userId", userId)
        firebaseAnalytics.logEvent("user_login", bundle)
    }
}
