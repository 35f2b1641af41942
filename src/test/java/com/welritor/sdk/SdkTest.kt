package com.welritor.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.welritor.sdk.activity.TianYLActivity
import com.welritor.sdk.http.bean.LoginResult
import com.welritor.sdk.listener.LoginListener
import com.welritor.sdk.listener.PayListener
import com.welritor.sdk.nomal.TianYL
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.backend.StubBackend

/** Shared set-up: the backend stand-in on 127.0.0.1, the SDK initialised as a game does it. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    companion object {
        val backend: StubBackend by lazy {
            StubBackend.start(0).also { System.setProperty("sdk.api.base", it.baseUrl()) }
        }
    }

    lateinit var app: Application
    lateinit var game: Activity
    val events = mutableListOf<String>()

    @Before
    fun initSdk() {
        backend
        app = RuntimeEnvironment.getApplication()
        TianYL.init(app, "game-1")
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        TianYL.onCreate(game)
        TianYL.setLoginListener(object : LoginListener {
            override fun loginSuccess(loginResult: LoginResult.DataBean?) { events += "login:" + loginResult?.account }
            override fun loginFail(errorMsg: String?) { events += "fail:$errorMsg" }
            override fun logout() { events += "logout" }
        })
        TianYL.setPayListener(object : PayListener {
            override fun paySuccess() { events += "paid" }
            override fun payFail(errorMsg: String?) { events += "payFail:$errorMsg" }
        })
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on it). */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; server saw ${backend.log()}")
            Thread.sleep(5)
        }
    }

    /** Starts the activity that the last startActivity call asked for. */
    fun <T : Activity> nextActivity(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : android.view.View> Activity.find(id: Int): T = window.decorView.findViewById<T>(id)!!

    fun Activity.click(id: Int) = find<android.view.View>(id).performClick()

    fun openLogin(): TianYLActivity {
        TianYL.login(game)
        return nextActivity(game, TianYLActivity::class.java)
    }
}
