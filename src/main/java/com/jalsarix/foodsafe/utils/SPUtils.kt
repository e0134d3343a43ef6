/*
 * Reads and writes one preferences file, choosing the typed getter or setter from the Kotlin type
 * of the default or the value.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context

/**
 * SharedPreferences 读写，按默认值/存入值的类型存取
 */
class SPUtils {
    companion object {
        private const val FILE_NAME = "foodsafe"

        /** 取 key 的值，没有时返回 default */
        operator fun get(context: Context, key: String, default: Any): Any {
            val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            // Example: a default of 0 reads with getInt; a key stored under another type makes
            // SharedPreferences throw ClassCastException.
            return when (default) {
                is Int -> sp.getInt(key, default)
                is Boolean -> sp.getBoolean(key, default)
                is Float -> sp.getFloat(key, default)
                is Long -> sp.getLong(key, default)
                else -> sp.getString(key, default.toString()) ?: default
            }
        }

        /** 存 key 的值，null 时删掉 key */
        fun put(context: Context, key: String, value: Any?) {
            val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            when (value) {
                // Types other than Int, Boolean, Float and Long, such as Double, are stored as
                // their toString text and can be read back only as a String.
                null -> editor.remove(key)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                else -> editor.putString(key, value.toString())
            }
            editor.apply()
        }
    }
}
