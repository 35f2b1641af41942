/*
 * Robolectric tests of the login screen as the game sees it. They cover account and guest login,
 * input checks, saved accounts and auto-login, Google and Facebook sign-in, the policy page,
 * screen recreation, a rejected password, and logout. Each test works through real views and
 * fragments. It judges the outcome by the events the game receives, the requests the backend
 * recorded, and the saved user and preferences.
 */
package com.welritor.sdk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.welritor.sdk.activity.TianYLActivity
import com.welritor.sdk.nomal.TianYL
import gamesdk.core.impl.util.UserStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import priravio.priravio.tiany.ll.LoginFacebookCallback
import priravio.priravio.tiany.ll.LoginFragment
import sdk.app.support.config.PrivacyPolicy
import sdk.game.util.prefs.PrefsUtils
import java.lang.reflect.Proxy
import java.net.URL

class LoginTest : SdkTest() {
    @Test
    fun accountLoginRegistersAndTellsTheGame() {
        val screen = openLogin()
        screen.find<EditText>(R.id.tyl_login_login_name_et).setText("alice")
        screen.find<EditText>(R.id.tyl_login_login_pwd_et).setText("secret1")
        screen.find<CheckBox>(R.id.tyl_login_protocol_cb).isChecked = true
        screen.click(R.id.tyl_login_iv)
        waitFor("login") { events.isNotEmpty() }
        assertEquals(listOf("login:alice"), events)
        assertTrue(TianYL.isLogin)
        // After a successful login the screen closes itself.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun blankFieldsAndProtocolAreCheckedFirst() {
        val root = openLogin()
        val protocol = root.find<CheckBox>(R.id.tyl_login_protocol_cb)
        // The checks run in a fixed order: protocol box, then name, then password. Each click
        // stops at the first one that fails, so each toast is read right after its click.
        protocol.isChecked = false
        root.click(R.id.tyl_login_iv)
        assertEquals(app.getString(R.string.tyl_protocol_must_be_agree), ShadowToast.getTextOfLatestToast())
        protocol.isChecked = true
        root.click(R.id.tyl_login_iv)
        assertEquals(app.getString(R.string.tyl_account_cannot_blank), ShadowToast.getTextOfLatestToast())
        root.find<EditText>(R.id.tyl_login_login_name_et).setText("bob")
        root.click(R.id.tyl_login_iv)
        assertEquals(app.getString(R.string.tyl_pwd_cannot_blank), ShadowToast.getTextOfLatestToast())
    }

    private fun TianYLActivity.text(id: Int) = find<EditText>(id).text.toString()

    /**
     * Fills both fields and ticks the protocol box before tapping login, so none of the input
     * checks stop it.
     */
    private fun TianYLActivity.loginAs(name: String, pwd: String) {
        find<EditText>(R.id.tyl_login_login_name_et).setText(name)
        find<EditText>(R.id.tyl_login_login_pwd_et).setText(pwd)
        find<CheckBox>(R.id.tyl_login_protocol_cb).isChecked = true
        click(R.id.tyl_login_iv)
    }

    @Test
    fun guestLoginFillsTheFieldsSavesTheAccountAndLogsIn() {
        val screen = openLogin()
        val name = screen.find<EditText>(R.id.tyl_login_login_name_et)
        val pwd = screen.find<EditText>(R.id.tyl_login_login_pwd_et)
        screen.find<CheckBox>(R.id.tyl_login_protocol_cb).isChecked = true
        // No name is typed. The screen fills name and password itself, and that same pair is sent,
        // saved as the current user, and reported to the game.
        screen.click(R.id.tyl_fast_login_tv)
        waitFor("guest login") { events.isNotEmpty() }
        val sent = backend.lastParams("/sdk/userRegLogin")!!
        assertEquals(listOf(sent["username"], sent["password"]), listOf(name.text.toString(), pwd.text.toString()))
        val saved = UserStore.getCurrentUser()!!
        assertEquals(listOf(saved.account, saved.password), listOf(sent["username"], sent["password"]))
        assertEquals(listOf("login:${sent["username"]}"), events)
        assertTrue(name.text.startsWith("guest"))
    }

    @Test
    fun savedAccountsAreListedAndTheCurrentOneLogsInByItself() {
        openLogin().loginAs("lt-carol", "pw-c")
        waitFor("carol") { events.size == 1 }
        // Turning the login flag off makes the next openLogin show the form instead of logging in
        // by itself.
        PrefsUtils.setLogin(app, false)
        openLogin().loginAs("lt-dave", "pw-d")
        waitFor("dave") { events.size == 2 }
        // The flag was left on after the second login, so opening the screen logs that last
        // account in again with its saved password, giving a third event.
        openLogin()
        waitFor("auto-login") { events.size == 3 }
        assertEquals("login:lt-dave", events[2])
        assertEquals("pw-d", backend.lastParams("/sdk/userRegLogin")!!["password"])
        PrefsUtils.setLogin(app, false)
        val screen = openLogin()
        assertEquals("lt-dave", screen.text(R.id.tyl_login_login_name_et))
        val list = screen.find<ListView>(R.id.tyl_login_account_lv)
        screen.click(R.id.tyl_login_drop_down_list_iv)
        assertEquals(View.VISIBLE, list.visibility)
        // Saved accounts are listed in the order they first logged in, and picking one fills both
        // its name and its saved password.
        assertEquals(listOf("lt-carol", "lt-dave"), List(list.adapter.count) { list.adapter.getItem(it) })
        list.performItemClick(null, 0, 0)
        assertEquals(listOf("lt-carol", "pw-c"), listOf(screen.text(R.id.tyl_login_login_name_et), screen.text(R.id.tyl_login_login_pwd_et)))
    }

