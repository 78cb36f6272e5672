/*
 * Holds the card's lists, given once, and one piece of mutable Compose state for scrolling.
 * Morning and evening lists may be null; the hot news list may not.
 */
package com.evnedor.wxhn.newslist.home.views.aibroadcast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import cn.com.elrotor.composebase.mvvm.composablemodel.ListScrollStatus

/** What the AI broadcast card shows: 24h hot news, and the morning and evening news. */
class AiBroadcastComposableModel(
    val hotNewsList: List<HotNews>,
    val morningNewsList: List<News>?,
    val eveningNewsList: List<News>?
) {
    /** A hot news entry; a tap opens its router. */
    class HotNews(val title: String?, val router: String?)

    /** A morning or evening news entry; a tap opens its url. */
    class News(val title: String?, val url: String?)

    /** Set by the list that holds the card while it scrolls. */
    val listScrollStatus: MutableState<ListScrollStatus> = mutableStateOf(ListScrollStatus.IDLE)

    /**
     * Returns the same state object as a read-only State, so readers recompose when the list
     * writes listScrollStatus but cannot change it themselves.
     */
    fun isListScrollInProgress(): State<ListScrollStatus> = listScrollStatus
}
