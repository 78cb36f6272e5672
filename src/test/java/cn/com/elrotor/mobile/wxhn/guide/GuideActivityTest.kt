/*
 * Walks GuideActivity from its first page to its start button and checks that the tap finishes the
 * activity with the transition it sets.
 */
package cn.com.elrotor.mobile.wxhn.guide

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import cn.com.elrotor.loginutil.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<GuideActivity>()

    @Test
    fun theLastPagesButtonFinishesAndSlidesOutToTheRight() {
        rule.onNodeWithContentDescription("guide 1").assertExists()
        // Two left swipes move from the first page to the page the test expects to hold the
        // button.
        repeat(2) { rule.onRoot().performTouchInput { swipeLeft() } }
        rule.onNodeWithText("开始体验").performClick()
        // Lets the click's recomposition and finish run before the activity is checked.
        rule.waitForIdle()

        assertTrue(rule.activity.isFinishing)
        // The shadow records the animations passed to the last overridePendingTransition call.
        assertEquals(R.anim.anim_non, shadowOf(rule.activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.anim_act_right_out, shadowOf(rule.activity).pendingTransitionExitAnimationResourceId)
    }
}
