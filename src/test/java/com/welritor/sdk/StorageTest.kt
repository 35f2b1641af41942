package com.welritor.sdk

import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.welritor.sdk.http.bean.ProBean
import com.welritor.sdk.http.bean.ProIdListBean
import com.welritor.sdk.nomal.OrderDb
import gamesdk.core.impl.util.UserStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import sdk.app.data.store.db.SkuDao
import sdk.app.support.prefs.GamePrefs
import sdk.app.support.util.ProductCache
import sdk.core.common.ssl.SslUtils
import sdk.game.util.pay.ProductIdSet
import sdk.game.util.prefs.PrefsUtils
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class StorageTest : SdkTest() {
    @Test
    fun productCacheKeepsOneBeanPerGoogleIdAndSyncFillsIt() {
        val id = "g" + System.nanoTime()
        val bean = ProBean().apply { googleProductId = id; orderId = "o1" }
        ProductCache.saveProduct(bean)
        assertEquals("o1", ProductCache.getProduct(id)!!.orderId)
        bean.orderId = "o2"
        ProductCache.saveProduct(bean)
        assertEquals(1, SkuDao.getInstance().query("key=?", arrayOf(id)).size)
        val fresh = id + "b"
        OrderDb.syncProductIds(listOf(id, fresh).map { Gson().fromJson("""{"google_product_id":"$it"}""", ProIdListBean.DataBean::class.java) })
        assertEquals("o2", ProductCache.getProduct(id)!!.orderId)
        assertEquals(fresh, ProductCache.getProduct(fresh)!!.googleProductId)
        OrderDb.syncSkuDetails(listOf(id, id + "x").map { SkuDetails("""{"productId":"$it","price":"$4.99","price_currency_code":"USD","type":"inapp"}""") })
        val synced = ProductCache.getProduct(id)!!
        assertEquals(listOf("o2", "$4.99", "USD"), listOf(synced.orderId, synced.price, synced.priceCurrencyCode))
        assertNull(ProductCache.getProduct(id + "x"))
    }

    @Test
    fun prefsAndSavedUsersPersist() {
        GamePrefs(app).apply { token = "t9"; gameId = "g9"; slug = "s9" }
        GamePrefs(app).run { assertEquals(listOf("t9", "g9", "s9"), listOf(token, gameId, slug)) }
        UserStore.saveUser(UserStore.User("ua", "p1").setCurrent(true))
        UserStore.saveUser(UserStore.User("ub", "p2").setCurrent(true))
        assertEquals("ub", UserStore.getCurrentUser()!!.account)
        UserStore.saveUser(UserStore.User("ua", "p3"))
        val mine = UserStore.getAllUser().filter { it.account in setOf("ua", "ub") }
        assertEquals(listOf("ua:p3:false", "ub:p2:true"), mine.map { "${it.account}:${it.password}:${it.isCurrent}" })
        PrefsUtils.setLogin(app, true)
        PrefsUtils.setThirdLoginFlag(app, 2)
        assertTrue(PrefsUtils.getLogin(app))
        assertEquals(2, PrefsUtils.getThirdLoginFlag(app))
        PrefsUtils.setLogin(app, false)
        assertFalse(PrefsUtils.getLogin(app))
    }

    @Test
    fun sslTrustsOnlyTheGivenCertificate() {
        fun cert(pem: String) = CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream()) as X509Certificate
        val trust = SslUtils.createSslConfig(null, null, null, PEM.byteInputStream()).trustManager
        trust.checkServerTrusted(arrayOf(cert(PEM)), "ECDHE_ECDSA")
        assertThrows(CertificateException::class.java) { trust.checkServerTrusted(arrayOf(cert(OTHER)), "ECDHE_ECDSA") }
        assertSame(SslUtils.defaultTrustManager, SslUtils.createSslConfig().trustManager)
        assertThrows(IllegalArgumentException::class.java) { SslUtils.createSslConfig(null, null, null, "broken".byteInputStream()) }
    }

    @Test
    fun productIdSetMatchesExactly() {
        val ids = ProductIdSet.getInstance()
        assertTrue(ids.contains("rebirth.origin.universe.648"))
        assertFalse(ids.contains("rebirth.origin.universe.2"))
        assertFalse(ids.contains(null))
    }

    private companion object {
        const val PEM = """-----BEGIN CERTIFICATE-----
MIIBHDCBwqADAgECAgEBMAoGCCqGSM49BAMCMAwxCjAIBgNVBAMMAXQwIBcNMDAw
MTAxMDAwMDAwWhgPMjk5OTAxMDEwMDAwMDBaMAwxCjAIBgNVBAMMAXQwWTATBgcq
hkjOPQIBBggqhkjOPQMBBwNCAAQ8Msz2xSq/SRrtQ+caepMhESHSOvz5rL+PZuis
xXGbd3FOYdJr/dj0hOtP+TcSGABJds0IiKXEXgm2wzgYgRn9oxMwETAPBgNVHRMB
Af8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQCSQE8ScetuU3uG8xdtDDghsI/A
hXE24ZgqXU43Pm7hzgIhAK5pFpa7YsVcsqK9Ff9duftIcdpV74Z0iAk95o7ib4Fb
-----END CERTIFICATE-----"""
        const val OTHER = """-----BEGIN CERTIFICATE-----
MIIBGjCBwqADAgECAgECMAoGCCqGSM49BAMCMAwxCjAIBgNVBAMMAXUwIBcNMDAw
MTAxMDAwMDAwWhgPMjk5OTAxMDEwMDAwMDBaMAwxCjAIBgNVBAMMAXUwWTATBgcq
hkjOPQIBBggqhkjOPQMBBwNCAATgU3GxN3fYYk7cDnpO8vnXfWim+/ubkfCoBRsj
6UR5TUp0QzECW7s+q+rZ0UJoXbEWQXoeHIz2cTX2xzcuLoLjoxMwETAPBgNVHRMB
Af8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIFn8p/t7L95xv8KQz+kjzQcadS68
R1iWHH94HnMmHL87AiBN1o7pynS6mwZzAsBsKd0bM0OUBenUVl2ogHoBobD30A==
-----END CERTIFICATE-----"""
    }
}
