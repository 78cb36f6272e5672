/*
 * Shares one Gson instance for reading JSON into a given Type and writing any value as JSON text.
 */
package cn.com.elrotor.composebase.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtils {
    private val gson = Gson()

    /** Gives null for a null or empty string. */
    fun <T> fromJson(json: String?, type: Type): T? = gson.fromJson(json, type)

    fun toJson(any: Any?): String = gson.toJson(any)
}
