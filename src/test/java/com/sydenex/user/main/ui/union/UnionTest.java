package com.sydenex.user.main.ui.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alliance shops: the list, and a partner's storefront, which the own main screen leaves again for the user's shop. */
@RunWith(RobolectricTestRunner.class)
public class UnionTest {
    @Test public void partnerStorefrontOpensFromTheList() throws Exception {
        App.login("13800000001", "123456");
        UnionListActivity list = App.launch(UnionListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        App.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("鲜果时光水果店\n（ID:2）\n门店类型：生鲜水果\n合作中\n", App.text(rows.getChildAt(0)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_qt).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.img_qt).getVisibility());

        App.click(rows.getChildAt(0));
        assertEquals(2, AppConfig.INSTANCE.getSHOP_ID());
        Activity store = App.next(list);
        assertEquals(UnionMainActivity.class, store.getClass());
        App.waitUntil(() -> App.text(store).contains("赣南脐橙"));
        assertFalse(App.text(store).contains("每日混合坚果礼盒"));

        App.launch(MainActivity.class, new Intent());
        App.waitUntil(() -> AppConfig.INSTANCE.getSHOP_ID() == 1);
    }
}
