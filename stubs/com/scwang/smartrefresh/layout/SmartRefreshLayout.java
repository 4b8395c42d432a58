// Stands in for SmartRefreshLayout v1: pull down to refresh (done by SwipeRefreshLayout), load more when the content is scrolled to its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
    // named in full here and below: OnRefreshListener alone is SwipeRefreshLayout's inherited one
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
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
        // the app's content views are all RecyclerViews
        ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) loadMoreAtEnd();
            }
        });
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    private void loadMoreAtEnd() {
        // With auto load more turned off, this stub never loads more, because it has no pull-up
        // gesture; the real SmartRefreshLayout still loads more when the user pulls up at the end
        // of the content.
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

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    // A pull let go past the threshold turns SwipeRefreshLayout's refreshing on; it would tell its own listener only
    // when the spinner's view animation ends, so the listener here is told at once.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        refreshIfPulled();
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        refreshIfPulled();
    }

    private void refreshIfPulled() {
        if (isRefreshing() && !refreshing) {
            refreshing = true;
            header.setVisibility(VISIBLE);
            if (refreshListener != null) refreshListener.onRefresh(this);
        }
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
            refreshing = false;
            setRefreshing(false);
            // setEnabled(false) hides the spinner at once; SwipeRefreshLayout would hide it only when a view animation
            // ends, which the Robolectric host never runs
            boolean enabled = isEnabled();
            setEnabled(false);
            setEnabled(enabled);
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
