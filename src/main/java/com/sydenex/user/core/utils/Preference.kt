/*
 * A Kotlin property delegate that stores one value in the "user" SharedPreferences file. The type
 * of the default decides which getter is used for reads, and the type of the written value decides
 * which putter is used for writes.
 */
package com.sydenex.user.core.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under [name], read as [default] until it is set.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Looked up from the app context on every access, not cached.
     */
    private val prefs get() = Utils.getApp().getSharedPreferences("user", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // A default that is not Int, Long, Boolean or Float, null included, is read as a String,
        // so Preference("token", "") stores text.
        when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default as String?)
        } as T
    }

    /**
     * apply() updates memory right away and writes to disk in the background.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            when (value) {
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, value as String?)
            }
        }.apply()
    }
}
