// Stands in for SmartRefreshLayout v1: pull down to refresh (done by SwipeRefreshLayout), load more when the content is scrolled to its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/** Holds one content view; the header and footer bars take their height from it while shown. */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean autoLoadMore = true;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) loadMoreAtEnd();
                }
            });
        } else {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY) loadMoreAtEnd();
            });
        }
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    private void loadMoreAtEnd() {
        if (enableLoadMore && autoLoadMore && !loading && !noMoreData && loadMoreListener != null
                && !content.canScrollVertically(1)) {
            loading = true;
            updateFooter();
            loadMoreListener.onLoadMore(this);
        }
    }

    private void updateFooter() {
        footer.setState(enableLoadMore && loading, enableLoadMore && !loading && noMoreData);
    }

    // named in full: OnRefreshListener alone is SwipeRefreshLayout's inherited one
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> {
            header.setVisibility(VISIBLE);
            listener.onRefresh(this);
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        updateFooter();
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        postDelayed(() -> {
            setRefreshing(false);
            header.setVisibility(GONE);
        }, delayed);
    }

    public void finishLoadMore(int delayed) {
        postDelayed(() -> {
            loading = false;
            updateFooter();
        }, delayed);
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        updateFooter();
    }

    public void resetNoMoreData() {
        noMoreData = false;
        updateFooter();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(header, widthMeasureSpec, heightMeasureSpec);
        measureChild(footer, widthMeasureSpec, heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, content.getMeasuredHeight() - shown(header) - shown(footer)), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int l = content.getLeft(), r = content.getRight(), t = content.getTop();
        header.layout(l, t, r, t + shown(header));
        content.layout(l, t + shown(header), r, t + shown(header) + content.getMeasuredHeight());
        footer.layout(l, content.getBottom(), r, content.getBottom() + shown(footer));
    }

    private static int shown(View bar) {
        return bar.getVisibility() == GONE ? 0 : bar.getMeasuredHeight();
    }
}
