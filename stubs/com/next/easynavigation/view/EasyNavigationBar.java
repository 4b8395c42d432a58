// Stands in for EasyNavigation's EasyNavigationBar: a bottom tab bar that shows one of its fragments above it.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private String[] titleItems;
    private int[] normalIconItems;
    private int[] selectIconItems;
    private List<? extends Fragment> fragmentList;
    private FragmentManager fragmentManager;
    private int normalTextColor;
    private int selectTextColor;
    private int lineColor;
    private int msgPointColor;
    private int textSizeType;

    private final FrameLayout content;
    private final View line;
    private final LinearLayout tabs;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> msgPoints = new ArrayList<>();
    private final SparseIntArray msgCounts = new SparseIntArray();

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EasyNavigationBar defaultSetting() {
        normalTextColor = Color.parseColor("#666666");
        selectTextColor = Color.parseColor("#333333");
        lineColor = Color.parseColor("#F7F7F7");
        msgPointColor = Color.RED;
        textSizeType = TypedValue.COMPLEX_UNIT_DIP;
        return this;
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        lineColor = color;
        return this;
    }

    public EasyNavigationBar setMsgPointColor(int color) {
        msgPointColor = color;
        return this;
    }

    /** The unit of the title size, a TypedValue.COMPLEX_UNIT_* (1 is dp). */
    public EasyNavigationBar textSizeType(int type) {
        textSizeType = type;
        return this;
    }

    /** Makes one tab per title and shows the first fragment. */
    public void build() {
        line.setBackgroundColor(lineColor);
        tabs.removeAllViews();
        icons.clear();
        titles.clear();
        msgPoints.clear();
        int pad = dp(4);
        for (int i = 0; i < titleItems.length; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            item.addView(icon, new LayoutParams(dp(22), dp(22)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(textSizeType, 12);
            item.addView(title);

            TextView msgPoint = new TextView(getContext());
            msgPoint.setTextColor(Color.WHITE);
            msgPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            msgPoint.setGravity(Gravity.CENTER);
            msgPoint.setMinWidth(dp(16));
            msgPoint.setPadding(pad, 0, pad, 0);
            GradientDrawable round = new GradientDrawable();
            round.setCornerRadius(dp(8));
            round.setColor(msgPointColor);
            msgPoint.setBackground(round);
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            pointParams.leftMargin = dp(24);
            pointParams.topMargin = dp(2);

            FrameLayout tab = new FrameLayout(getContext());
            tab.addView(item, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tab.addView(msgPoint, pointParams);
            int position = i;
            tab.setOnClickListener(v -> select(position));
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            icons.add(icon);
            titles.add(title);
            msgPoints.add(msgPoint);
            showMsgPoint(i);
        }
        select(0);
    }

    /** Shows the count on the tab's red point, or hides the point when the count is 0 or less. */
    public void setMsgPointCount(int position, int count) {
        msgCounts.put(position, count);
        if (position < msgPoints.size()) showMsgPoint(position);
    }

    private void showMsgPoint(int position) {
        int count = msgCounts.get(position);
        TextView msgPoint = msgPoints.get(position);
        msgPoint.setVisibility(count > 0 ? VISIBLE : GONE);
        msgPoint.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** Shows the fragment of this tab (adding it the first time) and hides the others. */
    private void select(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == position) {
                if (!fragment.isAdded()) transaction.add(content.getId(), fragment);
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).setImageResource(i == position ? selectIconItems[i] : normalIconItems[i]);
            titles.get(i).setTextColor(i == position ? selectTextColor : normalTextColor);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
