// Stands in for SmartRefreshLayout v1's ClassicsFooter: a bar under the content while more loads or when no more is left.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        addView(progress);
        addView(text);
        setDrawableSize(20);
    }

    /** Size of the progress icon in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(px, px));
        return this;
    }

    /** Shown while loading (with the progress icon) or when there is no more data, hidden otherwise. */
    public void setState(boolean loading, boolean noMoreData) {
        setVisibility(loading || noMoreData ? VISIBLE : GONE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setText(loading ? "正在加载..." : "没有更多数据了");
    }
}
