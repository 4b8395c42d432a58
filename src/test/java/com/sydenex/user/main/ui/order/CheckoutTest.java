/*
 * Drives the order confirmation screen from the cart and from buy-now, and follows orders through
 * the pay result into their detail, checking totals and statuses. `buy` is the shared tail. It
 * expects a confirmation that has already loaded with its options chosen. It clicks buy, waits for
 * that screen to finish, then walks from the result to the detail. Other tests cover a refused
 * order without an address, an address picked through an activity result, claiming and using
 * coupons, and points per shop. Server state is read back through the app's own API.
 */
package com.sydenex.user.main.ui.order;

import static com.sydenex.user.App.answer;
import static com.sydenex.user.main.ui.order.Steps.call;
import static com.sydenex.user.main.ui.order.Steps.see;
import static com.sydenex.user.App.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.api.UserApi;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.main.ui.goods.OrderConfirmActivity;
import com.sydenex.user.main.ui.activities.CouponsActivity;
import com.sydenex.user.main.ui.goods.GoodsListActivity;
import com.sydenex.user.main.ui.goods.OrderPayResultActivity;
import com.sydenex.user.main.ui.mine.IntegralRecordActivity;
import com.sydenex.user.main.ui.mine.MyIntegralActivity;
import com.sydenex.user.main.ui.mine.address.AddressActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order confirm from the cart and from buy-now, paying, the pay result and its order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Places the order, sees the pay result's outcome and opens the order from it, shown once it reads status. */
    private static OrderDetailActivity buy(OrderConfirmActivity confirm, String outcome, String status) throws Exception {
        App.click(confirm.findViewById(R.id.tv_buy));
        // Waiting for the confirmation to finish makes sure the pay result screen has been started
        // before `App.next` asks for it.
        App.waitUntil(confirm::isFinishing);
        OrderPayResultActivity result = App.next(confirm);
        assertTrue(App.text(result).contains(outcome));
        App.click(result.findViewById(R.id.tv_look_order));
        OrderDetailActivity detail = App.next(result);
        // The detail loads after it opens, so this blocks until the status text is shown.
        see(detail, status);
        return detail;
    }

    /** Cart → confirm (server totals) → balance → "支付成功" → the order (待发货) in detail and list; the server took the money. */
    @Test public void cartCheckoutPaidByBalance() throws Exception {
        App.login("13800000001", "123456");
        Activity host = Steps.host();
        // The totals checked next come from the server for these two entries.
        OrderConfirmActivity.Companion.start(host, new ArrayList<>(Arrays.asList(1, 2)));
        OrderConfirmActivity confirm = App.next(host);
        see(confirm, "天河北路200号1栋1201");
        assertEquals("74.8", text(confirm, R.id.tv_all_money));
        assertEquals("包邮", text(confirm, R.id.tv_freight));
        App.click(confirm.findViewById(R.id.rb_balance));
        OrderDetailActivity detail = buy(confirm, "支付成功", "待发货");
        assertTrue(App.text(detail).contains("余额支付"));
        String sn = text(detail, R.id.tv_order_no);
        // The balance is checked on the server, not on the screen, by fetching the user info with
        // the logged-in token after paying.
        assertEquals("425.20", call(RetrofitClient.Companion.getInstance().create(UserApi.class)
                .getUserInfoAsync(AppConfig.INSTANCE.getTOKEN())).getBalance());

        OrderActivity.Companion.start(host, 2, "order");
        // The order list opened on tab 2 must show the order number read from the detail.
        see(App.next(host), "订单号 " + sn);
    }

    /** Buy-now with pickup, a coupon and points: the server's totals; WeChat is not installed, so the order stays unpaid. */
    @Test public void buyNowWithCouponAndPointsPaidByWeChatEndsUnpaid() throws Exception {
        App.login("13800000001", "123456");
        Activity host = Steps.host();
        OrderConfirmActivity.Companion.start(host, AppConfig.INSTANCE.getNORMAL(), 1, 101, 2, 0, -1);
        OrderConfirmActivity confirm = App.next(host);
        see(confirm, "118.0");
        // Choosing pickup swaps the delivery address for the shop's address.
        App.click(confirm.findViewById(R.id.rb_zt));
        assertTrue(confirm.findViewById(R.id.ll_shop_address).isShown());
        assertFalse(confirm.findViewById(R.id.ll_address).isShown());
        App.click(confirm.findViewById(R.id.ll_coupons));
        answer("满50可用");
        see(confirm, "¥ 5.0");
        App.click(confirm.findViewById(R.id.ll_integral));
        answer("使用1000积分，抵扣10元.");
        // 118.0 minus the 5.0 coupon and the 10 yuan from 1000 points gives 103.0.
        see(confirm, "103.0");
        assertEquals("-10元", text(confirm, R.id.tv_integral));
        // No payment radio is clicked here, so the screen's preselected way is the one used.
        OrderDetailActivity detail = buy(confirm, "支付失败", "待付款");
        assertTrue(App.text(detail).contains("到店自提"));
        // The detail shows the same reduced total, with two decimals.
        assertEquals("¥103.00", text(detail, R.id.tv_pay_money));
    }

    /** Delivery needs an address: a user without one gets "请选择收货地址" and no order. */
    @Test public void deliveryWithoutAddressIsRefused() throws Exception {
        App.login("13800000002", "123456");
        Activity host = Steps.host();
        // This user has no saved address, so the hint shows in its place.
        OrderConfirmActivity.Companion.start(host, AppConfig.INSTANCE.getNORMAL(), 6, 601, 1, 0, -1);
        OrderConfirmActivity confirm = App.next(host);
        see(confirm, "39.9");
        assertTrue(confirm.findViewById(R.id.tv_hint_address).isShown());
        App.click(confirm.findViewById(R.id.tv_buy));
        assertEquals("请选择收货地址", App.lastToast());
        // The refused order leaves the confirmation open.
        assertFalse(confirm.isFinishing());
    }

    /** An address picked in AddressActivity (for a result) is the order's, through a reload; Alipay ends unpaid. */
    @Test public void addressPickedForResultAndAlipayEndsUnpaid() throws Exception {
        App.login("13800000001", "123456");
        Activity host = Steps.host();
        OrderConfirmActivity.Companion.start(host, AppConfig.INSTANCE.getNORMAL(), 6, 601, 1, 0, -1);
        OrderConfirmActivity confirm = App.next(host);
        see(confirm, "天河北路200号1栋1201");
        App.click(confirm.findViewById(R.id.ll_address));
        // Robolectric does not deliver results by itself. The started intent is kept so that
        // `AddressActivity`'s result can be handed back to the confirmation by hand.
        Intent pick = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        AddressActivity addresses = App.next(confirm);
        tap(addresses, "北京市北京市朝阳区建国路88号");
        assertTrue(addresses.isFinishing());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // Runs the pending main-thread work, so that the received address reaches the screen.
        App.idle();
        assertTrue(App.text(confirm).contains("建国路88号"));
        ((TextView) confirm.findViewById(R.id.tv_all_money)).setText("");
        App.click(confirm.findViewById(R.id.rb_kd)); // delivery picked again: the confirmation reloads, the address stays
        App.waitUntil(() -> text(confirm, R.id.tv_all_money).length() > 0);
        App.click(confirm.findViewById(R.id.rb_ali));
        OrderDetailActivity detail = buy(confirm, "支付失败", "待付款");
        assertTrue(App.text(detail).contains("建国路88号"));
    }

    /** Coupons: one claimed from the shop's list ("领取成功") is the user's next time, and using it opens its goods list. */
    @Test public void couponClaimedThenUsed() throws Exception {
        App.login("13800000001", "123456");
        Activity host = Steps.host();
        // Opened with first argument 0. Fragment 0 lists the shop's coupons, and before claiming,
        // fragment 1 does not show this coupon.
        CouponsActivity.Companion.start(host, 0, 0, -1);
        CouponsActivity coupons = App.next(host);
        see(page(coupons, 0), "满100可用");
        assertFalse(App.text(page(coupons, 1)).contains("满100可用"));
        tap(page(coupons, 0), "满100可用");
        // The claim answers asynchronously, so success is seen through its toast.
        App.waitUntil(() -> "领取成功".equals(App.lastToast()));

        // Reopened with first argument 2, the claimed coupon now shows on fragment 1. Tapping it
        // starts the goods list for coupon id 2.
        CouponsActivity.Companion.start(host, 2, 0, -1);
        coupons = App.next(host);
        see(page(coupons, 1), "满100可用");
        tap(page(coupons, 1), "满100可用");
        Intent goods = App.started(coupons);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("coupon_id", 0));
    }

    /** From goods detail (position 3) using a coupon goes back instead. */
    @Test public void couponUsedFromGoodsDetailGoesBack() throws Exception {
        App.login("13800000001", "123456");
        Activity host = Steps.host();
        // With first argument 3 and last argument 1, the coupon's "去使用" finishes the screen
        // instead of starting a goods list.
        CouponsActivity.Companion.start(host, 3, 0, 1);
        CouponsActivity coupons = App.next(host);
        see(page(coupons, 0), "去使用");
        tap(page(coupons, 0), "去使用");
        assertTrue(coupons.isFinishing());
    }

    /** Points by shop; a shop's row opens its points history. */
    @Test public void pointsByShopAndHistory() throws Exception {
        App.login("13800000001", "123456");
        MyIntegralActivity points = App.launch(MyIntegralActivity.class, new Intent());
        see(points, "2600积分");
        // Tapping the shop's points row opens that shop's history, whose first entry is the
        // registration grant.
        tap(points, "2600积分");
        IntegralRecordActivity records = App.next(points);
        see(records, "+2000积分");
        assertTrue(App.text(records).contains("注册赠送"));
    }

    /**
     * `i` is the i-th fragment the manager holds. These tests treat 0 as the shop's coupons and 1
     * as the user's.
     */
    private static View page(CouponsActivity coupons, int i) {
        return coupons.getSupportFragmentManager().getFragments().get(i).getView();
    }
}
