/*
 * Renders a three-tab broadcast card with morning, 24-hour hot and evening news pages, and keeps
 * the tab strip, the pager and the card background in step. AiBroadcastComposableV1 owns the
 * shared state: a LazyListState for the tab icons, a MutableState index and a three-page
 * PagerState, all starting at 1. It hands them to takeActionV1, which copies pager moves into the
 * index and index changes back into the pager and tab row. Each page draws its list from
 * AiBroadcastComposableModel. The morning and evening pages open WebPageActivity with the entry's
 * url, while the hot page routes by the entry's router and, while shown, turns the pager onward
 * after a pause unless the outer list is scrolling.
 */
package com.evnedor.wxhn.newslist.home.views.aibroadcast

import android.content.Intent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cn.com.elrotor.composebase.composables.VocText
import cn.com.elrotor.composebase.dimen.dividerHeight
import cn.com.elrotor.composebase.dimen.scaledDp
import cn.com.elrotor.composebase.dimen.scaledSp
import cn.com.elrotor.composebase.mvvm.composablemodel.ListScrollStatus
import cn.com.elrotor.mobile.base.util.Logcat
import cn.com.elrotor.mobile.common.services.IntentUtil
import cn.com.elrotor.mobile.common.x5webview.WebPageActivity
import coil.ImageLoader
import com.evnedor.wxhn.newslist.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AI广播布局
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AiBroadcastComposableV1(
    item: AiBroadcastComposableModel
) {
    // Starts the tab row at item 1 so it lines up with the pager's initial page and indexCur
    // below; all three begin on the same index.
    val listState = rememberLazyListState(1)
    // Selected tab index read by the background colour, written by tab clicks and kept in sync by
    // takeActionV1; 0, 1 and 2 stand for the morning, 24h and evening pages.
    var indexCur: MutableState<Int> = remember {
        mutableStateOf(1)
    }
    // A pageCount of 3 must match the three tabs and the three branches of the page when below; a
    // page number with no branch would render nothing, since that when has no else.
    val pagerState = rememberPagerState(initialPage = 1, pageCount = {3})
    // Scrolls that takeActionV1 launches into this scope are not cancelled when an effect key
    // changes, only when this composable leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val imageLoader = ImageLoader.Builder(context).components {
        add(AnimatedPngDecoder.Factory())
    }.build()

    // Card frame: outer padding of 8, a rounded shadow, then 5 of inner padding between the shadow
    // edge and the content.
    Box(

        modifier = Modifier
            .padding(scaledDp(8))
            .shadow(
                scaledDp(5),
                RoundedCornerShape(scaledDp(3)),
                ambientColor = Color(0x19551919),
                spotColor = Color(0x19551919)
            )
            .padding(scaledDp(5))


    ) {
        // 选项数据
        class tabModel {
            var title: String = ""
            var icon: Int = 0
            /**
             * Position in tabs; a click writes it into indexCur, so it must equal the pager page
             * that tab stands for.
             */
            var index: Int = 0
        }

        // titleArray1 and titleIcon are parallel lists read by the same index in the loop below;
        // an icon list shorter than the titles throws IndexOutOfBoundsException, and extra icons
        // are ignored.
        val titleArray1 = arrayListOf("早安湖南", "24h热闻", "晚安湖南")
        val titleIcon = arrayListOf(
            R.mipmap.ic_ai_zaoan, R.mipmap.ic_ai_24, R.mipmap.ic_ai_wanan
        )
        // Rebuilt on every recomposition of the Box content; tabModel fields are plain vars, not
        // Compose state, so changing them later would not trigger a redraw.
        val tabs = ArrayList<tabModel>()
        for (i in titleArray1.indices) {
            val tab = tabModel()
            tab.title = titleArray1[i]
            tab.icon = titleIcon[i]
            tab.index = i
            tabs.add(tab)
        }

        //顶部由 选项及背景色组成
        Column(
            modifier = Modifier
                .padding(top = scaledDp(1))
                .background(
                    Brush.verticalGradient(
                        listOf(
                            when (indexCur.value) {
                                // Background follows indexCur: 0 and 1 each get their own colour,
                                // and every other value, including 2, takes the else colour.
                                0 -> {
                                    Color(0xFFFDF7EE)
                                }

                                1 -> {
                                    Color(0xFFFFF5F3)
                                }

                                else -> {
                                    Color(0xFFF4F5FB)
                                }
                            },
                            when (indexCur.value) {
                                // The second gradient stop repeats the first when, so the vertical
                                // gradient paints one flat colour; changing only one of the two
                                // would give a real gradient.
                                0 -> {
                                    Color(0xFFFDF7EE)
                                }

                                1 -> {
                                    Color(0xFFFFF5F3)
                                }

                                else -> {
                                    Color(0xFFF4F5FB)
                                }
                            },
                        )
                    ),
                    RoundedCornerShape(scaledDp(0))
                ),
            verticalArrangement = Arrangement.Top
        ) {
            //选项样式
            if (tabs.isNotEmpty()) {
                //当点击之后的内容显示 选中
                LazyRow(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = scaledDp(25)),
                    contentPadding = PaddingValues(start = scaledDp(5), end = scaledDp(5)),
                    horizontalArrangement = Arrangement.spacedBy(scaledDp(10)),
                    state = listState
                ) {
                    // One icon per tab; tapping writes the tab's index into indexCur, and the
                    // second effect in takeActionV1 then scrolls the pager to that page.
                    items(tabs.size) {
                        val item = tabs[it]
                        Image(
                            painter = painterResource(item.icon),
                            contentDescription = item.title,
                            modifier = Modifier.clickable { indexCur.value = item.index }
                        )
                    }
                }
                // Guarantees at least 45 of height under the tabs even if the current page
                // measures shorter.
                Column(
                    modifier = Modifier
                        .defaultMinSize(minHeight = scaledDp(45))
                ) {
                    //内容盒子，需要随着 滑动的 Index，所对应的Title变化
                    HorizontalPager(
                        state = pagerState,
                        pageSpacing = scaledDp(4)
                    ) { page ->
                        when (page) {
                            // Pages 0 and 2 take only the model; page 1 also receives pagerState
                            // so it can turn the pager itself.
                            0 -> morningNewsComposeV1(item)

                            1 -> hor24ComposeV1(item, pagerState)

                            2 -> eveningNewsComposeV1(item)


                        }
                    }
                }

            }
        }
    }
    // Adds no layout, only the two effects that bind listState, indexCur and pagerState together.
    takeActionV1(pagerState, listState, indexCur, coroutineScope)
}

