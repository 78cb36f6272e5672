/*
 * Reads two signs of a rooted device fresh on every call: the build's tags, and whether any listed
 * su or Superuser path exists.
 */
package cn.com.elrotor.composebase.utils

import android.os.Build
import java.io.File

object RootUtil {
    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/su/bin/su",
        "/vendor/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/system/app/Superuser.apk"
    )

    /** A build signed with test keys, or an su binary in Android's system paths. */
    fun isDeviceRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }

    /** Checks again and throws when the device is rooted. */
    fun checkRootStatus() {
        // Callers that want to go on must catch the SecurityException; each call checks the device
        // again.
        if (isDeviceRooted()) throw SecurityException("rooted device")
    }
}
