/*
 * Opens the goods list through its start method with a category id, a keyword and a coupon id. It
 * waits for the adapter to hold data, then checks the goods names in adapter order. One test
 * changes the sort through the shared PopUtils popup, filters by brand from a dialog, switches the
 * grid to one column and opens a goods. The other opens the list from a shop coupon and scrolls to
 * load the next page.
 */
package com.sydenex.user.main.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.adapter.goods.GoodsListAdapter;
import com.sydenex.user.main.bean.GoodsDetailBean;
import com.sydenex.user.utils.PopUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The goods list as a category, a coupon or a search opens it: sort, brand filter, columns, paging, goods detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    @Before public void setUp() throws Exception {
        App.login("13800000001", "123456");
    }

    static Activity open(int cid, String keyword, int couponId) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The fourth argument is -1 in every call here; App.next returns the list screen that
        // start launched.
        GoodsListActivity.Companion.start(host, cid, -1, keyword, couponId);
        Activity screen = App.next(host);
        // The wait is on the adapter's data, not on attached views, because names() reads the
        // adapter.
        App.waitUntil(() -> !adapter(screen).getData().isEmpty());
        return screen;
    }

    static GoodsListAdapter adapter(Activity screen) {
        return (GoodsListAdapter) ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter();
    }

    static List<String> names(Activity screen) {
        List<String> out = new ArrayList<>();
        for (GoodsDetailBean goods : adapter(screen).getData()) out.add(goods.getGoods_name());
        return out;
    }

    private static void pick(Activity screen, int opener, int choice) throws Exception {
        App.click(screen.findViewById(opener));
        // The choice is looked up in the shared popup's content view, so pick relies on the opener
        // having just shown PopUtils.pop. The wait needs both the popup closed and data present
        // before the caller reads names.
        App.click(PopUtils.pop.getContentView().findViewById(choice));
        App.waitUntil(() -> !PopUtils.pop.isShowing() && !adapter(screen).getData().isEmpty());
    }

    @Test public void aCategorySortsFiltersByBrandAndTogglesColumns() throws Exception {
        Activity screen = open(11, "", -1);
        assertEquals(List.of("每日混合坚果礼盒", "原味薯片 104g", "海苔脆片", "五香牛肉干"), names(screen));

        pick(screen, R.id.ll_comprehensive, R.id.tv_price_high);
        assertEquals("价格从低到高", ((TextView) screen.findViewById(R.id.tv_comprehensive)).getText().toString());
        // Sorting reloads asynchronously, so the test waits for the new first item before checking
        // the full order.
        App.waitUntil(() -> names(screen).get(0).equals("原味薯片 104g"));
        assertEquals(List.of("原味薯片 104g", "海苔脆片", "五香牛肉干", "每日混合坚果礼盒"), names(screen));

        pick(screen, R.id.ll_sales, R.id.tv_sales_low);
        App.waitUntil(() -> names(screen).get(0).equals("五香牛肉干"));

        App.click(screen.findViewById(R.id.ll_brand));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView brands = sheet.findViewById(R.id.recyclerview);
        // The sheet lists two brands. Choosing the second and confirming narrows the list to its
        // two goods.
        App.waitUntil(() -> brands.getChildCount() == 2);
        App.click(brands.getChildAt(1));
        App.click(sheet.findViewById(R.id.tv_commit));
        App.waitUntil(() -> names(screen).size() == 2);
        assertEquals(List.of("五香牛肉干", "原味薯片 104g"), names(screen));

        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        App.click(screen.findViewById(R.id.img_change));
        // img_change switches the grid to a single column.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        App.click(list.getChildAt(0));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row, 五香牛肉干, opens detail with "id" 11.
        assertEquals(11, detail.getIntExtra("id", 0));
    }

    @Test public void aShopCouponListsTheShopsGoodsPageByPage() throws Exception {
        Activity screen = open(0, "", 1);
        // The first page holds 10 goods. Scrolling far past the end loads the next page, which
        // brings the total to 12.
        assertEquals(10, names(screen).size());
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.scrollBy(0, 100000);
        App.waitUntil(() -> names(screen).size() == 12);
    }
}
