/*
 * Turns a router string into an activity start, and sends web addresses to the in-app web page.
 */
package cn.com.elrotor.mobile.common.services

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.com.elrotor.mobile.common.x5webview.WebPageActivity

object IntentUtil {
    /**
     * Opens [router]: an http(s) address in WebPageActivity, any other one with ACTION_VIEW where
     * something handles it. An empty router does nothing.
     */
    fun startActivityByRouter(context: Context, router: String?) {
        if (router.isNullOrEmpty()) return
        val intent = if (router.startsWith("http://") || router.startsWith("https://")) {
            Intent(context, WebPageActivity::class.java).putExtra("url", router)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(router))
        }
        try {
            // When no activity takes the intent, the exception is swallowed and the call does
            // nothing.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // nothing handles this router
        }
    }
}
