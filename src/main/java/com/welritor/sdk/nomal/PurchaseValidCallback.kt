/*
 * Handles the server's check of one Google purchase. On success the purchase goes to
 * TianYL.handleConsumablePurchaseAsync; on error the pay listener gets payFail and a toast shows
 * when an activity is present.
 */
package com.welritor.sdk.nomal

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.welritor.sdk.http.bean.ResBBean
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.AppUtils

class PurchaseValidCallback(
    private val activity: Activity?,
    private val purchase: Purchase,
    private val fsNumber: String
) : ApiCallback<ResBBean>() {

    override fun onSuccess(data: ResBBean) {
        // The server accepted the purchase of order fsNumber: consume it, then deliver.
        TianYL.handleConsumablePurchaseAsync(purchase)
    }

    override fun onError(message: String?, code: Int) {
        TianYL.getPayListener()?.payFail(message)
        activity?.let { AppUtils.showToast(it, message) }
    }
}
