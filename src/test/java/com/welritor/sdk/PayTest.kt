package com.welritor.sdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.welritor.sdk.activity.LdActivity
import com.welritor.sdk.activity.PWVActivity
import com.welritor.sdk.activity.TianYLActivity
import com.welritor.sdk.http.bean.LoginResult
import com.welritor.sdk.nomal.TianYL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.ActivityRegistry
import sdk.app.support.util.SdkUtils
import sdk.core.internal.ui.LoadingDialogFragment
import sdk.core.network.api.HttpApi
import sdk.game.util.pay.ProductIdSet
import sdk.internal.core.ui.PayFragment
import java.net.ServerSocket

typealias Pay = (Activity, String, String, String, String, String, String, String, String, String) -> Unit

fun setField(name: String, value: Any?) = TianYL::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

/** Lets the next pay call through the 500 ms fast-click guard. */
fun unclick() = SdkUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

fun SdkTest.buy(pay: Pay, productId: String) =
    pay(game, "0.99", "USD", productId, "g-" + System.nanoTime(), "Hero", "S1", "Gems", "http://cb.example", "ext")

/** Registers and logs in an account straight through the API; the answer stores the token. */
fun SdkTest.signIn(name: String) {
    TianYL.preferences.token = ""
    HttpApi.userRegLogin(name, "pw1234", object : ApiCallback<LoginResult>() {
        override fun onSuccess(data: LoginResult) {}
        override fun onError(msg: String?, code: Int) {}
    })
    waitFor("token") { !TianYL.preferences.token.isNullOrEmpty() }
}

fun SdkTest.thirdPayIds() {
    setField("productIdList", null)
    TianYL.queryProductIdsFromServerForThirdPay()
    waitFor("product ids") { TianYL.allProductIdList != null }
}

/** Robolectric hands started activities out newest first. */
fun SdkTest.nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

fun <T : Activity> SdkTest.launch(type: Class<T>): ActivityController<T> {
    val intent = shadowOf(app).nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup()
}

class PayTest : SdkTest() {
    private fun openPay(productId: String): TianYLActivity {
        unclick()
        buy(TianYL::pay, productId)
        return nextActivity(game, TianYLActivity::class.java)
    }

    private fun expectH5Order() {
        waitFor("order page") { shadowOf(app).peekNextStartedActivity()?.component?.className == PWVActivity::class.java.name }
        nextStarted()
        assertEquals(LdActivity::class.java.name, nextStarted())
    }

    @Test
    fun paySwitchAndProductSetChooseGoogleOrThirdParty() {
        signIn("pay" + System.nanoTime())
        thirdPayIds()
        val fake = useFakeBilling()
        val switch = TianYL.payStatusManager
        switch.setPaid(false)
        switch.fetchStatus()
        waitFor("pay switch") { switch.isPaid() }
        TianYL.preferences.payBottomMsg = "bottom text"
        val screen = openPay("rebirth.origin.universe.1")
        assertEquals("bottom text", (screen.fragments[PayFragment::class.java.name] as PayFragment).binding.payBottomMsg.text.toString())
        waitFor("google purchase") { "launch" in fake.calls }
        assertTrue(screen.isFinishing)
        switch.setPaid(false)
        openPay("rebirth.origin.universe.1")
        expectH5Order()
        switch.setPaid(true)
        val ids = ProductIdSet.getInstance().ids
        ids.remove("rebirth.origin.universe.6")
        try { openPay("rebirth.origin.universe.6") } finally { ids.add("rebirth.origin.universe.6") }
        expectH5Order()
        assertEquals(1, fake.calls.count { it == "launch" })
    }

    @Test
    fun thirdPartyOrderOpensLoadingThenTheH5PayPage() {
        signIn("h5" + System.nanoTime())
        thirdPayIds()
        TianYL.preferences.user_Id = "u42"
        unclick()
        repeat(2) { buy(TianYL::otherPay, "rebirth.origin.universe.3") }
        val ld = launch(LdActivity::class.java)
        waitFor("order") { ld.get().isFinishing }
        ld.pause().stop().destroy()
        val page = launch(PWVActivity::class.java).get()
        assertNull("one order only", nextStarted())
        assertEquals("gp.universe.3", backend.lastParams("/sdk/googleOrder")!!["google_product_id"])
        val url = shadowOf(page.binding.webViewActivityWv).lastLoadedUrl
        val orderNum = Regex("https://h5pay\\.example/#/androd_h5_pay\\?order_num=([\\w%]+)&user_id=u42").matchEntire(url)
        assertNotNull(url, orderNum)
        assertTrue(String(Base64.decode(Uri.decode(orderNum!!.groupValues[1]), Base64.DEFAULT)).matches(Regex("FS\\d{8}")))
        assertEquals("S1:Hero", page.binding.tvServerAndUsername.text.toString())
        assertEquals("Gems:0.99$", page.binding.tvGoodsAndPrice.text.toString())
    }

    @Test
    fun thirdPayProductIdsFallBackToTheCachedAnswer() {
        thirdPayIds()
        val ids = TianYL.allProductIdList!!.map { it.game_product_id + "=" + it.google_product_id }
        assertEquals("rebirth.origin.universe.3=gp.universe.3", ids[1])
        val closed = ServerSocket(0).use { it.localPort }
        val seen = backend.log().size
        System.setProperty("sdk.api.base", "http://127.0.0.1:$closed")
        try { thirdPayIds() } finally { System.setProperty("sdk.api.base", backend.baseUrl()) }
        assertEquals(ids, TianYL.allProductIdList!!.map { it.game_product_id + "=" + it.google_product_id })
        assertFalse(backend.log().drop(seen).any { "googleProduct" in it })
    }

    @Test
    fun payBottomMessageIsStored() {
        TianYL.preferences.payBottomMsg = ""
        TianYL.queryPayBottomMsg()
        waitFor("bottom message") { TianYL.preferences.payBottomMsg != "" }
        assertEquals("Payments for game-1 are handled by the stand-in backend.", TianYL.preferences.payBottomMsg)
    }

    @Test
    fun loadingDialogShowsUntilFinishedAndItsCancelCancelsTheRequest() {
        val ld = Robolectric.buildActivity(LdActivity::class.java).setup()
        val loading = LoadingDialogFragment.getInstance()
        assertTrue(loading.dialog!!.isShowing)
        val text = loading.requireView().findViewById<TextView>(R.id.tyl_loading_dialog_loading_text)!!.text
        assertEquals(app.getString(R.string.tyl_loading_text), text.toString())
        ActivityRegistry.finish("LdActivity")
        assertTrue(ld.get().isFinishing)
        ld.pause().stop().destroy()
        waitFor("dismiss") { !loading.isAdded }

        val login = openLogin()
        login.find<CheckBox>(R.id.tyl_login_protocol_cb).isChecked = true
        ShadowToast.reset()
        synchronized(backend) { // the stand-in answers nothing meanwhile
            login.click(R.id.tyl_fast_login_tv)
            shadowOf(Looper.getMainLooper()).idle()
            loading.dialog!!.cancel()
            waitFor("error path") { ShadowToast.getLatestToast() != null }
        }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", login.find<EditText>(R.id.tyl_login_login_name_et).text.toString())
        assertTrue(events.isEmpty())
    }
}
