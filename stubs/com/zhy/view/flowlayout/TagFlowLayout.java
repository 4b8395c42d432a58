// Stands in for hongyangAndroid's TagFlowLayout: a FlowLayout of tags from a TagAdapter, selected by click (shown with setSelected).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * This stub has no getSelectedList or OnSelectListener, which the library's TagFlowLayout offers
 * for reading and watching the selection.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        showTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** At most this many tags are selected at once; with 1 a click moves the selection. -1 is no limit. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.selected);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.data.get(i));
            tag.setSelected(selected.contains(i));
            int position = i;
            tag.setOnClickListener(v -> click(v, position));
            addView(tag);
        }
    }

    /** Toggles the tag, then tells the listener. */
    private void click(View tag, int position) {
        if (selected.remove(position)) {
            tag.setSelected(false);
        } else {
            if (maxSelectCount == 1) {
                for (int p : selected) getChildAt(p).setSelected(false);
                selected.clear();
            }
            if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
                selected.add(position);
                tag.setSelected(true);
            }
        }
        if (onTagClickListener != null) onTagClickListener.onTagClick(tag, position, this);
    }
}
