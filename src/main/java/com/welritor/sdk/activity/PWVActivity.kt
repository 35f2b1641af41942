/*
 * Opens a page in a WebView and shows the order details above it. start puts the URL, server,
 * role, product and price into intent extras, and onCreate reads them back under the same keys.
 * onCreate then configures the WebView, loads the URL and fills the header. A custom WebViewClient
 * sends payment-scheme links to outside apps and keeps http(s) navigation inside this view.
 */
package com.welritor.sdk.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import sdk.ui.view.databinding.WebViewActivityBinding

class PWVActivity : AppCompatActivity() {

    lateinit var binding: WebViewActivityBinding

    companion object {
        /**
         * A null context does nothing. The extra keys here must match the ones onCreate reads, or
         * the page opens with a null URL and a "null" header.
         */
        fun start(
            context: Context?,
            url: String,
            server: String,
            roleName: String,
            productName: String,
            price: String
        ) {
            if (context != null) {
                context.startActivity(Intent(context, PWVActivity::class.java).run {
                    putExtra("feedback_url", url)
                    putExtra("server", server)
                    putExtra("role_name", roleName)
                    putExtra("PRODUCT_NAME", productName)
                    putExtra("gamePrice", price)
                    this
                })
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewActivityBinding.inflate(layoutInflater);
        setContentView(binding.root)
        val webView = binding.webViewActivityWv
        val url: String? = intent.getStringExtra("feedback_url")
        val server: String? = intent.getStringExtra("server")
        val role: String? = intent.getStringExtra("role_name")
        val product: String? = intent.getStringExtra("PRODUCT_NAME")
        val price: String? = intent.getStringExtra("gamePrice")
        val settings = webView.settings
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setDatabaseEnabled(true)
        settings.databasePath =
            getFilesDir().absolutePath + "oversea_web_cache"
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.blockNetworkImage = false
        settings.setSupportZoom(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        // mediaPlaybackRequiresUserGesture is only set on API 17 and above, so media can start
        // without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.mediaPlaybackRequiresUserGesture = false
        }
        // The URL extra is required. Only start puts it, under "feedback_url".
        webView.loadUrl(url!!)
        binding.tvBack.visibility = View.VISIBLE
        binding.tvBack.setOnClickListener({ finish() });
        // The header joins the values with a colon. For server "S1" and role "Ann" it shows
        // "S1:Ann". A missing extra is printed as "null".
        binding.tvServerAndUsername.text =server + ":" + role;
        // For product "Gems" and price "4.99" the text is "Gems:4.99$".
        binding.tvGoodsAndPrice.text = product + ":" + price + "$";
        webView.webViewClient = object : WebViewClient() {
            // This is the positive action of the install dialog. It opens the wallet's download
            // page in whatever app handles VIEW for that web address.
            private fun openAlipayDownload(
                activity: Activity,
                dialogInterface: DialogInterface?,
                i: Int
            ) {
                activity.startActivity(Intent("android.intent.action.VIEW",
                    Uri.parse("https://d.alipay.com")
                ))
            }

            private fun openWeixinDownload(
                activity: Activity,
                dialogInterface: DialogInterface?,
                i: Int
            ) {
                activity.startActivity(Intent("android.intent.action.VIEW",
                    Uri.parse("https://weixin.qq.com")
                ))
            }

            // Payment schemes are handed to the wallet apps; other non-http links are swallowed.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The outer activity is captured once, because dialogs and startActivity need an
                // Activity context, not the client object.
                val activity: Activity = this@PWVActivity
                if (url!!.startsWith("alipay")) {
                    // If no installed app handles the scheme, startActivity throws, and the catch
                    // offers an install dialog instead.
                    try {
                        activity.startActivity(Intent("android.intent.action.VIEW",
                            Uri.parse(url)
                        ))
                    } catch (e: Exception) {
                        AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                                    openAlipayDownload(
                                        activity,
                                        dialogInterface,
                                        i
                                    )
                                }).setNegativeButton("取消", null)
                            .show()
                    }
                    // Returning true stops the WebView from trying to load the scheme itself.
                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        activity.startActivity(Intent().apply {
                            setAction(Intent.ACTION_VIEW)
                            setData(Uri.parse(url))
                        })
                    } catch (e: Exception) {
                        AlertDialog.Builder(activity).setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                                    openWeixinDownload(
                                        activity,
                                        dialogInterface,
                                        i
                                    )
                                }).setNegativeButton("取消", null)
                            .show()
                    }
                }
                // Any other scheme is dropped here, as is the pay link above. For example,
                // "tel:123" returns true and nothing opens.
                if (!url.startsWith("http")) {
                    return true
                }
                // An http or https link is loaded into the same view. Returning true after loadUrl
                // keeps navigation in this WebView instead of the default browser.
                view!!.loadUrl(url)
                return true
            }
        }
    }
}
