package com.welritor.sdk.nomal

import com.welritor.sdk.http.bean.PayBtMsgBean
import sdk.app.data.store.api.ApiCallback
import sdk.app.support.util.LogUtil

class PayBottomMsgCallback : ApiCallback<PayBtMsgBean>() {

    override fun onSuccess(data: PayBtMsgBean) {
        // PayFragment shows the stored text at the bottom of the pay page.
        TianYL.preferences.payBottomMsg = data.data
    }

    override fun onError(message: String?, code: Int) {
        LogUtil.logError("pay bottom message: $message # $code")
    }
}
