/*
 * Registers ROUNDTODECIMAL and MODECASE on every database Room opens, reaching the platform
 * SQLiteDatabase behind Room's wrapper through its mDelegate field by reflection; below Android 14
 * nothing is registered.
 */
package io.vallelin.tracking.persistence.db

import android.database.sqlite.SQLiteDatabase
import android.os.Build
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.math.RoundingMode

/**
 * The SQL functions the DAOs' queries name, registered on each opened database (Android 14+ lets a database
 * take one-argument functions): ROUNDTODECIMAL(x) rounds to two decimals; MODECASE(x) is the aggregate giving the
 * group's most frequent value (the first seen on a tie). MILLISCALC takes three arguments, which the platform's
 * function registration can't, so the queries naming it fail with "no such function".
 */
object SqlFunctions : RoomDatabase.Callback() {

    override fun onOpen(db: SupportSQLiteDatabase) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        val sqLiteDatabase = db.javaClass.getDeclaredField("mDelegate").apply { isAccessible = true }
            .get(db) as SQLiteDatabase
        sqLiteDatabase.setCustomScalarFunction("ROUNDTODECIMAL") { roundToDecimal(it) }
        sqLiteDatabase.setCustomAggregateFunction("MODECASE") { state, value -> modeCaseStep(state, value) }
    }

    /**
     * Text in, text out: "2.345" gives "2.35", "2.500" gives "2.5", and "100" gives "100"
     * (toPlainString keeps it from becoming "1E+2"). Null or non-numeric text gives null.
     */
    fun roundToDecimal(value: String?): String? =
        value?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.stripTrailingZeros()?.toPlainString()

    /**
     * The platform's aggregate hands back only the text last returned, with no call at a group's end, so the
     * counts are kept on the side: a step whose first argument isn't the mode last returned starts a new group
     * (a group whose first value equals the previous group's mode is counted on with it).
     */
    private val modeCounts = ThreadLocal<Pair<String, LinkedHashMap<String, Int>>?>()

    /**
     * Example: with no saved counts, state "a" and value "b" give {a:1, b:1} and return "a", the
     * first of the tied values. A next call with state "a" and value "b" continues those counts to
     * b:2 and returns "b". When both are null there are no counts, so the state is returned and
     * nothing is saved.
     */
    fun modeCaseStep(state: String?, value: String?): String? {
        val previous = modeCounts.get()
        val counts = if (previous != null && previous.first == state) previous.second
        else LinkedHashMap<String, Int>().also { if (state != null) it[state] = 1 }
        if (value != null) counts[value] = (counts[value] ?: 0) + 1
        val mode = counts.maxByOrNull { it.value }?.key ?: return state
        modeCounts.set(mode to counts)
        return mode
    }
}
