/*
 * Stores and reads event segment rows. Inserts and deletes run through Room adapters, each call
 * wrapped in its own transaction. Reads build their SQL with acquire and turn rows into objects
 * with one of three static mappers. The two insert adapters share __bind and differ only in what
 * happens on a key conflict. Per-day aggregates group rows by their yearMonthDay text and return
 * the member ids as GROUP_CONCAT text, which LongListTypeConverters turns into a list.
 */
package io.vallelin.tracking.core.events.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.vallelin.tracking.core.events.db.converters.LongListTypeConverters;
import io.vallelin.tracking.core.events.db.entity.EventSegmentEntity;
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent;
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity;

import java.util.List;

import static io.vallelin.tracking.core.events.db.dao.DaoImplSupport.*;

/**
 * DAO for event_segments, written by hand: Room 2.2's compiler knows no MODECASE and maps no unaliased
 * GROUP_CONCAT(id) to ids.
 */
public class EventSegmentDao_Impl extends EventSegmentDao {
  private final RoomDatabase __db;

  /**
   * Insert adapter that skips rows whose key already exists.
   */
  private final EntityInsertionAdapter<EventSegmentEntity> __insertionAdapterOfEventSegmentEntity;

  /**
   * Insert adapter that overwrites a row whose key already exists.
   */
  private final EntityInsertionAdapter<EventSegmentEntity> __insertionAdapterOfEventSegmentEntity_1;

  /**
   * Delete adapter; it matches rows by id alone, so the entity's other fields play no part.
   */
  private final EntityDeletionOrUpdateAdapter<EventSegmentEntity> __deletionAdapterOfEventSegmentEntity;

