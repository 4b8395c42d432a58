/*
 * Drives the message centre against the test server from end to end. It checks that the centre
 * lists three notice kinds, each with its latest title and, when unread, a count. It then opens
 * the system list and one notice's page, follows the order kind to its own screen, and relaunches
 * the centre to see the counts gone. The rows helper serves every list step, so each assertion
 * runs only after the adapter has bound some text.
 */
package com.sydenex.user.main.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.notice.NoticeOrderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre's notice rows, the system and order notice lists, and a system notice's page. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    /**
     * Finds the list by id and waits until it has a child and some text, because rows are bound
     * after an asynchronous load; checking straight after launch would see an empty list.
     */
    private static RecyclerView rows(Activity screen, int id) throws InterruptedException {
        RecyclerView rows = screen.findViewById(id);
        App.waitUntil(() -> rows.getChildCount() > 0 && App.text(rows).length() > 0);
        return rows;
    }

    @Test public void noticesAreListedReadAndOpened() throws Exception {
        App.login("13800000001", "123456");
        MessageActivity centre = App.launch(MessageActivity.class, new Intent());
        RecyclerView kinds = rows(centre, R.id.recyclerView);
        // A kind row reads as title, latest notice and then the unread count; the refund row ends
        // without a count line because none of its notices are unread.
        assertEquals("系统消息\n服务升级通知\n2\n", App.text(kinds.getChildAt(0)));
        assertEquals("订单消息\n订单已发货\n1\n", App.text(kinds.getChildAt(1)));
        assertEquals("退款消息\n退款已完成\n", App.text(kinds.getChildAt(2)));

        App.click(kinds.getChildAt(0));
        Activity system = App.next(centre);
        RecyclerView notices = rows(system, R.id.mRecyclerView);
        assertTrue(App.text(system).contains("系统消息\n"));
        assertTrue(App.text(notices).startsWith("服务升级通知\n"));
        assertTrue(App.text(notices).contains("欢迎使用\n"));
        App.click(notices.getChildAt(0));
        Activity page = App.next(system);
        assertTrue(App.text(page).contains("系统消息详情"));
        WebView web = page.findViewById(R.id.webView);
        // The notice body reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // such call holds the HTML exactly as it was sent.
        assertEquals("<p>系统将于周日凌晨维护。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        App.click(kinds.getChildAt(1));
        // The order kind is checked through the intent the centre started, by its target class,
        // and that intent is then launched by hand.
        Intent order = App.started(centre);
        assertEquals(NoticeOrderActivity.class.getName(), order.getComponent().getClassName());
        Activity orders = App.launch(NoticeOrderActivity.class, order);
        assertTrue(App.text(orders).contains("订单消息\n"));
        assertTrue(App.text(rows(orders, R.id.mRecyclerView)).contains("您的订单已发货\n"));

        // What the user has seen is read: the centre, back on screen, shows no unread count.
        RecyclerView again = rows(App.launch(MessageActivity.class, new Intent()), R.id.recyclerView);
        // The same rows as at the start, minus their count lines.
        assertEquals("系统消息\n服务升级通知\n", App.text(again.getChildAt(0)));
        assertEquals("订单消息\n订单已发货\n", App.text(again.getChildAt(1)));
    }
}
