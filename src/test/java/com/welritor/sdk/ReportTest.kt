package com.welritor.sdk

import android.app.Activity
import com.appsflyer.AppsFlyerProperties
import com.sun.net.httpserver.HttpServer
import com.welritor.sdk.http.bean.LoginResult
import com.welritor.sdk.nomal.TianYL
import com.welritor.sdk.utils.DUtils
import okhttp3.FormBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.SdkUtils
import sdk.core.network.api.HttpApi
import sdk.http.client.AtdsApi
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class ReportTest : SdkTest() {
    class Sent(val path: String, val code: Int, val params: Map<String, String>)
    private val sent = CopyOnWriteArrayList<Sent>()
    private fun sent(path: String) = sent.filter { it.path == path }

    @Before
    fun signInAndRecord() {
        val api = AtdsApi.getInstance()
        api.setOkHttpClient(api.okHttpClient.newBuilder().addInterceptor { chain ->
            val form = chain.request().body as? FormBody
            chain.proceed(chain.request()).also { r ->
                sent += Sent(chain.request().url.encodedPath, JSONObject(r.peekBody(4096).string()).getInt("code"),
                    (0 until (form?.size ?: 0)).associate { form!!.name(it) to form.value(it) })
            }
        }.build())
        TianYL.preferences.token = ""
        TianYL.preferences.slug = "slug-r"
        HttpApi.userRegLogin("rep" + System.nanoTime(), "pw1", object : ApiCallback<LoginResult>() {
            override fun onSuccess(data: LoginResult) {}
            override fun onError(msg: String?, code: Int) {}
        })
        waitFor("token") { !TianYL.preferences.token.isNullOrEmpty() }
    }

    @Test
    fun initStoresGameStartsClientAndAppsFlyer() {
        val heard = LinkedBlockingQueue<String>()
        val capture = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        capture.createContext("/") { ex ->
            heard += ex.requestURI.path + " " + ex.requestHeaders.getFirst("Accept") + " " + ex.requestHeaders.getFirst("Info")
            val body = """{"code":0,"data":{"es":"1"}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        capture.start()
        AppsFlyerProperties.getInstance().set("AppUserId", "")
        System.setProperty("sdk.api.base", "http://127.0.0.1:" + capture.address.port)
        try {
            TianYL.init(app, "game-2")
            val info = SdkUtils.encode(DUtils.getDeviceInfoJson(app), "UTF-8")
            assertEquals("/sdk/helloWorld application/json $info", heard.poll(10, TimeUnit.SECONDS))
        } finally {
            System.setProperty("sdk.api.base", backend.baseUrl())
            capture.stop(0)
        }
        assertEquals("game-2", TianYL.preferences.gameId)
        assertEquals(DUtils.getUniqueId(app), AppsFlyerProperties.getInstance().getString("AppUserId"))
    }

    @Test
    fun onCreateReadiesBillingFirebaseAndSignIn() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TianYL.onCreate(host)
        assertSame(host, TianYL.weakActivity!!.get())
        assertNotNull(TianYL.firebaseAnalytics)
        assertTrue(TianYL.connectToPlayBillingService())
        TianYL.isLogin = true
        TianYL.logout()
        assertEquals(listOf("logout"), events)
        assertFalse(TianYL.isLogin)
        assertEquals("", TianYL.preferences.token)
        waitFor("logout") { sent("/sdk/logout").isNotEmpty() }
        assertEquals(0, sent("/sdk/logout")[0].code)
    }

    @Test
    fun roleUpdateSendsEventAndFirstAndEveryTenthLevel() {
        for (level in listOf("10", "11", "1")) TianYL.rUd("Ann", "r1", "mage", "S1", "s1", level, "2", "g", "0")
        waitFor("reports") { sent("/tianyl/complexEvent").size == 3 && sent("/sdk/levelUp").size >= 2 }
        val event = sent("/tianyl/complexEvent")[0].params
        assertEquals("role_update", event["event_name"])
        assertEquals("r1", JSONObject(event["event_params"]!!).getString("role_id"))
        assertEquals(setOf("10", "1"), sent("/sdk/levelUp").map { it.params["level"] }.toSet())
        assertEquals(listOf(0), sent.map { it.code }.distinct())
    }

    @Test
    fun roleReportIsSignedAndNewRoleIsUploaded() {
        TianYL.uRl("r2", "Bo", "s2", "S2", 2, 1700000000L)
        TianYL.uRl("r3", "Cy", "s3", "S3", 1, 1700000001L)
        waitFor("reports") { sent("/tianyl/server/role").size == 2 && sent("/sdk/createRoleInfo").isNotEmpty() }
        assertEquals(listOf("r3"), sent("/sdk/createRoleInfo").map { it.params["role_id"] })
        val params = TreeMap(sent("/tianyl/server/role")[0].params)
        val sign = params.remove("sign")
        val text = params.entries.joinToString("") { "${it.key}=${it.value}&" } + "key=stub-secret"
        assertEquals(MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }, sign)
        assertEquals(listOf(0), sent.map { it.code }.distinct())
    }

    @Test
    fun complexReportAppliesLevelRuleToContentOfTypeOne() {
        TianYL.uCl("r4", "Di", "s4", "S4", 1, 1L, "20")
        TianYL.uCl("r4", "Di", "s4", "S4", 1, 2L, "21")
        TianYL.uCl("r4", "Di", "s4", "S4", 2, 3L, "30")
        waitFor("reports") { sent("/tianyl/server/complex").size == 3 && sent("/sdk/levelUp").isNotEmpty() }
        assertEquals(listOf("20"), sent("/sdk/levelUp").map { it.params["level"] })
        assertEquals(listOf(0), sent.map { it.code }.distinct())
    }

    @Test
    fun payEventsReachComplexEvent() {
        TianYL.calltoPayInternal("Ann", "S1", "s1", "r1", "4.99", "Gems", "p1")
        TianYL.inApy("Ann", "S1", "s1", "r1", "4.99", "Gems", "p1")
        waitFor("events") { sent("/tianyl/complexEvent").size == 2 }
        val events = sent("/tianyl/complexEvent").associate { it.params["event_name"] to JSONObject(it.params["event_params"]!!) }
        assertEquals(setOf("calltopay", "inapppay"), events.keys)
        assertEquals(listOf("p1", "p1"), events.values.map { it.getString("product_id") })
        assertEquals(listOf(0), sent.map { it.code }.distinct())
    }
}
