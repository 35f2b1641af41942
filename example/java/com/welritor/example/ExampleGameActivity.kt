/*
 * Hosts the SDK in a plain activity. onCreate initialises TianYL, registers login and pay
 * listeners that only print, then lays out four buttons that call login, pay, otherPay and logout.
 * ExampleGameRun waits for the printed texts, and its press helper finds each button by the tag
 * set here.
 */
package com.welritor.example

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.welritor.sdk.http.bean.LoginResult
import com.welritor.sdk.listener.LoginListener
import com.welritor.sdk.listener.PayListener
import com.welritor.sdk.nomal.TianYL

/** A game's own activity: the host's part of the SDK and no more. Each button's tag is its label. */
class ExampleGameActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TianYL.init(application, "example-game")
        TianYL.onCreate(this)
        TianYL.setLoginListener(object : LoginListener {
            // With a null loginResult the template prints "login ok: null".
            override fun loginSuccess(loginResult: LoginResult.DataBean?) = println("login ok: ${loginResult?.account}")
            override fun loginFail(errorMsg: String?) = println("login failed: $errorMsg")
            override fun logout() = println("logged out")
        })
        TianYL.setPayListener(object : PayListener {
            override fun paySuccess() = println("pay ok")
            override fun payFail(errorMsg: String?) = println("pay failed: $errorMsg")
        })
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // This local helper adds each button to the vertical layout in call order, and
        // setContentView at the end shows them all.
        fun button(label: String, onClick: () -> Unit) = buttons.addView(Button(this).apply {
            text = label
            tag = label
            setOnClickListener { onClick() }
        })
        button("Login") { TianYL.login(this) }
        // The order id carries the current time in milliseconds, so each press sends a new one;
        // the third-party button passes the same arguments to otherPay.
        button("Pay") { TianYL.pay(this, "0.99", "USD", PRODUCT, "order-${System.currentTimeMillis()}", "hero", "s1", "60 crystals", "https://game.example/paid", "") }
        button("Third-party pay") { TianYL.otherPay(this, "0.99", "USD", PRODUCT, "order-${System.currentTimeMillis()}", "hero", "s1", "60 crystals", "https://game.example/paid", "") }
        button("Logout") { TianYL.logout() }
        setContentView(buttons)
    }

    companion object {
        /** A game product id that the backend maps to a store product (stubs/sdk/backend/products.properties). */
        const val PRODUCT = "rebirth.origin.universe.1"
    }
}
