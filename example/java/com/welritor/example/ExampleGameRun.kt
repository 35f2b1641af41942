/*
 * Runs the example game end to end under Robolectric. A StubBackend server starts, sdk.api.base
 * points the SDK's API hosts at it, and System.out is wrapped so the game's printed listener lines
 * land in printed. The test then presses Login, Pay, Third-party pay and Logout in that order,
 * catching each activity the game starts and building it by hand. waitFor idles the main looper
 * between checks, since HTTP answers reach the SDK there.
 */
package com.welritor.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.welritor.sdk.R
import com.welritor.sdk.activity.PWVActivity
import com.welritor.sdk.activity.TianYLActivity
import com.welritor.sdk.nomal.TianYL
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.backend.StubBackend
import sdk.internal.core.ui.PayFragment

/** The start: the backend stand-in, then the example game under Robolectric against it, step by step. */
@RunWith(RobolectricTestRunner::class)
class ExampleGameRun {
    /**
     * The port comes from the stub.port system property, or 0 when it is unset.
     */
    private val backend = StubBackend.start(Integer.getInteger("stub.port", 0))
    private val printed = mutableListOf<String>()

    /** Runs the main looper (HTTP answers arrive on it) until cond holds. */
    private fun waitFor(what: String, cond: () -> Boolean) {
        // Each wait may take up to 10,000 ms before the assertion fails.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what; backend saw ${backend.log()}", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
    }

    private fun Activity.press(tag: String) = window.decorView.findViewWithTag<View>(tag).performClick()

    /** Waits until the game asks to start type, then builds it: Robolectric runs only what is built. */
    private fun <T : Activity> started(game: Activity, type: Class<T>): T {
        var intent: Intent? = null
        // Each nextStartedActivity call removes one recorded intent, so intents for other classes
        // seen while waiting are dropped.
        waitFor(type.simpleName) { intent = shadowOf(game).nextStartedActivity; intent?.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun run() {
        // NetInterceptor reads this property on every request, so it must be set before the game
        // makes its first call.
        System.setProperty("sdk.api.base", backend.baseUrl())
        println("backend stand-in at ${backend.baseUrl()}")
        val stdout = System.out
        System.setOut(object : java.io.PrintStream(stdout, true) {
            override fun println(x: String?) { printed += x.toString(); super.println(x) }
            // Kotlin's println(Any?) calls System.out.println(Object), so this override is what
            // routes the listeners' lines into printed.
            override fun println(x: Any?) = println(x.toString())
        })
        try {
            val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()

            println("== Login")
            game.press("Login")
            val login = started(game, TianYLActivity::class.java).window.decorView
            login.findViewById<EditText>(R.id.tyl_login_login_name_et)!!.setText("player1")
            login.findViewById<EditText>(R.id.tyl_login_login_pwd_et)!!.setText("pass1234")
            login.findViewById<CheckBox>(R.id.tyl_login_protocol_cb)!!.isChecked = true
            login.findViewById<View>(R.id.tyl_login_iv)!!.performClick()
            // The text matches ExampleGameActivity's loginSuccess line for account player1.
            waitFor("the login listener") { "login ok: player1" in printed }
            assertTrue(TianYL.isLogin)
            waitFor("product ids for third-party pay") { !TianYL.allProductIdList.isNullOrEmpty() }
            println("products: ${TianYL.allProductIdList!!.map { it.game_product_id }}")

            println("== Pay")
            game.press("Pay")
            val pay = started(game, TianYLActivity::class.java)
            assertTrue("the pay screen holds PayFragment", pay.currentFragment is PayFragment)
            // PayFragment starts the store purchase at once; with no store here there are no SkuDetails.
            println("pay screen opened: ${pay.currentFragment!!.javaClass.simpleName}")

            println("== Third-party pay")
            // Adding 600 rather than 500 leaves a 100 ms margin.
            val t = System.currentTimeMillis() + 600 // otherPay drops a call within 500 ms of the last one (Pay's)
            waitFor("the fast-click window") { System.currentTimeMillis() > t }
            while (shadowOf(game).nextStartedActivity != null) Unit // what Pay started is not this step's
            game.press("Third-party pay")
            val h5 = started(game, PWVActivity::class.java)
            val url = shadowOf(h5.binding.webViewActivityWv).lastLoadedUrl
            println("H5 pay page: $url")
            assertTrue(url.contains("order_num="))

            println("== Logout")
            game.press("Logout")
            // This is checked without waitFor, so the logout listener has to run inside
            // TianYL.logout itself.
            assertTrue("logged out" in printed)
            assertFalse(TianYL.isLogin)
            println("backend saw: ${backend.log()}")
        } finally {
            // Both run in finally, so a failed assertion leaves neither the wrapped stream nor the
            // server running.
            System.setOut(stdout)
            backend.stop()
        }
    }
}
