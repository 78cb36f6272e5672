/*
 * Starts the app as a device would, under Robolectric with native graphics so drawing produces
 * real pixels. A PushServer listens before the launch, so the start's reports reach it. writePng
 * flushes pending main-thread work before drawing, so the picture shows the settled screen.
 */
package cn.com.elrotor.mobile.wxhn

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pushserver.PushServer
import java.io.File

/** Draws [view] into target/[name]. */
fun writePng(view: View, name: String) {
    shadowOf(Looper.getMainLooper()).idle()
    // The view must be laid out first: a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // The target directory must already exist or opening the stream fails; PNG is lossless and
    // ignores the quality of 100.
    File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("wrote target/$name")
}

/**
 * The app's start, not a test (the README runs it): under Robolectric the manifest's Application
 * starts, then the launcher activity, with the stand-in push server on this machine. It writes the
 * screen to target/guide.png, sends the app to the background and prints what the server received.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = PushServer()
        val app = RuntimeEnvironment.getApplication()
        // Launches whatever the manifest names as launcher; !! fails the run when there is none.
        val scenario = ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        scenario.onActivity { writePng(it.window.decorView, "guide.png") }
        // Moving to CREATED stops the activity, so ForegroundManager's count returns to zero and
        // its listeners get onBackground.
        scenario.moveToState(Lifecycle.State.CREATED)
        println("push server received call types: ${server.awaitCallTypes(2)}")
        server.stop()
    }
}
