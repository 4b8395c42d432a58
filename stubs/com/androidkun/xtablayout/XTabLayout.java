// Stands in for XTabLayout (com.androidkun.xtablayout): material's TabLayout under this name.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {
    public static final int MODE_SCROLLABLE = TabLayout.MODE_SCROLLABLE;
    public static final int MODE_FIXED = TabLayout.MODE_FIXED;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
