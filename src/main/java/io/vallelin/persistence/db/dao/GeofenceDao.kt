/*
 * Room data access for the geofence table: single and batch writes, table-wide clears and counts,
 * and lookups by request id, by a point inside each row's bounds, and newest first by date.
 * updateTransitions pairs a lookup with an update to append transition codes.
 */
package io.vallelin.persistence.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.vallelin.persistence.db.entity.GeoFenceEntity

@Dao
interface GeofenceDao {

    /**
     * On conflict a single insert keeps the existing row, while insertAll replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(geofence: GeoFenceEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(geofences: List<GeoFenceEntity>)

    @Delete
    fun delete(geofence: GeoFenceEntity)

    @Delete
    fun deleteAll(geofences: List<GeoFenceEntity>)

    @Update
    fun update(geofence: GeoFenceEntity)

    @Update
    fun updateAll(geofences: List<GeoFenceEntity>)

    @Query("DELETE FROM geofence")
    fun deleteAllRowsInTable()

    @Query("SELECT * FROM geofence")
    fun loadAllGeofences(): List<GeoFenceEntity>

    @Query("SELECT COUNT(*) FROM geofence")
    fun countAllGeofences(): Int

    @Query("SELECT * FROM geofence WHERE request_id = :id LIMIT 1")
    fun loadGeofenceForRequestId(id: String): GeoFenceEntity?

    @Query("SELECT * FROM geofence WHERE (:lat BETWEEN south AND north) AND (:lng BETWEEN west AND east)")
    fun loadGeofencesAtLocation(lat: Double, lng: Double): List<GeoFenceEntity>

    @Query("SELECT * FROM geofence ORDER BY date DESC LIMIT :geofenceLimit")
    fun loadGeofences(geofenceLimit: Int): List<GeoFenceEntity>

    /**
     * Does nothing when no row has the request id; otherwise it appends and keeps duplicates, so
     * [1] plus [2, 1] stores [1, 2, 1].
     */
    fun updateTransitions(requestId: String, newTransitions: List<Int>) {
        loadGeofenceForRequestId(requestId)?.apply {
            update(copy(transitions = this.transitions.toMutableList() + newTransitions))
        }
    }
}
