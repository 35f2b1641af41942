/*
 * Holds a paid flag and an active flag in memory, both starting true, and refreshes only the paid
 * flag from a "status" request through HttpApi. Nothing checks the flags, so isPaid reports true
 * until a reply arrives.
 */
package sdk.app.support.net

import com.welritor.sdk.http.bean.Status
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.LogUtil
import sdk.core.network.api.HttpApi

class PaymentStatusChecker {
    private var paid: Boolean = true
    private var active: Boolean = true

    fun fetchStatus() {
        HttpApi.helloWorld("status", object : ApiCallback<Status>() {
            override fun onSuccess(status: Status?) {
                val es = status?.data?.es ?: return
                // Only "0" or "1" changes the flag, for example "0" sets it false; a missing field
                // or any other value leaves it unchanged, and errors are only logged.
                val isPaid = when (es) {
                    "0" -> false
                    "1" -> true
                    else -> return
                }
                setPaid(isPaid)
            }

            override fun onError(msg: String?, errorCode: Int) {
                LogUtil.logError("支付状态获取失败：$msg")
            }
        })
    }

    fun setPaid(value: Boolean) { paid = value }
    fun isPaid(): Boolean = paid
    fun setActive(value: Boolean) { active = value }
    fun isActive(): Boolean = active
}
