/*
 * Drives the seckill and group-buy list screens under Robolectric after logging in, and checks
 * each screen's rows against text patterns. The seckill test advances the main looper's clock to
 * see the first row's countdown change. It then destroys the screen and advances again to see that
 * text stay the same. Both tests tap the first row and check that the started intent targets goods
 * detail with the row's kind and goods id.
 */
package com.sydenex.user.main.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.goods.GoodsDetailActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The seckill zone (rows counting down to their end, stopped when the screen closes) and the group-buy zone. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * Waits for exactly count attached rows, so that later getChildAt calls by index find bound
     * rows.
     */
    private static RecyclerView rows(android.app.Activity screen, int count) throws InterruptedException {
        RecyclerView rows = screen.findViewById(R.id.mRecyclerView);
        App.waitUntil(() -> rows.getChildCount() == count);
        return rows;
    }

    /**
     * Tapping row 0 must start goods detail with "type" equal to the given kind (2 for seckill, 3
     * for group buy here) and "id" 1. The 0 defaults make a missing extra fail the comparison
     * instead of throwing.
     */
    private static void opens(android.app.Activity screen, RecyclerView rows, int type) {
        App.click(rows.getChildAt(0));
        Intent detail = App.started(screen);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(type, detail.getIntExtra("type", 0));
        assertEquals(1, detail.getIntExtra("id", 0));
    }

    @Test public void seckillRowsCountDownAndOpenTheirGoods() throws Exception {
        App.login("13800000001", "123456");
        ActivityController<SeckillActivity> controller = Robolectric.buildActivity(SeckillActivity.class).setup();
        SeckillActivity screen = controller.get();
        RecyclerView rows = rows(screen, 3);
        TextView left = rows.getChildAt(0).findViewById(R.id.tv_time);
        assertTrue(App.text(rows.getChildAt(0)).matches("每日混合坚果礼盒\n距结束：\\d\\d:\\d\\d:\\d\\d\n￥49.90\n￥\\d+\\.\\d\\d\n抢购中\n"));
        assertTrue(App.text(rows.getChildAt(2)).matches("原味薯片 104g\n\\S+ ~ \\S+\n￥4.90\n￥\\S+\n即将开抢\n"));
        String before = left.getText().toString();
        // Idling the main looper for two simulated seconds runs any delayed ticks that are due, so
        // a running countdown rewrites the row's time text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, left.getText().toString());
        opens(screen, rows, 2);

        // After destroy, the same two-second idle must leave the text unchanged, which shows the
        // ticking stops with the screen.
        controller.pause().stop().destroy();
        String stopped = left.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stopped, left.getText().toString());
    }

    @Test public void groupBuyRowsOpenTheirGoods() throws Exception {
        App.login("13800000001", "123456");
        GroupBuyActivity screen = App.launch(GroupBuyActivity.class, new Intent());
        RecyclerView rows = rows(screen, 2);
        assertTrue(App.text(rows.getChildAt(0)).matches("氨基酸洗发水\n2人团\n￥39.00\n￥\\d+\\.\\d\\d\n"));
        opens(screen, rows, 3);
    }
}
