// Stands in for zhpan BannerViewPager: the pages of a BaseBannerAdapter in a ViewPager2, moving on every 3 s while the lifecycle is resumed.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final int INTERVAL = 3000;

    private final ViewPager2 pager;
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener onPageClickListener;
    private Lifecycle lifecycle;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getItemCount();
            if (count > 1) {
                // After the last page, this stub jumps back to page 0 without animation; the real
                // BannerViewPager loops on to the first page as a smooth scroll by default.
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter<?> adapter) {
        this.adapter = (BaseBannerAdapter<T>) adapter;
    }

    /** Plays the pages while the lifecycle is resumed. */
    public void setLifecycleRegistry(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) startLoop();
            else if (event == Lifecycle.Event.ON_PAUSE) removeCallbacks(autoPlay);
        });
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    public void create() {
        adapter.onPageClickListener = onPageClickListener;
        pager.setAdapter(adapter);
        startLoop();
    }

    public void refreshData(List<T> list) {
        adapter.data = list;
        adapter.notifyDataSetChanged();
        startLoop();
    }

    private void startLoop() {
        removeCallbacks(autoPlay);
        if (lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) postDelayed(autoPlay, INTERVAL);
    }
}
