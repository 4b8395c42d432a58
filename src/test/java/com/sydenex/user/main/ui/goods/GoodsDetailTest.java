/*
 * Logs in before each test and opens goods detail the way a list does: start is called on a bare
 * host, the intent it started builds and sets up GoodsDetailActivity, and the test waits for the
 * goods name to load. The tests drive the spec sheet dialog, cart and checkout, the favourite
 * toggle and the links, seckill and group-buy states, a missing goods, and the browse record.
 * Server state is read back directly through Retrofit APIs with the stored token, and call blocks
 * on their Deferred results.
 */
package com.sydenex.user.main.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.api.CartApi;
import com.sydenex.user.api.UserApi;
import com.sydenex.user.chat.ChatActivity;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.core.network.CommonData;
import com.sydenex.user.main.bean.GoodsDetailBean;
import com.sydenex.user.main.ui.activities.CouponsActivity;
import com.sydenex.user.main.ui.evaluation.EvaluationActivity;
import com.sydenex.user.main.ui.mine.ShopInfoActivity;
import io.rong.imkit.utils.RouteUtils;
import java.util.List;
import kotlinx.coroutines.Deferred;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Goods detail of each kind as a list opens it: spec sheet, cart, checkout, favourite, its links and the dwell-time report. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    @Before public void setUp() throws Exception {
        App.login("13800000001", "123456");
    }

    /**
     * Polls every 5 ms for up to 10 s. If the request is still running at the deadline,
     * getCompleted throws IllegalStateException, so a hung request fails the test instead of
     * blocking it. The result is the data field of the CommonData wrapper.
     */
    static <T> T call(Deferred<CommonData<T>> request) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!request.isCompleted() && System.currentTimeMillis() < end) Thread.sleep(5);
        return request.getCompleted().getData();
    }

    /**
     * Returns the controller rather than the activity so that a test can pause and stop the screen
     * later. The wait on the name's length means the detail has loaded before any view is read.
     */
    private static ActivityController<GoodsDetailActivity> open(int type, int id) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        GoodsDetailActivity.Companion.start(host, type, id, 0);
        ActivityController<GoodsDetailActivity> screen =
                Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TextView name = screen.get().findViewById(R.id.tv_goods_name);
        App.waitUntil(() -> name.length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /** Taps the tag with this text in the sheet's spec row. */
    private static void tag(Dialog sheet, int row, String value) {
        ViewGroup tags = sheet.findViewById(row);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(value)) App.click(tags.getChildAt(i));
        }
    }

    @Test public void specsAreCheckedThenTheGoodsGoToTheCartOrToCheckout() throws Exception {
        GoodsDetailActivity screen = open(AppConfig.INSTANCE.getNORMAL(), 5).get();
        // A goods with several specs shows its lowest and highest price as a range.
        assertEquals("49.00-79.00", text(screen, R.id.tv_goods_price));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("氨基酸洗发水"));

        App.click(screen.findViewById(R.id.tv_add_cart));
        Dialog sheet = ShadowDialog.getLatestDialog();
        App.click(sheet.findViewById(R.id.bt_commit));
        assertEquals("请选择规格", App.lastToast());
        // Choosing 750ml with 玫瑰 lands on a spec with no stock, so confirming toasts the shortage.
        // Switching the second row to 薄荷 picks a spec priced 79.00.
        tag(sheet, R.id.mFlowLayout1, "750ml");
        tag(sheet, R.id.mFlowLayout2, "玫瑰");
        assertEquals("库存：0", text(sheet, R.id.tv_inventory));
        App.click(sheet.findViewById(R.id.bt_commit));
        assertEquals("库存不足", App.lastToast());
        tag(sheet, R.id.mFlowLayout2, "薄荷");
        assertEquals("￥79.00", text(sheet, R.id.tv_price));
        // Two taps on the plus button raise the count from 1 to 3, which is the num the cart
        // reports below.
        App.click(sheet.findViewById(R.id.img_jia));
        App.click(sheet.findViewById(R.id.img_jia));
        App.click(sheet.findViewById(R.id.bt_commit));
        App.waitUntil(() -> "添加成功".equals(App.lastToast()));
        // Reads page 1 of the server's cart: its first entry must be spec 503 with 3 pieces.
        List<GoodsDetailBean> cart = call(RetrofitClient.Companion.getInstance().create(CartApi.class).getCartListAsync(AppConfig.INSTANCE.getTOKEN(), 1));
        assertEquals("503", cart.get(0).getSpecprice_id());
        assertEquals("3", cart.get(0).getNum());

        App.click(screen.findViewById(R.id.tv_buy));
        // Confirm is tapped on the sheet object from the cart step, so the spec and count chosen
        // there are expected to carry into the order confirmation extras.
        App.click(sheet.findViewById(R.id.bt_commit));
        Intent confirm = App.started(screen);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(503, confirm.getIntExtra("specprice_id", 0));
        assertEquals(3, confirm.getIntExtra("num", 0));
    }

    @Test public void favouriteIsKeptAndTheLinksOpenTheirScreens() throws Exception {
        GoodsDetailActivity screen = open(AppConfig.INSTANCE.getNORMAL(), 1).get();
        assertEquals("已收藏", text(screen, R.id.tv_collect));
        // Goods 1 starts as a favourite; toggling it off must leave goods 5 as the only favourite
        // on the server.
        App.click(screen.findViewById(R.id.ll_collect));
        App.waitUntil(() -> "收藏".equals(text(screen, R.id.tv_collect)));
        assertEquals("已取消收藏", App.lastToast());
        // call returns the response's data, and the second getData takes the list of items from
        // that page.
        List<GoodsDetailBean> favourites = call(RetrofitClient.Companion.getInstance().create(UserApi.class).getCollcetListAsync(AppConfig.INSTANCE.getTOKEN(), 1, 1)).getData();
        assertEquals(1, favourites.size());
        assertEquals(5, favourites.get(0).getGoods_id());

        App.click(screen.findViewById(R.id.ll_yhq));
        assertEquals(1, App.started(screen).getIntExtra("goods_id", 0));
        App.click(screen.findViewById(R.id.ll_evaluation));
        assertEquals(EvaluationActivity.class.getName(), App.started(screen).getComponent().getClassName());
        App.click(screen.findViewById(R.id.ll_shop));
        assertEquals(ShopInfoActivity.class.getName(), App.started(screen).getComponent().getClassName());
        // ChatActivity is registered as the conversation screen so that the chat tap has a screen
        // to start; the intent carries target id "1".
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity.class);
        App.click(screen.findViewById(R.id.ll_chat));
        assertEquals("1", App.started(screen).getStringExtra(RouteUtils.TARGET_ID));
        ViewGroup recommend = screen.findViewById(R.id.recyclerView);
        App.click(recommend.getChildAt(0));
        assertEquals(GoodsDetailActivity.class.getName(), App.started(screen).getComponent().getClassName());
        App.click(screen.findViewById(R.id.toolbar_right));
        // The share button opens a dialog that lists 微信好友 among its targets.
        assertTrue(App.text(ShadowDialog.getLatestDialog()).contains("微信好友"));
    }

    /** A goods the shop has taken away never loads: its share button has nothing to share. */
    @Test public void aGoodsThatIsGoneHasNothingToShare() throws Exception {
        // App.launch is used instead of open, because open waits for a goods name that goods 999
        // never gets.
        Activity host = Robolectric.setupActivity(Activity.class);
        GoodsDetailActivity.Companion.start(host, AppConfig.INSTANCE.getNORMAL(), 999, 0);
        GoodsDetailActivity screen = App.launch(GoodsDetailActivity.class, shadowOf(host).getNextStartedActivity());
        App.waitUntil(() -> "商品不存在".equals(App.lastToast()));
        App.click(screen.findViewById(R.id.toolbar_right));
        // With nothing loaded, tapping share must leave no dialog as the latest one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test public void seckillAndGroupBuyGoodsSellOnlyWhileOn() throws Exception {
        GoodsDetailActivity seckill = open(AppConfig.INSTANCE.getSECKILL(), 1).get();
        // INVISIBLE means a seckill goods hides add-to-cart but keeps the space it takes up.
        assertEquals(View.INVISIBLE, seckill.findViewById(R.id.tv_add_cart).getVisibility());
        App.waitUntil(() -> text(seckill, R.id.tv_down_time).startsWith("距结束："));
        // Seckill goods 3 has not started yet, so its buy button shows 未开始 and is disabled.
        GoodsDetailActivity notYet = open(AppConfig.INSTANCE.getSECKILL(), 3).get();
        assertEquals("未开始", text(notYet, R.id.tv_buy));
        assertTrue(!notYet.findViewById(R.id.tv_buy).isEnabled());

        GoodsDetailActivity group = open(AppConfig.INSTANCE.getGROUP(), 1).get();
        assertEquals("发起拼团", text(group, R.id.tv_buy));
        App.waitUntil(() -> "1人正在拼单".equals(text(group, R.id.tv_group_nums)));
        ViewGroup groups = group.findViewById(R.id.groupRecycler);
        // Tapping the first open group opens the spec sheet. Confirming it starts a screen
        // carrying that group's id and goods_type 3, the same kind value that the group-buy list
        // passes.
        App.click(groups.getChildAt(0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tag(sheet, R.id.mFlowLayout1, "400ml");
        tag(sheet, R.id.mFlowLayout2, "薄荷");
        App.click(sheet.findViewById(R.id.bt_commit));
        Intent join = App.started(group);
        assertEquals(1, join.getIntExtra("groupbuy_id", 0));
        assertEquals(3, join.getIntExtra("goods_type", 0));
    }

    @Test public void theTimeSpentOnTheGoodsIsReportedWhenItStops() throws Exception {
        ActivityController<GoodsDetailActivity> screen = open(AppConfig.INSTANCE.getNORMAL(), 3);
        // Stays on the screen for 2.5 s of real time before stopping it, since the stay is
        // reported when the screen stops.
        long end = System.currentTimeMillis() + 2500;
        App.waitUntil(() -> System.currentTimeMillis() > end);
        screen.pause().stop();
        UserApi api = RetrofitClient.Companion.getInstance().create(UserApi.class);
        App.waitUntil(() -> {
            try {
                GoodsDetailBean last = call(api.getBrowseAsync(AppConfig.INSTANCE.getTOKEN(), 1, 1)).getData().get(0);
                // Passes once the latest browse record is goods 3 with browse_duration above 12.
                // The duration is parsed from a string, so a non-numeric value throws instead of
                // failing quietly.
                return last.getGoods_id() == 3 && Integer.parseInt(last.getBrowse_duration()) > 12;
            } catch (InterruptedException e) {
                // The lambda cannot throw checked exceptions, so an interrupt from call is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        });
    }
}
