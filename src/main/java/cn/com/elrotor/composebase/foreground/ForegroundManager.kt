/*
 * Counts started activities through the lifecycle callbacks that ComposeBaseApplication registers
 * on this single instance. It calls each added listener, in the order added, when the count leaves
 * zero or returns to it. Listeners are kept for the app's life, and the other callbacks do
 * nothing.
 */
package cn.com.elrotor.composebase.foreground

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops).
 */
class ForegroundManager private constructor() : Application.ActivityLifecycleCallbacks {
    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    companion object {
        private val instance = ForegroundManager()

        fun getInstance(): ForegroundManager = instance
    }

    private val listeners = ArrayList<Listener>()
    /**
     * Number of activities started and not yet stopped; only the start and stop callbacks change
     * it.
     */
    private var started = 0

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only a start from 0 to 1 fires. Moving
        // from activity A to B starts B before A stops, so the count goes 1, 2, 1 and nothing
        // fires.
        if (started++ == 0) listeners.forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listeners.forEach { it.onBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
