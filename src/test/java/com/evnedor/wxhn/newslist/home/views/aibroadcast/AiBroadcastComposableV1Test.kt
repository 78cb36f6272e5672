/*
 * Shows AiBroadcastComposableV1 in a bare ComponentActivity with six hot entries and one evening
 * entry, with a different morning list in each test. The tests check what the card shows, how tabs
 * and pager follow each other, and which activity a tap starts. The last test feeds an ImageLoader
 * with AnimatedPngDecoder.Factory a two-frame APNG built byte by byte, then a plain image
 * resource.
 */
package com.evnedor.wxhn.newslist.home.views.aibroadcast

import android.graphics.drawable.Animatable
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import cn.com.elrotor.mobile.common.x5webview.WebPageActivity
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import com.evnedor.wxhn.newslist.R
import com.evnedor.wxhn.newslist.home.views.aibroadcast.AiBroadcastComposableModel.HotNews
import com.evnedor.wxhn.newslist.home.views.aibroadcast.AiBroadcastComposableModel.News
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.Deflater

@RunWith(RobolectricTestRunner::class)
class AiBroadcastComposableV1Test {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * createEmptyComposeRule finds content set in an activity the test builds itself, so each test
     * can pick its own model.
     */
    private fun show(morning: List<News>?) = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
        AiBroadcastComposableV1(
            AiBroadcastComposableModel(
                (1..6).map { HotNews("hot $it", "https://hot.example/$it") },
                morning,
                listOf(News("evening 1", "https://evening.example/1"))
            )
        )
    }

    @Test
    fun opensOn24hWithFiveHotTitlesAndATapOpensTheRouter() {
        show(null)
        // Six entries are given, but the test expects only the first five as text.
        rule.onNodeWithText("hot 5").assertExists()
        rule.onNodeWithText("hot 6").assertDoesNotExist()
        rule.onNodeWithText("hot 2").performClick()

        // The started intent carries the router in its url extra, the way IntentUtil routes an
        // https address.
        assertEquals("https://hot.example/2", shadowOf(app).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun aSwipeMovesTheSelectedTabAndATapOnATabMovesThePager() {
        show(null)
        // With no morning list, the test expects one swipe left to bring the evening list into
        // view.
        rule.onNodeWithText("hot 1").performTouchInput { swipeLeft() }
        rule.onNodeWithText("evening 1").assertIsDisplayed()
        // The 24h tab moves the pager back only if the swipe moved the selected tab off it.
        rule.onNodeWithContentDescription("24h热闻").performClick()
        rule.onNodeWithText("hot 1").assertIsDisplayed()
    }

    @Test
    fun aTapOnAMorningItemShowsItsPageInWebPageActivity() {
        show(listOf(News("morning 1", "https://morning.example/1")))
        rule.onNodeWithContentDescription("早安湖南").performClick()
        rule.onNodeWithText("morning 1").performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        // setContentView(webView) makes the WebView the only child of the content frame.
        val webView = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://morning.example/1", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun anEmptyMorningListShowsThePlaceholder() {
        show(emptyList())
        rule.onNodeWithContentDescription("早安湖南").performClick()
        rule.onNodeWithText("早安新闻").assertExists()
    }

    @Test
    fun theCardsImageLoaderDecodesAnAnimatedPng() {
        val loader = ImageLoader.Builder(app).components { add(AnimatedPngDecoder.Factory()) }.build()
        // newDecoder asks the loader's decoder factories in turn; first is the decoder that took
        // the source.
        fun decoderFor(bytes: ByteArray) = loader.components.newDecoder(
            SourceResult(ImageSource(Buffer().write(bytes), app), "image/png", DataSource.MEMORY), Options(app), loader
        )!!.first

        val drawable = runBlocking { decoderFor(animatedPng()).decode() }!!.drawable
        assertTrue(drawable is Animatable)
        // A width of 2 matches the IHDR that animatedPng writes.
        assertEquals(2, drawable.intrinsicWidth)
        // For a plain image the factory returns null, so the loader falls back to another of its
        // decoders.
        assertTrue(decoderFor(app.resources.openRawResource(R.mipmap.ic_sun).readBytes()) !is AnimatedPngDecoder)
    }

    /** A 2x1 red animated PNG of two frames. */
    private fun animatedPng(): ByteArray {
        val out = ByteArrayOutputStream()
        // Writes each Int as four big-endian bytes, ByteBuffer's default order.
        fun ints(vararg values: Int) = ByteBuffer.allocate(values.size * 4).apply { values.forEach { putInt(it) } }.array()
        fun chunk(type: String, data: ByteArray) {
            // A chunk is its data length, its type, the data and a CRC32 over type and data; toInt
            // keeps the CRC's low 32 bits.
            val crc = CRC32().apply { update(type.toByteArray()); update(data) }
            out.write(ints(data.size) + type.toByteArray() + data + ints(crc.value.toInt()))
        }
        // Compresses the image data once; the IDAT frame and the fdAT frame both carry it.
        val pixels = Deflater().run {
            setInput(byteArrayOf(0, -1, 0, 0, -1, -1, 0, 0, -1))
            finish()
            // deflate fills at most 64 bytes and returns how many, so the copy holds only the
            // compressed output.
            ByteArray(64).let { it.copyOf(deflate(it)) }
        }
        // The fcTL fields shared by both frames; each fcTL puts its own sequence number in front.
        val frame = ints(2, 1, 0, 0) + byteArrayOf(0, 1, 0, 10, 0, 0)
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ints(2, 1) + byteArrayOf(8, 6, 0, 0, 0))
        // acTL declares the two frames.
        chunk("acTL", ints(2, 0))
        // Sequence numbers 0, 1 and 2 run across fcTL, fcTL and fdAT; the first frame's data is
        // the IDAT that follows.
        chunk("fcTL", ints(0) + frame)
        chunk("IDAT", pixels)
        chunk("fcTL", ints(1) + frame)
        chunk("fdAT", ints(2) + pixels)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
