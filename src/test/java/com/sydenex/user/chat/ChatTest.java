/*
 * Plays the chat-from-order flow against the shop server. It starts the app through its splash,
 * logs in, opens the detail of order 3 and waits until the order number loads. Opening chat must
 * show the shop name and a single order-card prompt. Tapping that prompt's send button must add a
 * second card with the same number, and tapping the card must start the detail of order 3.
 * Finally, the message centre must list the shop with an "[订单]" preview. Steps wait through
 * App.waitUntil because answers arrive on network threads while the main looper is paused.
 */
package com.sydenex.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.login.SplashActivity;
import com.sydenex.user.main.ui.message.MessageActivity;
import com.sydenex.user.main.ui.order.OrderDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chat with the shop from order detail: the order card, sent on its button, drawn in the conversation, opens the order. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /** The launcher as the user first starts it: agreement accepted, phone permission granted, so its init has run. */
    public static void startApp() throws Exception {
        App.server();
        // Taking the splash through the agreement dialog and the permission grant is what lets its
        // init run before later screens make requests.
        Activity splash = App.launch(SplashActivity.class, new Intent());
        App.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        App.permit(splash, true);
    }

    private static RecyclerView list(Activity screen, int id) {
        // The RecyclerView is the first child of the view with the given id, so callers pass the
        // container's id.
        return (RecyclerView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    @Test public void orderCardIsSentAndOpensTheOrder() throws Exception {
        startApp();
        App.login("13800000001", "123456");
        OrderDetailActivity detail = App.launch(OrderDetailActivity.class, new Intent().putExtra("id", 3));
        TextView sn = detail.findViewById(R.id.tv_order_no);
        // The order number stays empty until the detail request answers, so its length shows that
        // the page has loaded.
        App.waitUntil(() -> sn.length() > 0);
        App.click(detail.findViewById(R.id.ll_chat));
        ChatActivity chat = App.next(detail);
        RecyclerView messages = list(chat, R.id.container);
        App.waitUntil(() -> App.text(chat).contains("示例生活超市") && messages.getChildCount() == 1);
        assertTrue(App.text(messages).contains("订单号：" + sn.getText()));

        App.click(messages.getChildAt(0).findViewById(R.id.tv_send_order));
        // Checked without waiting, so the sent card must already be drawn by the time App.click
        // has idled the looper.
        assertEquals(2, messages.getChildCount());
        ViewGroup card = (ViewGroup) messages.getChildAt(1);
        assertTrue(App.text(card).contains("订单号：" + sn.getText()));
        App.click(card.getChildAt(0));
        Intent opened = App.started(chat);
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("id", -1));

        MessageActivity centre = App.launch(MessageActivity.class, new Intent());
        // The whole visible text of the list must be exactly the shop name and the preview, which
        // means a single conversation row.
        App.waitUntil(() -> App.text(list(centre, R.id.container)).equals("示例生活超市\n[订单]\n"));
    }
}
