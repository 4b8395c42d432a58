package com.sydenex.user.main.ui.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.sydenex.user.App;
import com.sydenex.user.core.network.CommonData;
import kotlinx.coroutines.Deferred;

/** What the order tests do over and over: a host screen, wait for a shown text, ask the server through the app's API. */
final class Steps {
    private Steps() {
    }

    /** A plain screen to start the app's screens from, as their callers do. */
    static Activity host() {
        // A bare Activity launched so the screens' Companion.start methods have a caller to start
        // from.
        return App.launch(Activity.class, new Intent());
    }

    /** Waits for the text to be shown. */
    static void see(Object in, String text) throws InterruptedException {
        // It waits on whatever App.text can read: a screen, a view or a dialog.
        App.waitUntil(() -> App.text(in).contains(text));
    }

    /** An API call as the app makes it; its data once the server answers 200. */
    static <T> T call(Deferred<CommonData<T>> call) throws InterruptedException {
        // The call runs on the app's own client; the test waits until it completes.
        App.waitUntil(call::isCompleted);
        CommonData<T> answer = call.getCompleted();
        // Any code but 200 fails with the server's own message.
        assertEquals(answer.getMessage(), 200, answer.getCode());
        return answer.getData();
    }
}
