/*
 * Drives the connectivity receiver by hand: one broadcast while no network is active, then one
 * after the saved network is restored. The test expects a single report, call type 4, for the
 * second broadcast. It checks again after a pause that no other report followed.
 */
package cn.com.elrotor.mobile.wxhn.push

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pushserver.PushServer

/** Its own class, so its JVM's first start of the app registers the receiver (the flag is unset). */
@RunWith(RobolectricTestRunner::class)
class NetworkReceiverTest {
    @Test
    fun aBroadcastWithAnAvailableNetworkSends4AndWithNoneNothing() {
        val server = PushServer()
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so that the second broadcast sees the device's original network.
        val network = connectivity.activeNetworkInfo
        try {
            shadowOf(connectivity).setActiveNetworkInfo(null)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            // Idling the main looper delivers the broadcast before the next step changes the
            // network.
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(connectivity).setActiveNetworkInfo(network)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(listOf("4"), server.awaitCallTypes(1))
            // Gives a late report from either broadcast time to arrive before the list is read
            // again.
            Thread.sleep(500)
            assertEquals(listOf("4"), server.callTypes)
        } finally {
            server.stop()
        }
    }
}
