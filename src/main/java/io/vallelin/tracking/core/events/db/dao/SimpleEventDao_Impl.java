/*
 * Stores, reads, counts, aggregates and deletes rows of the simple_event_entity table through one
 * RoomDatabase. Writes go through insertion and deletion adapters or shared delete statements
 * built once in the constructor, and each write runs inside its own transaction. Reads acquire a
 * pooled RoomSQLiteQuery, bind the arguments in placeholder order, map each result column by name
 * into a fresh object, and then close the cursor and release the query in a finally block. Two
 * methods hand the work to the inherited implementation inside a transaction so that all of its
 * statements commit or roll back together. The per-day methods group rows by year_month_day and
 * use HAVING to keep a single day.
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

import io.vallelin.tracking.core.events.db.converters.LongListTypeConverters;
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent;
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity;
import io.vallelin.tracking.core.events.models.contracts.IdContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete DAO over a single database. Each method opens and closes its own cursor or transaction,
 * so no result state carries over between calls. The only state kept across calls is the set of
 * reusable statements held in the fields.
 */
@SuppressWarnings({"CheckResult", "SameParameterValue"})
public class SimpleEventDao_Impl extends SimpleEventDao {
  // Every query, compiled statement and transaction in this class goes through this database. The
  // adapters and shared statements built in the constructor are bound to the same instance.
  private final RoomDatabase __db;

  // Insert-or-ignore adapter, shared by both insertOrIgnore overloads.
  private final EntityInsertionAdapter __insertionAdapterOfSimpleEventEntity;

  // Insert-or-replace adapter, shared by both insertOrReplace overloads. It has the same columns
  // and binding as the ignore adapter and differs only in its conflict clause.
  private final EntityInsertionAdapter __insertionAdapterOfSimpleEventEntity_1;

  // Deletes by primary key. Only the id of the entity passed in is bound, so its other fields have
  // no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSimpleEventEntity;

  // Reusable statement for the millisecond-based deleteEventsOlderThan. Every acquire must be
  // matched by a release so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan;

  // Reusable statement for clearTable, acquired and released in the same way as the other shared
  // statements.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Reusable statement for the day-string overload of deleteEventsOlderThan.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventsOlderThan_1;

