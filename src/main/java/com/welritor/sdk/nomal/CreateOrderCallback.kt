/*
 * Handles the server's answer to an order request. A missing fs_number counts as an error;
 * otherwise a ProBean for the SKU is cached under the new order, and payment continues through
 * TianYL.startPay and then calltoPayInternal. On an error a toast shows on the activity when there
 * is one, and the pay listener gets payFail.
 */
package com.welritor.sdk.nomal

import android.app.Activity
import com.android.billingclient.api.SkuDetails
import com.welritor.sdk.http.bean.PayOrderBean
import com.welritor.sdk.http.bean.ProBean
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.AppUtils
import sdk.app.support.util.ProductCache

class CreateOrderCallback(
    private val activity: Activity?,
    private val skuDetails: SkuDetails?,
    private val roleName: String,
    private val server: String,
    private val gamePrice: String,
    private val productName: String,
    private val gameProductId: String
) : ApiCallback<PayOrderBean>() {

    override fun onSuccess(data: PayOrderBean) {
        // The server's order number goes with the purchase to Google and is kept with the
        // product, so consume and delivery find it later.
        val fsNumber = data.data?.fs_number
        // A null fs_number goes through onError with code -1, so the game gets payFail as for any
        // server error.
        if (fsNumber == null) {
            onError("no order number", -1)
            return
        }
        // With a null skuDetails, googleProductId, price and currency stay null in the saved bean.
        val bean = ProBean()
        bean.googleProductId = skuDetails?.sku
        bean.orderId = fsNumber
        bean.price = skuDetails?.price
        bean.priceCurrencyCode = skuDetails?.priceCurrencyCode
        bean.isConsumed = false
        ProductCache.saveProduct(bean)

        TianYL.startPay(skuDetails, fsNumber)
        TianYL.calltoPayInternal(
            roleName, server, TianYL.serverIdCache, TianYL.roleIdCache,
            gamePrice, productName, gameProductId
        )
    }

    override fun onError(message: String?, code: Int) {
        activity?.let { AppUtils.showToast(it, message) }
        TianYL.getPayListener()?.payFail(message)
    }
}
