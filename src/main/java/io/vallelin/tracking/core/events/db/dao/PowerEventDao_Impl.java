/*
 * Reads and writes battery and power snapshots in the power_events table of the given
 * RoomDatabase. The constructor builds three statement adapters: two inserts that differ only in
 * their conflict clause, and a delete by id. Both inserts bind through __bind. Every write wraps
 * its adapter call in beginTransaction, setTransactionSuccessful and endTransaction, so a list is
 * stored or removed as a whole. Reads pass SQL and arguments to the DaoImplSupport helpers
 * acquire, first, list and update, and turn rows into objects with __entity or a small lambda.
 */
package io.vallelin.tracking.core.events.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.tracking.core.events.db.converters.BatteryEventTypeConverter;
import io.vallelin.tracking.core.events.db.converters.PowerEventTypeConverter;
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent;
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.PowerEventRateOfChangeEntity;

import java.util.List;

import static io.vallelin.tracking.core.events.db.dao.DaoImplSupport.*;

/**
 * DAO for power_events, written by hand: Room 2.2's compiler takes neither the database's own functions
 * (MODECASE, ROUNDTODECIMAL, MILLISCALC) nor the unused query parameters.
 */
public class PowerEventDao_Impl extends PowerEventDao {
  private final RoomDatabase __db;

  /**
   * When the id is already stored, OR IGNORE skips the new row and keeps the old one unchanged.
   */
  private final EntityInsertionAdapter<PowerEventEntity> __insertionAdapterOfPowerEventEntity;

  /**
   * OR REPLACE deletes the stored row with the same id and writes the new one in its place.
   */
  private final EntityInsertionAdapter<PowerEventEntity> __insertionAdapterOfPowerEventEntity_1;

  private final EntityDeletionOrUpdateAdapter<PowerEventEntity> __deletionAdapterOfPowerEventEntity;

