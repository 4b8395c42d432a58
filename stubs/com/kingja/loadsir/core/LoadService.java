// Stand-in for LoadSir's LoadService (com.kingja.loadsir): the layout put in the target's place, showing one state at a time.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final LoadSir loadSir;
    private final View target;
    private final FrameLayout loadLayout;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();

    LoadService(LoadSir loadSir, View target, Callback.OnReloadListener onReloadListener) {
        this.loadSir = loadSir;
        this.target = target;
        this.onReloadListener = onReloadListener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Switches state on the calling thread here; LoadSir itself posts the switch to the main
     * thread when called from another thread.
     */
    public void showCallback(Class<? extends Callback> callbackClass) {
        View shown = null;
        boolean successVisible = true;
        if (callbackClass != SuccessCallback.class) {
            Callback callback = find(callbackClass);
            successVisible = callback.getSuccessVisible();
            shown = views.get(callbackClass);
            if (shown == null) {
                shown = callback.inflate(loadLayout);
                shown.setOnClickListener(v -> {
                    if (onReloadListener != null) onReloadListener.onReload(v);
                });
                views.put(callbackClass, shown);
                loadLayout.addView(shown);
            }
        }
        for (View view : views.values()) view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        target.setVisibility(successVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the instance held by LoadSir, shared by every LoadService; LoadSir gives each
     * registered target its own copy.
     */
    private Callback find(Class<? extends Callback> callbackClass) {
        for (Callback callback : loadSir.callbacks) {
            if (callback.getClass() == callbackClass) return callback;
        }
        throw new IllegalArgumentException(callbackClass.getName() + " is not added to LoadSir");
    }
}
