/*
 * Serves as the base for SDK fragments shown inside TianYLActivity. It stores the host activity on
 * attach, sizes the host window each time the fragment starts, and finishes the host when the
 * fragment detaches, so the host lives only as long as its fragment.
 */
package sdk.internal.core.ui

import android.content.Context
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.welritor.sdk.activity.TianYLActivity
import sdk.app.support.util.SdkUtils
import sdk.internal.core.util.ScreenUtils

open class BaseFragment : Fragment() {
    var hostActivity: TianYLActivity? = null
        private set
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if the fragment is attached to any other activity
        // type, so subclasses must only be added to TianYLActivity.
        hostActivity = context as TianYLActivity
    }

    // Finishes the host activity unless it is already finishing
    override fun onDetach() {
        super.onDetach()
        if (hostActivity == null || !hostActivity!!.isFinishing) {
            hostActivity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        adjustWindowWidth()
    }

    fun adjustWindowWidth() {
        val window: Window
        val width: Int

        if (ScreenUtils.isLandscape) {
            // 横屏，设置固定宽度
            window = activity?.window ?: return
            width = SdkUtils.dpToPx(610f)
        } else {
            // 竖屏，设置屏幕宽度的90%
            window = activity?.window ?: return
            val screenWidth = ScreenUtils.screenWidth
            // For example, a screen 1080 pixels wide gives 972.0, truncated to 972 pixels.
            width = (screenWidth * 0.9).toInt()
        }

        window.setLayout(
            width,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
