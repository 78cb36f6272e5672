/*
 * Reads and writes string and boolean values in one private file, which it looks up through
 * ComposeBaseApplication's context on every call.
 */
package cn.com.elrotor.mobile.common.preferencefile

import android.content.Context
import android.content.SharedPreferences
import cn.com.elrotor.composebase.ComposeBaseApplication

/** The app's one preferences file. */
object SharedPreferencesTools {
    private const val FILE_NAME = "app_preferences"

    /**
     * Throws a NullPointerException if called before the application's onCreate has set
     * appContext.
     */
    private fun preferences(): SharedPreferences =
        ComposeBaseApplication.appContext!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String?): String? = preferences().getString(key, defValue)

    /**
     * apply updates memory at once and writes the file in the background, so a following get sees
     * the value; a null value removes the key.
     */
    fun putString(key: String, value: String?) = preferences().edit().putString(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences().getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = preferences().edit().putBoolean(key, value).apply()
}
