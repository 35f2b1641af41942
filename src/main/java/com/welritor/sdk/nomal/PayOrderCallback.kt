/*
 * Handles the reply to a pay-order request. handleResponse opens LdActivity and onFinish closes it
 * by name. onSuccess turns the returned order number into an H5 payment URL with the stored user
 * id, then opens PWVActivity with the role and product values given at construction. It also logs
 * the payment event and passes the same values, with TianYL's cached server and role ids, to
 * TianYL.calltoPayInternal. onError shows the message as a toast.
 */
package com.welritor.sdk.nomal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.welritor.sdk.activity.LdActivity
import com.welritor.sdk.activity.PWVActivity
import com.welritor.sdk.http.bean.PayOrderBean
import java.nio.charset.Charset
import gamesdk.net.http.request.base.ApiRequest
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.ActivityRegistry
import sdk.app.support.util.AnalyticsLogger
import sdk.app.support.util.AppUtils

class PayOrderCallback(
    private val activity: Activity?,
    private val server: String,
    private val roleName: String,
    private val productName: String,
    private val price: String,
    private val productId: String
) : ApiCallback<PayOrderBean>() {

    override fun onFinish() {
        super.onFinish()
        // Closes the LdActivity that handleResponse launched, once the request has finished.
        ActivityRegistry.finish("LdActivity")
    }

    override fun onSuccess(data: PayOrderBean) {
        // If fs_number is null, nothing is opened, logged or reported.
        data.data.fs_number?.let { rawNumber ->
            // The order number is passed Base64-encoded, then escaped for the query, to the H5 payment page
            val encodedParam = Uri.encode(Base64.encodeToString(rawNumber.toByteArray(Charset.forName("utf-8")), Base64.NO_WRAP))
            val url = "https://h5pay.example/#/androd_h5_pay?order_num=$encodedParam&user_id=${TianYL.preferences.user_Id}"
            PWVActivity.start(activity, url, server, roleName, productName, price)
            AnalyticsLogger.logArousePayment(TianYL.preferences.slug)
            TianYL.calltoPayInternal(
                roleName, server, TianYL.serverIdCache, TianYL.roleIdCache,
                price, productName, productId
            )
        }
    }

    override fun onError(message: String?, code: Int) {
        // When activity is null, the error message is not shown anywhere.
        activity?.let { AppUtils.showToast(it, message) }
    }

    override fun handleResponse(response: ApiRequest<PayOrderBean, out ApiRequest<Any, ApiRequest<*, *>>>) {
        // A null activity skips LdActivity, so the later finish call has nothing of its own to
        // close.
        activity?.let {
            it.startActivity(Intent(it, LdActivity::class.java))
        }
    }
}
