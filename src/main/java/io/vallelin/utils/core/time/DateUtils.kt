/*
 * Formats epoch-millisecond timestamps as day-first or year-first date strings in the default
 * locale and time zone.
 */
package io.vallelin.utils.core.time

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"

    const val YEAR_MONTH_DAY_FORMAT = "yyyy-MM-dd"

    @JvmStatic
    fun formatDayMonthYear(time: Long): String {
        // Built per call because a shared SimpleDateFormat is not thread-safe.
        return SimpleDateFormat(
            DAY_MONTH_YEAR_FORMAT,
            Locale.getDefault()
        ).format(time)
    }

    @JvmStatic
    fun formatYearMonthDay(time: Long): String {
        return SimpleDateFormat(
            YEAR_MONTH_DAY_FORMAT,
            Locale.getDefault()
        ).format(time)
    }
}
