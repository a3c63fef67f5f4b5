/*
 * Describes typed reads of stored values, each taking the default to return for a missing key, and
 * writes through the Editor that edit returns.
 */
package io.vallelin.utils.core.persistence

/**
 * Key-value storage in the shape of android.content.SharedPreferences, so the core code needs no Android type.
 */
interface SharedPreferences {

    fun getAll(): MutableMap<String, *>
    fun getString(key: String, defValue: String?): String?
    fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>?
    fun getInt(key: String, defValue: Int): Int
    fun getLong(key: String, defValue: Long): Long
    fun getFloat(key: String, defValue: Float): Float
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun contains(key: String): Boolean
    fun edit(): Editor

    /**
     * Each put, remove and clear returns an Editor so calls chain. commit reports success as a
     * Boolean, and apply returns nothing.
     */
    interface Editor {
        fun putString(key: String, value: String?): Editor
        fun putStringSet(key: String, values: Set<String>?): Editor
        fun putInt(key: String, value: Int): Editor
        fun putLong(key: String, value: Long): Editor
        fun putFloat(key: String, value: Float): Editor
        fun putBoolean(key: String, value: Boolean): Editor
        fun remove(key: String): Editor
        fun clear(): Editor
        fun commit(): Boolean
        fun apply()
    }
}
