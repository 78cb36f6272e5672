/*
 * Forwards debug messages to Android's log under the caller's tag.
 */
package cn.com.elrotor.mobile.base.util

import android.util.Log

object Logcat {
    fun D(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
