/*
 * Formats epoch milliseconds as day/month/year text using the default locale and time zone.
 */
@file:JvmName("DateUtils")

package io.vallelin.utils.android.time

import java.text.SimpleDateFormat
import java.util.Locale

const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"

fun formatDayMonthYear(time: Long): String = SimpleDateFormat(DAY_MONTH_YEAR_FORMAT, Locale.getDefault()).format(time)
