// Stands in for SmartRefreshLayout v1's DefaultRefreshFooterCreator: makes the footer of each refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public interface DefaultRefreshFooterCreator {
    /**
     * Returns ClassicsFooter here; the library's creator may return any RefreshFooter.
     */
    ClassicsFooter createRefreshFooter(Context context, RefreshLayout layout);
}
