/*
 * Generic SQLite access to one table per subclass, which supplies the table name and the mapping
 * from entity to ContentValues and from cursor to entity. The constructor opens the helper's
 * writable database once and keeps it in db. query and insertOrReplace each hold the shared
 * DbHelper.LOCK and run inside a transaction, logging how long they took. TAG is static, so it
 * holds the simple name of the most recently constructed subclass.
 */
package sdk.app.data.store.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import sdk.app.support.util.LogUtil;

public abstract class BaseDao<T> {
  public static String TAG;
  public SQLiteDatabase db;
  public SQLiteOpenHelper helper;
  /**
   * One lock shared with every DAO that uses DbHelper.LOCK, so their database work runs one call
   * at a time.
   */
  public Lock lock = DbHelper.LOCK;

  public List<T> findAll() {
    return query(null, null);
  }

  public abstract ContentValues toContentValues(T entity);

  public abstract T fromCursor(Cursor cursor);

  public abstract String tableName();

  public List<T> query(String where, String[] args) {
    return query(null, where, args, null, null, null, null);
  }

  public List<T> query(String[] columns, String where, String[] args, String groupBy, String having,
      String orderBy, String limit) {
    long start = System.currentTimeMillis();
    // Taken before the try so the finally block only unlocks a lock that is held.
    lock.lock();
    List<T> list = new ArrayList<>();
    Cursor cursor = null;
    try {
      // 开启事务
      db.beginTransaction();
      cursor = db.query(tableName(), columns, where, args, groupBy, having, orderBy, limit);
      // 循环查询游标的下一条数据
      while (!cursor.isClosed() && cursor.moveToNext()) {
        T entity = fromCursor(cursor);
        list.add(entity);
      }
      // 设置事务标志为成功
      db.setTransactionSuccessful();
    } catch (Exception e) {
      // Errors are logged, not rethrown; rows read before the failure are still returned.
      LogUtil.e(e);
    } finally {
      // Null is passed for the database so the shared db stays open; only the cursor is closed.
      closeResources(null, cursor);
      // 结束事务
      db.endTransaction();
      lock.unlock();
      LogUtil.d(TAG, (System.currentTimeMillis() - start) + " query");
    }
    return list;
  }

  public final void closeResources(SQLiteDatabase db, Cursor cursor) {
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    if (db != null && db.isOpen()) {
      db.close();
    }
  }

  public SQLiteDatabase openDatabase() {
    return this.helper.getWritableDatabase();
  }

  /**
   * Returns false for a null model, when replace fails or when an exception is thrown. replace
   * swaps out any row that conflicts on a unique constraint.
   */
  public boolean insertOrReplace(T model) {
    if (model == null) return false;
    long start = System.currentTimeMillis();
    lock.lock();
    try {
      // 开启事务
      db.beginTransaction();

      ContentValues values = toContentValues(model);
      // Returning here skips setTransactionSuccessful, so the finally block rolls the transaction
      // back and still releases the lock.
      if (db.replace(tableName(), null, values) == -1) return false;

      // 设置事务标志为成功
      db.setTransactionSuccessful();
    } catch (Exception e) {
      LogUtil.e(e);
      return false;
    } finally {
      // 结束事务
      db.endTransaction();
      lock.unlock();
      LogUtil.d(TAG, (System.currentTimeMillis() - start) + " replaceT");
    }
    return true;
  }

  /**
   * Construct a BaseDao object with the specific SQLiteOpenHelper
   * and open its writable database
   *
   * @param helper a SQLiteOpenHelper
   */
  public BaseDao(SQLiteOpenHelper helper) {
    TAG = getClass().getSimpleName();
    this.helper = helper;
    // The database is opened once here and held for the DAO's lifetime.
    db = openDatabase();
  }
}
