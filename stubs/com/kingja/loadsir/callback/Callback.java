// Stand-in for LoadSir's Callback (com.kingja.loadsir): one state page (loading, empty, error...) given by a layout.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    protected abstract int onCreateView();

    protected void onViewCreate(Context context, View view) {
    }

    /** Whether the registered content stays visible under this state's view. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Inflates this state's view into {@code parent} (not attached) and lets the subclass set it up. */
    public final View inflate(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
        onViewCreate(parent.getContext(), view);
        return view;
    }
}
