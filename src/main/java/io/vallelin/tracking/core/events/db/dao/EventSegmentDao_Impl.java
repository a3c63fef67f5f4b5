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

  private final EntityInsertionAdapter<EventSegmentEntity> __insertionAdapterOfEventSegmentEntity;

  private final EntityInsertionAdapter<EventSegmentEntity> __insertionAdapterOfEventSegmentEntity_1;

  private final EntityDeletionOrUpdateAdapter<EventSegmentEntity> __deletionAdapterOfEventSegmentEntity;

  public EventSegmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventSegmentEntity = new EntityInsertionAdapter<EventSegmentEntity>(__db) {
      @Override
      public String createQuery() {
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
    final String _v1 = value.getName();
    if (_v1 == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, _v1);
    }
    stmt.bindLong(2, value.getCreatedAt());
    stmt.bindLong(3, value.getFinishedAt());
    final Double _v4 = value.getCarbonKg();
    if (_v4 == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindDouble(4, _v4);
    }
    final Double _v5 = value.getDistanceGoogle();
    if (_v5 == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindDouble(5, _v5);
    }
    final Double _v6 = value.getDistanceHaversine();
    if (_v6 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindDouble(6, _v6);
    }
    final Double _v7 = value.getCoPercentage();
    if (_v7 == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindDouble(7, _v7);
    }
    final Double _v8 = value.getCoConsumptionPercentage();
    if (_v8 == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindDouble(8, _v8);
    }
    final Double _v9 = value.getCh4Percentage();
    if (_v9 == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindDouble(9, _v9);
    }
    final Double _v10 = value.getCh4ConsumptionPercentage();
    if (_v10 == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindDouble(10, _v10);
    }
    final Double _v11 = value.getCo2Percentage();
    if (_v11 == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindDouble(11, _v11);
    }
    final Double _v12 = value.getCo2ConsumptionPercentage();
    if (_v12 == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindDouble(12, _v12);
    }
    final Double _v13 = value.getN2oPercentage();
    if (_v13 == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindDouble(13, _v13);
    }
    final Double _v14 = value.getN2oConsumptionPercentage();
    if (_v14 == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindDouble(14, _v14);
    }
    final Double _v15 = value.getAvgContextualSpeedCalc();
    if (_v15 == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindDouble(15, _v15);
    }
    final Double _v16 = value.getAvgContextualSpeedDb();
    if (_v16 == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindDouble(16, _v16);
    }
    final Double _v17 = value.getContextualDistanceCalc();
    if (_v17 == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindDouble(17, _v17);
    }
    final Double _v18 = value.getContextualDistanceCoordinates();
    if (_v18 == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindDouble(18, _v18);
    }
    final String _v19 = value.getCoordinates();
    if (_v19 == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, _v19);
    }
    final String _v20 = value.getYearMonthDay();
    if (_v20 == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, _v20);
    }
    stmt.bindLong(21, value.getId());
  }

  @Override
  public void insertOrIgnore(final EventSegmentEntity entity) {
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
      __deletionAdapterOfEventSegmentEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEventsOlderThan(final String yearMonthDay) {
    return update(__db, "DELETE FROM event_segments WHERE yearMonthDay <= ?", yearMonthDay);
  }

  @Override
  public EventSegmentEntity getById(final long id) {
    return first(__db, acquire("SELECT * FROM event_segments WHERE id = ?", id), EventSegmentDao_Impl::__entity);
  }

  @Override
  public List<EventSegmentEntity> getByIds(final List<Long> ids) {
    return list(__db, acquire("SELECT * FROM event_segments WHERE id IN (?*)", ids), EventSegmentDao_Impl::__entity);
  }

  @Override
  public int count() {
    return first(__db, acquire("SELECT COUNT(id) FROM event_segments"), _cursor -> _cursor.getInt(0));
  }

  @Override
  public List<EventSegmentEntity> loadEventSegments(final long limit) {
    return list(__db, acquire("SELECT * FROM event_segments limit ?", limit), EventSegmentDao_Impl::__entity);
  }

  @Override
  public List<IdAggregationEntity> aggregateIdsGroupedByYearMonthDay(final String eventName) {
    return list(__db, acquire("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM event_segments WHERE name = ? GROUP BY yearMonthDay", eventName), EventSegmentDao_Impl::__idAggregation);
  }

  @Override
  public IdAggregationEntity aggregateIdsInDayGroupedByYearMonthDay(final String eventName, final String yearMonthDay) {
    return first(__db, acquire("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM event_segments WHERE name = ? AND yearMonthDay = ? GROUP BY yearMonthDay", eventName, yearMonthDay), EventSegmentDao_Impl::__idAggregation);
  }

  @Override
  public List<AggregatedEntityEvent> aggregateEventSegmentsGroupedByYearMonthDay(final List<String> yearMonthDays) {
    return list(__db, acquire("SELECT 1 as id,    MODECASE(name) as name,    SUM(CAST ((finishedAt - createdAt) AS REAL)) as durationMillis,    CAST(SUM(carbonKg) AS REAL) as totalCarbonKg,    CAST(SUM(distanceGoogle) AS REAL) as totalDistanceGoogle,    CAST(SUM(distanceHaversine) AS REAL) as totalDistanceHaversine,    AVG(coPercentage) as averageCoPercentage,    AVG(coConsumptionPercentage) as averageCoConsumptionPercentage,    AVG(ch4Percentage) as averageCh4Percentage,    AVG(ch4ConsumptionPercentage) as averageCh4ConsumptionPercentage,    AVG(co2Percentage) as averageCo2Percentage,    AVG(co2ConsumptionPercentage) as averageCo2ConsumptionPercentage,    AVG(n20Percentage) as averageN2oPercentage,    AVG(n2oConsumptionPercentage) as averageN2oConsumptionPercentage,    AVG(avgContextualSpeedCalc) as averageContextualSpeedCalc,    AVG(avgContextualSpeedDb) as averageContextualSpeedDb,    SUM(contextualDistanceCalc) as totalContextualDistanceCalc,    SUM(contextualDistanceCoordinates) as totalContextualDistanceCoordinates,    COUNT(coordinates) as coordinates,    GROUP_CONCAT(id) as ids,    yearMonthDay FROM event_segments WHERE yearMonthDay IN (?*) GROUP BY name, yearMonthDay", yearMonthDays),
        EventSegmentDao_Impl::__aggregated);
  }

  @Override
  public EventSegmentEntity loadLatestEventSegment() {
    return first(__db, acquire("SELECT * FROM event_segments ORDER BY createdAt DESC LIMIT 1"), EventSegmentDao_Impl::__entity);
  }

  /** The ids column is GROUP_CONCAT's, named "ids" or, unaliased, "GROUP_CONCAT(id)". */
  static IdAggregationEntity __idAggregation(Cursor _cursor) {
    final IdAggregationEntity _item = new IdAggregationEntity();
    _item.setId(longOrNull(_cursor, "id"));
    final String _ids = string(_cursor, "ids");
    _item.setIds(LongListTypeConverters.stringToTypeList(_ids != null ? _ids : string(_cursor, "GROUP_CONCAT(id)")));
    _item.setYearMonthDay(string(_cursor, "yearMonthDay"));
    return _item;
  }

  static AggregatedEntityEvent __aggregated(Cursor _cursor) {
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
