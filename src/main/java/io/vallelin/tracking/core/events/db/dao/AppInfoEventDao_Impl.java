/*
 * Stores, reads and deletes app-info event rows in the app_info_event_entity table through Room's
 * RoomDatabase. The constructor builds reusable statement helpers over one shared database handle:
 * two insert adapters that differ only in conflict policy, a delete-by-id adapter and two shared
 * DELETE statements. Each write method wraps its work in beginTransaction,
 * setTransactionSuccessful and endTransaction, so a call's changes commit together or roll back
 * together if it throws. Read methods bind arguments into a pooled RoomSQLiteQuery, map each
 * cursor row field by field into an AppInfoEventEntity, then close the cursor and release the
 * query. The permissions list is kept as one string through StringListTypeConverter, and android_x
 * is kept as 0 or 1.
 */
package io.vallelin.tracking.core.events.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.tracking.core.events.db.converters.StringListTypeConverter;
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the abstract AppInfoEventDao against the table. The column order in both INSERT
 * texts, the bind positions and the cursor mapping must all stay in step, or values land in the
 * wrong columns.
 */
@SuppressWarnings("unchecked")
public class AppInfoEventDao_Impl extends AppInfoEventDao {
  /**
   * Database handle shared by every adapter and statement below; all transactions and queries in
   * this class go through it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter using INSERT OR IGNORE, so a row that breaks a key or uniqueness constraint is
   * skipped without an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppInfoEventEntity;

  /**
   * Insert adapter using INSERT OR REPLACE, so a row that breaks a key or uniqueness constraint
   * first removes the existing row and then is inserted.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppInfoEventEntity_1;

  /**
   * Delete adapter that matches rows by id alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppInfoEventEntity;

  /**
   * Shared statement that empties the table; acquired and released around each clearTable call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  /**
   * Shared statement for deleteEventsOlderThan; its single argument is bound anew on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

  public AppInfoEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfoEventEntity = new EntityInsertionAdapter<AppInfoEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL for the id when the entity's id is 0 and writes the id
        // unchanged otherwise: an id of 0 is stored as NULL, while an id of 42 is stored as 42.
        return "INSERT OR IGNORE INTO `app_info_event_entity`(`os_version_int`,`os_version_string`,`min_sdk_version`,`target_sdk_version`,`permissions_granted`,`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`source`,`id`,`unique_id`,`model`,`manufacturer`,`android_x`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEventEntity value) {
        // Bind positions are 1-based and follow the column list in createQuery: position 1 is
        // os_version_int and position 16 is android_x.
        stmt.bindLong(1, value.getOsVersionInt());
        if (value.getOsVersionString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOsVersionString());
        }
        stmt.bindLong(3, value.getMinSdkVersion());
        stmt.bindLong(4, value.getTargetSdkVersion());
        final String _tmp;
        // The permissions list becomes one string before binding; a null result is bound as SQL
        // NULL rather than passed to bindString.
        _tmp = StringListTypeConverter.typeListToString(value.getPermissionsGranted());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventName());
        }
        stmt.bindLong(8, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getYearMonthDay());
        }
        stmt.bindLong(10, value.getTotal());
        if (value.getSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSource());
        }
        // Position 12 feeds the nullif in the VALUES list, so a 0 here does not reach the id
        // column as 0.
        stmt.bindLong(12, value.getId());
        if (value.getUniqueId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUniqueId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getModel());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getManufacturer());
        }
        final int _tmp_1;
        // The boolean is stored as an integer: true binds 1 and false binds 0; the read paths turn
        // any nonzero value back into true.
        _tmp_1 = value.getAndroidX() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
      }
    };
    this.__insertionAdapterOfAppInfoEventEntity_1 = new EntityInsertionAdapter<AppInfoEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Same column list and nullif handling as the ignore adapter; only the conflict clause
        // differs.
        return "INSERT OR REPLACE INTO `app_info_event_entity`(`os_version_int`,`os_version_string`,`min_sdk_version`,`target_sdk_version`,`permissions_granted`,`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`source`,`id`,`unique_id`,`model`,`manufacturer`,`android_x`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEventEntity value) {
        // Binding mirrors the ignore adapter position for position, so a column change has to be
        // made in both bind methods.
        stmt.bindLong(1, value.getOsVersionInt());
        if (value.getOsVersionString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOsVersionString());
        }
        stmt.bindLong(3, value.getMinSdkVersion());
        stmt.bindLong(4, value.getTargetSdkVersion());
        final String _tmp;
        _tmp = StringListTypeConverter.typeListToString(value.getPermissionsGranted());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventName());
        }
        stmt.bindLong(8, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getYearMonthDay());
        }
        stmt.bindLong(10, value.getTotal());
        if (value.getSource() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSource());
        }
        stmt.bindLong(12, value.getId());
        if (value.getUniqueId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUniqueId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getModel());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getManufacturer());
        }
        final int _tmp_1;
        _tmp_1 = value.getAndroidX() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
      }
    };
    this.__deletionAdapterOfAppInfoEventEntity = new EntityDeletionOrUpdateAdapter<AppInfoEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row is removed; every other field of the entity is ignored.
        return "DELETE FROM `app_info_event_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEventEntity value) {
        // The id is bound exactly as held by the entity, so an entity whose id is 0 matches only a
        // row that actually stores 0.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM app_info_event_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // year_month_day is compared as text, so a row is removed when its value sorts before the
        // argument character by character: "08" sorts before "10", but "8" sorts after "10".
        final String _query = "DELETE FROM app_info_event_entity WHERE year_month_day < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(AppInfoEventEntity entity) {
    // A failure inside insert skips setTransactionSuccessful, so endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfoEventEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(List<? extends AppInfoEventEntity> list) {
    __db.beginTransaction();
    try {
      // Every element is inserted inside one transaction; if one throws, rows already inserted by
      // this call are rolled back as well. Rows skipped by OR IGNORE do not throw and do not stop
      // the loop.
      __insertionAdapterOfAppInfoEventEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(AppInfoEventEntity entity) {
    __db.beginTransaction();
    try {
      // Uses the OR REPLACE adapter, so an entity whose key matches an existing row overwrites it.
      __insertionAdapterOfAppInfoEventEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(List<? extends AppInfoEventEntity> list) {
    __db.beginTransaction();
    try {
      // All replacements in the list commit together or none do.
      __insertionAdapterOfAppInfoEventEntity_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AppInfoEventEntity entity) {
    __db.beginTransaction();
    try {
      // Deletes the row whose id matches the entity; when none matches, nothing changes and no
      // error is raised.
      __deletionAdapterOfAppInfoEventEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<? extends AppInfoEventEntity> list) {
    __db.beginTransaction();
    try {
      // Runs the delete-by-id statement once per element, all inside this single transaction.
      __deletionAdapterOfAppInfoEventEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IdContract> loadEventsWithLimit(final long limit) {
    // Runs the superclass implementation inside a transaction, so every statement it issues sees
    // one database state and any changes it makes commit together.
    __db.beginTransaction();
    try {
      List<IdContract> _result = super.loadEventsWithLimit(limit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, which hands it back for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      // The row count from executeUpdateDelete is not returned by this method.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(String yearMonthDay) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument is bound as SQL NULL; comparing with NULL is never true, so nothing is
      // deleted and 0 is returned.
      if (yearMonthDay == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, yearMonthDay);
      }
      // executeUpdateDelete returns the number of rows removed, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan.release(_stmt);
    }
  }

  @Override
  public AppInfoEventEntity getById(long id) {
    // LIMIT 1 stops after the first match.
    final String _sql = "SELECT * FROM app_info_event_entity WHERE id = ? LIMIT 1";
    // Takes a pooled query object sized for one argument; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // This read runs without an explicit transaction, unlike the write methods.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once per query; getColumnIndexOrThrow throws if the
      // table lacks a named column.
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      final AppInfoEventEntity _result;
      // An empty cursor means no row has this id, and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new AppInfoEventEntity();
        _result.setOsVersionInt(_cursor.getInt(_cursorIndexOfOsVersionInt));
        _result.setOsVersionString(_cursor.getString(_cursorIndexOfOsVersionString));
        _result.setMinSdkVersion(_cursor.getInt(_cursorIndexOfMinSdkVersion));
        _result.setTargetSdkVersion(_cursor.getInt(_cursorIndexOfTargetSdkVersion));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        // The stored string, which may be null, is turned back into a list by the converter.
        _result.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _result.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.setModel(_cursor.getString(_cursorIndexOfModel));
        _result.setManufacturer(_cursor.getString(_cursorIndexOfManufacturer));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        // Any nonzero stored value becomes true, matching the 1 or 0 written by the insert
        // adapters.
        _result.setAndroidX(_tmp_1 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query keeps the query object out of the pool until
      // its results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppInfoEventEntity> getByIds(List<Long> ids) {
    // Builds the IN clause with one placeholder per requested id: for ids [3, 7] the SQL ends in
    // "IN (?,?)" and two arguments are bound.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM app_info_event_entity WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, since the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds SQL NULL, which matches no row in an IN comparison.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // There is no ORDER BY, so results need not follow the order of ids, and a repeated id still
    // yields its row only once.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      // The list is sized from the cursor's row count, so adding rows does not force it to grow.
      final List<AppInfoEventEntity> _result = new ArrayList<AppInfoEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppInfoEventEntity _item_1;
        _item_1 = new AppInfoEventEntity();
        _item_1.setOsVersionInt(_cursor.getInt(_cursorIndexOfOsVersionInt));
        _item_1.setOsVersionString(_cursor.getString(_cursorIndexOfOsVersionString));
        _item_1.setMinSdkVersion(_cursor.getInt(_cursorIndexOfMinSdkVersion));
        _item_1.setTargetSdkVersion(_cursor.getInt(_cursorIndexOfTargetSdkVersion));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _item_1.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
        _item_1.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item_1.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item_1.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item_1.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item_1.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item_1.setSource(_cursor.getString(_cursorIndexOfSource));
        _item_1.setId(_cursor.getLong(_cursorIndexOfId));
        _item_1.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item_1.setModel(_cursor.getString(_cursorIndexOfModel));
        _item_1.setManufacturer(_cursor.getString(_cursorIndexOfManufacturer));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _item_1.setAndroidX(_tmp_1 != 0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(*) gives the total number of rows in the table, including an answer of 0 for an empty
    // table.
    final String _sql = "SELECT COUNT(*) FROM app_info_event_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count is the only column, at index 0; the else branch returns 0 if the cursor has no
        // row at all.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppInfoEventEntity> loadAppInfoEventEntities(long limit) {
    // Newest rows come first by created_at; with a limit of 5 at most the five most recent rows
    // are returned. Rows sharing a created_at value come back in no set order, and SQLite treats a
    // negative limit as no limit.
    final String _sql = "SELECT * FROM app_info_event_entity ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a parameter, so the same SQL text serves every limit value.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      // Rows are appended in cursor order, keeping the newest-first order in the returned list.
      final List<AppInfoEventEntity> _result = new ArrayList<AppInfoEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppInfoEventEntity _item;
        _item = new AppInfoEventEntity();
        _item.setOsVersionInt(_cursor.getInt(_cursorIndexOfOsVersionInt));
        _item.setOsVersionString(_cursor.getString(_cursorIndexOfOsVersionString));
        _item.setMinSdkVersion(_cursor.getInt(_cursorIndexOfMinSdkVersion));
        _item.setTargetSdkVersion(_cursor.getInt(_cursorIndexOfTargetSdkVersion));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _item.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
        _item.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _item.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _item.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _item.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _item.setModel(_cursor.getString(_cursorIndexOfModel));
        _item.setManufacturer(_cursor.getString(_cursorIndexOfManufacturer));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _item.setAndroidX(_tmp_1 != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppInfoEventEntity loadAppInfoEventEntity() {
    // Returns the single newest row by created_at, with no argument to bind.
    final String _sql = "SELECT * FROM app_info_event_entity ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfOsVersionInt = _cursor.getColumnIndexOrThrow("os_version_int");
      final int _cursorIndexOfOsVersionString = _cursor.getColumnIndexOrThrow("os_version_string");
      final int _cursorIndexOfMinSdkVersion = _cursor.getColumnIndexOrThrow("min_sdk_version");
      final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("target_sdk_version");
      final int _cursorIndexOfPermissionsGranted = _cursor.getColumnIndexOrThrow("permissions_granted");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfAndroidX = _cursor.getColumnIndexOrThrow("android_x");
      final AppInfoEventEntity _result;
      // An empty table yields null rather than an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new AppInfoEventEntity();
        _result.setOsVersionInt(_cursor.getInt(_cursorIndexOfOsVersionInt));
        _result.setOsVersionString(_cursor.getString(_cursorIndexOfOsVersionString));
        _result.setMinSdkVersion(_cursor.getInt(_cursorIndexOfMinSdkVersion));
        _result.setTargetSdkVersion(_cursor.getInt(_cursorIndexOfTargetSdkVersion));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPermissionsGranted);
        _result.setPermissionsGranted(StringListTypeConverter.stringToTypeList(_tmp));
        _result.setCreatedAt(_cursor.getLong(_cursorIndexOfCreatedAt));
        _result.setEventName(_cursor.getString(_cursorIndexOfEventName));
        _result.setDurationMillis(_cursor.getLong(_cursorIndexOfDurationMillis));
        _result.setYearMonthDay(_cursor.getString(_cursorIndexOfYearMonthDay));
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUniqueId(_cursor.getString(_cursorIndexOfUniqueId));
        _result.setModel(_cursor.getString(_cursorIndexOfModel));
        _result.setManufacturer(_cursor.getString(_cursorIndexOfManufacturer));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAndroidX);
        _result.setAndroidX(_tmp_1 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
