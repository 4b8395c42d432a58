/*
 * Builds a ViewStatusManager by hand with one content child, finishes inflation and sets the
 * success state. It then sets a listener for the error page and a text for the empty page, and
 * these calls create the two pages after the state is already set. The check is that only three
 * children exist and that both new pages stay hidden while the content, child 0, stays shown.
 */
package com.sydenex.user.core.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The error and empty pages built ahead of their state (for a listener or a text) stay hidden over the content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewStatusManagerTest {
    @Test public void statePagesMadeEarlyStayHidden() {
        ViewStatusManager manager = new ViewStatusManager(RuntimeEnvironment.getApplication());
        manager.addView(new View(manager.getContext()));
        // Called directly because nothing is inflated here; it lets the manager take the single
        // child as its content.
        manager.onFinishInflate();
        manager.setStatus(ViewStatusManager.ViewStatus.success);
        manager.setListenerForStatusView(ViewStatusManager.ViewStatus.error, v -> { });
        manager.setTipsText(ViewStatusManager.ViewStatus.empty, "暂无订单");
        // The content plus the error and empty pages created by the two calls; no loading page was
        // added.
        assertEquals(3, manager.getChildCount());
        assertEquals(View.VISIBLE, manager.getChildAt(0).getVisibility());
        assertEquals(View.GONE, manager.getChildAt(1).getVisibility());
        assertEquals(View.GONE, manager.getChildAt(2).getVisibility());
    }
}
