/*
 * Checks the reports that PushDeviceTokenUtil sends to a PushServer. Lifecycle changes send 1 and
 * 0, and RxBus events send 2 and 3, with each entry or exit stored in a JSON log under
 * ENTRY_EXIT_LOG_KEY. The log is cleared only after a successful submit, and nothing is sent while
 * RootUtil sees test keys.
 */
package cn.com.elrotor.mobile.wxhn.push

import cn.com.elrotor.composebase.rxbus.RxBus
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.rxbusevent.LoginEvent
import cn.com.elrotor.mobile.common.rxbusevent.UPushStateEvent
import cn.com.elrotor.mobile.wxhn.guide.GuideActivity
import cn.com.elrotor.mobile.wxhn.push.PushDeviceTokenUtil.ENTRY_EXIT_LOG_KEY
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import pushserver.PushServer

/** The reports that the app's start (WxhnApplication) sets going, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PushDeviceTokenUtilTest {
    private var server = PushServer()

    @After
    fun stopServer() = server.stop()

    /**
     * A missing log reads as the empty string, which the later checks compare against.
     */
    private fun storedLog() = SharedPreferencesTools.getString(ENTRY_EXIT_LOG_KEY, "")

    @Test
    fun foregroundSends1AndBackground0AndBothAreLogged() {
        // setup() runs create, start and resume; the stop that follows takes the started count
        // back to zero, so one foreground and one background report go out.
        Robolectric.buildActivity(GuideActivity::class.java).setup().pause().stop()

        // Sorted so the check does not depend on the order in which the two reports arrive.
        assertEquals(listOf("0", "1"), server.awaitCallTypes(2).sorted())
        // The stored log keeps the order in which the events happened: foreground first, then
        // background, each written by Gson as a PushDataBean.
        assertEquals("""[{"call_type":"1"},{"call_type":"0"}]""", storedLog())
        assertTrue(SharedPreferencesTools.getBoolean(PushDeviceTokenUtil.SUBMIT_SUCCESS_KEY, false))
    }

    @Test
    fun loginEventSends2AndPushStateEvent3() {
        RxBus.getInstance().post(LoginEvent())
        RxBus.getInstance().post(UPushStateEvent())

        assertEquals(listOf("2", "3"), server.awaitCallTypes(2).sorted())
    }

    @Test
    fun submitLogClearsTheLogOnlyWhenTheServerTakesIt() {
        PushDeviceTokenUtil.saveDataToAppEntryAndExitLog(1)
        val log = storedLog()
        // With the server stopped the submit fails, and the log must stay exactly as it was.
        server.stop()
        PushDeviceTokenUtil.submitLog()
        assertEquals(log, storedLog())

        server = PushServer()
        PushDeviceTokenUtil.submitLog()
        assertEquals(listOf("1"), server.awaitCallTypes(1))
        val end = System.currentTimeMillis() + 10_000
        // The log is cleared only after the answer comes back, so the test polls every 50 ms for
        // up to 10 s.
        while (storedLog() != "" && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals("", storedLog())
    }

    @Test
    fun aRootedDeviceSendsNothing() {
        PushDeviceTokenUtil.saveDataToAppEntryAndExitLog(0)
        // Test keys make RootUtil.isDeviceRooted true, so neither the token update nor the log
        // submit may send anything.
        ShadowBuild.setTags("test-keys")
        PushDeviceTokenUtil.updateToken("2")
        PushDeviceTokenUtil.submitLog()

        ShadowBuild.setTags("release-keys")
        PushDeviceTokenUtil.updateToken("3")
        // Only 3 arrives: call type 2 never went out under test keys, and the log holding call
        // type 0 is still stored.
        assertEquals(listOf("3"), server.awaitCallTypes(1))
        assertEquals("""[{"call_type":"0"}]""", storedLog())
    }
}
