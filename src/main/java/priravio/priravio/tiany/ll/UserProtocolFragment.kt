/*
 * Shows a web page given by the "url" argument in a WebView. onCreateView loads that URL and
 * installs the clients that drive the progress bar and the failure layout. Progress values from 1
 * to 99 hide the failure layout and show the bar, and 100 hides the bar. A main-frame error brings
 * the failure layout back, and the reload button starts a new load that hides it again. The back
 * icon only returns to the main fragment when the "source" argument is "ll".
 */
package priravio.priravio.tiany.ll

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import sdk.internal.core.ui.BaseFragment
import sdk.ui.view.databinding.UserProtocolDialogBinding

/**
 * Shows the page named by the "url" argument, with a progress bar while it loads and a failure
 * layout when the page itself fails to load.
 */
class UserProtocolFragment : BaseFragment() {
    private lateinit var binding: UserProtocolDialogBinding
    private lateinit var backIcon: ImageView
    private lateinit var webView: WebView
    private lateinit var loadingProgressBar: ProgressBar
    /**
     * Shown by onReceivedError and hidden again only by the progress callback, so it stays visible
     * until a new load reports progress.
     */
    private lateinit var loadFailLayout: View
    private lateinit var reloadButton: Button


    private fun onBackClick(view: View) {
        // A missing "source" key yields "", and missing arguments yield null; neither equals "ll",
        // so the back icon then does nothing.
        val fragmentSource = arguments?.getString("source", "")

        // Only navigate back when the page was opened from the "ll" source
        if (fragmentSource == "ll") {
            val activity = hostActivity
            activity?.showMainFragment()
        }
    }

    private fun onReloadClick(view: View) {
        // Reloading fires onProgressChanged again, which is what hides the failure layout.
        webView.reload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserProtocolDialogBinding.inflate(inflater, container, false)
        val view = binding.root

        backIcon = binding.tylUserProtocolDialogBackIv
        webView= binding.tylUserProtocolDialogWebView
        loadingProgressBar = binding.tylUserProtocolDialogProgressBar
        loadFailLayout = binding.tylUserProtocolDialogLoadFailLayout
        reloadButton= binding.tylUserProtocolDialogReloadBtn

        // 设置 WebView 背景透明
        webView.setBackgroundColor(Color.parseColor("#00000000"))

        // The fragment needs an arguments Bundle; a missing "url" key gives "", but a null Bundle
        // makes url null and the !! throws.
        val url = arguments?.getString("url", "")
        webView.loadUrl(url!!)

        // 设置 WebViewClient 和 WebChromeClient
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // For example, progress 40 hides the failure layout and shows the bar, while
                // progress 0 changes neither view.
                if (newProgress in 1..99) {
                    loadFailLayout.visibility = View.GONE
                    loadingProgressBar.visibility = View.VISIBLE
                }

                // At 100 only the bar is hidden; the failure layout keeps whatever state
                // onReceivedError left it in.
                if (newProgress == 100) {
                    loadingProgressBar.visibility = View.GONE
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // This overload also reports failed subresources; only the page itself failing
                // shows the failure layout.
                if (request?.isForMainFrame == true) loadFailLayout.visibility = View.VISIBLE
            }
        }

        backIcon.setOnClickListener { onBackClick(it) }
        reloadButton.setOnClickListener { onReloadClick(it) }

        return view
    }

    companion object {

    }
}
