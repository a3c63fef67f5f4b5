/*
 * Helpers that every hand-written DAO calls. acquire turns SQL and loose arguments into a pooled
 * RoomSQLiteQuery, and list or first runs it, handing each cursor row to a Row mapper. update runs
 * writes. The column readers accept an absent or NULL column, so one mapper can serve queries that
 * return different column sets.
 */
package io.vallelin.tracking.core.events.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * What the hand-written DAOs share (those whose SQL Room 2.2's compiler can't take: window functions, the
 * database's own functions MODECASE, MILLISCALC and ROUNDTODECIMAL, unaliased columns). Arguments bind by their
 * type; a List argument fills an "IN (?)" written as "(?*)"; result columns are read by name, and a column the
 * query doesn't return leaves the field unset.
 */
final class DaoImplSupport {

  /**
   * Called once per row with the cursor already on that row; a mapper that moved the cursor would
   * make list skip rows.
   */
  interface Row<T> {
    T read(Cursor cursor);
  }

  private DaoImplSupport() {
  }

  /**
   * Each List argument fills the leftmost remaining "?*" with one "?" per element, so List
   * arguments must come in the same order as their markers. For example, "id IN (?*)" with [4, 7,
   * 9] becomes "id IN (?,?,?)" and binds 4, 7 and 9 at indexes 1 to 3.
   */
  static RoomSQLiteQuery acquire(String sql, Object... args) {
    final List<Object> flat = new ArrayList<Object>();
    for (Object arg : args) {
      if (arg instanceof List) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        StringUtil.appendPlaceholders(_stringBuilder, ((List<?>) arg).size());
        sql = sql.replaceFirst("\\?\\*", _stringBuilder.toString());
        flat.addAll((List<?>) arg);
      } else {
        flat.add(arg);
      }
    }
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, flat.size());
    int _argIndex = 1;
    for (Object _item : flat) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else if (_item instanceof String) {
        _statement.bindString(_argIndex, (String) _item);
      } else if (_item instanceof Boolean) {
        _statement.bindLong(_argIndex, ((Boolean) _item) ? 1 : 0);
      } else {
        // Any other argument must be a Number or the cast fails; it binds as an integer through
        // longValue.
        _statement.bindLong(_argIndex, ((Number) _item).longValue());
      }
      _argIndex ++;
    }
    return _statement;
  }

  /**
   * The finally block closes the cursor and releases the pooled statement even if a mapper throws,
   * so a statement from acquire serves exactly one call.
   */
  static <T> List<T> list(RoomDatabase db, RoomSQLiteQuery statement, Row<T> row) {
    final Cursor _cursor = db.query(statement);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(row.read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Maps every row through list and keeps only the first; null when the query returns none.
   */
  static <T> T first(RoomDatabase db, RoomSQLiteQuery statement, Row<T> row) {
    final List<T> _result = list(db, statement, row);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /** Runs a write in its own transaction and gives the number of rows changed. */
  static int update(RoomDatabase db, String sql, Object... args) {
    final RoomSQLiteQuery _query = acquire(sql, args);
    // The pooled query only carries SQL and bindings, so they are copied onto a compiled statement
    // and the query is released before execution.
    final SupportSQLiteStatement _stmt = db.compileStatement(_query.getSql());
    _query.bindTo(_stmt);
    _query.release();
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  static String string(Cursor cursor, String column) {
    final int _index = cursor.getColumnIndex(column);
    return _index == -1 || cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  static Long longOrNull(Cursor cursor, String column) {
    final int _index = cursor.getColumnIndex(column);
    return _index == -1 || cursor.isNull(_index) ? null : cursor.getLong(_index);
  }

  static Double doubleOrNull(Cursor cursor, String column) {
    final int _index = cursor.getColumnIndex(column);
    return _index == -1 || cursor.isNull(_index) ? null : cursor.getDouble(_index);
  }

  /**
   * A NULL or absent column reads as 0 here, where longOrNull would give null.
   */
  static long getLong(Cursor cursor, String column) {
    final Long _value = longOrNull(cursor, column);
    return _value == null ? 0 : _value;
  }

  static double getDouble(Cursor cursor, String column) {
    final Double _value = doubleOrNull(cursor, column);
    return _value == null ? 0 : _value;
  }

  static Double firstDouble(Cursor cursor) {
    return cursor.isNull(0) ? null : cursor.getDouble(0);
  }
}
