package com.welritor.sdk

import android.widget.CheckBox
import android.widget.EditText
import com.welritor.sdk.nomal.TianYL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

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
        assertTrue(screen.isFinishing)
    }

    @Test
    fun blankFieldsAndProtocolAreCheckedFirst() {
        val root = openLogin()
        val protocol = root.find<CheckBox>(R.id.tyl_login_protocol_cb)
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
}
