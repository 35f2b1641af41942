package com.welritor.sdk.nomal

import android.app.Activity
import com.welritor.sdk.http.bean.ResBBean
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.AppUtils
import sdk.app.support.util.LogUtil

class PurchaseDeliverCallback(private val activity: Activity?) : ApiCallback<ResBBean>() {

    override fun onSuccess(data: ResBBean) {
        // The goods were delivered: the game hears of it and the purchase is reported with the
        // values startPay stored.
        TianYL.getPayListener()?.paySuccess()
        LogUtil.logEvent(TianYL.app, "af_purchase", TianYL.payEventValue)
    }

    override fun onError(message: String?, code: Int) {
        TianYL.getPayListener()?.payFail(message)
        activity?.let { AppUtils.showToast(it, message) }
    }
}
