/*
 * Provides the default text style to everything inside, on a white box that fills the available
 * space, so VocText calls in content get their color and size without arguments.
 */
package cn.com.elrotor.composebase.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** The text style that VocText starts from. */
val LocalVocTextStyle = staticCompositionLocalOf { TextStyle.Default }

/** The app's theme: a white page whose text is dark grey. */
@Composable
fun VocHubTheme(content: @Composable () -> Unit) {
    // staticCompositionLocalOf does not track readers, so providing a different style here
    // recomposes all of content; outside this theme VocText falls back to TextStyle.Default.
    CompositionLocalProvider(LocalVocTextStyle provides TextStyle(color = Color(0xFF333333), fontSize = 14.sp)) {
        Box(Modifier.fillMaxSize().background(Color.White)) {
            content()
        }
    }
}
