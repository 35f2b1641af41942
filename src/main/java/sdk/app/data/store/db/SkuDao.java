/*
 * Gives access to the "sku" table of CacheEntry rows. getInstance returns the instance held by
 * Holder, which is built when Holder is first initialized. Lookups go through BaseDao's locked,
 * transactional query and insertOrReplace.
 */
package sdk.app.data.store.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class SkuDao extends BaseDao<CacheEntry<?>> {

  public SkuDao() {
    super(new DbHelper());
  }

  public static SkuDao getInstance() {

    return Holder.getInstance();
  }

  public static class Holder {
    public static final SkuDao INSTANCE = new SkuDao();

    public static SkuDao getInstance() {
      return INSTANCE;
    }
  }

  public List<CacheEntry<?>> getAllEntries() {
    return findAll();
  }

  @Override public ContentValues toContentValues(CacheEntry<?> entry) {
    return CacheEntry.toContentValues(entry);
  }

  @Override public String tableName() {
    return "sku";
  }

  public CacheEntry<?> findByKey(String key) {
    if (key == null) return null;
    List<CacheEntry<?>> entries = query("key=?", new String[] { key });
    // Only the first matching row is used, and null means no match.
    return entries.size() > 0 ? entries.get(0) : null;
  }

  public <T> CacheEntry<T> save(String key, CacheEntry<T> entry) {
    entry.setKey(key);
    // The write's boolean result is not checked; the entry comes back with its key set either way.
    insertOrReplace(entry);
    return entry;
  }

  @Override public CacheEntry<?> fromCursor(Cursor cursor) {
    return CacheEntry.fromCursor(cursor);
  }
}
