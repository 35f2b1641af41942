/*
 * Pairs a string key with any value for storage as a row. toContentValues writes the key as text
 * and the data as bytes from SerializeUtil. fromCursor reads both back by column name.
 */
package sdk.app.data.store.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import sdk.lib.common.util.SerializeUtil;

public class CacheEntry<T> implements Serializable {
  public String key;
  public T data;

  public static <T> ContentValues toContentValues(CacheEntry<T> entry) {
    ContentValues values = new ContentValues();
    values.put("key", entry.getKey());
    values.put("data", SerializeUtil.serialize(entry.getData()));
    return values;
  }

  public static <T> CacheEntry<T> fromCursor(Cursor cursor) {
    CacheEntry<T> cacheEntry = new CacheEntry<>();
    cacheEntry.setKey(cursor.getString(cursor.getColumnIndex("key")));
    // The cast is unchecked, so a type mismatch only surfaces where the caller uses data.
    cacheEntry.setData((T) SerializeUtil.deserialize(cursor.getBlob(cursor.getColumnIndex("data"))));
    return cacheEntry;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  @Override public String toString() {
    return "DBEntity{" + "key='" + key + '\'' + ", data=" + data + '}';
  }
}
