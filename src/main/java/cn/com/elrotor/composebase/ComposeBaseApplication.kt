/*
 * Keeps the application context in appContext once onCreate runs (null before that) and registers
 * ForegroundManager's single instance for every activity's lifecycle.
 */
package cn.com.elrotor.composebase

import android.app.Application
import android.content.Context
import cn.com.elrotor.composebase.foreground.ForegroundManager

open class ComposeBaseApplication : Application() {
    companion object {
        var appContext: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        registerActivityLifecycleCallbacks(ForegroundManager.getInstance())
    }
}
