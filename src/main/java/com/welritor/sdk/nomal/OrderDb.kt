package com.welritor.sdk.nomal

import com.android.billingclient.api.SkuDetails
import com.welritor.sdk.http.bean.ProBean
import com.welritor.sdk.http.bean.ProIdListBean
import sdk.app.support.util.ProductCache

/**
 * Keeps one ProBean per Google product id in the product cache.
 */
object OrderDb {

    // A product already stored keeps its order id and consumed flag.
    fun syncProductIds(list: List<ProIdListBean.DataBean>) {
        for (item in list) {
            val googleProductId = item.google_product_id ?: continue
            if (ProductCache.getProduct(googleProductId) != null) continue
            val bean = ProBean()
            bean.googleProductId = googleProductId
            ProductCache.saveProduct(bean)
        }
    }

    // Only products that syncProductIds stored get Google's price and currency.
    fun syncSkuDetails(list: List<SkuDetails>) {
        for (skuDetails in list) {
            val bean = ProductCache.getProduct(skuDetails.sku) ?: continue
            bean.price = skuDetails.price
            bean.priceCurrencyCode = skuDetails.priceCurrencyCode
            ProductCache.saveProduct(bean)
        }
    }
}