  public EventSegmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventSegmentEntity = new EntityInsertionAdapter<EventSegmentEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that has no id yet is inserted
        // with a NULL id rather than with 0.
        return "INSERT OR IGNORE INTO `event_segments`(`name`,`createdAt`,`finishedAt`,`carbonKg`,`distanceGoogle`,`distanceHaversine`,`coPercentage`,`coConsumptionPercentage`,`ch4Percentage`,`ch4ConsumptionPercentage`,`co2Percentage`,`co2ConsumptionPercentage`,`n20Percentage`,`n2oConsumptionPercentage`,`avgContextualSpeedCalc`,`avgContextualSpeedDb`,`contextualDistanceCalc`,`contextualDistanceCoordinates`,`coordinates`,`yearMonthDay`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventSegmentEntity value) {
        __bind(stmt, value);
      }
    };
    this.__insertionAdapterOfEventSegmentEntity_1 = new EntityInsertionAdapter<EventSegmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `event_segments`(`name`,`createdAt`,`finishedAt`,`carbonKg`,`distanceGoogle`,`distanceHaversine`,`coPercentage`,`coConsumptionPercentage`,`ch4Percentage`,`ch4ConsumptionPercentage`,`co2Percentage`,`co2ConsumptionPercentage`,`n20Percentage`,`n2oConsumptionPercentage`,`avgContextualSpeedCalc`,`avgContextualSpeedDb`,`contextualDistanceCalc`,`contextualDistanceCoordinates`,`coordinates`,`yearMonthDay`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventSegmentEntity value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfEventSegmentEntity = new EntityDeletionOrUpdateAdapter<EventSegmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_segments` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventSegmentEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /** Binds in the column order of the insert statements. */
  private static void __bind(SupportSQLiteStatement stmt, EventSegmentEntity value) {
    // Each index must match the column's position in both INSERT statements; the id goes last at
    // 21 to meet the nullif placeholder. Nullable fields are bound as NULL instead of being
    // skipped, because a placeholder left unbound would keep an earlier value.
    final String _tmpName = value.getName();
    if (_tmpName == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, _tmpName);
    }
    // createdAt and finishedAt are primitive and bound directly, so they are never NULL in a row
    // written here.
    stmt.bindLong(2, value.getCreatedAt());
    stmt.bindLong(3, value.getFinishedAt());
    final Double _tmpCarbonKg = value.getCarbonKg();
    if (_tmpCarbonKg == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindDouble(4, _tmpCarbonKg);
    }
    final Double _tmpDistanceGoogle = value.getDistanceGoogle();
    if (_tmpDistanceGoogle == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindDouble(5, _tmpDistanceGoogle);
    }
    final Double _tmpDistanceHaversine = value.getDistanceHaversine();
    if (_tmpDistanceHaversine == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindDouble(6, _tmpDistanceHaversine);
    }
    final Double _tmpCoPercentage = value.getCoPercentage();
    if (_tmpCoPercentage == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindDouble(7, _tmpCoPercentage);
    }
    final Double _tmpCoConsumptionPercentage = value.getCoConsumptionPercentage();
    if (_tmpCoConsumptionPercentage == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindDouble(8, _tmpCoConsumptionPercentage);
    }
    final Double _tmpCh4Percentage = value.getCh4Percentage();
    if (_tmpCh4Percentage == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindDouble(9, _tmpCh4Percentage);
    }
    final Double _tmpCh4ConsumptionPercentage = value.getCh4ConsumptionPercentage();
    if (_tmpCh4ConsumptionPercentage == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindDouble(10, _tmpCh4ConsumptionPercentage);
    }
    final Double _tmpCo2Percentage = value.getCo2Percentage();
    if (_tmpCo2Percentage == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindDouble(11, _tmpCo2Percentage);
    }
    final Double _tmpCo2ConsumptionPercentage = value.getCo2ConsumptionPercentage();
    if (_tmpCo2ConsumptionPercentage == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindDouble(12, _tmpCo2ConsumptionPercentage);
    }
    // The table column is spelled n20Percentage, with a zero, while the getter says N2o. __entity
    // and the aggregate query use the same spelling and must keep matching it.
    final Double _tmpN2oPercentage = value.getN2oPercentage();
    if (_tmpN2oPercentage == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindDouble(13, _tmpN2oPercentage);
    }
    final Double _tmpN2oConsumptionPercentage = value.getN2oConsumptionPercentage();
    if (_tmpN2oConsumptionPercentage == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindDouble(14, _tmpN2oConsumptionPercentage);
    }
    final Double _tmpAvgContextualSpeedCalc = value.getAvgContextualSpeedCalc();
    if (_tmpAvgContextualSpeedCalc == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindDouble(15, _tmpAvgContextualSpeedCalc);
    }
    final Double _tmpAvgContextualSpeedDb = value.getAvgContextualSpeedDb();
    if (_tmpAvgContextualSpeedDb == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindDouble(16, _tmpAvgContextualSpeedDb);
    }
    final Double _tmpContextualDistanceCalc = value.getContextualDistanceCalc();
    if (_tmpContextualDistanceCalc == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindDouble(17, _tmpContextualDistanceCalc);
    }
    final Double _tmpContextualDistanceCoordinates = value.getContextualDistanceCoordinates();
    if (_tmpContextualDistanceCoordinates == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindDouble(18, _tmpContextualDistanceCoordinates);
    }
    final String _tmpCoordinates = value.getCoordinates();
    if (_tmpCoordinates == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, _tmpCoordinates);
    }
    final String _tmpYearMonthDay = value.getYearMonthDay();
    if (_tmpYearMonthDay == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, _tmpYearMonthDay);
    }
    stmt.bindLong(21, value.getId());
  }

  @Override
  public void insertOrIgnore(final EventSegmentEntity entity) {
    // With INSERT OR IGNORE a conflicting row is dropped without an error, so this call can leave
    // the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventSegmentEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final List<? extends EventSegmentEntity> list) {
    // The whole list goes in under one transaction: an exception partway ends it without
    // setTransactionSuccessful and rolls back the rows already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventSegmentEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final EventSegmentEntity entity) {
    // INSERT OR REPLACE deletes the conflicting row and writes this one in its place, so every
    // column is taken from the entity.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventSegmentEntity_1.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplace(final List<? extends EventSegmentEntity> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventSegmentEntity_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EventSegmentEntity entity) {
    __db.beginTransaction();
    try {
      // Deletes whichever row has the entity's id; an id that matches no row removes nothing.
      __deletionAdapterOfEventSegmentEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends EventSegmentEntity> list) {
    __db.beginTransaction();
    try {
      // All deletes in the list share one transaction, so they land together or not at all.
      __deletionAdapterOfEventSegmentEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    // Compares yearMonthDay as text, and because of <= the given day is removed too. The result is
    // the number of rows deleted, as reported by update.
    return update(__db, "DELETE FROM event_segments WHERE yearMonthDay <= ?", yearMonthDay);
  }

  @Override
  public EventSegmentEntity getById(final long id) {
    // Null when no row has this id.
    return first(__db, acquire("SELECT * FROM event_segments WHERE id = ?", id), EventSegmentDao_Impl::__entity);
  }

  @Override
  public List<EventSegmentEntity> getByIds(final List<Long> ids) {
    // The id list fills "(?*)"; for example, [3, 8] runs "id IN (?,?)".
    return list(__db, acquire("SELECT * FROM event_segments WHERE id IN (?*)", ids), EventSegmentDao_Impl::__entity);
  }

  @Override
  public int count() {
    // COUNT with no GROUP BY gives exactly one row, so first finds a row here and the unboxing
    // does not hit null.
    return first(__db, acquire("SELECT COUNT(id) FROM event_segments"), _cursor -> _cursor.getInt(0));
  }

  @Override
  public List<EventSegmentEntity> loadEventSegments(final long limit) {
    // No ORDER BY is given, so SQLite picks which rows come back up to the limit.
    return list(__db, acquire("SELECT * FROM event_segments limit ?", limit), EventSegmentDao_Impl::__entity);
  }

  @Override
  public List<IdAggregationEntity> aggregateIdsGroupedByYearMonthDay(final String eventName) {
    // Gives one row per yearMonthDay for the named event. The bare id column takes its value from
    // one row of the group. GROUP_CONCAT(id) has no alias, so __idAggregation falls back to that
    // literal column name.
    return list(__db, acquire("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM event_segments WHERE name = ? GROUP BY yearMonthDay", eventName), EventSegmentDao_Impl::__idAggregation);
  }

  @Override
  public IdAggregationEntity aggregateIdsInDayGroupedByYearMonthDay(final String eventName, final String yearMonthDay) {
    // The WHERE clause fixes the day, so there is at most one group; null when the event has no
    // segments that day.
    return first(__db, acquire("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM event_segments WHERE name = ? AND yearMonthDay = ? GROUP BY yearMonthDay", eventName, yearMonthDay), EventSegmentDao_Impl::__idAggregation);
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventSegmentsGroupedByYearMonthDay(final List<String> yearMonthDays) {
    // Gives one row per name and day. durationMillis sums finishedAt minus createdAt as REAL:
    // segments running 1000 to 4000 and 5000 to 6000 give 3000 + 1000 = 4000.0. COUNT(coordinates)
    // counts only rows whose coordinates are not NULL, and "1 as id" sets the same id on every
    // result.
    return list(__db, acquire("SELECT 1 as id,    MODECASE(name) as name,    SUM(CAST ((finishedAt - createdAt) AS REAL)) as durationMillis,    CAST(SUM(carbonKg) AS REAL) as totalCarbonKg,    CAST(SUM(distanceGoogle) AS REAL) as totalDistanceGoogle,    CAST(SUM(distanceHaversine) AS REAL) as totalDistanceHaversine,    AVG(coPercentage) as averageCoPercentage,    AVG(coConsumptionPercentage) as averageCoConsumptionPercentage,    AVG(ch4Percentage) as averageCh4Percentage,    AVG(ch4ConsumptionPercentage) as averageCh4ConsumptionPercentage,    AVG(co2Percentage) as averageCo2Percentage,    AVG(co2ConsumptionPercentage) as averageCo2ConsumptionPercentage,    AVG(n20Percentage) as averageN2oPercentage,    AVG(n2oConsumptionPercentage) as averageN2oConsumptionPercentage,    AVG(avgContextualSpeedCalc) as averageContextualSpeedCalc,    AVG(avgContextualSpeedDb) as averageContextualSpeedDb,    SUM(contextualDistanceCalc) as totalContextualDistanceCalc,    SUM(contextualDistanceCoordinates) as totalContextualDistanceCoordinates,    COUNT(coordinates) as coordinates,    GROUP_CONCAT(id) as ids,    yearMonthDay FROM event_segments WHERE yearMonthDay IN (?*) GROUP BY name, yearMonthDay", yearMonthDays),
        EventSegmentDao_Impl::__aggregated);
  }

  @Override
  public EventSegmentEntity loadLatestEventSegment() {
    // The newest row by createdAt, not by id; null when the table is empty.
    return first(__db, acquire("SELECT * FROM event_segments ORDER BY createdAt DESC LIMIT 1"), EventSegmentDao_Impl::__entity);
  }

  /** The ids column is GROUP_CONCAT's, named "ids" or, unaliased, "GROUP_CONCAT(id)". */
  static IdAggregationEntity __idAggregation(Cursor _cursor) {
    // Package-visible so that other code can map rows of the same shape.
    final IdAggregationEntity _item = new IdAggregationEntity();
    _item.setId(longOrNull(_cursor, "id"));
    final String _ids = string(_cursor, "ids");
    // An "ids" column takes priority; otherwise the unaliased name is read. If neither is present,
    // the converter receives null.
    _item.setIds(LongListTypeConverters.stringToTypeList(_ids != null ? _ids : string(_cursor, "GROUP_CONCAT(id)")));
    _item.setYearMonthDay(string(_cursor, "yearMonthDay"));
    return _item;
  }

  static AggregatedEntityEvent __aggregated(Cursor _cursor) {
    // Every column is read by name through the nullable readers, so column order does not matter.
    // Any field whose column this query lacks, such as the charge, drain and battery values, stays
    // null and does not fail.
    final AggregatedEntityEvent _item = new AggregatedEntityEvent();
    _item.setDurationMillis(doubleOrNull(_cursor, "durationMillis"));
    _item.setAverageDurationMillis(doubleOrNull(_cursor, "averageDurationMillis"));
    _item.setTotalCarbonKg(doubleOrNull(_cursor, "totalCarbonKg"));
    _item.setTotalDistanceGoogle(doubleOrNull(_cursor, "totalDistanceGoogle"));
    _item.setTotalDistanceHaversine(doubleOrNull(_cursor, "totalDistanceHaversine"));
    _item.setAverageCoPercentage(doubleOrNull(_cursor, "averageCoPercentage"));
    _item.setAverageCoConsumptionPercentage(doubleOrNull(_cursor, "averageCoConsumptionPercentage"));
    _item.setAverageCh4Percentage(doubleOrNull(_cursor, "averageCh4Percentage"));
    _item.setAverageCh4ConsumptionPercentage(doubleOrNull(_cursor, "averageCh4ConsumptionPercentage"));
    _item.setAverageCo2Percentage(doubleOrNull(_cursor, "averageCo2Percentage"));
    _item.setAverageCo2ConsumptionPercentage(doubleOrNull(_cursor, "averageCo2ConsumptionPercentage"));
    _item.setAverageN2oPercentage(doubleOrNull(_cursor, "averageN2oPercentage"));
    _item.setAverageN2oConsumptionPercentage(doubleOrNull(_cursor, "averageN2oConsumptionPercentage"));
    _item.setAverageContextualSpeedCalc(doubleOrNull(_cursor, "averageContextualSpeedCalc"));
    _item.setAverageContextualSpeedDb(doubleOrNull(_cursor, "averageContextualSpeedDb"));
    _item.setTotalContextualDistanceCalc(doubleOrNull(_cursor, "totalContextualDistanceCalc"));
    _item.setTotalContextualDistanceCoordinates(doubleOrNull(_cursor, "totalContextualDistanceCoordinates"));
    _item.setSummedChargeSeconds(doubleOrNull(_cursor, "summedChargeSeconds"));
    _item.setAverageChargeMillis(doubleOrNull(_cursor, "averageChargeMillis"));
    _item.setSummedDrainSeconds(doubleOrNull(_cursor, "summedDrainSeconds"));
    _item.setAverageDrainSeconds(doubleOrNull(_cursor, "averageDrainSeconds"));
    _item.setSummedTimingChargeMillis(doubleOrNull(_cursor, "summedTimingChargeMillis"));
    _item.setSummedAverageChargeMillis(doubleOrNull(_cursor, "summedAverageChargeMillis"));
    _item.setAverageChargePercentage(doubleOrNull(_cursor, "averageChargePercentage"));
    _item.setAverageBatteryDrainPerSecond(doubleOrNull(_cursor, "averageBatteryDrainPerSecond"));
    _item.setAverageBatteryPercentage(doubleOrNull(_cursor, "averageBatteryPercentage"));
    _item.setAverageVoltageInMillis(doubleOrNull(_cursor, "averageVoltageInMillis"));
    _item.setAverageTechnology(doubleOrNull(_cursor, "averageTechnology"));
    _item.setAverageTemperature(doubleOrNull(_cursor, "averageTemperature"));
    _item.setAverageScreenOn(doubleOrNull(_cursor, "averageScreenOn"));
    _item.setId(longOrNull(_cursor, "id"));
    _item.setTotal(longOrNull(_cursor, "total"));
    _item.setTotalDurationMillis(longOrNull(_cursor, "totalDurationMillis"));
    // Here coordinates holds the COUNT from the aggregate query, read as a number, not the
    // coordinate text stored on each segment.
    _item.setCoordinates(longOrNull(_cursor, "coordinates"));
    _item.setSummedLeadsToTimeToFullCharge(longOrNull(_cursor, "summedLeadsToTimeToFullCharge"));
    _item.setSummedUnPlugged(longOrNull(_cursor, "summedUnPlugged"));
    _item.setSummedScreenOff(longOrNull(_cursor, "summedScreenOff"));
    _item.setName(string(_cursor, "name"));
    _item.setYearMonthDay(string(_cursor, "yearMonthDay"));
    _item.setEventName(string(_cursor, "eventName"));
    _item.setUniqueId(string(_cursor, "uniqueId"));
    _item.setIds(LongListTypeConverters.stringToTypeList(string(_cursor, "ids")));
    return _item;
  }

  private static EventSegmentEntity __entity(Cursor _cursor) {
    // createdAt, finishedAt and id go through getLong, so NULL becomes 0; the Double and String
    // fields keep NULL as null.
    final EventSegmentEntity _item = new EventSegmentEntity();
    _item.setName(string(_cursor, "name"));
    _item.setCreatedAt(getLong(_cursor, "createdAt"));
    _item.setFinishedAt(getLong(_cursor, "finishedAt"));
    _item.setCarbonKg(doubleOrNull(_cursor, "carbonKg"));
    _item.setDistanceGoogle(doubleOrNull(_cursor, "distanceGoogle"));
    _item.setDistanceHaversine(doubleOrNull(_cursor, "distanceHaversine"));
    _item.setCoPercentage(doubleOrNull(_cursor, "coPercentage"));
    _item.setCoConsumptionPercentage(doubleOrNull(_cursor, "coConsumptionPercentage"));
    _item.setCh4Percentage(doubleOrNull(_cursor, "ch4Percentage"));
    _item.setCh4ConsumptionPercentage(doubleOrNull(_cursor, "ch4ConsumptionPercentage"));
    _item.setCo2Percentage(doubleOrNull(_cursor, "co2Percentage"));
    _item.setCo2ConsumptionPercentage(doubleOrNull(_cursor, "co2ConsumptionPercentage"));
    _item.setN2oPercentage(doubleOrNull(_cursor, "n20Percentage"));
    _item.setN2oConsumptionPercentage(doubleOrNull(_cursor, "n2oConsumptionPercentage"));
    _item.setAvgContextualSpeedCalc(doubleOrNull(_cursor, "avgContextualSpeedCalc"));
    _item.setAvgContextualSpeedDb(doubleOrNull(_cursor, "avgContextualSpeedDb"));
    _item.setContextualDistanceCalc(doubleOrNull(_cursor, "contextualDistanceCalc"));
    _item.setContextualDistanceCoordinates(doubleOrNull(_cursor, "contextualDistanceCoordinates"));
    _item.setCoordinates(string(_cursor, "coordinates"));
    _item.setYearMonthDay(string(_cursor, "yearMonthDay"));
    _item.setId(getLong(_cursor, "id"));
    return _item;
  }
}
