/*
 * Serves as the process-wide entry point of a game SDK. It handles sign-in, Google Play in-app
 * purchases, third-party orders and event reporting. init stores the game id, builds the shared
 * HTTP client and starts AppsFlyer, and onCreate must then run with the host activity to create
 * the billing client, Firebase analytics and Google sign-in client that later calls rely on. A
 * Google payment runs googlePay → createPayOrder → queryPurchases, which either consumes leftover
 * purchases or asks the server for an order. The billing listener then sends finished purchases to
 * server validation, while consumed ones go to server delivery. Product ids from the server,
 * SkuDetails from Google and the cached server and role ids live in this object's fields and must
 * be loaded before payments or pay events can use them.
 */
package com.welritor.sdk.nomal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.welritor.sdk.activity.TianYLActivity
import com.welritor.sdk.http.bean.ProIdListBean
import com.welritor.sdk.http.bean.ResBBean
import com.welritor.sdk.http.bean.SC
import com.welritor.sdk.listener.LoginListener
import com.welritor.sdk.listener.PayListener
import com.welritor.sdk.utils.DUtils
import okhttp3.OkHttpClient
import org.json.JSONObject
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.net.NetInterceptor
import sdk.app.support.net.PaymentStatusChecker
import sdk.app.support.prefs.GamePrefs
import sdk.app.support.util.AnalyticsLogger
import sdk.app.support.util.AppUtils
import sdk.app.support.util.LogUtil
import sdk.app.support.util.ProductCache
import sdk.app.support.util.SdkInitializer
import sdk.app.support.util.SdkUtils
import sdk.core.common.ssl.SslUtils
import sdk.core.network.api.HttpApi
import sdk.game.util.prefs.PrefsUtils
import sdk.http.client.AtdsApi
import sdk.http.client.model.RequestParams
import sdk.lib.common.model.HttpResult
import sdk.net.engine.model.HttpHeader
import sdk.net.engine.cookie.CookieJarImpl
import sdk.net.engine.cookie.store.SharedPrefsCookieStore
import sdk.net.engine.interceptor.LoggingInterceptor
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TianYL {

    /**
     * Set only by init, and it is lateinit, so toasts, event logging and logout all throw if they
     * run before init.
     */
    lateinit var app: Application

    // 缓存的服务器id列表
    private var productIdList: List<ProIdListBean.DataBean>? = null

    /**
     * Read-only view of the server's game-to-Google product id mapping. It is null until
     * queryProductIdsFromServerForThirdPay succeeds, and while it is null both otherPay and
     * googlePay reject every product.
     */
    val allProductIdList: List<ProIdListBean.DataBean>?
        get() = productIdList

    /**
     * Exposed to Java callers as a static getter, while only code inside this object can assign
     * it.
     */
    @JvmStatic
    var skuChildList: List<SC>? = null
        private set

    // 弱引用缓存当前activity
    var weakActivity: WeakReference<Activity>? = null

    /**
     * Volatile so a value written on one thread is seen by others; logout clears it together with
     * the persisted login flag.
     */
    @Volatile
    var isLogin = false

    // 谷歌内购相关成员
    private lateinit var billingClient: BillingClient
    /**
     * Replaced only when querySkuDetailsAsync gets a non-empty list back from Google. googlePay
     * searches it by Google product id, so while it is null every googlePay call fails to match.
     */
    private var skuDetailsList: List<SkuDetails>? = null

    // 谷歌client
    private lateinit var googleLoginClient: GoogleSignInClient

    // 支付监听器
    private var payListener: PayListener? = null

    /**
     * Both listeners are nullable and every call site uses a safe call, so clearing one with null
     * just stops that kind of callback.
     */
    private var loginListener: LoginListener? = null

    /**
     * Internal accessors let other classes in the module deliver results to whatever listeners the
     * game registered.
     */
    @JvmStatic
    internal fun getPayListener(): PayListener? = payListener

    @JvmStatic
    internal fun getUserListener(): LoginListener? = loginListener

    /**
     * Replaces any earlier login listener; only one is held at a time.
     */
    @JvmStatic
    fun setLoginListener(loginListener: LoginListener?) {
        this.loginListener = loginListener
    }

    /**
     * Replaces any earlier pay listener; only one is held at a time.
     */
    @JvmStatic
    fun setPayListener(payListener: PayListener?) {
        this.payListener = payListener
    }

    // 基本SharedPreferences
    val preferences: GamePrefs by lazy {
        // Built on first access, which in the normal flow is the gameId assignment inside init.
        GamePrefs(app)
    }

    /**
     * 初始化方法，传入参数
     * @param application 进程Application
     * @param game_Id 游戏ID
     */
    @JvmStatic
    fun init(application: Application, game_Id: String) {
        // app is assigned before any other step so code that reads TianYL.app during the rest of
        // init finds it set.
        app = application
        // 保存游戏ID
        preferences.gameId = game_Id
        // 初始化
        initOkGoConfig(application)
        // 初请求一次开关
        payStatusManager.fetchStatus()
        // AppsFlyer starts after the HTTP client is configured, so the HTTP setup has already run
        // by the time AppsFlyer starts.
        initAppsFlyerConfig(application)
    }

    private fun initAppsFlyerConfig(application: Application) {
        val conversionListener = ConversionListener()
        // The dev key is read from afconf.ini; any exception while reading is caught, so a missing
        // or broken file does not abort init.
        val afDevKey: String = try {
            AppUtils.readAssetProperty(application,"afconf.ini", "AF_DEV_KEY")
        } catch (e: Exception) {
            ""
        }
        Log.d("AF_Start", "$afDevKey")
        val afInstance = AppsFlyerLib.getInstance()
        // The `?.isEmpty() != false` test is true for a null id (null != false) and for an empty
        // one (true != false). It is false only for a non-empty stored id, so an existing customer
        // user id is never overwritten.
        if(AppsFlyerProperties.getInstance()
                .getString("AppUserId")?.isEmpty() != false){
            afInstance.setCustomerUserId(DUtils.getUniqueId(application))
        }
        // 关闭af获取IMEI
        AppsFlyerLib.getInstance().setCollectIMEI(false)
        // init must come before start, and both get the same key; the conversion listener is
        // attached at init, and the start listener receives the result of start.
        afInstance.init(afDevKey,conversionListener,application)
        afInstance.start(application, afDevKey, AppsFlyerStartListener())
    }

    /**
     * 配置OkGo的请求
     */
    private fun initOkGoConfig(application: Application) {
        // The client built here is handed to AtdsApi, so every request made through AtdsApi
        // or HttpApi uses these interceptors, cookies, timeouts and TLS settings.
        val builder = OkHttpClient.Builder()
        //log相关
        val loggingInterceptor = LoggingInterceptor("HttpManagerOkGo")
        // OkHttp runs application interceptors in the order they are added, so NetInterceptor runs
        // before the logging interceptor added later, and the log shows requests after
        // NetInterceptor has handled them.
        builder.addInterceptor(
            NetInterceptor()
        )

            //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setPrintMode(LoggingInterceptor.Mode.BASIC)
            //log级别
            loggingInterceptor.setLevel(Level.INFO)

        // 模拟cookie的持久
        builder.cookieJar(
            CookieJarImpl(
                SharedPrefsCookieStore(
                    application
                )
            )
        )
        // Logging is added last so it records the request in the form NetInterceptor passes on.
        builder.addInterceptor(loggingInterceptor)
        // Read, write and connect timeouts are each 20 000 ms, that is 20 seconds.
        builder.readTimeout(
            20000, TimeUnit.MILLISECONDS
        )
        builder.writeTimeout(
            20000,
            TimeUnit.MILLISECONDS
        )
        builder.connectTimeout(
            20000, TimeUnit.MILLISECONDS
        )
        //https相关设置
        val sslParams = SslUtils.createSslConfig()
        // OkHttp needs the socket factory and the trust manager as a matched pair, so both come
        // from the same SslUtils result.
        builder.sslSocketFactory(sslParams.socketFactory, sslParams.trustManager)

        // The Info header carries the device info JSON URL-encoded as UTF-8, so it can travel as a
        // single header value. A retry count of 0 means the engine never repeats a failed request.
        AtdsApi.getInstance().init(application)
            .setOkHttpClient(builder.build())
            .addCommonHeaders(HttpHeader("Accept", "application/json"))
            .addCommonHeaders(
                HttpHeader(
                    "Info",
                    SdkUtils.encode(DUtils.getDeviceInfoJson(application), "UTF-8")
                )
            )
            .addCommonHeaders(
                HttpHeader(
                    "Authorization",
                    ""
                )
            )
            .setRetryCount(0)
    }

    /**
     * 调用登录进行登录
     */
    @JvmStatic
    fun login(context: Context) {
        // Login runs in a separate activity, so this call returns at once, before the user has
        // signed in.
        TianYLActivity.start(context)
    }

    /**
     * 登出
     */
    @JvmStatic
    fun logout() {
        // Clears the in-memory and persisted login flags and turns auto-login off, then asks the
        // server to log out, which also clears the stored token. After that it tells the listener and
        // signs out of Google and Facebook. googleLoginClient is lateinit, so logout requires
        // onCreate to have run.
        isLogin = false
        preferences.is_Login = false
        PrefsUtils.setLogin(app, false)
        HttpApi.logout(HttpApi.EMPTY_CALLBACK)
        loginListener?.logout()
        // 谷歌退出登录
        googleLoginClient.signOut()
        // 脸书退出登录
        LoginManager.getInstance().logOut()
    }

    /**
     * 使用方法，在home中的onCreate调用
     */
    @JvmStatic
    fun onCreate(activity: Activity) {
        // 初始化SDK
        SdkInitializer.initialize()
        // 缓存当前Activity弱引用
        weakActivity = WeakReference(activity)
        // 创建支付客户端
        billingClient = BillingClient.newBuilder(activity)
            .setListener { billingResult, purchases ->
                when (val responseCode = billingResult.responseCode) {
                    // purchases is the nullable list from the billing listener.
                    // Each purchase goes to the server for validation first, so this step does not
                    // consume anything.
                    BillingClient.BillingResponseCode.OK -> {
                        // 用户成功支付，开始进入校验流程
                        purchases?.forEach { purchase ->
                            isPurchaseValid(purchase)
                        }
                    }
                    // An earlier purchase of this product has not been consumed yet.
                    // actionQueryPurchases consumes every PURCHASED item so the product can be
                    // bought again.
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        Log.d("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
                        // 查询并消耗已有的可消耗商品
                        actionQueryPurchases()
                    }
                    // The billing service connection has dropped; connectToPlayBillingService
                    // starts a new connection only when the client is not ready.
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        // 重连支付服务
                        connectToPlayBillingService()
                    }
                    // A general billing error shows Google's debug message to the user as a toast
                    // and writes a fixed hint to the log.
                    BillingClient.BillingResponseCode.ERROR -> {
                        AppUtils.showToast(app, billingResult.debugMessage)
                        Log.d(
                            "LOG_ARCTIC_OVERSEA_SDK",
                            "billingResult.responseCode->6 可能是没有连接VPN"
                        )
                    }
                    else -> {
                        // For any other code, the toast appears only when the debug message has
                        // visible text, but the message is always logged.
                        if (billingResult.debugMessage.isNotBlank())
                            AppUtils.showToast(app, billingResult.debugMessage)
                        Log.i("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
                    }
                }
            }.enablePendingPurchases().build()
        // 初始化firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        // 谷歌登录
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        // The Google sign-in client asks for the email address; logout calls signOut on it, which
        // is why onCreate must run before logout.
        googleLoginClient = GoogleSignIn.getClient(activity, gso)
    }

    /**
     * Assigned in onCreate; reading it earlier throws, since it is lateinit.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * 启动支付
     * @param activity 当前activity
     * @param gamePrice 游戏-商品价格
     * @param gamePriceCurrencyCode 货币码
     * @param gameProductId 游戏-商品ID
     * @param gameOrderId 游戏-订单ID
     * @param roleName 游戏角色名
     * @param server 游戏角色服务器
     * @param callbackUrl 异步通知的回调地址
     * @param extend 扩展参数
     */
    @JvmStatic
    fun pay(
        activity: Activity,
        gamePrice: String,
        gamePriceCurrencyCode: String,
        gameProductId: String,
        gameOrderId: String,
        roleName: String,
        server: String,
        productName: String,
        callbackUrl: String,
        extend: String
    ) {
        // Forwards every argument unchanged to TianYLActivity.startPay, which takes over the
        // payment flow in its own activity.
        TianYLActivity.startPay(activity, gamePrice, gamePriceCurrencyCode, gameProductId, gameOrderId, roleName, server, productName, callbackUrl, extend);
    }

    @JvmStatic
    fun otherPay(
        activity: Activity,
        gamePrice: String,
        gamePriceCurrencyCode: String,
        gameProductId: String,
        gameOrderId: String,
        roleName: String,
        server: String,
        productName: String,
        callbackUrl: String,
        extend: String
    ) {
        // Repeated taps within the fast-click window are dropped silently.
        if (SdkUtils.isFastClick()) return

        // 检测gameProductId，检测通过后获取game_product_id下的google_product_id
        val productIdBean = productIdList?.firstOrNull {
            it.game_product_id == gameProductId
        }

        // A missing mapping throws into the catch below, which prints the stack trace and tells
        // the pay listener.
        try {
            if (productIdBean == null) {
                throw Exception("game product ($gameProductId) id maybe invalid")
            }

            // 缓存当前activity
            weakActivity = WeakReference(activity)

            // The third-party path skips the SkuDetails lookup and passes the mapped Google
            // product id straight to the server order.
            createOtherPayOrder(
                gameOrderId,
                gamePrice,
                gamePriceCurrencyCode,
                roleName,
                server,
                productName,
                callbackUrl,
                extend,
                productIdBean.google_product_id
            )

        } catch (e: Exception) {
            e.printStackTrace()
            payListener?.payFail(e.message)
        }
    }

    /**
     * 启动支付
     * @param activity 当前activity
     * @param gamePrice 游戏-商品价格
     * @param gamePriceCurrencyCode 货币码
     * @param gameProductId 游戏-商品ID
     * @param gameOrderId 游戏-订单ID
     * @param roleName 游戏角色名
     * @param server 游戏角色服务器
     * @param callbackUrl 异步通知的回调地址
     * @param extend 扩展参数
     */
    @JvmStatic
    fun googlePay(
        activity: Activity,
        gamePrice: String,
        gamePriceCurrencyCode: String,
        gameProductId: String,
        gameOrderId: String,
        roleName: String,
        server: String,
        productName: String,
        callbackUrl: String,
        extend: String
    ) {
        // Repeated taps within the fast-click window are dropped silently.
        if (SdkUtils.isFastClick()) return

        // 检测gameProductId，检测通过后获取game_product_id下的google_product_id
        val productIdBean = productIdList?.firstOrNull {
            it.game_product_id == gameProductId
        }

        try {
            if (productIdBean == null) {
                throw Exception("game product ($gameProductId) id maybe invalid")
            }

            // 再检测skuDetailsList中有无匹配项，有则创建订单
            val skuDetails = (skuDetailsList ?: listOf()).firstOrNull {
                // Both lookups must succeed: if game product "p1" maps to Google id "g1", then a
                // SkuDetails with sku "g1" must be in skuDetailsList. A miss in either lookup
                // throws, and the catch prints the stack trace and tells the pay listener.
                it.sku == productIdBean.google_product_id
            } ?: throw Exception(
                "skuDetails没有匹配到... (productIdBean:$productIdBean skuDetailsList:$skuDetailsList)"
            )

            // 缓存当前activity
            weakActivity = WeakReference(activity)

            // createPayOrder only forwards everything to queryPurchases, which decides between
            // consuming old purchases and creating a new order.
            createPayOrder(
                gameOrderId,
                gameProductId,
                gamePrice,
                gamePriceCurrencyCode,
                roleName,
                server,
                productName,
                callbackUrl,
                extend,
                skuDetails
            )

        } catch (e: Exception) {
            e.printStackTrace()
            payListener?.payFail(e.message)
        }
    }

    /**
     * 创建三方订单
     * @param gameOrderId 游戏内订单ID
     * @param gamePrice 游戏内商品价格
     * @param gamePriceCurrencyCode 游戏内商品货币编码
     * @param roleName 游戏角色名
     * @param server 游戏角色服务器
     * @param productName 商品名称
     * @param callbackUrl 异步通知url
     * @param extend 扩展
     * @param productId 谷歌商品ID
     */
    private fun createOtherPayOrder(
        gameOrderId: String,
        gamePrice: String,
        gamePriceCurrencyCode: String,
        roleName: String,
        server: String,
        productName: String?,
        callbackUrl: String?,
        extend: String?,
        productId: String
    ) {
        // The weak reference may already be cleared, so the callback can receive a null activity.
        val activity = weakActivity?.get()
        HttpApi.googleOrder(
            gameOrderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, productId,
            PayOrderCallback(activity, server, roleName, productName ?: "", gamePrice, productId)
        )
    }

    /**
     * 创建谷歌支付订单
     * @param gameOrderId 游戏内订单ID
     * @param gameProductId 游戏内商品ID
     * @param gamePrice 游戏内商品价格
     * @param gamePriceCurrencyCode 游戏内商品货币编码
     * @param roleName 游戏角色名
     * @param server 游戏角色服务器
     * @param productName 商品名称
     * @param callbackUrl 异步通知url
     * @param extend 扩展
     * @param skuDetails 从skuDetailsList中获取的skuDetails
     */
    private fun createPayOrder(
        gameOrderId: String,
        gameProductId: String,
        gamePrice: String,
        gamePriceCurrencyCode: String,
        roleName: String,
        server: String,
        productName: String,
        callbackUrl: String,
        extend: String,
        skuDetails: SkuDetails
    ) {
        // 查询当前所有订单，存在已购订单则先进行消耗
        queryPurchases(
            gameOrderId,
            gameProductId,
            gamePrice,
            gamePriceCurrencyCode,
            roleName,
            server,
            productName,
            callbackUrl,
            extend,
            skuDetails
        )
    }

    /**
     * 查询当前存在的订单
     * @param gameOrderId 游戏内订单ID
     * @param gameProductId 游戏内商品ID
     * @param gamePrice 游戏内商品价格
     * @param gamePriceCurrencyCode 游戏内商品货币编码
     * @param roleName 游戏角色名
     * @param server 游戏角色服务器
     * @param skuDetails 从skuDetailsList中获取的skuDetails
     */
    private fun queryPurchases(
        gameOrderId: String,
        gameProductId: String,
        gamePrice: String,
        gamePriceCurrencyCode: String,
        roleName: String,
        server: String,
        productName: String,
        callbackUrl: String,
        extend: String,
        skuDetails: SkuDetails?
    ) {
        // The activity is read now, before the asynchronous query, and is handed to
        // CreateOrderCallback.
        val activity = weakActivity?.get()
        // Looks for unconsumed in-app purchases before placing a new order.
        billingClient.queryPurchasesAsync("inapp") { _, purchaseList ->
            // 查询当前存在的订单，进行已有订单的消耗
            Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:${purchaseList.size}")
            // If any PURCHASED purchases exist, each is consumed and then delivered. The pay event
            // is reported with the cached server and role ids, and the callback returns without
            // creating an order for this request.
            if (purchaseList.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                purchaseList.forEach {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:去补单")

                        handleConsumablePurchaseAsync(it)
                    }
                }
                // serverIdCache and roleIdCache come from the most recent rUd call.
                calltoPayInternal(
                    roleName, server, serverIdCache, roleIdCache,
                    gamePrice, productName, gameProductId
                )
                return@queryPurchasesAsync
            }

            // 如果没有已有订单可消耗，创建新订单
            HttpApi.googleOrder(
                gameOrderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, skuDetails?.sku,
                CreateOrderCallback(activity, skuDetails, roleName, server, gamePrice, productName, gameProductId)
            )
        }
    }

    /**
     * 查询谷歌订单，对未消耗订单进行消耗
     */
    private fun actionQueryPurchases() {
        // Same consumption pass as queryPurchases, but it creates no order and reports no pay
        // event; it is used after ITEM_ALREADY_OWNED.
        billingClient.queryPurchasesAsync("inapp") { _, purchaseList ->
            // 查询当前存在的订单，进行已有订单的消耗
            Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:${purchaseList.size}")
            if (purchaseList.size > 0) {
                purchaseList.forEach {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:去补单")

                        handleConsumablePurchaseAsync(it)
                    }
                }
                return@queryPurchasesAsync
            }
        }
    }

    /**
     * 使用异步去处理一次性敞亮订单，对订单进行校验
     */
    internal fun handleConsumablePurchaseAsync(purchase: Purchase) {
        // The cached product record is found by the purchase's first SKU, and its order id, price
        // and currency are put into a JSON object.
        val product = ProductCache.getProduct(purchase.skus.first())
        val json = JSONObject()
        json.put("order_id", product?.orderId)
        json.put("price", product?.price)
        json.put("price_currency_code", product?.priceCurrencyCode)
        // google后台
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // 异步消耗成功之后去请求服务端去更新状态
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // After a successful consume, the cached product, if there is one, is marked
                // consumed and saved before the server is asked to deliver. If the consume fails,
                // it is only logged and no delivery is requested.
                product?.let { it.isConsumed = true; ProductCache.saveProduct(it) }

                // 如果消耗成功，进行服务器校验，然后发放游戏物品
                requestServerDeliverProduct(purchase)

            } else
                Log.w("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
        }
    }

    /**
     * 请求服务器发放商品
     * @param purchase 订单
     */
    private fun requestServerDeliverProduct(purchase: Purchase) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "requestServerDeliverProduct called")
        val activity = weakActivity?.get()
        val fsNumber = purchase.accountIdentifiers?.obfuscatedProfileId
        HttpApi.googleOrderStep(purchase, fsNumber ?: "", PurchaseDeliverCallback(activity))
    }

    /**
     * 请求服务端校验谷歌订单
     * @param purchase 订单
     */
    private fun isPurchaseValid(purchase: Purchase/* 当前订单 */) {
        // Called from the billing listener for each newly finished purchase.
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "isPurchaseValid called")
        val activity = weakActivity?.get()
        // 支付成功，调用自己的接口请求验证，等待结果
        val fsNumber = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""
        // The server checks the purchase state. PurchaseValidCallback receives the purchase and
        // fsNumber so it can carry the flow on from there.
        HttpApi.queryGooglePayState(purchase, fsNumber, PurchaseValidCallback(activity, purchase, fsNumber))
    }

    /**
     * 上报调起支付事件
     */
    @JvmStatic
    fun calltoPayInternal(
        roleName: String,
        serverName: String,
        serverId: String,
        roleId: String,
        price: String,
        productName: String,
        productId: String
    ) {
        // Builds the same property set as inApy: game id, slug, time, role and server fields,
        // price and product.
        val properties = HashMap<String, Any?>()
        properties["game_id"] = getGame_Id()
        properties["slug"] = getSlug()
        properties["time"] = getTime()
        properties["role_name"] = roleName
        properties["role_id"] = roleId
        properties["server_id"] = serverId
        properties["server_name"] = serverName
        properties["fs_value"] = price
        properties["props_name"] = productName
        properties["product_id"] = productId


        // Reports the event three ways: as a LogUtil event, as a JSON string through cpEvent to
        // the server, and through AnalyticsLogger.logCallToPay.
        LogUtil.logEvent(app, "calltopay", properties)
        // 运营统计的上报
        cpEvent("calltopay", JSONObject(properties).toString())
        // 打点用户点了支付

        AnalyticsLogger.logCallToPay(roleName, serverName, serverId, roleId, price, productName, productId)
    }

    /**
     * 上报内购支付事件
     */
    @JvmStatic
    fun inApy(
        roleName: String,
        serverName: String,
        serverId: String,
        roleId: String,
        price: String,
        productName: String,
        productId: String
    ) {
        // Same properties as calltoPayInternal, but under the event name "inapppay" and without
        // the AnalyticsLogger call.
        val properties = HashMap<String, Any?>()
        properties["game_id"] = getGame_Id()
        properties["slug"] = getSlug()
        properties["time"] = getTime()
        properties["role_name"] = roleName
        properties["role_id"] = roleId
        properties["server_id"] = serverId
        properties["server_name"] = serverName
        properties["fs_value"] = price
        properties["props_name"] = productName
        properties["product_id"] = productId


        LogUtil.logEvent(app, "inapppay", properties)
        // 运营统计的上报
        cpEvent("inapppay", JSONObject(properties).toString())

    }

    /**
     * 上报角色更新
     */
    @JvmStatic
    fun rUd(
        roleName: String,
        roleId: String,
        roleVocation: String,
        serverName: String,
        serverId: String,
        roleLevel: String,
        vipLevel: String,
        groupName: String,
        totalRecharge: String
    ) {
        // Role update properties; role_name is assigned twice below with the same value, so the
        // map keeps one entry.
        val properties = HashMap<String, Any?>()
        properties["game_id"] = getGame_Id()
        properties["slug"] = getSlug()
        properties["time"] = getTime()
        properties["role_name"] = roleName
        properties["role_level"] = roleLevel
        properties["vip_level"] = vipLevel
        properties["group_name"] = groupName
        properties["total_charge"] = totalRecharge

        properties["role_name"] = roleName
        properties["role_id"] = roleId
        properties["server_id"] = serverId
        properties["server_name"] = serverName
        properties["role_vocation"] = roleVocation

        // Sent as the "role_update" event to LogUtil and, as JSON, to cpEvent.
        LogUtil.logEvent(app, "role_update", properties)

        // 运营统计的上报
        cpEvent("role_update", JSONObject(properties).toString())
        // 1.存储serId，roldId
        serverIdCache = serverId
        // These cached ids are what queryPurchases passes to calltoPayInternal. They keep their
        // default until the first rUd call.
        roleIdCache = roleId

        // 2.决定是否需要走af相关的解决方案
        upUserPLvUp(roleName, serverName, roleLevel)
    }

    /**
     * 上报角色事件
     */
    @JvmStatic
    fun uRl(roleId: String, roleName: String, serverId: String, server: String, type: Int, operateTime: Long) {
        // TreeMap keeps keys sorted, so the signature always covers the fields in the same
        // alphabetical order.
        val orderMap = TreeMap<String, String>()
        // The `!!` means slug and game id must already be stored, otherwise this throws before
        // anything is sent.
        orderMap["slug"] = getSlug()!!
        orderMap["game_id"] = getGame_Id()!!
        orderMap["role_id"] = roleId
        orderMap["role_name"] = roleName
        orderMap["server_id"] = serverId
        orderMap["server"] = server
        orderMap["type"] = type.toString()
        orderMap["operate_time"] = operateTime.toString()

        // The signature is computed before "sign" is added, so the sign field is not part of its
        // own input.
        orderMap["sign"] = SdkUtils.signWithSecret(orderMap)

        // Copies the sorted map, now including sign, into the request parameters.
        val requestParams = RequestParams()
        for (key in orderMap.keys) {
            val value = orderMap[key]
            requestParams.put(key, value)
        }
        // Sent with HttpApi.EMPTY_CALLBACK, so the answer is ignored.
        HttpApi.postWithParams(
            requestParams,
            "https://api.sdk-service.example/tianyl/server/role",
            HttpApi.EMPTY_CALLBACK
        )

        // Only type 1 also uploads the role info.
        if (type == 1) {
            upUserPInfo(roleName, server, roleId, serverId)
        }
    }

    /**
     * 上报复杂事件
     */
    @JvmStatic
    fun uCl(roleId: String, roleName: String, serverId: String, server: String, type: Int, operateTime: Long, content: String) {
        // Same sorted-and-signed layout as uRl, with content added before signing.
        val orderMap = TreeMap<String, String>()
        orderMap["slug"] = getSlug()!!
        orderMap["game_id"] = getGame_Id()!!
        orderMap["role_id"] = roleId
        orderMap["role_name"] = roleName
        orderMap["server_id"] = serverId
        orderMap["server"] = server
        orderMap["type"] = type.toString()
        orderMap["operate_time"] = operateTime.toString()
        orderMap["content"] = content

        orderMap["sign"] = SdkUtils.signWithSecret(orderMap)

        val requestParams = RequestParams()
        for (key in orderMap.keys) {
            val value = orderMap[key]
            requestParams.put(key, value)
        }
        HttpApi.postWithParams(requestParams, "https://api.sdk-service.example/tianyl/server/complex", HttpApi.EMPTY_CALLBACK)

        if (type == 1) {
            // For type 1, content is passed as the level, so the level rule in upUserPLvUp applies
            // to it: "20" is reported, "21" is not.
            upUserPLvUp(roleName, server, content)
        }

    }

    /**
     * 上报角色信息
     */
    @JvmStatic
    fun upUserPInfo(
        roleName: String,
        server: String,
        role_id: String,
        server_id: String
    ) {
        HttpApi.createRoleInfo(roleName, server, role_id, server_id, HttpApi.EMPTY_CALLBACK)
    }

    /**
     * af事件
     */
    @JvmStatic
    fun upUserPLvUp(
        roleName: String,
        server: String,
        level: String
    ) {
        // 1级及每隔10级上报
        if (level.endsWith("0") || level == "1") {
            // Passes for "1" and for any value ending in "0": "1", "10", "30" and "100" are
            // reported, while "5" and "11" are not. The check is on the text, so "0" also passes.
            HttpApi.levelUp(roleName, server, level, HttpApi.EMPTY_CALLBACK)

            // The level is also sent as an "af_level_achieved" event through LogUtil.
            val properties = HashMap<String, Any>()
            properties["af_level"] = level
            LogUtil.logEvent(app, "af_level_achieved", properties)

        }

    }

    // 谷歌封装的连接支付服务的方法
    fun connectToPlayBillingService(): Boolean {
        // Returns true when a new connection was started and false when the client was already
        // ready; the result of the connection goes to BillingConnectionListener.
        if (!billingClient.isReady) {
            billingClient.startConnection(BillingConnectionListener())
            return true
        }
        return false
    }

    @JvmStatic
    fun queryProductIdsFromServerForThirdPay() {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryProductIdsFromServer")
        // handleResponse and onSuccess both overwrite productIdList with the server's data. An
        // error is only logged and leaves any earlier list in place.
        HttpApi.getGoogleProducts(object : ApiCallback<ProIdListBean>() {
            override fun handleResponse(response: HttpResult<ProIdListBean>) {
                productIdList = response.body.data
            }

            override fun onSuccess(data: ProIdListBean) {
                productIdList = data.data
            }

            override fun onError(errorMsg: String?, code: Int) {
                Log.d("LOG_ARCTIC_OVERSEA_SDK", "$errorMsg # $code")
            }

        })
    }

    /**
     * 向服务端请求所有可创建的skuDetails列表，然后向谷歌服务端查询一次该列表信息
     */
    internal fun queryProductIdsFromServer() {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryProductIdsFromServer")
        // GoogleProductsCallback receives the server's product list.
        HttpApi.getGoogleProducts(GoogleProductsCallback())
    }

    /**
     * 同步服务器端的商品ID表
     * @param productIdList 商品ID表
     */
    internal fun querySkuDetailsAndQueryPurchaseByIdList(productIdList: List<ProIdListBean.DataBean>) {
        // Runs on the IO dispatcher. The ids are saved to OrderDb first, then their Google ids are
        // gathered and queried, so the database holds the ids before the SkuDetails come back.
        GlobalScope.launch(Dispatchers.IO) {
            // 同步商品ID到数据库
            OrderDb.syncProductIds(productIdList)

            // 2.查询并保存skuDetails
            val list = ArrayList<String>()
            for (i in productIdList) {
                list.add(i.getGoogle_product_id())
            }

            querySkuDetailsAsync(list)
        }

    }

    /**
     * 异步的从谷歌后台查询单个订单的详细信息
     * @param skuList 订单的标识id
     * @param skuType 订单类型（inapp,subs）
     */
    private fun querySkuDetailsAsync(skuList: List<String>, skuType: String = BillingClient.SkuType.INAPP) {
        // The type defaults to INAPP, the same type the purchase queries use.
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        // 谷歌api，获取订单信息
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetails ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    skuDetails?.apply {
                        // A null or empty result leaves skuDetailsList unchanged. A non-empty one
                        // replaces it and is also written to OrderDb on the IO dispatcher.
                        val foundList = if (isNullOrEmpty()) listOf() else this
                        if (foundList.isNotEmpty()) {
                            // 缓存有效订单
                            skuDetailsList = foundList
                            // 同步skuDetails到数据库
                            GlobalScope.launch(Dispatchers.IO) {
                                OrderDb.syncSkuDetails(foundList)
                            }
                        }
                    }

                }

                else -> {
                    Log.e("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
                    // The toast shows the debug message followed by a colon and the numeric
                    // response code.
                    AppUtils.showToast(app, ("${billingResult.debugMessage}:" + billingResult.responseCode))
                }
            }
        }

    }

    /**
     * 启动支付
     * @param skuDetails 查询到的订单
     * @param fsNumber 混淆后的用户标识
     */
    internal fun startPay(skuDetails: SkuDetails?, fsNumber: String) {
        // Returns silently when there is no SkuDetails or no live activity. The same fsNumber is
        // used as both the profile id and the account id. Revenue is priceAmountMicros / 1 000 000
        // as a Float; for example, 4 990 000 micros gives 4.99.
        val skuDetail = skuDetails ?: return
        val activity = weakActivity?.get() ?: return                             // 当前activity

        // 构造基本订单信息
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetail)
            .setObfuscatedProfileId(fsNumber)
            .setObfuscatedAccountId(fsNumber)
            .build()

        // 启动支付
        billingClient.launchBillingFlow(activity, flowParams)

        // 打点支付
        val priceAmountMicros = skuDetail.priceAmountMicros.toFloat().div(1000000)

        // 1.打点laha
        payEventValue["af_revenue"] = priceAmountMicros
        LogUtil.logError("mapString: $payEventValue")
        // Currency, quantity 1 and content id are written into the shared map after the log line,
        // and each key is overwritten on every startPay call.
        payEventValue["af_currency"] = skuDetail.priceCurrencyCode
        payEventValue["af_quantity"] = 1
        payEventValue["af_content_id"] = skuDetail.sku

    }

    /**
     * Lives as long as this object, so entries written by one startPay call stay until the next
     * call overwrites them.
     */
    internal val payEventValue = hashMapOf<String, Any>()

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    // 支付开关的管理器
    val payStatusManager = PaymentStatusChecker()

    // 时间格式化器
    private val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒")

    /**
     * 获取当前时间及系统时区
     */
    fun getTime(): String {
        // Formats the current time as year, month and day with Chinese unit characters plus
        // 24-hour time, then appends a space and the default time zone's short standard-time name.
        val displayName = TimeZone.getDefault()
            .getDisplayName(false, TimeZone.SHORT)
        return simpleDateFormat.format(System.currentTimeMillis()) + " " + displayName
    }

    /**
     * Nullable when no game id is stored; uRl and uCl force it non-null with `!!`.
     */
    fun getGame_Id(): String? {
        return preferences.gameId
    }

    /**
     * Nullable when no slug is stored; uRl and uCl force it non-null with `!!`.
     */
    fun getSlug(): String? {
        return preferences.slug
    }

    /**
     * Posts one event with the stored auth token in the Authorization header of this request, the
     * event name, and the properties as a JSON string, sent with HttpApi.EMPTY_CALLBACK.
     */
    internal fun cpEvent(eventName: String, eventParams: String) {
        AtdsApi.post<ResBBean>("https://api.sdk-service.example/tianyl/complexEvent")
            .tag("http://api.sdk-service.example/tianyl/complexEvent")
            .headers("Authorization", preferences.token)
            .params("event_name", eventName)
            .params("event_params", eventParams)
            .execute(HttpApi.EMPTY_CALLBACK)
    }

    /**
     * Written only by rUd and read by queryPurchases when it reports the pay event.
     */
    var serverIdCache = ""
    var roleIdCache = ""

    /**
     * 查询支付页面底部消息
     */
    fun queryPayBottomMsg() {
        // Asks the server for the pay page's bottom message for the stored game id;
        // PayBottomMsgCallback handles the reply.
        HttpApi.getMonthlySet(preferences.gameId, PayBottomMsgCallback())

    }

}
