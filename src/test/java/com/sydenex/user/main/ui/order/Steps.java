package com.sydenex.user.main.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.sydenex.user.App;
import com.sydenex.user.core.network.CommonData;
import kotlinx.coroutines.Deferred;
import org.robolectric.shadows.ShadowDialog;

/** What the order tests do over and over: tap a shown text, answer the latest dialog, ask the server through the app's API. */
final class Steps {
    private Steps() {
    }

    /** A plain screen to start the app's screens from, as their callers do. */
    static Activity host() {
        return App.launch(Activity.class, new Intent());
    }

    /** Taps the shown text (in an activity, a dialog or a view), through the nearest view that takes a tap. */
    static void tap(Object in, String text) {
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
        View view = find(root, text, true);
        if (view == null) view = find(root, text, false);
        assertNotNull("not shown: " + text + "\n" + App.text(in), view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        App.click(view);
    }

    /** Taps the text in the dialog shown last. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog, text);
    }

    /** The first shown TextView whose text is the text (whole, or else containing it). */
    private static View find(View view, String text, boolean whole) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String s = ((TextView) view).getText().toString();
            if (whole ? s.equals(text) : s.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the text to be shown. */
    static void see(Object in, String text) throws InterruptedException {
        App.waitUntil(() -> App.text(in).contains(text));
    }

    /** An API call as the app makes it; its data once the server answers 200. */
    static <T> T call(Deferred<CommonData<T>> call) throws InterruptedException {
        App.waitUntil(call::isCompleted);
        CommonData<T> answer = call.getCompleted();
        assertEquals(answer.getMessage(), 200, answer.getCode());
        return answer.getData();
    }
}
