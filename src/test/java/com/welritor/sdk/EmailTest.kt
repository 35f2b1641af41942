/*
 * Robolectric tests of the email screens opened from the login screen. They bind an email to an
 * account that has none, reject bad addresses, and send a reset mail once an address is bound.
 * Each step is driven through views by id and waits for the fragment or toast that ends it.
 */
package com.welritor.sdk

import android.widget.CheckBox
import android.widget.EditText
import com.welritor.sdk.activity.TianYLActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import priravio.priravio.tiany.ll.EmailBindFragment
import priravio.priravio.tiany.ll.LoginFragment
import sdk.core.internal.ui.LoadingDialogFragment

class EmailTest : SdkTest() {
    /**
     * True only when a fragment tagged with the class name is found and is visible; a missing
     * fragment gives false.
     */
    private fun TianYLActivity.shows(type: Class<*>) = supportFragmentManager.findFragmentByTag(type.name)?.isVisible == true

    /** Taps the change-password icon for an account with no email bound: it is verified, then the bind screen shows. */
    private fun openEmailBind(name: String): TianYLActivity {
        val screen = openLogin()
        screen.find<EditText>(R.id.tyl_login_login_name_et).setText(name)
        screen.find<EditText>(R.id.tyl_login_login_pwd_et).setText("pw")
        screen.find<CheckBox>(R.id.tyl_login_protocol_cb).isChecked = true
        screen.click(R.id.tyl_change_pas_tv)
        waitFor("email bind screen") { screen.shows(EmailBindFragment::class.java) }
        return screen
    }

    /** The loading dialog is one shared instance; these flows leave it up (LdActivity, which would close it, is not run). */
    @After
    fun closeLoading() {
        LoadingDialogFragment.dismiss()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun changePasswordVerifiesAnUnboundAccountAndMailsABoundOne() {
        val screen = openEmailBind("et-hana")
        // The account was already sent to /sdk/userRegLogin to check it, yet the game got no event
        // from that.
        assertEquals("et-hana", backend.lastParams("/sdk/userRegLogin")!!["username"])
        assertTrue(events.isEmpty())
        screen.find<EditText>(R.id.tyl_email_bind_email_et).setText("hana@example.com")
        screen.click(R.id.tyl_email_bind_send_bt)
        waitFor("bound") { screen.shows(LoginFragment::class.java) }
        // The count is taken before the second tap, so the wait ends only on a new toast and not
        // on the one the bind left.
        val toasts = ShadowToast.shownToastCount()
        screen.click(R.id.tyl_change_pas_tv)
        waitFor("reset mail") { ShadowToast.shownToastCount() > toasts }
        assertEquals(app.getString(R.string.tyl_email_has_been_send), ShadowToast.getTextOfLatestToast())
        assertEquals("hana@example.com", backend.lastParams("/sdk/email/resetPassword")!!["email"])
    }

    @Test
    fun emailBindChecksTheAddressThenBindsIt() {
        val screen = openEmailBind("et-ivan")
        val email = screen.find<EditText>(R.id.tyl_email_bind_email_et)
        // The checks run in order. An empty field gives the empty-email toast, an address with
        // nothing after @ gives the invalid one, and only a valid address is sent to
        // /sdk/bindEmail.
        screen.click(R.id.tyl_email_bind_send_bt)
        assertEquals(app.getString(R.string.tyl_empty_email), ShadowToast.getTextOfLatestToast())
        email.setText("ivan@")
        screen.click(R.id.tyl_email_bind_send_bt)
        assertEquals(app.getString(R.string.tyl_error_email), ShadowToast.getTextOfLatestToast())
        email.setText("ivan@example.com")
        screen.click(R.id.tyl_email_bind_send_bt)
        waitFor("bind") { screen.shows(LoginFragment::class.java) }
        assertEquals("ivan@example.com", backend.lastParams("/sdk/bindEmail")!!["email"])
        assertEquals(app.getString(R.string.tyl_email_has_been_send), ShadowToast.getTextOfLatestToast())
    }
}
