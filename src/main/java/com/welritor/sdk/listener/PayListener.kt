package com.welritor.sdk.listener

/**
 * Payment operation result callback
 *
 */
interface PayListener {
    /**
     * Payment succeeded
     */
    fun paySuccess()

    /**
     * Payment failed
     * @param errorMsg
     */
    fun payFail(errorMsg: String?)
}
