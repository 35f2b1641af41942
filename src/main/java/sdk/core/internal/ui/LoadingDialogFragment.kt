/*
 * Shows a modal loading dialog through one shared fragment instance, held in a holder object that
 * is created on first access. show attaches it with a message stored in its arguments,
 * onCreateView copies that message into the layout, and dismiss removes it. An optional listener
 * hears when the dialog is cancelled.
 */
package sdk.core.internal.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.welritor.sdk.R
import com.welritor.sdk.nomal.TianYL
import sdk.app.support.util.SdkUtils

class LoadingDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "tiany"

        fun show(fragmentManager: FragmentManager, text: String?): LoadingDialogFragment {
            val loading = getInstance()

            // While the shared instance is already attached, the call does nothing, so a second
            // show keeps the first message rather than replacing it.
            if (!loading.isAdded) {
                loading.arguments = Bundle().also {
                    it.putString("loading_text",
                        text ?: TianYL.app.getString(R.string.tyl_loading_text))
                }
                loading.show(fragmentManager, LoadingDialogFragment::class.java.name)
            }

            return loading
        }

        fun dismiss() {
            // The state-loss variant can run after the host has saved its state, where a plain
            // dismiss would throw.
            getInstance().dismissAllowingStateLoss()
        }

        fun getInstance(): LoadingDialogFragment {
            return SingletonHolder.fragment
        }
    }

    // Single shared instance reused for every show/dismiss call
    object SingletonHolder {
        val fragment = LoadingDialogFragment()
    }

    @JvmField
    var cancelListener: DialogInterface.OnCancelListener? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The caller's listener is told only after the base cancel handling has run.
        cancelListener?.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.tyl_loading, container, false)
        val loadingText: TextView = root.findViewById(R.id.tyl_loading_dialog_loading_text)!!

        loadingText.text = arguments?.getString("loading_text")

        return root
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        // Width comes from the dimension resource when an activity is attached, otherwise from 160
        // dp converted to pixels; height wraps the content.
        dialog?.window?.setLayout(
            activity?.resources?.getDimension(R.dimen.tyl_loading_dialog_width_dp_value)?.toInt()
                ?: SdkUtils.dpToPx(160f),
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setCancelListener(listener: DialogInterface.OnCancelListener) {
        cancelListener = listener
    }
}