/**
 * 晚间新闻布局
 */
@Composable
fun eveningNewsComposeV1(item: AiBroadcastComposableModel) {
    val context = LocalContext.current

    // A null or empty list falls through to the placeholder box in the else branch.
    val newsList = item.eveningNewsList

    if (!newsList.isNullOrEmpty()) {
        Column(
            modifier = Modifier
                .padding(horizontal = scaledDp(13))
        ) {
            // The fixed height of 150 holds two full 55-high rows (110); a third row would need
            // 165.
            Column(
                modifier = Modifier
                    .padding(top = scaledDp(8))
                    .height(scaledDp(150))
                    .fillMaxWidth()
            ) {
                // Renders every entry in order with no cap on the count; each whole cell is
                // clickable.
                newsList.forEachIndexed { index, newsmodel ->
                    Column(
                        modifier = Modifier
                            .height(scaledDp(55))
                            .clickable {
                                //跳转到新闻页面
                                val intent = Intent(context, WebPageActivity::class.java)
                                // The page address is passed under the extra key "url".
                                intent.putExtra("url", newsmodel.url)
                                context.startActivity(intent)
                            }
                    ) {
                        // 54 of the cell's 55 leaves 1 for the divider drawn under the row; the
                        // dashed divider is 1.dp high.
                        Row(
                            modifier = Modifier.height(scaledDp(54)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Image(
                                painter = painterResource(R.mipmap.ic_moon),
                                contentDescription = "evening_news_im",
                                modifier = Modifier.size(scaledDp(18), scaledDp(15))
                            )
                            // If title is nullable, toString() shows the text "null" for a missing
                            // title instead of failing.
                            VocText(
                                text = newsmodel.title.toString(),
                                modifier = Modifier.padding(start = scaledDp(4)),
                                color = Color(0xFF333333),
                                fontSize = scaledSp(13),
                                overflow = TextOverflow.Clip,
                                maxLines = 1
                            )
                        }
                        // Dividers alternate by position: even indexes (0, 2, …) get a solid line,
                        // odd ones a dashed line.
                        if (index % 2 == 0) {
                            Spacer(
                                Modifier
                                    .background(Color(0xFFD2D2D2))
                                    .height(dividerHeight())
                                    .fillMaxWidth()
                                    .padding(end = scaledDp(12))
                            )
                        } else {
                            // Dash pattern is 10 px drawn then a 10 px gap with phase 0, so the
                            // first dash starts at the left edge.
                            val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                            Canvas(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                            ) {
                                // Drawn along y = 0 across the full Canvas width, i.e. the top
                                // edge of the 1.dp strip.
                                drawLine(
                                    color = Color(0xFFD2D2D2),
                                    start = Offset(0f, 0f),
                                    end = Offset(size.width, 0f),
                                    pathEffect = pathEffect
                                )
                            }
                        }
                    }

                }
            }
            Row(
                modifier = Modifier
                    .padding(
                        start = scaledDp(13),
                        top = scaledDp(2),
                        end = scaledDp(13)
                    )
                    .height(scaledDp(30))
                    .clickable { },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted spacers at both ends share the spare width equally, which centres
                // the text and arrow.
                Spacer(modifier = Modifier.weight(1f))
                VocText(
                    text = "查看全部",
                    color = Color(0xFFE32416),
                    fontSize = scaledSp(12),
                    modifier = Modifier
                        .padding(end = scaledDp(3))
                        .align(Alignment.CenterVertically)
                )
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right_red),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scaledDp(3), scaledDp(6))
                        .align(Alignment.CenterVertically)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    } else {
        //默认文字 随机广播预留位置
        Box(
            modifier = Modifier
                .padding(scaledDp(13))
                .height(scaledDp(110))
                .fillMaxWidth()
                .background(Color.White)
        ) {
            // Placeholder shown when there are no evening entries.
            VocText("晚安新闻", Modifier.align(Alignment.Center))
        }
    }



}

/**
 * 24小时热闻布局
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun hor24ComposeV1(item: AiBroadcastComposableModel, pagerState: PagerState) {
    val context = LocalContext.current
    // This scope belongs to the 24h page, so the auto-turn launched into it stops once this page
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier.padding(horizontal = scaledDp(13))) {

        Column(
            modifier = Modifier
                .height(scaledDp(150))
                .padding(top = scaledDp(8))
        ) {

            // Shows at most five entries: the loop runs over 0..4 and skips indexes past the list
            // end, so a list of 8 shows the first 5 and a list of 2 shows 2.
            for (i in 0 until 5) {
                if (i < item.hotNewsList.size) {
                    // Shadows the parameter: inside this block item is the hot-news entry, so
                    // item.router and item.title below belong to the entry.
                    val item = item.hotNewsList[i]
                    // The whole row navigates through IntentUtil with the entry's router, unlike
                    // the other pages, which open WebPageActivity with a url.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = {
                                //点击跳转到 24小时热闻详情
                                IntentUtil.startActivityByRouter(context, item.router)
                            }),
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A 4×4 square with corner radius 2 renders as a round bullet
                                // before each title.
                                Spacer(
                                    modifier = Modifier
                                        .size(scaledDp(4))
                                        .background(Color(0xFF9F9F9F), RoundedCornerShape(scaledDp(2)))

                                )
                                //点击上面跳转到详情
                                VocText(
                                    text = item.title.toString(),
                                    modifier = Modifier.padding(start = scaledDp(7), top = scaledDp(5), bottom = scaledDp(6)),
                                    color = Color.Black,
                                    fontSize = scaledSp(13),
                                    overflow = TextOverflow.Clip,
                                    maxLines = 1
                                )
                            }
                        }


                    }
                }

            }
        }
        // One dashed line under the whole list rather than one per row, using the same 10 on / 10
        // off pattern as the other pages.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
        ) {
            drawLine(
                color = Color(0xFFD7DBF1),
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                pathEffect = pathEffect
            )
        }
        //底部实现居中

        Row(
            modifier = Modifier
                .padding(top = scaledDp(2))
                .height(scaledDp(30)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Paired with the spacer after the inner row to centre the clickable text and arrow.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .clickable(onClick = { }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                VocText(
                    text = "查看全部",
                    color = Color(0xFFE32416),
                    fontSize = scaledSp(12),
                    modifier = Modifier
                        .padding(end = scaledDp(3))
                        .align(Alignment.CenterVertically)
                )
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right_red),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scaledDp(3), scaledDp(6))
                        .align(Alignment.CenterVertically)
                )
            }

            Spacer(modifier = Modifier.weight(1f))
        }
    }
    // 3.5秒后自动翻页，列表滚动中则不翻页
    LaunchedEffect(pagerState.currentPage, item.isListScrollInProgress().value) {
        // Both effect keys restart the wait: a change of current page or of the list scroll status
        // cancels the pending delay and starts a fresh 3500 ms count.
        delay(3500)
        // Only SCROLLING blocks the turn; any other status lets it go ahead. The status is read
        // again after the wait rather than taken from the key.
        if (item.isListScrollInProgress().value != ListScrollStatus.SCROLLING) {
            // Launched into the page's scope instead of the effect's, so a key change
            // mid-animation does not cut the scroll short; from page 1 the target is (1 + 1) % 3 =
            // 2.
            coroutineScope.launch {
                // Turns the card's pager from this 24h page to the evening page. Once the 24h page
                // leaves the screen this effect ends, so it turns once each time the page is shown.
                pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
            }
        }
    }
}


/**
 * 早间新闻布局
 */
@Composable
fun morningNewsComposeV1(item: AiBroadcastComposableModel) {
    val context = LocalContext.current
    // Same structure as the evening page: a null or empty list shows the placeholder instead.
    val newsList = item.morningNewsList
    if (!newsList.isNullOrEmpty()) {
        Column(
            modifier = Modifier
                .padding(horizontal = scaledDp(13))
        ) {
            // The fixed height of 150 holds three 45-high cells (135); a fourth would need 180.
            Column(
                modifier = Modifier
                    .padding(top = scaledDp(8))
                    .height(scaledDp(150))
                    .fillMaxWidth()
            ) {

                // Renders every entry in order, each whole cell opening the entry's url in
                // WebPageActivity.
                newsList.forEachIndexed { index, newsmodel ->
                    Column(
                        modifier = Modifier
                            .height(scaledDp(45))
                            .clickable {
                                //跳转到详情页面
                                val intent = Intent(context, WebPageActivity::class.java)
                                intent.putExtra("url", newsmodel.url)
                                context.startActivity(intent)
                            }
                    ) {
                        // weight(1f) gives the row whatever the 45-high cell leaves after the
                        // divider, so a taller divider shrinks the row rather than pushing the
                        // cell past 45.
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.ic_sun),
                                contentDescription = "morining_news_im",
                                modifier = Modifier.size(scaledDp(14))
                            )

                            VocText(
                                text = newsmodel.title.toString(),
                                modifier = Modifier.padding(start = scaledDp(2)),
                                color = Color(0xFF333333),
                                fontSize = scaledSp(13),
                                overflow = TextOverflow.Clip,
                                maxLines = 1
                            )
                        }
                        // Even indexes get a solid divider and odd ones a dashed line, as on the
                        // evening page.
                        if (index % 2 == 0) {
                            Spacer(
                                Modifier
                                    .background(Color(0xFFD2D2D2))
                                    .height(dividerHeight())
                                    .fillMaxWidth()
                                    .padding(end = scaledDp(12))
                            )
                        } else {
                            val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                            Canvas(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                            ) {
                                drawLine(
                                    color = Color(0xFFD2D2D2),
                                    start = Offset(0f, 0f),
                                    end = Offset(size.width, 0f),
                                    pathEffect = pathEffect
                                )
                            }
                        }
                    }

                }
            }
            Row(
                modifier = Modifier
                    .padding(
                        start = scaledDp(13),
                        top = scaledDp(2),
                        end = scaledDp(13)
                    )
                    .height(scaledDp(30))
                    .clickable { },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.weight(1f))
                VocText(
                    text = "查看全部",
                    color = Color(0xFFE32416),
                    fontSize = scaledSp(12),
                    modifier = Modifier
                        .padding(end = scaledDp(3))
                        .align(Alignment.CenterVertically)
                )
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_right_red),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scaledDp(3), scaledDp(6))
                        .align(Alignment.CenterVertically)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    } else {
        //默认文字 随机广播预留位置
        Box(
            modifier = Modifier
                .padding(scaledDp(13))
                .height(scaledDp(110))
                .fillMaxWidth()
                .background(Color.White)
        ) {
            // Placeholder shown when there are no morning entries.
            VocText("早安新闻", Modifier.align(Alignment.Center))
        }
    }

}


