/*
 * Checks three read-only screens for the logged-in user's shop: the shop page, the browse history
 * and the favourites. Every test logs in the same user, opens its screen with an explicit intent
 * and waits for the server data before it asserts. The two lists are compared by the goods names
 * their HomeAdapter holds, in order.
 */
package com.sydenex.user.main.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.adapter.HomeAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop page, browse history and favourites of the user's shop. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRecordsTest {
    @Before public void setUp() throws Exception {
        App.login("13800000001", "123456");
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Launches the screen with an explicit intent for its class.
        return App.launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Joins the adapter's goods names, each followed by a semicolon, so two goods read as "a;b;"
     * and an empty list gives an empty string, which the tests wait past.
     */
    private static String names(Activity screen) {
        StringBuilder out = new StringBuilder();
        ((HomeAdapter) ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter()).getData()
                .forEach(goods -> out.append(goods.getGoods_name()).append(';'));
        return out.toString();
    }

    @Test public void theShopPageShowsTheUsersShop() throws Exception {
        ShopInfoActivity screen = open(ShopInfoActivity.class);
        TextView name = screen.findViewById(R.id.tv_shop_name);
        App.waitUntil(() -> name.length() > 0);
        assertEquals("示例生活超市", name.getText().toString());
        assertTrue(App.text(screen).contains("天河路100号"));
    }

    @Test public void browseHistoryListsTheShopsGoodsNewestFirstAndOpensOne() throws Exception {
        BrowseActivity screen = open(BrowseActivity.class);
        App.waitUntil(() -> !names(screen).isEmpty());
        assertEquals("天然矿泉水 550ml*24瓶;每日混合坚果礼盒;", names(screen));
        App.click(((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getChildAt(0));
        // Clicking the newest entry starts the goods page with that goods' id in the "id" extra;
        // reading 0 would mean the extra was missing.
        assertEquals(3, App.started(screen).getIntExtra("id", 0));
    }

    @Test public void favouritesListTheCollectedGoods() throws Exception {
        CollectionActivity screen = open(CollectionActivity.class);
        App.waitUntil(() -> !names(screen).isEmpty());
        assertEquals("氨基酸洗发水;每日混合坚果礼盒;", names(screen));
    }
}
