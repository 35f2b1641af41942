/*
 * Lets the user enter an email address and submit it for binding. onCreateView inflates the layout
 * and wires the close icon and the send button. onSendClick runs the text through a blank check
 * and EmailValidator before calling HttpApi.bindEmail. The request callback shows a loading dialog
 * whose cancel stops the request. Both outcomes dismiss that dialog, show a toast and return the
 * host activity to its main fragment.
 */
package priravio.priravio.tiany.ll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.welritor.sdk.R
import com.welritor.sdk.http.bean.ResBBean
import gamesdk.net.http.request.base.ApiRequest
import sdk.ui.view.databinding.EmailBindBinding
import sdk.core.internal.ui.LoadingDialogFragment
import sdk.core.network.api.HttpApi
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.AppUtils
import sdk.http.client.AtdsApi
import sdk.internal.core.ui.BaseFragment
import sdk.app.support.util.EmailValidator

/**
 * Takes an email address, checks it locally, then sends it with HttpApi.bindEmail.
 */
class EmailBindFragment: BaseFragment() {
    /**
     * The view fields below are lateinit and only filled in onCreateView, so the click handlers
     * must not run before the view exists.
     */
    private lateinit var binding: EmailBindBinding
    private lateinit var closeIcon: ImageView
    private lateinit var emailInput: EditText
    private lateinit var sendButton: Button


    /**
     * Leaves without sending anything; if the fragment has no host activity, the click does
     * nothing.
     */
    private fun onCloseClick(view: View) {
        val activity =hostActivity
        activity?.showMainFragment()
    }

    private fun onSendClick(view: View) {
        val email = emailInput.text.toString()
        // isBlank also catches whitespace-only input such as "   ", which gets the empty-email
        // toast and sends no request.
        if(email.isBlank()){
            val activity =hostActivity
            if (activity != null) {
                AppUtils.showToast(activity,    getString(R.string.tyl_empty_email) )
            }
            return
        }

        // Reached only with non-blank text; text such as "abc" passes the blank check but fails
        // here and gets a different toast.
        if (!EmailValidator.isValidEmail(emailInput.text.toString())) {
            val activity =hostActivity
            if (activity != null) {
                AppUtils.showToast(activity,  getString(R.string.tyl_error_email) )
            }
            return
        }

        HttpApi.bindEmail(emailInput.text.toString(),object : ApiCallback<ResBBean>() { // 完整显式
            // Shows the loading dialog and hands the request to AtdsApi.cancel if the user cancels
            // that dialog.
            override fun handleResponse(response: ApiRequest<ResBBean, out ApiRequest<Any, ApiRequest<*, *>>>?) {
                val loadingFragment = LoadingDialogFragment.show(childFragmentManager, getString(R.string.tyl_loading_text))
                loadingFragment.setCancelListener {
                    AtdsApi.getInstance().cancel(response)
                }
            }

            // Dismisses the dialog before the toast and navigation so it does not stay over the
            // main fragment.
            override fun onSuccess(data: ResBBean) {
                LoadingDialogFragment.dismiss()
                val activity = hostActivity
                if (activity != null) {
                    AppUtils.showToast(activity,  getString(R.string.tyl_email_has_been_send) )
                }
                hostActivity?.showMainFragment()
              }

            // The message may be null and is passed to the toast unchanged; after an error, like
            // after success, the user returns to the main fragment.
            override fun onError(message: String?, code: Int) {
                LoadingDialogFragment.dismiss()
                val activity = hostActivity
                if (activity != null) {
                    AppUtils.showToast(activity, message)
                }
                hostActivity?.showMainFragment()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmailBindBinding.inflate(inflater, container, false)
        val view = binding.root

        closeIcon = binding.tylEmailBindCloseIv
        emailInput = binding.tylEmailBindEmailEt
        sendButton = binding.tylEmailBindSendBt

        closeIcon.setOnClickListener{onCloseClick(it)}
        sendButton.setOnClickListener{onSendClick(it)}

        return view
    }
}
