/*
 * Says whether a list is settled or moving; AiBroadcastComposableModel holds one as state.
 */
package cn.com.elrotor.composebase.mvvm.composablemodel

enum class ListScrollStatus {
    IDLE,
    SCROLLING
}
