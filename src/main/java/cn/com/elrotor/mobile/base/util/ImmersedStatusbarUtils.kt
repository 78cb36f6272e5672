/*
 * Makes an activity's window draw edge to edge behind a see-through status bar.
 */
package cn.com.elrotor.mobile.base.util

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

object ImmersedStatusbarUtils {
    /**
     * Lays the activity out under a transparent status bar, whose icons are dark when [darkIcons]
     * is true and light otherwise. It sets no content, so a window feature can still be requested.
     */
    fun initAfterSetContentView(activity: Activity, darkIcons: Boolean) {
        val window = activity.window
        // With decor fitting off, the window no longer pads content for the status bar, so the
        // layout must apply the insets itself or draw under the bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = darkIcons
    }
}