    @Test
    fun googleAndFacebookLogInThroughThirdLogin() {
        val google = openLogin()
        google.click(R.id.google_login)
        val account = GoogleSignInAccount.zab(
            """{"id":"g-lt1","expirationTime":"9999999999","grantedScopes":[],"obfuscatedIdentifier":"o"}""")
        // The account is handed back as the result of the activity the Google button started, in
        // the googleSignInAccount extra.
        shadowOf(google).receiveResult(shadowOf(google).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
        waitFor("google") { events.size == 1 }
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-lt1", null, null, null, null, null, null, null)
        // A current AccessToken plus a direct call to LoginFacebookCallback.onSuccess takes the
        // place of the Facebook login dialog.
        AccessToken.setCurrentAccessToken(token)
        val facebook = openLogin()
        val fragment = facebook.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name) as LoginFragment
        LoginFacebookCallback(fragment).onSuccess(LoginResult(token, null, setOf(), setOf()))
        waitFor("facebook") { events.size == 2 }
        openLogin()
        // The token stays current, so the next opening logs in through Facebook again on its own.
        waitFor("facebook auto-login") { events.size == 3 }
        // the stand-in names third-party accounts third<login_type>_<id>
        assertEquals(listOf("login:third2_g-lt1", "login:third1_fb-lt1", "login:third1_fb-lt1"), events)
    }

    @Test
    fun protocolTextOpensThePolicyPageAndBackReturns() {
        val screen = openLogin()
        screen.click(R.id.tyl_login_protocol_tv)
        ShadowLooper.idleMainLooper()
        val login = screen.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name)!!
        val web = screen.find<WebView>(R.id.tyl_user_protocol_dialog_web_view)
        // The policy page hides the login fragment rather than removing it, so back can show the
        // same fragment again.
        assertTrue(login.isHidden)
        assertEquals(PrivacyPolicy.url, shadowOf(web).lastLoadedUrl)
        // A request whose isForMainFrame is false, like an image inside the page; every other
        // method of the proxy returns null.
        val image = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, m, _ ->
            if (m.name == "isForMainFrame") false else null
        } as WebResourceRequest
        shadowOf(web).webViewClient.onReceivedError(web, image, null)
        // A failed request of that kind must not bring up the load-failure layout.
        assertEquals(View.GONE, screen.find<View>(R.id.tyl_user_protocol_dialog_load_fail_layout).visibility)
        screen.click(R.id.tyl_user_protocol_dialog_back_iv)
        ShadowLooper.idleMainLooper()
        assertFalse(login.isHidden)
        assertFalse(web.isShown)
    }

    @Test
    fun recreatedScreenKeepsItsOneRestoredFragment() {
        TianYL.login(game)
        // The screen is built from the intent TianYL.login started on the game, so it opens
        // exactly as the SDK launched it.
        val controller = Robolectric.buildActivity(TianYLActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        controller.recreate()
        val screen = controller.get()
        val logins = screen.supportFragmentManager.fragments.filterIsInstance<LoginFragment>()
        assertEquals(1, logins.size)
        // After recreation the fragment restored by the manager must be the screen's
        // currentFragment, with no second LoginFragment added.
        assertSame(logins[0], screen.currentFragment)
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndFails() {
        openLogin().loginAs("lt-frank", "pw-f")
        waitFor("frank") { events.size == 1 }
        PrefsUtils.setLogin(app, false)
        // Same account, different password. The server's message becomes both the fail event text
        // and the toast.
        openLogin().loginAs("lt-frank", "nope")
        waitFor("fail") { events.size == 2 }
        assertEquals("fail:wrong password", events[1])
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutTellsTheServerAndTurnsAutoLoginOff() {
        openLogin().loginAs("lt-gina", "pw-g")
        waitFor("login") { events.size == 1 }
        // Kept before logout so the check below can send it again.
        val token = TianYL.preferences.token!!
        TianYL.logout()
        assertEquals(listOf("login:lt-gina", "logout"), events)
        // Logout reports to the game at once, clears the stored token to an empty string, and
        // turns auto-login off.
        assertEquals("", TianYL.preferences.token)
        assertFalse(PrefsUtils.getLogin(app))
        val probe = URL(backend.baseUrl() + "/sdk/bindEmail")
        // Retried until a request carrying the old token in Authorization is answered with not
        // logged in.
        waitFor("the stand-in to drop the token") {
            probe.openConnection().apply { setRequestProperty("Authorization", token) }
                .getInputStream().reader().readText().contains("not logged in")
        }
    }
}