  public PowerEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPowerEventEntity = new EntityInsertionAdapter<PowerEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns the default id 0 into NULL, which makes SQLite pick a fresh rowid. Any
        // other id is kept, so an entity loaded earlier with id 42 writes to row 42 and meets the
        // conflict clause.
        return "INSERT OR IGNORE INTO `power_events`(`percent`,`powerEventType`,`status`,`sourceOfEventType`,`plugged`,`screenOn`,`voltage`,`temperature`,`technology`,`timeTillCharged`,`timeTillFullDrain`,`leadsToTimeToFullCharge`,`createdAt`,`yearMonthDay`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
        __bind(stmt, value);
      }
    };
    this.__insertionAdapterOfPowerEventEntity_1 = new EntityInsertionAdapter<PowerEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `power_events`(`percent`,`powerEventType`,`status`,`sourceOfEventType`,`plugged`,`screenOn`,`voltage`,`temperature`,`technology`,`timeTillCharged`,`timeTillFullDrain`,`leadsToTimeToFullCharge`,`createdAt`,`yearMonthDay`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfPowerEventEntity = new EntityDeletionOrUpdateAdapter<PowerEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides the match. An entity whose id is still 0 removes nothing, since the
        // inserts above turn id 0 into a new id.
        return "DELETE FROM `power_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /** Binds in the column order of the insert statements. */
  private static void __bind(SupportSQLiteStatement stmt, PowerEventEntity value) {
    stmt.bindLong(1, value.getCurrentBatteryPercentage());
    final String _tmpPowerEventType = PowerEventTypeConverter.powerEventToString(value.getPowerEventType());
    // bindString takes no null, so a missing string (here the converter's result) is bound as SQL
    // NULL. The same check guards indexes 4, 9 and 14.
    if (_tmpPowerEventType == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, _tmpPowerEventType);
    }
    final String _tmpBatteryEventType = BatteryEventTypeConverter.batteryEventTypeToString(value.getBatteryEventType());
    if (_tmpBatteryEventType == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _tmpBatteryEventType);
    }
    final String _tmpSourceOfEventType = value.getSourceOfEventType();
    if (_tmpSourceOfEventType == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, _tmpSourceOfEventType);
    }
    stmt.bindLong(5, value.getPlugged());
    stmt.bindLong(6, value.getScreenOn());
    stmt.bindLong(7, value.getVoltage());
    stmt.bindLong(8, value.getTemperature());
    final String _tmpTechnology = value.getTechnology();
    if (_tmpTechnology == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, _tmpTechnology);
    }
    stmt.bindLong(10, value.getTimeTillCharged());
    stmt.bindLong(11, value.getTimeTillFullDrain());
    stmt.bindLong(12, value.getLeadsToTimeToFullCharge());
    stmt.bindLong(13, value.getCreatedAt());
    final String _tmpYearMonthDay = value.getYearMonthDay();
    if (_tmpYearMonthDay == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, _tmpYearMonthDay);
    }
    // Index 15 is the nullif(?, 0) placeholder, so id 0 here means a new row.
    stmt.bindLong(15, value.getId());
  }

  @Override
  public void insertOrIgnore(final PowerEventEntity entity) {
    // setTransactionSuccessful is reached only if insert returns normally. endTransaction in
    // finally then commits, or rolls back when insert threw.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPowerEventEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends PowerEventEntity> list) {
    __db.beginTransaction();
    try {
      // All rows share one transaction, so a row that throws undoes the rows inserted before it.
      __insertionAdapterOfPowerEventEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final PowerEventEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPowerEventEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends PowerEventEntity> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPowerEventEntity_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PowerEventEntity entity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPowerEventEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends PowerEventEntity> list) {
    __db.beginTransaction();
    try {
      // Each entity is deleted by its id inside the one transaction.
      __deletionAdapterOfPowerEventEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Double queryDrainOverTime(final long startTime) {
    // The spread of percent since startTime, divided by the spread of createdAt in millis, times
    // 1000 gives percent per second. For 80 and 70 percent taken 600000 ms apart, 10 / 600000 *
    // 1000 ≈ 0.0167. MAX minus MIN makes charging and draining both positive. A window with one
    // timestamp divides by zero, which SQLite answers with NULL.
    return first(__db, acquire("SELECT CAST(MAX(percent) - MIN(percent) AS REAL) / (MAX(createdAt) - MIN(createdAt))* 1000 AS batteryDrainPerSecond from power_events WHERE createdAt >= ? ORDER BY createdAt DESC", startTime), DaoImplSupport::firstDouble);
  }

  @Override
  public List<PowerEventRateOfChangeEntity> queryRateOfChange(final long startTime) {
    // startTime is passed twice, once per placeholder. The inner subquery gives the drain in
    // percent per millisecond since startTime, the same spread as queryDrainOverTime without the
    // factor 1000. Each distinct percent is multiplied by 1000 and by the MILLISCALC minimum, then
    // divided by that rate. The rate is NULL when the window has one timestamp, which makes
    // remainingBatterySeconds NULL, so the mapper reads it with doubleOrNull.
    return list(__db, acquire("SELECT percent, ((percent * 1000 * (SELECT MIN(MILLISCALC(createdAt, (SELECT CURRENT_TIMESTAMP), 1)) FROM power_events)) / (SELECT CAST(MAX(percent) - MIN(percent) AS REAL) / (MAX(createdAt) - MIN(createdAt)) FROM power_events WHERE createdAt >= ?)) as remainingBatterySeconds from power_events WHERE id IN (SELECT DISTINCT id WHERE createdAt >= ?) GROUP BY percent Order by createdAt DESC", startTime, startTime),
        _cursor -> new PowerEventRateOfChangeEntity((int) getLong(_cursor, "percent"), doubleOrNull(_cursor, "remainingBatterySeconds")));
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    // The comparison is textual and inclusive, so rows of the named day go too. The int returned
    // is what update gives back for the DELETE.
    return update(__db, "DELETE FROM power_events WHERE yearMonthDay <= ?", yearMonthDay);
  }

  @Override
  public List<PowerEventEntity> load(final long limit) {
    // Without ORDER BY the rows come in no set order. In SQLite a negative limit means no limit.
    return list(__db, acquire("SELECT * FROM power_events LIMIT ?", limit), PowerEventDao_Impl::__entity);
  }

  @Override
  public PowerEventEntity getById(final long id) {
    return first(__db, acquire("SELECT * FROM power_events WHERE id = ?", id), PowerEventDao_Impl::__entity);
  }

  @Override
  public List<PowerEventEntity> getByIds(final List<Long> ids) {
    return list(__db, acquire("SELECT * FROM power_events WHERE id IN (?*)", ids), PowerEventDao_Impl::__entity);
  }

  @Override
  public void deleteAll() {
    // WHERE 1 holds for every row, so the table is emptied and the count update returns is
    // dropped.
    update(__db, "DELETE FROM power_events WHERE 1 ");
  }

  @Override
  public int count() {
    // COUNT always yields one row, 0 for an empty table.
    return first(__db, acquire("SELECT COUNT(id) FROM power_events"), _cursor -> _cursor.getInt(0));
  }

  @Override
  public PowerEventEntity loadMostRecentInsert() {
    // The newest createdAt wins; rows sharing it come in no set order.
    return first(__db, acquire("SELECT * FROM power_events ORDER BY createdAt DESC LIMIT 1"), PowerEventDao_Impl::__entity);
  }

  @Override
  public Float getAverageBatteryPercentage(final long startTime, final long endTime) {
    // BETWEEN includes both ends. AVG over no rows is NULL, and the mapper passes that on as null
    // rather than reading it as 0. Rows of 40, 50 and 60 percent in range give 50.0.
    return first(__db, acquire("SELECT AVG(percent) FROM power_events WHERE createdAt BETWEEN ? AND ?", startTime, endTime),
        _cursor -> _cursor.isNull(0) ? null : _cursor.getFloat(0));
  }

  @Override
  public List<Integer> getAllBatteryPercentages(final long startTime, final long endTime) {
    // Same inclusive window as the average, one entry per row, in no set order.
    return list(__db, acquire("SELECT percent FROM power_events WHERE createdAt BETWEEN ? AND ?", startTime, endTime), _cursor -> _cursor.getInt(0));
  }

  @Override
  public List<PowerEventEntity> loadCreatedAtBetween(final long startTime, final long endTime, final long limit) {
    return list(__db, acquire("SELECT * FROM power_events WHERE createdAt BETWEEN ? AND ? LIMIT ?", startTime, endTime, limit), PowerEventDao_Impl::__entity);
  }

  @Override
  public List<IdAggregationEntity> aggregateIdsGroupedByYearMonthDay(final String eventName) {
    // GROUP_CONCAT joins each day's ids with commas, and the bare id column takes one id from that
    // day's rows. EventSegmentDao_Impl's mapper turns each row into an IdAggregationEntity.
    return list(__db, acquire("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM power_events GROUP BY yearMonthDay"), EventSegmentDao_Impl::__idAggregation);
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventsGroupedByYearMonthDay(final List<Long> ids) {
    // One row per day among the given ids, with id fixed at 1. The CAST to REAL makes the sums and
    // averages of the times floating point. plugged and screenOn are 0 or 1, so SUM(1 - plugged)
    // counts unplugged rows: plugged values 1, 0, 0 give 2. The drain per second is
    // queryDrainOverTime's formula taken per day.
    return list(__db, acquire("SELECT 1 as id,     MODECASE(status) as name,     SUM(CAST (timeTillCharged AS REAL)) as summedChargeSeconds,     AVG(CAST (timeTillCharged AS REAL)) as averageChargeMillis,     SUM(CAST (timeTillFullDrain AS REAL)) as summedDrainSeconds,     AVG(CAST (timeTillFullDrain AS REAL)) as averageDrainSeconds,     SUM(ROUNDTODECIMAL(plugged) * leadsToTimeToFullCharge) as summedTimingChargeMillis,     ROUNDTODECIMAL(SUM(ROUNDTODECIMAL(plugged) * leadsToTimeToFullCharge) / timeTillCharged) as summedAverageChargeMillis,     ROUNDTODECIMAL(AVG(ROUNDTODECIMAL(plugged) * percent)) as averageChargePercentage,     CAST(MAX(percent) - MIN(percent) AS REAL) / (MAX(createdAt) - MIN(createdAt))* 1000 AS averageBatteryDrainPerSecond,     AVG(percent) as averageBatteryPercentage,     AVG(voltage) as averageVoltageInMillis,     AVG(technology) as averageTechnology,     AVG(temperature) as averageTemperature,     AVG(screenOn) as averageScreenOn,     SUM(leadsToTimeToFullCharge) as summedLeadsToTimeToFullCharge,     SUM(1 - plugged) as summedUnPlugged,     SUM(1 - screenOn) as summedScreenOff,     GROUP_CONCAT(id) as ids,     yearMonthDay FROM power_events WHERE id IN (?*) GROUP BY yearMonthDay", ids),
        EventSegmentDao_Impl::__aggregated);
  }

  /**
   * Columns are looked up by name, so the column order of SELECT * does not matter. Integer
   * columns are read as long and narrowed to int, and the converters turn the stored strings back
   * into enums.
   */
  private static PowerEventEntity __entity(Cursor _cursor) {
    final PowerEventEntity _item = new PowerEventEntity();
    _item.setCurrentBatteryPercentage((int) getLong(_cursor, "percent"));
    _item.setPowerEventType(PowerEventTypeConverter.stringToPowerEvent(string(_cursor, "powerEventType")));
    _item.setBatteryEventType(BatteryEventTypeConverter.stringToBatteryEventType(string(_cursor, "status")));
    _item.setSourceOfEventType(string(_cursor, "sourceOfEventType"));
    _item.setPlugged((int) getLong(_cursor, "plugged"));
    _item.setScreenOn((int) getLong(_cursor, "screenOn"));
    _item.setVoltage((int) getLong(_cursor, "voltage"));
    _item.setTemperature((int) getLong(_cursor, "temperature"));
    _item.setTechnology(string(_cursor, "technology"));
    _item.setTimeTillCharged(getLong(_cursor, "timeTillCharged"));
    _item.setTimeTillFullDrain(getLong(_cursor, "timeTillFullDrain"));
    _item.setLeadsToTimeToFullCharge(getLong(_cursor, "leadsToTimeToFullCharge"));
    _item.setCreatedAt(getLong(_cursor, "createdAt"));
    _item.setYearMonthDay(string(_cursor, "yearMonthDay"));
    _item.setId(getLong(_cursor, "id"));
    return _item;
  }
}
