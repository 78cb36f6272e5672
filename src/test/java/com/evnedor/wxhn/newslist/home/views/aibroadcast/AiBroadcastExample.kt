/*
 * Builds a fixed AiBroadcastComposableModel, shows AiBroadcastComposableV1 inside VocHubTheme in a
 * Robolectric activity, and hands that activity's decor view to writePng; nothing is asserted, so
 * the run passes unless a step throws.
 */
package com.evnedor.wxhn.newslist.home.views.aibroadcast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import cn.com.elrotor.composebase.theme.VocHubTheme
import cn.com.elrotor.mobile.wxhn.writePng
import com.evnedor.wxhn.newslist.home.views.aibroadcast.AiBroadcastComposableModel.HotNews
import com.evnedor.wxhn.newslist.home.views.aibroadcast.AiBroadcastComposableModel.News
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The README's example, not a test: the card in an activity, drawn to target/ai_broadcast.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiBroadcastExample {
    @Test
    fun showTheCard() {
        // Seven hot items, three morning items and two evening items, each with its index in both
        // title and link.
        val model = AiBroadcastComposableModel(
            (1..7).map { HotNews("24h hot news $it", "https://news.example/hot/$it") },
            (1..3).map { News("Morning news $it", "https://news.example/morning/$it") },
            (1..2).map { News("Evening news $it", "https://news.example/evening/$it") }
        )
        // setup() takes the activity through create, start and resume and makes it visible, so it
        // has a window whose decor view can be drawn.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { VocHubTheme { AiBroadcastComposableV1(model) } }
        writePng(activity.window.decorView, "ai_broadcast.png")
    }
}
