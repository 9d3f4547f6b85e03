/*
 * Listener told about each refresh state transition of a RefreshLayout, receiving both the
 * previous state and the new one.
 */
package com.pelmebex.bidding;

import androidx.annotation.NonNull;

/**
 * 监听状态改变
 * Listen state changes
 */
public interface OnStateChangeListener {

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

}
