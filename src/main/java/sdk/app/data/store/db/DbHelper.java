package sdk.app.data.store.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welritor.sdk.nomal.TianYL;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Opens "sdk_cache.db" in the application's data, so TianYL.init must have run first. The "sku"
 * table holds CacheEntry rows: a unique key and the serialized data.
 */
public class DbHelper extends SQLiteOpenHelper {
  /**
   * Shared by every DAO (BaseDao.lock).
   */
  public static final Lock LOCK = new ReentrantLock();

  public DbHelper() {
    super(TianYL.INSTANCE.getApp(), "sdk_cache.db", null, 1);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE sku(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, data BLOB)");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Version 1 is the only schema so far.
  }
}
