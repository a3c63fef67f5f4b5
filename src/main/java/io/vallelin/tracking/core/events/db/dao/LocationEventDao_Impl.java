/*
 * Stores and reads location fixes. Writes go through two insert adapters that differ only in
 * conflict handling, plus a delete adapter, each call inside its own transaction. Reads build SQL
 * with acquire and map rows by column name. Many queries treat a value of -1 in speed, latitude or
 * longitude as a row to leave out. Several queries pair each row with the one before it in id
 * order through LAG, to get per-step differences.
 */
package io.vallelin.tracking.core.events.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.tracking.core.events.db.entity.LocationEventEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedTotal;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventCounts;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRange;
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRateOfChangeEntity;

import java.util.List;

import static io.vallelin.tracking.core.events.db.dao.DaoImplSupport.*;

/**
 * DAO for location_events, written by hand: Room 2.2's compiler parses no window functions (LAG ... OVER)
 * and knows no MILLISCALC.
 */
public class LocationEventDao_Impl extends LocationEventDao {
  private final RoomDatabase __db;

  /**
   * Insert adapter that skips a row whose key already exists.
   */
  private final EntityInsertionAdapter<LocationEventEntity> __insertionAdapterOfLocationEventEntity;

  /**
   * Insert adapter that overwrites a row whose key already exists.
   */
  private final EntityInsertionAdapter<LocationEventEntity> __insertionAdapterOfLocationEventEntity_1;

  private final EntityDeletionOrUpdateAdapter<LocationEventEntity> __deletionAdapterOfLocationEventEntity;

