package sdk.internal.core.util

import android.content.res.Configuration
import android.content.res.Resources

object ScreenUtils {
    /**
     * Read on every access, so it follows the current orientation.
     */
    val isLandscape: Boolean
        get() = Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}
