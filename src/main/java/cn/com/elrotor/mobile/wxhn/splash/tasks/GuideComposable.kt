/*
 * Shows a full-screen horizontal pager of the guide images, each inset 48 dp, and lays a start
 * button over the bottom of the last page. The caller owns guideVisible and decides what the false
 * value does.
 */
package cn.com.elrotor.mobile.wxhn.splash.tasks

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.elrotor.composebase.composables.VocText
import cn.com.elrotor.mobile.wxhn.R

/**
 * The page order follows this list; its size is the page count, and its last index marks the page
 * with the button.
 */
private val guidePages = listOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)

/** The guide's pages, swiped through; the button on the last one sets [guideVisible] to false. */
@Composable
fun GuideComposable(guideVisible: MutableState<Boolean>) {
    val pagerState = rememberPagerState(pageCount = { guidePages.size })
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        Box(Modifier.fillMaxSize().padding(48.dp)) {
            // The description runs from guide 1 to guide 3, the page index plus one, so tests can
            // find each page.
            Image(
                painter = painterResource(guidePages[page]),
                contentDescription = "guide ${page + 1}",
                modifier = Modifier.fillMaxSize()
            )
            // lastIndex is 2 for three pages, so only the third page gets the button.
            if (page == guidePages.lastIndex) {
                // Modifier order shapes the button. The outer padding lifts the pill 32 dp off the
                // bottom, the background paints the rounded red pill, and clickable covers the
                // whole pill. The inner padding only spaces the text inside it, so moving
                // clickable after that padding would shrink the tap area to the text.
                VocText(
                    text = "开始体验",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 32.dp)
                        .background(Color(0xFFE32416), RoundedCornerShape(20.dp))
                        .clickable { guideVisible.value = false }
                        .padding(horizontal = 32.dp, vertical = 10.dp),
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }
    }
}
