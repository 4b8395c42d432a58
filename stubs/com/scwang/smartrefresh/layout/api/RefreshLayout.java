// Stands in for SmartRefreshLayout v1's RefreshLayout: the refresh layout as its listeners and creators see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void setEnableAutoLoadMore(boolean enabled);
}
