/*
 * Logs in a test user, opens the shop's notice list and checks each of its four rows: the page it
 * opens, and the screen its linked block starts. The `opens` array maps a row index to the screen
 * its block should start. A null entry means that page must hide its block instead.
 */
package com.sydenex.user.main.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.activities.CouponsActivity;
import com.sydenex.user.main.ui.goods.GoodsDetailActivity;
import com.sydenex.user.main.ui.mine.article.ArticleDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's notices: the list, each notice's page, and where its linked block leads by type. */
@RunWith(RobolectricTestRunner.class)
public class ShopNoticeTest {
    @Test public void noticesOpenWhatTheyLinkTo() throws Exception {
        App.login("13800000001", "123456");
        ShopMessageListActivity list = App.launch(ShopMessageListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The loop below reads rows 0 to 3, so the list has to hold exactly four children before
        // it runs.
        App.waitUntil(() -> rows.getChildCount() == 4);
        // The pattern fixes the notice text and the view count. The publish time can be any two
        // whitespace-free tokens, such as a date and a time.
        assertTrue(App.text(rows.getChildAt(0)).matches("本店营业时间调整为每天8:00-22:00。\n发布时间 \\S+ \\S+\n浏览次数 20\n"));

        // Newest first: a plain notice (no linked block), an article, coupons, then goods (normal, id 1).
        Class<?>[] opens = {null, ArticleDetailActivity.class, CouponsActivity.class, GoodsDetailActivity.class};
        for (int i = 0; i < 4; i++) {
            App.click(rows.getChildAt(i));
            Activity page = App.next(list);
            View block = page.findViewById(R.id.ll_content);
            TextView content = page.findViewById(R.id.et_content);
            // The page loads its content after it opens, so the checks wait for non-empty text
            // first.
            App.waitUntil(() -> content.length() > 0);
            if (opens[i] == null) {
                assertEquals(View.GONE, block.getVisibility());
                continue;
            }
            // Only the goods notice at index 3 has its page text checked, down to the goods name
            // shown in the block.
            if (i == 3) assertTrue(App.text(page).contains("坚果礼盒新品上架，欢迎选购。\n商品\n每日混合坚果礼盒\n"));
            App.click(block);
            Intent opened = App.started(page);
            assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            // The coupons screen at index 2 gets no "id" extra, so the default -1 comes back. The
            // article and the goods both open id 1.
            assertEquals(i == 2 ? -1 : 1, opened.getIntExtra("id", -1));
        }
    }
}
