/*
 * Caches ProBean product details in the SkuDao store, keyed by Google product id and wrapped in
 * CacheEntry. Both read methods cast the DAO results. They then drop entries whose data is not a
 * ProBean, so callers get null or a shorter list instead of a cast error.
 */
package sdk.app.support.util

import android.util.Log
import com.welritor.sdk.http.bean.ProBean
import sdk.app.data.store.db.CacheEntry
import sdk.app.data.store.db.SkuDao

object ProductCache {
    fun getProduct(googleProductId: String): ProBean? {
        val entity: CacheEntry<ProBean?>? = SkuDao.getInstance().findByKey(googleProductId) as CacheEntry<ProBean?>?
        if (entity == null || entity.data == null || entity.data !is ProBean) {
            return null
        }
        return entity.data
    }

    fun getProducts(googleProductIdList: MutableList<String>): MutableList<ProBean?> {
        // The ids are passed as the selection arguments for the "key=?" query.
        val entities: Iterable<CacheEntry<ProBean?>?> = SkuDao.getInstance().query("key=?", googleProductIdList.toTypedArray()) as Iterable<CacheEntry<ProBean?>?>
        val result = ArrayList<ProBean?>()
        for (entity in entities) {
            if (entity!!.data !is ProBean) {
                continue
            }

            result.add(entity.data)
        }
        return result
    }

    fun saveProduct(bean: ProBean?) {
        if (bean == null) {
            return
        }

        val entity = CacheEntry<ProBean?>()
        // The key is the same Google product id that getProduct and getProducts look up.
        entity.key = bean.googleProductId
        entity.data = bean

        // The log line records whatever SkuDao.save returns for this key.
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "replacedDbEntity:" + SkuDao.getInstance().save(entity.key, entity))
    }
}
