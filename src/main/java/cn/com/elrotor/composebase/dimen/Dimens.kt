/*
 * Scales sizes drawn for a 375 dp wide design to the current screen, reading the width from the
 * composition's configuration so callers recompose when it changes; dividerHeight instead gives
 * one physical pixel in dp.
 */
package cn.com.elrotor.composebase.dimen

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The width, in dp, that the designs are drawn for. */
const val DESIGN_WIDTH_DP = 375f

/**
 * Float division: on a 411 dp screen the factor is 411 / 375 = 1.096, so scaledDp(16) gives 17.536
 * dp; on a 375 dp screen values pass through unchanged.
 */
@Composable
private fun scale(): Float = LocalConfiguration.current.screenWidthDp / DESIGN_WIDTH_DP

/** [value] design dp, scaled to the screen's width. */
@Composable
fun scaledDp(value: Int): Dp = (value * scale()).dp

/** [value] design sp, scaled to the screen's width. */
@Composable
fun scaledSp(value: Int): TextUnit = (value * scale()).sp

/** One pixel: the height of a divider line. */
@Composable
fun dividerHeight(): Dp = with(LocalDensity.current) { 1.toDp() }
