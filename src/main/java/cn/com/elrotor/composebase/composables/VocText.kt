/*
 * Draws one piece of text in the style that LocalVocTextStyle provides, overridden only by the
 * color and size the caller passes.
 */
package cn.com.elrotor.composebase.composables

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import cn.com.elrotor.composebase.theme.LocalVocTextStyle

@Composable
fun VocText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // merge keeps the theme's value wherever an argument is Unspecified: under VocHubTheme a bare
    // call draws 0xFF333333 text at 14 sp, while the guide button's White and 16 sp replace both.
    BasicText(
        text = text,
        modifier = modifier,
        style = LocalVocTextStyle.current.merge(TextStyle(color = color, fontSize = fontSize)),
        overflow = overflow,
        maxLines = maxLines
    )
}
