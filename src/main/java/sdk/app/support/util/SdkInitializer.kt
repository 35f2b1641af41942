package sdk.app.support.util

import com.facebook.FacebookSdk
import com.welritor.sdk.nomal.TianYL

object SdkInitializer {
    /**
     * Readies what the login screen needs before it opens: the Facebook SDK (LoginManager and
     * AccessToken), which reads the app id and client token from the game's manifest meta-data.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun initialize() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(TianYL.app)
        }
    }
}