/**
 * Two-way binding between pager, tab row and indexCur. The first effect restarts on each
 * currentPage change, copies targetPage into indexCur and, after 16 ms, scrolls the tab row to it;
 * the second restarts on each indexCur change and, after 16 ms, animates the pager there. Example:
 * tapping tab 2 sets indexCur to 2, the pager animates to 2, currentPage becomes 2, indexCur
 * already matches, so only the row scrolls. Swiping to page 0 sets indexCur to 0, which triggers
 * the second effect to animate to page 0, where the pager already is.
 */
@Composable
fun takeActionV1(
    pagerState: PagerState,
    listState: LazyListState,
    indexCur: MutableState<Int>,
    coroutineScope: CoroutineScope,
) {

    // 监听pagerState.currentPage的变化
    LaunchedEffect(pagerState.currentPage) {
        // 当currentPage变化时，更新indexCur的值
        if (indexCur.value != pagerState.targetPage) {
            // Uses targetPage, so during a swipe the index jumps to the page the pager is heading
            // for; the guard skips the write when they already match, which keeps the second
            // effect from restarting.
            indexCur.value = pagerState.targetPage
            Logcat.D("BroadcastPager", "pagerState.currentPage = ${pagerState.currentPage}" +
                    "_____pagerState.targetPage = ${pagerState.targetPage}")
        }
        // Launched into the caller's scope, so the row scroll keeps running even if this effect
        // restarts on the next page change.
        coroutineScope.launch {
            // 16 ms is about one frame at 60 Hz; indexCur is read after the wait, so the row
            // scrolls to the newest value.
            delay(16)
            listState.animateScrollToItem(indexCur.value)
        }
    }
    // 监听indexCur的变化
    LaunchedEffect(indexCur.value) {
        // 当indexCur变化时，更新pagerState的currentPage
        coroutineScope.launch {
            // Also launched into the caller's scope, so effect restarts never cancel it; indexCur
            // is read only after the wait, so taps landing within 16 ms all target the latest
            // index.
            delay(16)
            pagerState.animateScrollToPage(indexCur.value)
        }

    }
}
