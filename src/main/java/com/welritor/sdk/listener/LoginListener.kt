package com.welritor.sdk.listener

import com.welritor.sdk.http.bean.LoginResult

/**
 * Login operation result callback
 *
 */
interface LoginListener {
    /**
     * Login succeeded
     * @param loginResult
     */
    fun loginSuccess(loginResult: LoginResult.DataBean?)

    /**
     * Login failed
     * @param errorMsg
     */
    fun loginFail(errorMsg: String?)

    /**
     * Logout
     */
    fun logout()
}