  // Builds every adapter and shared statement against the same database, so all later calls share
  // its connection and transaction state.
  public SimpleEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSimpleEventEntity = new EntityInsertionAdapter<SimpleEventEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indices 1 to 8 used below. The id at index 6 goes through
        // nullif, so an entity id of 0 is written as NULL while any other id is written as is:
        // getId() of 0 gives NULL, and 42 gives 42. OR IGNORE makes SQLite skip a row that would
        // break a uniqueness or primary key constraint, and no error is raised.
        return "INSERT OR IGNORE INTO `simple_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`id`,`unique_id`,`source`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleEventEntity value) {
        stmt.bindLong(1, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventName());
        }
        stmt.bindLong(3, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYearMonthDay());
        }
        stmt.bindLong(5, value.getTotal());
        // Index 6 is the nullif placeholder, so this raw id is turned into NULL only when it
        // equals 0.
        stmt.bindLong(6, value.getId());
        if (value.getUniqueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUniqueId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSource());
        }
      }
    };
    this.__insertionAdapterOfSimpleEventEntity_1 = new EntityInsertionAdapter<SimpleEventEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that conflicts on a unique or primary
        // key and then insert this one, so the caller's values win.
        return "INSERT OR REPLACE INTO `simple_event_entity`(`created_at`,`event_name`,`duration_millis`,`year_month_day`,`total`,`id`,`unique_id`,`source`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleEventEntity value) {
        stmt.bindLong(1, value.getCreatedAt());
        if (value.getEventName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventName());
        }
        stmt.bindLong(3, value.getDurationMillis());
        if (value.getYearMonthDay() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getYearMonthDay());
        }
        stmt.bindLong(5, value.getTotal());
        stmt.bindLong(6, value.getId());
        if (value.getUniqueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUniqueId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSource());
        }
      }
    };
    this.__deletionAdapterOfSimpleEventEntity = new EntityDeletionOrUpdateAdapter<SimpleEventEntity>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled with the entity's id.
        return "DELETE FROM `simple_event_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleEventEntity value) {
        // Only the key is bound. A passed entity whose id matches no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than, so a row whose created_at equals the argument is kept.
        final String _query = "DELETE FROM simple_event_entity WHERE created_at < ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM simple_event_entity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventsOlderThan_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // year_month_day is compared as stored text, not parsed. Rows are removed when their
        // string sorts before the argument under the column's collation.
        final String _query = "DELETE FROM simple_event_entity WHERE year_month_day < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(final SimpleEventEntity row) {
    // The transaction makes the insert commit as a unit. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSimpleEventEntity.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends SimpleEventEntity> rows) {
    __db.beginTransaction();
    try {
      // All rows are inserted in one transaction. A throw partway rolls back the rows already
      // written in this batch. Rows skipped by OR IGNORE do not throw, so they do not abort the
      // batch.
      __insertionAdapterOfSimpleEventEntity.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final SimpleEventEntity row) {
    __db.beginTransaction();
    try {
      // A conflicting row is replaced rather than skipped, inside a transaction so that the delete
      // and the insert that REPLACE performs commit together.
      __insertionAdapterOfSimpleEventEntity_1.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends SimpleEventEntity> rows) {
    __db.beginTransaction();
    try {
      // Batch replace in a single transaction, so either every row is written or, on a throw, none
      // of them are.
      __insertionAdapterOfSimpleEventEntity_1.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SimpleEventEntity row) {
    __db.beginTransaction();
    try {
      // Binds the entity's id and runs the delete inside the transaction.
      __deletionAdapterOfSimpleEventEntity.handle(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SimpleEventEntity> rows) {
    __db.beginTransaction();
    try {
      // Deletes the id of each listed entity under the one transaction, so a failure partway
      // leaves every row of the batch in place.
      __deletionAdapterOfSimpleEventEntity.handleMultiple(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction. That order returns it to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is not passed back to the caller here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<IdContract> loadEventsWithLimit(final long limit) {
    __db.beginTransaction();
    try {
      // The inherited implementation runs inside this transaction. Every statement it issues
      // therefore sees one consistent state, and any writes it makes commit together or all roll
      // back.
      List<IdContract> _result = super.loadEventsWithLimit(limit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SimpleEventEntity getById(final long id) {
    // LIMIT 1 stops at the first match. The result is either one entity or null.
    final String _sql = "SELECT * FROM simple_event_entity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs here, before the try block. Any failure in query leaves nothing open for
    // finally to close.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a column is missing, so a schema mismatch fails early instead of reading wrong
      // data.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final SimpleEventEntity _result;
      // moveToFirst returns false when no row has this id, and the method then returns null
      // instead of an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _result.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _result.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is returned in finally, so both happen on every
      // exit path, including an exception while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimpleEventEntity> getByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built at run time because the number of placeholders must equal the size of
    // the id list.
    _stringBuilder.append("SELECT * FROM simple_event_entity WHERE id IN (");
    final int _inputSize = ids.size();
    // Appends one ? per element, separated by commas: three ids give "IN (?,?,?)". The statement
    // is then acquired with exactly that many arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind indices start at 1 and advance once per element. A null element is bound as NULL, and
    // since NULL never compares equal it matches no row.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.longValue());
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      // getCount is used only as the starting capacity of the list.
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      // The query has no ORDER BY, so the rows need not come back in the order of the ids.
      // Duplicate ids still yield each matching row once.
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item_1;
        _item_1 = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item_1.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item_1.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item_1.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item_1.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AggregatedEntityEvent> aggregateGroupedByYearMonthDayWithIds(final String eventName) {
    __db.beginTransaction();
    try {
      // The inherited aggregation runs inside this transaction, so all of its reads see the table
      // in one state.
      List<AggregatedEntityEvent> _result = super.aggregateGroupedByYearMonthDayWithIds(eventName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEventsOlderThan(final long createdAt) {
    // Acquire comes before the transaction and release in finally comes after it, which keeps the
    // shared statement available even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The argument is in the same unit as created_at. For example, 1000 deletes rows at 999 and
      // below and keeps the row at 1000.
      _stmt.bindLong(_argIndex, createdAt);
      // executeUpdateDelete returns the number of rows removed, and that number is what the caller
      // receives.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan.release(_stmt);
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventsOlderThan_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null day is bound as NULL. The less-than test against NULL is never true, so nothing is
      // deleted and 0 is returned.
      if (yearMonthDay == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, yearMonthDay);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventsOlderThan_1.release(_stmt);
    }
  }

  @Override
  public int countEvents() {
    // COUNT(*) counts every row, whatever NULLs its columns hold. An aggregate with no GROUP BY
    // always yields one row, so the fallback to 0 only covers an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM simple_event_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<SimpleEventEntity> loadEvents(final long numOfEvents) {
    // Newest rows come first, and at most numOfEvents are returned. For example, 5 returns the
    // five most recent rows, or fewer if the table is smaller. In SQLite a negative LIMIT means no
    // limit.
    final String _sql = "SELECT * FROM simple_event_entity ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, numOfEvents);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item;
        _item = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEventsBetweenTimesForTag(final String eventName, final long begin, final long end) {
    // Both bounds are exclusive. With begin 100 and end 200, rows at 101 to 199 are counted but
    // rows at exactly 100 or 200 are not. A null eventName matches no row, so the result is 0.
    final String _sql = "SELECT COUNT(*) FROM simple_event_entity WHERE created_at > ? and created_at < ? and event_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The bind order follows the placeholders: begin first, then end, then the name.
    _statement.bindLong(_argIndex, begin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<SimpleEventEntity> loadEventsBetweenTimes(final String eventName, final long begin,
      final long end, final long limit) {
    // Same exclusive time window and name filter as countEventsBetweenTimesForTag, with the newest
    // rows first and at most limit rows returned.
    final String _sql = "SELECT * FROM simple_event_entity WHERE created_at > ? and created_at < ? and event_name = ? ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, begin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    _argIndex = 4;
    // The fourth placeholder is the LIMIT, bound after the three filter values.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item;
        _item = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SimpleEventEntity loadMostRecentEvent(final String eventName) {
    // Returns the newest row for the name. If several rows share the highest created_at, the query
    // does not fix which of them is returned.
    final String _sql = "SELECT * FROM simple_event_entity WHERE event_name = ? ORDER BY created_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final SimpleEventEntity _result;
      // An empty cursor means no event has this name, and null is returned.
      if(_cursor.moveToFirst()) {
        _result = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _result.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _result.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _result.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEventsForTag(final String tag) {
    // COUNT(id) counts only rows whose id is not NULL. A null tag is bound as NULL and matches
    // nothing, so the count is 0.
    final String _sql = "SELECT COUNT(id) FROM simple_event_entity WHERE event_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public int countEventsForTagAndDay(final String eventName, final String yearMonthDay) {
    // Rows for the name are grouped by day, and HAVING keeps only the requested day's group. Three
    // events on that day give one row with 3. No events give no row, and the fallback below
    // returns 0.
    final String _sql = "SELECT COUNT(id) FROM simple_event_entity WHERE event_name = ? GROUP BY year_month_day HAVING year_month_day = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    _argIndex = 2;
    if (yearMonthDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonthDay);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // No row here means the name has no events on that day. A count of zero never appears as a
      // row, because empty groups are not produced.
      if(_cursor.moveToFirst()) {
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
  public List<SimpleEventEntity> loadEventsForTag(final String tag, final long numOfEvents) {
    // Rows for one tag, newest first, with at most numOfEvents returned.
    final String _sql = "SELECT * FROM simple_event_entity WHERE event_name = ? ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, numOfEvents);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item;
        _item = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimpleEventEntity> loadEventNames(final List<String> tags, final long numOfEvents) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The name list is dynamic, so the SQL is assembled with one placeholder per tag followed by
    // the LIMIT placeholder.
    _stringBuilder.append("SELECT * FROM simple_event_entity WHERE event_name IN (");
    final int _inputSize = tags.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY created_at DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The argument count is the number of tags plus one for LIMIT. For example, three tags give
    // four arguments: tags at indices 1 to 3 and the limit at index 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tags) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The limit goes after every tag placeholder. Its index is computed from the list size so it
    // always lands in the final slot.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, numOfEvents);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item_1;
        _item_1 = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item_1.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item_1.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item_1.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item_1.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventsForNameInDayGroupedByYearMonthDay(
      final String eventName, final String yearMonthDay) {
    // Aggregates one name on one day. total is the row count and total_duration_millis is the sum
    // of durations. HAVING leaves at most one group. unique_id is a bare column in a grouped
    // query, so SQLite takes it from one row of the group without a fixed choice.
    final String _sql = "SELECT count(id) as total, sum(duration_millis) as total_duration_millis, year_month_day, event_name as event_name,unique_id  FROM simple_event_entity WHERE event_name = ? GROUP BY year_month_day HAVING year_month_day = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    _argIndex = 2;
    if (yearMonthDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonthDay);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only these five columns are mapped into each aggregated object.
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final List<AggregatedEntityEvent> _result = new ArrayList<AggregatedEntityEvent>(_cursor.getCount());
      // At most one iteration happens here, because HAVING keeps a single day.
      while(_cursor.moveToNext()) {
        final AggregatedEntityEvent _item;
        _item = new AggregatedEntityEvent();
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _item.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventsForNameGroupedByYearMonthDay(
      final String eventName) {
    // Produces one aggregated element per distinct year_month_day for the name. For example, two
    // events on one day and one on another give two elements with totals 2 and 1. The order of the
    // groups is not fixed by the query.
    final String _sql = "SELECT group_concat(id,',') as ids, count(id) as total, sum(duration_millis) as total_duration_millis, year_month_day, event_name as event_name,unique_id  FROM simple_event_entity WHERE event_name = ? GROUP BY year_month_day";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final List<AggregatedEntityEvent> _result = new ArrayList<AggregatedEntityEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AggregatedEntityEvent _item;
        _item = new AggregatedEntityEvent();
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _item.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventsGroupedByYearMonthDay(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Aggregates only the rows whose id is in the list, grouped by day. event_name and unique_id
    // are bare columns, so if a day's group mixes names, the row shows one of them without a fixed
    // choice.
    _stringBuilder.append("SELECT count(id) as total, sum(duration_millis) as total_duration_millis, year_month_day, event_name,unique_id FROM simple_event_entity WHERE id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Grouping comes after the placeholder list, so each listed day becomes one result row.
    _stringBuilder.append(") GROUP BY year_month_day");
    final String _sql = _stringBuilder.toString();
    // Only the ids take arguments, so the count is just the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.longValue());
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfTotalDurationMillis = _cursor.getColumnIndexOrThrow("total_duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final List<AggregatedEntityEvent> _result = new ArrayList<AggregatedEntityEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AggregatedEntityEvent _item_1;
        _item_1 = new AggregatedEntityEvent();
        final long _tmpTotal;
        _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
        _item_1.setTotal(_tmpTotal);
        final long _tmpTotalDurationMillis;
        _tmpTotalDurationMillis = _cursor.getLong(_cursorIndexOfTotalDurationMillis);
        _item_1.setTotalDurationMillis(_tmpTotalDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item_1.setYearMonthDay(_tmpYearMonthDay);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item_1.setEventName(_tmpEventName);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IdAggregationEntity> aggregateIdsGroupedByYearMonthDay(final String eventName) {
    // group_concat joins the ids of each day's rows with commas. Ids 4, 9 and 12 on one day give
    // "4,9,12", and the order inside the string is not fixed by the query. Each day yields one
    // element.
    final String _sql = "SELECT group_concat(id,',') as ids FROM simple_event_entity WHERE event_name = ? GROUP BY year_month_day";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIds = _cursor.getColumnIndexOrThrow("ids");
      final List<IdAggregationEntity> _result = new ArrayList<IdAggregationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IdAggregationEntity _item;
        _item = new IdAggregationEntity();
        final List<Long> _tmpIds;
        // The comma-joined text is turned into a List<Long> by the shared converter before it is
        // stored on the entity.
        _tmpIds = LongListTypeConverters.stringToTypeList(_cursor.getString(_cursorIndexOfIds));
        _item.setIds(_tmpIds);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IdAggregationEntity aggregateIdsInDayGroupedByYearMonthDay(final String eventName,
      final String yearMonthDay) {
    // Same id concatenation as aggregateIdsGroupedByYearMonthDay, but HAVING keeps only the one
    // requested day.
    final String _sql = "SELECT group_concat(id,',') as ids FROM simple_event_entity WHERE event_name = ? GROUP BY year_month_day HAVING year_month_day = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    _argIndex = 2;
    if (yearMonthDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonthDay);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIds = _cursor.getColumnIndexOrThrow("ids");
      final IdAggregationEntity _result;
      // With no events for that name and day the group does not exist, so null is returned rather
      // than an empty list.
      if(_cursor.moveToFirst()) {
        _result = new IdAggregationEntity();
        final List<Long> _tmpIds;
        _tmpIds = LongListTypeConverters.stringToTypeList(_cursor.getString(_cursorIndexOfIds));
        _result.setIds(_tmpIds);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimpleEventEntity> loadEvents(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Returns full rows for the listed ids. The result is unordered, and ids with no row are
    // simply absent.
    _stringBuilder.append("SELECT * FROM simple_event_entity WHERE id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per id and nothing else to bind.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.longValue());
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item_1;
        _item_1 = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item_1.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item_1.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item_1.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item_1.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item_1.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item_1.setSource(_tmpSource);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEventsOlderThan(final long begin) {
    // Strict greater-than on created_at. For example, begin 500 counts rows at 501 and above but
    // not the row at 500.
    final String _sql = "SELECT COUNT(*) FROM simple_event_entity WHERE created_at > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, begin);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<SimpleEventEntity> loadEventsOlderThan(final long begin, final long limit) {
    // Same strict greater-than filter, capped by limit. There is no ORDER BY, so which qualifying
    // rows fall inside the limit is not fixed.
    final String _sql = "SELECT * FROM simple_event_entity WHERE created_at > ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, begin);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
      final int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
      final int _cursorIndexOfYearMonthDay = _cursor.getColumnIndexOrThrow("year_month_day");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final List<SimpleEventEntity> _result = new ArrayList<SimpleEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleEventEntity _item;
        _item = new SimpleEventEntity();
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        _item.setEventName(_tmpEventName);
        final long _tmpDurationMillis;
        _tmpDurationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _item.setDurationMillis(_tmpDurationMillis);
        final String _tmpYearMonthDay;
        _tmpYearMonthDay = _cursor.getString(_cursorIndexOfYearMonthDay);
        _item.setYearMonthDay(_tmpYearMonthDay);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long durationMillisForTagAndDay(final String eventName, final String yearMonthDay) {
    // Sums durations for one name on one day. The return type is Long, so "no data" can be told
    // apart from a real total of zero.
    final String _sql = "SELECT sum(duration_millis) FROM simple_event_entity WHERE event_name = ? GROUP BY year_month_day HAVING year_month_day = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    _argIndex = 2;
    if (yearMonthDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonthDay);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // SQLite's sum yields NULL when every duration in the group is NULL. That case and the
        // no-row case both return null, and 0 comes back only when the durations really add up to
        // 0.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long durationMillisForDay(final String yearMonthDay) {
    // Sums durations across all event names for the day. It returns null when no row exists for
    // that day.
    final String _sql = "SELECT sum(duration_millis) FROM simple_event_entity GROUP BY year_month_day HAVING year_month_day = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (yearMonthDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearMonthDay);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteEvents(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The placeholder count changes with the list, so a new statement is compiled on each call
    // instead of using a shared one.
    _stringBuilder.append("DELETE FROM simple_event_entity WHERE id in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // The ids are bound before the transaction opens, and only the execution below runs inside it.
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item.longValue());
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // One statement removes every matched row at once. Ids with no row are ignored, and the
      // count of deleted rows is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
