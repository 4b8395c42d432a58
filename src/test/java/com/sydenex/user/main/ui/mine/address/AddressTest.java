/*
 * Drives the address list and the add or edit form against the test server. The list is kept in a
 * controller field so back() can pause, stop, restart and resume it once the form finishes, which
 * makes it reload. With type 1 the list acts as a picker that returns the tapped address as its
 * result. With type 0 it manages addresses: making one the default moves it to the top, editing
 * changes its text and deleting removes it.
 */
package com.sydenex.user.main.ui.mine.address;

import static com.sydenex.user.App.answer;
import static com.sydenex.user.App.lastToast;
import static com.sydenex.user.App.tap;
import static com.sydenex.user.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.bean.AddressBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Addresses: added with the city picker and picked as checkout picks them; managed (default, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Set by open() and reused by back(), so each test calls open() first.
     */
    private ActivityController<AddressActivity> list;

    /**
     * Logs in, builds the list with the given type extra and waits for the expected text, so the
     * first server load is done before any tap.
     */
    private AddressActivity open(String mobile, int type, String shows) throws Exception {
        App.login(mobile, "123456");
        list = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("type", type)).setup();
        App.waitUntil(() -> App.text(list.get()).contains(shows));
        return list.get();
    }

    /** Back from the form: the list reloads from the server. */
    private void back(Activity form, String shows) throws Exception {
        App.waitUntil(form::isFinishing);
        list.pause().stop().restart().resume();
        App.waitUntil(() -> App.text(list.get()).contains(shows));
    }

    @Test public void addedAddressIsPickedForCheckout() throws Exception {
        AddressActivity addresses = open("13800000002", 1, "添加");
        tap(addresses, "添加");
        AddAddressActivity add = App.next(addresses);
        // Each save made before the next field is filled gives the toast of the first missing
        // field, in form order: name, phone, region, then detail.
        tap(add, "保存");
        assertEquals("请输入联系人姓名", lastToast());
        type(add, R.id.et_name, "李华");
        tap(add, "保存");
        assertEquals("请输入手机号码", lastToast());
        type(add, R.id.et_phone, "13800000002");
        tap(add, "保存");
        assertEquals("请选择省市区", lastToast());
        App.click(add.findViewById(R.id.tv_choose_city));
        // The city picker asks in turn for province, city and district; the three choices are
        // joined with " - ".
        answer("广东省");
        answer("广州市");
        answer("荔湾区");
        assertEquals("广东省 - 广州市 - 荔湾区", ((TextView) add.findViewById(R.id.tv_choose_city)).getText().toString());
        tap(add, "保存");
        assertEquals("请输入详细地址", lastToast());
        type(add, R.id.et_address, "中山八路1号");
        tap(add, "保存");
        // The list joins province, city, district and detail without any separator.
        back(add, "广东省广州市荔湾区中山八路1号");
        assertEquals("添加成功", lastToast());

        tap(addresses, "李华");
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(addresses).getResultIntent().getSerializableExtra("address");
        // Picking from a type-1 list sets RESULT_OK with the address as a serializable extra; its
        // area field holds a code rather than the names the list shows.
        assertEquals("李华 13800000002 440103 中山八路1号",
                picked.getConsignee() + " " + picked.getMobile() + " " + picked.getArea() + " " + picked.getAddress());
    }

    @Test public void managedAddressesAreSetDefaultEditedAndDeleted() throws Exception {
        AddressActivity addresses = open("13800000001", 0, "建国路88号");
        RecyclerView rows = addresses.findViewById(R.id.mRecyclerView);
        // Making the second row the default moves it to the top once the list reloads.
        tap(rows.getChildAt(1), "默认地址");
        App.waitUntil(() -> "设置成功".equals(lastToast()));
        App.waitUntil(() -> App.text(rows.getChildAt(0)).contains("建国路88号"));

        tap(rows.getChildAt(1), "编辑");
        AddAddressActivity edit = App.next(addresses);
        // The edit form is filled from the server record, with the region names joined without
        // separators.
        App.waitUntil(() -> App.text(edit).contains("天河北路200号1栋1201"));
        assertTrue(App.text(edit).contains("广东省广州市天河区"));
        type(edit, R.id.et_address, "天河北路300号");
        tap(edit, "保存");
        back(edit, "广东省广州市天河区天河北路300号");
        // The old detail is gone, so the edit replaced the address instead of adding another.
        assertFalse(App.text(addresses).contains("200号"));

        // The second row now holds the edited address; deleting it leaves only the default one.
        tap(rows.getChildAt(1), "删除");
        App.waitUntil(() -> "删除成功".equals(lastToast()));
        App.waitUntil(() -> !App.text(addresses).contains("天河北路"));
        assertTrue(App.text(rows.getChildAt(0)).contains("建国路88号"));
    }
}