  public LocationEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEventEntity = new EntityInsertionAdapter<LocationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is inserted as NULL rather than 0.
        return "INSERT OR IGNORE INTO `location_events`(`locTime`,`latitude`,`longitude`,`speed`,`accuracy`,`confidence`,`provider`,`passive`,`createdAt`,`yearMonthDay`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
        __bind(stmt, value);
      }
    };
    this.__insertionAdapterOfLocationEventEntity_1 = new EntityInsertionAdapter<LocationEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `location_events`(`locTime`,`latitude`,`longitude`,`speed`,`accuracy`,`confidence`,`provider`,`passive`,`createdAt`,`yearMonthDay`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfLocationEventEntity = new EntityDeletionOrUpdateAdapter<LocationEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /** Binds in the column order of the insert statements. */
  private static void __bind(SupportSQLiteStatement stmt, LocationEventEntity value) {
    // Indexes follow the column order of both INSERT statements, with id last to meet nullif.
    stmt.bindLong(1, value.getLocTime());
    stmt.bindDouble(2, value.getLatitude());
    stmt.bindDouble(3, value.getLongitude());
    stmt.bindDouble(4, value.getSpeed());
    stmt.bindDouble(5, value.getAccuracy());
    stmt.bindLong(6, value.getConfidence());
    final String _tmpProvider = value.getProvider();
    if (_tmpProvider == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, _tmpProvider);
    }
    // The boolean is stored as 1 or 0, the same values that countTotals binds through acquire and
    // that __entity reads back with != 0.
    stmt.bindLong(8, value.getPassive() ? 1 : 0);
    stmt.bindLong(9, value.getCreatedAt());
    final String _tmpYearMonthDay = value.getYearMonthDay();
    if (_tmpYearMonthDay == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, _tmpYearMonthDay);
    }
    stmt.bindLong(11, value.getId());
  }

  @Override
  public void insertOrIgnore(final LocationEventEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEventEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends LocationEventEntity> list) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure rolls back every row already inserted.
      __insertionAdapterOfLocationEventEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final LocationEventEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEventEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends LocationEventEntity> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEventEntity_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocationEventEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocationEventEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends LocationEventEntity> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocationEventEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    // Text comparison with <=, so the given day is deleted too; returns the number of rows
    // removed.
    return update(__db, "DELETE FROM location_events WHERE yearMonthDay <= ?", yearMonthDay);
  }

  @Override
  public List<LocationEventEntity> load(final long limit) {
    return list(__db, acquire("SELECT * FROM location_events LIMIT ?", limit), LocationEventDao_Impl::__entity);
  }

  @Override
  public LocationEventEntity getById(final long id) {
    return first(__db, acquire("SELECT * FROM location_events WHERE id = ?", id), LocationEventDao_Impl::__entity);
  }

  @Override
  public List<LocationEventEntity> getByIds(final List<Long> ids) {
    return list(__db, acquire("SELECT * FROM location_events WHERE id IN (?*)", ids), LocationEventDao_Impl::__entity);
  }

  @Override
  public int count() {
    return first(__db, acquire("SELECT COUNT(id) FROM location_events"), _cursor -> _cursor.getInt(0));
  }

  @Override
  public void deleteAll() {
    // WHERE 1 matches every row; the count that update returns is discarded.
    update(__db, "DELETE FROM location_events WHERE 1 ");
  }

  @Override
  public LocationEventEntity loadMostRecentInsert() {
    // Latest by locTime, which need not be the highest id; null when the table is empty.
    return first(__db, acquire("SELECT * FROM location_events ORDER BY locTime DESC LIMIT 1"), LocationEventDao_Impl::__entity);
  }

  @Override
  public Float getAverageSpeedLocTimeBetween(final long startTime, final long endTime) {
    // BETWEEN includes both ends. AVG over no rows is NULL, so the result is null then; otherwise
    // it is narrowed to float.
    return first(__db, acquire("SELECT AVG(speed) FROM location_events WHERE locTime BETWEEN ? AND ?", startTime, endTime),
        _cursor -> _cursor.isNull(0) ? null : _cursor.getFloat(0));
  }

  @Override
  public List<LocationEventEntity> loadLocTimeBetween(final long startTime, final long endTime, final int limit) {
    return list(__db, acquire("SELECT * FROM location_events WHERE locTime BETWEEN ? AND ? LIMIT ?", startTime, endTime, limit), LocationEventDao_Impl::__entity);
  }

  @Override
  public List<LocationEventEntity> loadEventsForIdRange(final long start, final long end) {
    return list(__db, acquire("SELECT * FROM location_events WHERE id BETWEEN ? AND ?", start, end), LocationEventDao_Impl::__entity);
  }

  @Override
  public List<LocationEventEntitiesRange> getLocationEventsRangesAtFrequency(final int chosenFrequencyHz, final long startTime, final long endTime) {
    // The subquery pairs each row with the previous one by id. The join drops the lowest id, whose
    // lag_id is NULL. chosenFrequencyHz appears three times because each "?" binds on its own, in
    // SQL order: two in SELECT, then startTime and endTime, then the one in GROUP BY.
    return list(__db, acquire("SELECT     MIN(MILLISCALC(l1.locTime, lag_time, ?)) as start,     MAX(MILLISCALC(l1.locTime, lag_time, ?)) as end FROM    (       SELECT            id,            LAG(id) OVER win lag_id,            LAG(locTime) OVER win lag_time,            locTime        FROM location_events WINDOW win AS (ORDER BY id ASC)       ) l1 INNER JOIN location_events l2 ON l2.id = l1.lag_id WHERE l1.locTime BETWEEN ? AND ? GROUP BY MILLISCALC(l1.locTime, lag_time, ?)",
        chosenFrequencyHz, chosenFrequencyHz, startTime, endTime, chosenFrequencyHz),
        _cursor -> new LocationEventEntitiesRange(getLong(_cursor, "start"), getLong(_cursor, "end")));
  }

  @Override
  public List<LocationEventRateOfChangeEntity> getLocationsRateOfChangeList(final long startTime, final long endTime) {
    // l2 is the previous row, so the value is (previous speed minus current speed) divided by
    // (previous locTime minus current locTime) times 1000. For example, 2.0 at 1000 then 5.0 at
    // 3000 gives (-3) / (-2000) * 1000 = 1.5. LAG runs before the -1 filter, so a row whose
    // predecessor has speed -1 drops out. Equal locTimes make SQLite divide by zero, which yields
    // NULL and reaches the caller as null.
    return list(__db, acquire("SELECT   l1.id as id,   l1.speed as speed,   l2.speed as secondSpeed,   CAST(l2.speed - l1.speed AS REAL) /     (CAST(l2.locTime AS REAL) - CAST(l1.locTime AS REAL)) * 1000.0  as secondDerivative FROM (SELECT         id,         LAG(id) OVER win lag_id,         speed,         locTime       FROM location_events       WINDOW win AS (ORDER BY id ASC)) l1 INNER JOIN location_events l2 ON l2.id = l1.lag_id AND l2.speed != -1 AND l1.speed != -1 WHERE l1.locTime BETWEEN ? AND ? ", startTime, endTime),
        _cursor -> new LocationEventRateOfChangeEntity(longOrNull(_cursor, "id"), doubleOrNull(_cursor, "speed"),
            doubleOrNull(_cursor, "secondSpeed"), doubleOrNull(_cursor, "secondDerivative")));
  }

  @Override
  public List<LocationEventRange> getLocationEventRanges() {
    // Gives one row per passive value, holding the lowest and highest id among rows whose speed is
    // not -1.
    return list(__db, acquire("SELECT     MIN(id) as first,     MAX(id) as last,     passive FROM location_events WHERE speed != -1 GROUP BY passive"),
        _cursor -> new LocationEventRange(getLong(_cursor, "first"), getLong(_cursor, "last"), getLong(_cursor, "passive") != 0));
  }

  @Override
  public AggregatedTotal countTotals(final long first, final long last, final boolean passiveParam) {
    // passiveParam binds as 1 or 0. This aggregate has no GROUP BY, so a row always comes back:
    // total is 0 and the averages are null when nothing matches.
    return first(__db, acquire("SELECT   COUNT(id) as total,   AVG(speed) as averageSpeed,   AVG(confidence) as averageConfidence FROM location_events WHERE id BETWEEN ? AND ? AND latitude != -1 AND longitude != -1 AND passive = ? AND speed != -1", first, last, passiveParam),
        _cursor -> new AggregatedTotal((int) getLong(_cursor, "total"), doubleOrNull(_cursor, "averageSpeed"), doubleOrNull(_cursor, "averageConfidence")));
  }

  @Override
  public LocationEventCounts getIncomingLocationFrequency() {
    // Of the result columns only id and total are mapped; id comes from one of the counted rows.
    return first(__db, acquire("SELECT id, COUNT(id) as total, MIN(MILLISCALC(locTime, (SELECT CURRENT_TIMESTAMP), 2)), MAX(MILLISCALC(locTime, (SELECT CURRENT_TIMESTAMP), 2)), AVG(speed), AVG(confidence) FROM location_events WHERE speed != -1"),
        _cursor -> {
          final LocationEventCounts _item = new LocationEventCounts();
          _item.setId(getLong(_cursor, "id"));
          _item.setTotal((int) getLong(_cursor, "total"));
          return _item;
        });
  }

  @Override
  public List<Double> getAccelerationsSql(final long startTime, final long endTime) {
    // Window functions run after WHERE, so each row is paired with the previous row that survived
    // the filter. The row with the lowest id has no predecessor, and its NULL becomes a null
    // element in the list. For example, 3.0 at 1000 then 4.5 at 1500 gives 1.5 / 500 * 1000 = 3.0.
    // Results come back newest id first.
    return list(__db, acquire("SELECT id, (speed-LAG(speed) OVER(ORDER BY id ASC)) / CAST((locTime - LAG(locTime) OVER(ORDER BY id ASC)) AS REAL) * 1000.0 AS accelerations FROM location_events WHERE speed != -1 AND locTime BETWEEN ? AND ? ORDER BY id DESC", startTime, endTime),
        _cursor -> doubleOrNull(_cursor, "accelerations"));
  }

  private static LocationEventEntity __entity(Cursor _cursor) {
    final LocationEventEntity _item = new LocationEventEntity();
    // The primitive fields go through getLong and getDouble, so a NULL becomes 0, and speed and
    // accuracy are narrowed to float.
    _item.setLocTime(getLong(_cursor, "locTime"));
    _item.setLatitude(getDouble(_cursor, "latitude"));
    _item.setLongitude(getDouble(_cursor, "longitude"));
    _item.setSpeed((float) getDouble(_cursor, "speed"));
    _item.setAccuracy((float) getDouble(_cursor, "accuracy"));
    _item.setConfidence((int) getLong(_cursor, "confidence"));
    _item.setProvider(string(_cursor, "provider"));
    _item.setPassive(getLong(_cursor, "passive") != 0);
    _item.setCreatedAt(getLong(_cursor, "createdAt"));
    _item.setYearMonthDay(string(_cursor, "yearMonthDay"));
    _item.setId(getLong(_cursor, "id"));
    return _item;
  }
}
