/*
 * Adds to DaoContract a day-based delete that returns the number of removed rows.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao

@Dao
abstract class BaseDao<ENTITY> : DaoContract<ENTITY> {

    abstract fun deleteEventsOlderThan(yearMonthDay: String): Int

}
