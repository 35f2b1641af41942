/*
 * Tests the Google Play purchase path with a fake BillingClient put into TianYL by reflection.
 * FakeBilling answers OK at once on the calling thread and gives every queried sku the same price.
 * It records each call by name, so tests can check which billing steps ran, while the backend log
 * shows which /sdk/google requests followed and in what order. The cases are no product details, a
 * leftover owned purchase, and a full paid purchase.
 */
package com.welritor.sdk

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.*
import com.welritor.sdk.nomal.TianYL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Modifier
import java.util.Collections

/** Google Play without a store: answers OK, lists every asked sku at $0.99, owns only what a test gives it. */
class FakeBilling(val listener: PurchasesUpdatedListener) : BillingClient() {
    /**
     * One tag per call to the fake, in call order; tests search it with in and count.
     */
    val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Stays null until launchBillingFlow runs, so tests wait on it turning non-null.
     */
    var fs: String? = null
    var owned = listOf<Purchase>()
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    /**
     * The fake counts as ready only after startConnection has added connect.
     */
    override fun isReady() = "connect" in calls
    override fun startConnection(l: BillingClientStateListener) { calls += "connect"; l.onBillingSetupFinished(ok) }
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {
        // Each requested sku becomes a product priced at 990000 micros, which is 0.99 USD because
        // the field counts millionths of the currency unit.
        l.onSkuDetailsResponse(ok, p.skusList.map {
            SkuDetails("""{"productId":"$it","type":"inapp","price":"$0.99","price_amount_micros":990000,"price_currency_code":"USD","title":"Gems"}""")
        })
        // Added after the listener returns, so seeing skus means the SDK's handler for the details
        // has already run.
        calls += "skus"
    }
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) { calls += "purchases"; l.onQueryPurchasesResponse(ok, owned) }
    override fun launchBillingFlow(a: Activity, p: BillingFlowParams): BillingResult {
        // the obfuscated profile/account id: the only String set on the params
        fs = p.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .map { it.isAccessible = true; it.get(p) }.filterIsInstance<String>().first()
        calls += "launch"
        return ok
    }
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) { calls += "consume"; l.onConsumeResponse(ok, p.purchaseToken) }
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isFeatureSupported(f: String) = ok
    override fun queryPurchases(t: String): Purchase.PurchasesResult = throw UnsupportedOperationException()
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) {}
    override fun endConnection() {}
    override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) {}
}

/** TianYL's purchases listener, held a few objects deep in the real client that onCreate built. */
fun purchasesListener(o: Any?, depth: Int = 0): PurchasesUpdatedListener? =
    if (o is PurchasesUpdatedListener) o
    else if (o == null || depth > 2 || !o.javaClass.name.startsWith("com.android.billingclient")) null
    else o.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .firstNotNullOfOrNull { it.isAccessible = true; purchasesListener(it.get(o), depth + 1) }

/** Swaps the fake into TianYL and connects, which loads the SkuDetails of the server's products. */
fun SdkTest.useFakeBilling(): FakeBilling {
    // billingClient is a static field, so get(null) and set(null) read and replace it for the
    // whole process.
    val field = TianYL::class.java.getDeclaredField("billingClient").apply { isAccessible = true }
    // The fake keeps TianYL's own listener, so calling onPurchasesUpdated on the fake reaches the
    // SDK as a real client would.
    val fake = FakeBilling(purchasesListener(field.get(null))!!)
    field.set(null, fake)
    assertTrue(TianYL.connectToPlayBillingService())
    waitFor("sku details") { "skus" in fake.calls }
    return fake
}

class GooglePayTest : SdkTest() {
    @Test
    fun withoutStoreGooglePayFindsNoSkuAndMakesNoOrder() {
        thirdPayIds()
        // skuDetailsList is emptied and the real client is kept, so the buy finds no product. The
        // test expects no /sdk/google request and exactly one payFail event.
        setField("skuDetailsList", null)
        // Counts the requests made so far, so drop(seen) keeps only what this purchase sent.
        val seen = backend.log().size
        assertTrue(TianYL.connectToPlayBillingService())
        unclick()
        buy(TianYL::googlePay, "rebirth.origin.universe.1")
        // There is no condition to wait on when nothing should happen, so the test sleeps briefly
        // and then runs what is queued on the main looper.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), backend.log().drop(seen).filter { "/sdk/google" in it })
        assertEquals(1, events.size)
        assertTrue(events[0], events[0].startsWith("payFail:"))
    }

    @Test
    fun leftoverPurchaseOutsideTheCacheIsConsumedAndDelivered() {
        signIn("left" + System.nanoTime())
        thirdPayIds()
        val fake = useFakeBilling()
        // The owned purchase is for gp.gone, not the product being bought. It must still be
        // consumed and reported to /sdk/googleOrderSte with FS00000001 as order_number.
        fake.owned = listOf(Purchase("""{"productId":"gp.gone","purchaseState":1,"purchaseToken":"t-left","obfuscatedProfileId":"FS00000001"}""", "sig"))
        val seen = backend.log().size
        unclick()
        buy(TianYL::googlePay, "rebirth.origin.universe.1")
        waitFor("delivery") { backend.log().drop(seen).any { "/sdk/googleOrderSte" in it } }
        assertEquals("FS00000001", backend.lastParams("/sdk/googleOrderSte")!!["order_number"])
        assertTrue("consume" in fake.calls)
    }

    @Test
    fun paidPurchaseIsValidatedConsumedDeliveredAndReported() {
        signIn("gp" + System.nanoTime())
        thirdPayIds()
        val fake = useFakeBilling()
        unclick()
        // Two buys, yet the check below expects only one purchases query.
        repeat(2) { buy(TianYL::googlePay, "rebirth.origin.universe.1") }
        waitFor("billing flow") { fake.fs != null }
        assertEquals(1, fake.calls.count { it == "purchases" })
        val fs = fake.fs!!
        // FS followed by eight digits, for example FS00000001.
        assertTrue(fs, fs.matches(Regex("FS\\d{8}")))
        val seen = backend.log().size
        // The token is built from fs so it differs each run, and the purchase carries fs back. The
        // test expects that same value as order_number.
        val purchase = Purchase("""{"productId":"gp.universe.1","purchaseState":1,"purchaseToken":"t-$fs","obfuscatedProfileId":"$fs"}""", "sig")
        // Calling the captured listener directly plays the part of Play reporting a finished
        // purchase.
        fake.listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(purchase))
        waitFor("paid") { events.isNotEmpty() }
        assertEquals(listOf("paid"), events)
        // Validation at googlePayState must come before delivery at googleOrderSte, and no other
        // /sdk/google call may follow.
        assertEquals(listOf("POST /sdk/googlePayState", "POST /sdk/googleOrderSte"), backend.log().drop(seen).filter { "/sdk/google" in it })
        assertEquals(fs, backend.lastParams("/sdk/googleOrderSte")!!["order_number"])
        assertTrue("consume" in fake.calls)
    }
}
