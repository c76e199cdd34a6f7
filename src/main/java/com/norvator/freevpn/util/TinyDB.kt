/*
 * Wraps the app's default SharedPreferences.
 */
package com.norvator.freevpn.util

import android.content.Context
import android.preference.PreferenceManager

class TinyDB(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * An absent key gives an empty string, never null.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putBoolean(key: String, value: Boolean) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply()
    }
}
