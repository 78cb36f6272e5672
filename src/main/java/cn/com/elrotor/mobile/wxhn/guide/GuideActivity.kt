/*
 * Shows a Compose guide screen inside the app theme and closes the activity once the shared
 * guideVisible state turns false. The state goes to GuideComposable, and a LaunchedEffect that
 * watches its value calls finish, which plays a slide-out exit animation.
 */
package cn.com.elrotor.mobile.wxhn.guide

import android.os.Bundle
import android.view.Window
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import cn.com.elrotor.composebase.theme.VocHubTheme
import cn.com.elrotor.mobile.base.util.ImmersedStatusbarUtils
import cn.com.elrotor.mobile.wxhn.splash.tasks.GuideComposable

class GuideActivity : AppCompatActivity() {
    /**
     * Starts true, so the guide shows on launch; the activity stays open until this becomes false.
     */
    private val guideVisible: MutableState<Boolean> = mutableStateOf(true)

    override fun finish() {
        super.finish()
        // Runs right after super.finish so that closing uses anim_act_right_out and not the
        // default transition.
        this.overridePendingTransition(
            cn.com.elrotor.loginutil.R.anim.anim_non,
            cn.com.elrotor.loginutil.R.anim.anim_act_right_out
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersedStatusbarUtils.initAfterSetContentView(this, true)
        // Window features must be requested before setContent adds content, or the call throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

        setContent {
            VocHubTheme {
                GuideComposable(guideVisible)
            }
            // Close the activity once the guide is dismissed
            LaunchedEffect(guideVisible.value) {
                // The effect restarts on each change of the value; this check makes the first run,
                // while the value is still true, do nothing.
                if (!guideVisible.value) {
                    finish()
                }
            }
        }
    }
}
