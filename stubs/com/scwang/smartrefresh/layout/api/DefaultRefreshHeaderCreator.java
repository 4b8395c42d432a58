// Stands in for SmartRefreshLayout v1's DefaultRefreshHeaderCreator: makes the header of each refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface DefaultRefreshHeaderCreator {
    /**
     * Returns ClassicsHeader here; the library's creator may return any RefreshHeader.
     */
    ClassicsHeader createRefreshHeader(Context context, RefreshLayout layout);
}
