/*
 * Drives MainActivity's four tabs end to end against the app's test server, logged in as the
 * seeded user of shop 1. tab logs in, launches the main screen, waits until the navigation bar
 * holds four tab views, taps one and finds the fragment shown by its type. main and tabs are kept
 * so later steps of the same test can use them. Each test waits with App.waitUntil on what the
 * screen shows, follows taps to the intent started next, and sometimes reads server rows or calls
 * an API directly to change the state under the screen.
 */
package com.sydenex.user.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.api.CartApi;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.main.adapter.HomeSectionAdapter;
import com.sydenex.user.main.bean.HomeBean;
import com.sydenex.user.main.ui.activities.SeckillActivity;
import com.sydenex.user.main.ui.goods.ClassifyFragment;
import com.sydenex.user.main.ui.goods.GoodsDetailActivity;
import com.sydenex.user.main.ui.goods.GoodsListActivity;
import com.sydenex.user.main.ui.goods.OrderConfirmActivity;
import com.sydenex.user.main.ui.message.MessageActivity;
import com.sydenex.user.main.ui.order.OrderActivity;
import com.sydenex.user.main.ui.union.UnionMainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlinx.coroutines.Deferred;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shopserver.Rows;
import shopserver.ShopServer;

/** The main screen's four tabs, with the seeded user 13800000001 of shop 1. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Set by tab, so every test calls tab before using it.
     */
    private MainActivity main;
    private ViewGroup tabs;

    /** Logs in, starts the main screen as Login does, taps tab n and gives the fragment it shows. */
    private <T extends Fragment> T tab(int n, Class<T> type) throws Exception {
        App.login("13800000001", "123456");
        main = App.launch(MainActivity.class, new Intent());
        // Child 2 of the navigation bar holds the tab views; the wait below makes sure all four
        // are there before a tap.
        tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(2);
        App.waitUntil(() -> tabs.getChildCount() == 4);
        App.click(tabs.getChildAt(n));
        // Returns the first fragment of the requested type among the activity's fragments, and
        // fails if the tap showed none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " is not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test public void homeShowsBannersCategoriesSectionsAndGoodsAndOpensItsScreens() throws Exception {
        View home = tab(0, HomeFragment.class).requireView();
        RecyclerView list = home.findViewById(R.id.mRecyclerView), classify = home.findViewById(R.id.rv_classify);
        List<HomeBean> items = ((HomeSectionAdapter) list.getAdapter()).getData();
        // Waits until the section list reaches past the article section and the categories have
        // rows; after that, the first five section types are fixed.
        App.waitUntil(() -> items.size() > 4 && items.get(3).getItemType() == HomeSectionAdapter.ARTICLE && classify.getChildCount() > 0);
        List<Integer> types = new ArrayList<>();
        for (HomeBean item : items) types.add(item.getItemType());
        assertEquals(Arrays.asList(HomeSectionAdapter.ALLIANCE, HomeSectionAdapter.SECKILL, HomeSectionAdapter.GROUP, HomeSectionAdapter.ARTICLE, HomeSectionAdapter.GOODS), types.subList(0, 5));
        // The banner's first child is a ViewPager2 holding two banners.
        ViewPager2 banners = (ViewPager2) ((ViewGroup) home.findViewById(R.id.bannerView)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getItemCount());
        // Moves to the second banner without animation, so its view holder exists for the tap.
        banners.setCurrentItem(1, false);
        App.idle();
        // ViewPager2's pages live in its inner RecyclerView. Tapping banner 1 opens its link as an
        // ACTION_VIEW intent.
        App.click(((RecyclerView) banners.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView);
        Intent ad = App.started(main);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://www.shop-host.example/activity/drinks.html", ad.getDataString());
        ShopServer server = App.server();
        // The tap is also counted on the server: advert 3's view_num becomes 1.
        App.waitUntil(() -> Rows.get(server, "adverts", 3).get("view_num").getAsInt() == 1);
        assertEquals("休闲零食", text(classify.getChildAt(0), R.id.tv_title));

        App.click(classify.getChildAt(0));
        Intent goods = App.started(main);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        // The first category opens the goods list with its id, 11.
        assertEquals(11, goods.getIntExtra("cid", 0));
        App.click(home.findViewById(R.id.tv_seckill));
        assertEquals(SeckillActivity.class.getName(), App.started(main).getComponent().getClassName());
        // Scrolls so the alliance section's view holder is bound before its first shop is tapped.
        list.scrollToPosition(1); // 异业联盟
        App.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        App.click(((RecyclerView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView)).getChildAt(0));
        assertEquals(UnionMainActivity.class.getName(), App.started(main).getComponent().getClassName());
        // Opening an alliance shop changes the stored shop id to that shop's other_shop_id.
        assertEquals(items.get(0).getAlliance().get(0).getOther_shop_id(), AppConfig.INSTANCE.getSHOP_ID());
        // The last item is a goods row; it is scrolled into view, and tapping it opens the detail
        // screen with that goods id.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        App.waitUntil(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        App.click(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView);
        Intent detail = App.started(main);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(items.get(items.size() - 1).getGoods().getId(), detail.getIntExtra("id", 0));
    }

    @Test public void classifyShowsTheTappedCategorysChildrenAndAChildOpensItsGoods() throws Exception {
        View classify = tab(1, ClassifyFragment.class).requireView();
        RecyclerView left = classify.findViewById(R.id.mLeftRv), right = classify.findViewById(R.id.mRightRv);
        // Four top categories on the left and two children of the first one on the right.
        App.waitUntil(() -> left.getChildCount() == 4 && right.getChildCount() == 2);
        // Tapping the second category fills the right list with its children; the first child
        // opens the goods list with id 21.
        App.click(left.getChildAt(1));
        App.waitUntil(() -> text(right.getChildAt(0), R.id.tv_title).equals("洗发护发"));
        App.click(right.getChildAt(0));
        Intent goods = App.started(main);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(21, goods.getIntExtra("cid", 0));
    }

    @Test public void cartQuantityCheckoutAndDeleteReachTheServerAndTheTotalFollows() throws Exception {
        View cart = tab(2, CartFragment.class).requireView();
        RecyclerView rows = cart.findViewById(R.id.mRecyclerView);
        TextView total = cart.findViewById(R.id.tv_all_price);
        App.waitUntil(() -> rows.getChildCount() == 2); // the seeded cart's lines at shop 1, newest first
        // No line is checked yet, so buy only shows a toast.
        App.click(cart.findViewById(R.id.tv_buy));
        assertEquals("请选择商品", App.lastToast());
        View selectAll = ((View) cart.findViewById(R.id.ll_buy).getParent()).findViewById(R.id.check); // rows have a check too
        App.click(selectAll);
        assertEquals("74.80", total.getText().toString()); // 49 × 1 + 12.9 × 2

        // Row 0 is the 49 line; the add goes to the server and the list reloads.
        App.click(rows.getChildAt(0).findViewById(R.id.img_add));
        App.waitUntil(() -> text(rows.getChildAt(0), R.id.tv_num).equals("2")); // as the server now holds it
        // 74.80 plus one more 49 gives 123.80.
        assertEquals("123.80", total.getText().toString());
        // Adds a cart line through CartApi directly, outside the screen, so the next reload brings
        // three lines.
        Deferred<?> added = RetrofitClient.Companion.getInstance().create(CartApi.class).addCartAsync(AppConfig.INSTANCE.getTOKEN(), 1, 101, 0, 1);
        App.waitUntil(added::isCompleted); // a line added elsewhere comes first on the next load
        // At the moment of this tap, row 0 is still the 49 line. The reload that follows raises it
        // to 3 and brings in the new line.
        App.click(rows.getChildAt(0).findViewById(R.id.img_add));
        App.waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("172.80", total.getText().toString()); // the same two lines stay checked: 49 × 3 + 12.9 × 2
        App.click(cart.findViewById(R.id.tv_buy));
        Intent confirm = App.started(main);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The two checked lines' cart ids go to the confirm screen as 2 then 1.
        assertEquals(Arrays.asList(2, 1), confirm.getSerializableExtra("shopcart_ids"));

        App.click(selectAll); // the added line too
        App.click(cart.findViewById(R.id.tv_edit));
        // Edit mode shows the delete button, and delete removes every checked line, leaving the
        // cart empty.
        App.click(cart.findViewById(R.id.tv_del));
        RecyclerView hot = cart.findViewById(R.id.emptyRecycler);
        App.waitUntil(() -> hot.isShown() && hot.getAdapter().getItemCount() > 1); // the server answers 220: recommended goods
        assertEquals("移除成功", App.lastToast());
    }

    @Test public void mineShowsTheUserAndOrderCountsAndOpensAnEntry() throws Exception {
        View mine = tab(3, MineFragment.class).requireView();
        // Waits for the last order count to appear, so all four counts have loaded before they are
        // read.
        App.waitUntil(() -> text(mine, R.id.tv_dpj).startsWith("待评价("));
        assertEquals("张小明", text(mine, R.id.tv_name));
        assertEquals("ID:1", text(mine, R.id.tv_id));
        assertEquals("待付款(1) 待发货(3) 待收货(4) 待评价(1)",
                text(mine, R.id.tv_dfk) + " " + text(mine, R.id.tv_dfh) + " " + text(mine, R.id.tv_dsh) + " " + text(mine, R.id.tv_dpj));
        App.click(mine.findViewById(R.id.tv_dsh));
        Intent orders = App.started(main);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // The awaiting-receipt entry opens the orders screen at position 3.
        assertEquals(3, orders.getIntExtra("position", 0));
        App.click(mine.findViewById(R.id.img_msg));
        assertEquals(MessageActivity.class.getName(), App.started(main).getComponent().getClassName());
    }

    @Test public void mainShowsTheCartCountOnItsTabAndAsksForASecondBack() throws Exception {
        tab(0, HomeFragment.class);
        // Child 1 of the cart tab is the badge showing the cart's line count, 2 for the seeded
        // cart.
        TextView point = (TextView) ((ViewGroup) tabs.getChildAt(2)).getChildAt(1);
        App.waitUntil(point::isShown);
        assertEquals("2", point.getText().toString());
        // A single back press only shows the toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", App.lastToast());
        assertTrue(!main.isFinishing());
    }
}
