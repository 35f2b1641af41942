package com.welritor.sdk.nomal

import android.util.Log
import com.welritor.sdk.http.bean.ProIdListBean
import sdk.app.data.store.api.ApiCallback

class GoogleProductsCallback : ApiCallback<ProIdListBean>() {

    override fun onSuccess(data: ProIdListBean) {
        // A null list leaves the stored products and skuDetailsList as they are.
        data.data?.let { TianYL.querySkuDetailsAndQueryPurchaseByIdList(it) }
    }

    override fun onError(message: String?, code: Int) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "$message # $code")
    }
}
