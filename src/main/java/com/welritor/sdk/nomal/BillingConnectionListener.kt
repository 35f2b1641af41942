package com.welritor.sdk.nomal

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingConnectionListener : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Once the billing client is ready, the server's product ids are fetched and then
        // looked up on Google.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            TianYL.queryProductIdsFromServer()
        } else {
            Log.w("LOG_ARCTIC_OVERSEA_SDK", "billing setup: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        // connectToPlayBillingService starts a new connection on the next payment step.
        Log.w("LOG_ARCTIC_OVERSEA_SDK", "billing service disconnected")
    }
}
