/*
 * Stand-in for the SmartRefreshLayout 1.1 library (com.scwang.smartrefresh.layout), which no
 * registry serves: only the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the refresh that onRefresh started. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends the load that onLoadMore started. */
    RefreshLayout finishLoadMore(boolean success);

    /** While true, reaching the end of the list loads nothing more. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
