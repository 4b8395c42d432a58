/*
 * Covers the user's order and refund flows against fixed server data. Each test starts logged in
 * as the same user on a plain host screen, then opens list or detail screens from it. List checks
 * run inside the current `ViewPager` page, so text on other tabs can't match. Some state is set
 * up, or checked afterwards, by calling the order and goods APIs directly. The tests depend on the
 * server's seeded orders and refunds, for example order 3 shipped and refund 2 approved.
 */
package com.sydenex.user.main.ui.order;

import static com.sydenex.user.App.answer;
import static com.sydenex.user.main.ui.order.Steps.call;
import static com.sydenex.user.main.ui.order.Steps.see;
import static com.sydenex.user.App.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.api.GoodsApi;
import com.sydenex.user.api.OrderApi;
import com.sydenex.user.chat.ChatActivity;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.core.base.CommonPagerAdapter;
import com.sydenex.user.main.bean.OrderBean;
import com.sydenex.user.main.ui.evaluation.AddEvaluationActivity;
import com.sydenex.user.main.ui.order.logistics.DeliveryActivity;
import com.sydenex.user.main.ui.refund.RefundActivity;
import com.sydenex.user.main.ui.refund.RefundOrderActivity;
import com.sydenex.user.main.ui.refund.RefundOrderDetailActivity;
import com.sydenex.user.widget.CountEditText;
import com.willy.ratingbar.ScaleRatingBar;
import io.rong.imkit.utils.RouteUtils;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order and refund lists, order detail, refunds, return shipment, logistics and evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OrdersTest {
    /**
     * JUnit makes a new instance for each test, so `logIn` sets this afresh every time.
     */
    private Activity host;

    @Before public void logIn() throws Exception {
        App.login("13800000001", "123456");
        host = Steps.host();
    }

    /** The list page the user is on. */
    private static View page(Activity list) {
        ViewPager pager = list.findViewById(R.id.mViewPager);
        // Tapping and waiting inside this view keeps matches on the tab the list was opened on.
        return ((CommonPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** 待付款: an order placed at checkout stays unpaid by WeChat and Alipay, is paid by balance; another is cancelled. */
    @Test public void unpaidOrdersPaidOrCancelledFromTheList() throws Exception {
        // The order is placed through the API rather than the screen. Its returned id is used to
        // open the detail.
        OrderBean placed = call(RetrofitClient.Companion.getInstance().create(GoodsApi.class).addOrderQuickAsync(
                AppConfig.INSTANCE.getTOKEN(), 15, 1501, 1, 1, 1, "", -1, 1, 0, "0", 0));
        OrderActivity.Companion.start(host, 1, "order");
        View unpaid = page(App.next(host));
        see(unpaid, "原味薯片 104g");
        for (String way : new String[] {"微信支付", "支付宝支付"}) {
            // The toast count is taken first, so the wait needs a new toast and not an earlier one
            // with the same text.
            int toasts = ShadowToast.shownToastCount();
            tap(unpaid, "去支付");
            answer(way);
            App.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("支付失败", App.lastToast());
        }
        // After both failed payments, the order is still 待付款.
        OrderDetailActivity.Companion.start(host, placed.getOrder_id());
        see(App.next(host), "待付款");
        tap(unpaid, "去支付");
        answer("余额支付");
        // Once paid by balance, the row leaves the unpaid tab.
        App.waitUntil(() -> !App.text(unpaid).contains("原味薯片 104g"));
        assertEquals("支付成功", App.lastToast());
        OrderDetailActivity.Companion.start(host, placed.getOrder_id());
        see(App.next(host), "待发货");

        // Cancels the first order still offering "取消订单". Order 1's detail then reads 已取消.
        tap(unpaid, "取消订单");
        answer("确定");
        App.waitUntil(() -> !App.text(unpaid).contains("取消订单"));
        OrderDetailActivity.Companion.start(host, 1);
        see(App.next(host), "已取消");
    }

    /** 待收货: logistics, or a pickup order's code as a QR picture. */
    @Test public void shippedOrdersShowLogisticsOrPickupCode() throws Exception {
        OrderActivity.Companion.start(host, 3, "order");
        OrderActivity list = App.next(host);
        View shipped = page(list);
        see(shipped, "核销码");
        tap(shipped, "核销码");
        // The pickup code opens a dialog holding the QR image view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_qr_code));
        tap(shipped, "查看物流");
        see(App.next(list), "物流信息");
    }

    /** Detail of a shipped order: goods, amounts, copy, chat, logistics; receipt confirmed, it is evaluated. */
    @Test public void shippedOrderConfirmedThenEvaluated() throws Exception {
        OrderDetailActivity.Companion.start(host, 3);
        OrderDetailActivity detail = App.next(host);
        see(detail, "待收货");
        String shown = App.text(detail);
        // The full text is the assertion message, so a failure shows what the detail held.
        assertTrue(shown, shown.contains("洗衣凝珠 52颗") && shown.contains("快递配送") && shown.contains("¥59.70"));
        assertFalse(shown.contains("去支付"));
        tap(detail, "复制");
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // "复制" puts the order number shown on the screen onto the clipboard.
        assertEquals(((TextView) detail.findViewById(R.id.tv_order_no)).getText(), clip.getPrimaryClip().getItemAt(0).getText());
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity.class); // as SplashActivity does
        tap(detail, "联系商家");
        // The chat screen is started with the order as a serializable extra.
        assertNotNull(App.started(detail).getSerializableExtra("order"));
        tap(detail, "查看物流");
        see(App.next(detail), "商家已发货，快递单号：SF1300000003");

        tap(detail, "确认收货");
        answer("确定");
        see(detail, "待评价");
        tap(detail, "去评价");
        RuntimeEnvironment.setQualifiers("w360dp-h640dp"); // a phone: the second goods row and the shop's stars lie below
        // The changed qualifiers apply to the screen created after them, so the evaluation screen
        // is laid out as a phone.
        AddEvaluationActivity eva = App.next(detail);
        // A width above zero means the shop's rating label was actually laid out at the bottom of
        // the screen.
        assertTrue(App.viewWithText(eva, "描述相符  ").getWidth() > 0);
        tap(eva, "提交评价");
        // Submitting with empty content is refused with a toast.
        assertEquals("请输入评价内容", App.lastToast());
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) eva.findViewById(R.id.recyclerView)).getAdapter();
        // Both goods rows need content before submitting.
        for (int i = 0; i < 2; i++) ((EditText) rows.getViewByPosition(i, R.id.tv_content)).setText("很好用");
        // Clicking the first photo slot of the first goods row starts a picker for result with
        // request code 0.
        App.click(((RecyclerView) rows.getViewByPosition(0, R.id.recyclerView)).getChildAt(0).findViewById(R.id.iv_photo));
        ShadowActivity.IntentForResult pick = shadowOf(eva).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        File photo = new File(eva.getCacheDir(), "photo.png");
        // The file only has to exist, so that its file Uri can be handed back as the picked data.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(eva).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((ScaleRatingBar) eva.findViewById(R.id.ratingBar_fwtd)).setRating(4);
        // The rating is set directly on the bar, and its label follows as "4分".
        assertTrue(App.text(eva).contains("4分"));
        tap(eva, "提交评价");
        App.waitUntil(eva::isFinishing);
        // Restores the class's screen size for the checks that follow.
        RuntimeEnvironment.setQualifiers("w400dp-h2400dp");
        assertEquals("评价成功", App.lastToast());
        OrderDetailActivity.Companion.start(host, 3);
        see(App.next(host), "已完成");
    }

    /** A paid order refunded from its detail is in the refund list and its detail (待审核, with the typed reason); cancelled there, it is 已撤销 and the order can be refunded again. */
    @Test public void paidOrderRefundedThenRefundCancelled() throws Exception {
        OrderDetailActivity.Companion.start(host, 2);
        OrderDetailActivity detail = App.next(host);
        see(detail, "待发货");
        tap(detail, "申请退款");
        RefundActivity refund = App.next(detail);
        assertTrue(App.text(refund).contains("¥59.00"));
        tap(refund, "仅退款");
        // Choosing the refund type opens a dialog, answered with "退货退款".
        answer("退货退款");
        ((CountEditText) refund.findViewById(R.id.et_reason)).getText().append("不想要了");
        tap(refund, "提交申请");
        App.waitUntil(refund::isFinishing);
        assertEquals("提交成功", App.lastToast());

        OrderActivity.Companion.start(host, 0, "refund");
        OrderActivity refunds = App.next(host);
        see(refunds, "每日混合坚果礼盒");
        tap(refunds, "每日混合坚果礼盒");
        RefundOrderDetailActivity refunding = App.next(refunds);
        see(refunding, "待审核");
        // The detail shows the typed reason in `tv_refuse_reason`.
        assertEquals("不想要了", ((TextView) refunding.findViewById(R.id.tv_refuse_reason)).getText().toString());
        tap(refunding, "撤销申请");
        answer("确定");
        see(refunding, "已撤销");
        assertFalse(App.text(refunding).contains("撤销申请"));
        // The refund list updates to 已撤销 as well.
        see(refunds, "已撤销");
        // After the cancellation, the API accepts a new refund for order 2 with "提交成功".
        assertEquals("提交成功", call(RetrofitClient.Companion.getInstance().create(OrderApi.class).refundOrderAsync(
                AppConfig.INSTANCE.getTOKEN(), 2, "不想要了", 1, "")));
    }

    /** An approved return: the tracking number is required; shipped, the refund is 退货中 and its logistics show. */
    @Test public void approvedReturnShippedAndTracked() throws Exception {
        RefundOrderDetailActivity.Companion.start(host, 2);
        RefundOrderDetailActivity detail = App.next(host);
        see(detail, "审核通过，请寄回商品");
        tap(detail, "寄回商品");
        DeliveryActivity delivery = App.next(detail);
        // The courier list must have loaded before one can be picked from the dialog.
        App.waitUntil(() -> !delivery.getLogisticsList().isEmpty());
        tap(delivery, "确认发货");
        // Confirming without a tracking number is refused.
        assertEquals("请输入快递单号", App.lastToast());
        tap(delivery, "请选择 >");
        answer("中通快递");
        ((EditText) delivery.findViewById(R.id.et_no)).setText("ZT778899");
        tap(delivery, "确认发货");
        App.waitUntil(delivery::isFinishing);
        assertEquals("发货成功", App.lastToast());

        RefundOrderDetailActivity.Companion.start(host, 2);
        RefundOrderDetailActivity shipped = App.next(host);
        see(shipped, "退货中");
        tap(shipped, "查看物流");
        see(App.next(shipped), "买家已寄出，快递单号：ZT778899");
    }

    /** A refused refund: its reason, the platform service screen, and re-applying (申请成功, 待审核). */
    @Test public void refusedRefundReapplied() throws Exception {
        RefundOrderDetailActivity.Companion.start(host, 3);
        RefundOrderDetailActivity detail = App.next(host);
        see(detail, "商品已打包，无法退款");
        tap(detail, "平台客服");
        // The platform service screen shows its title. Back on the detail, re-applying moves the
        // refund to 待审核.
        assertTrue(App.text(App.next(detail)).contains("平台客服"));
        tap(detail, "重新申请");
        answer("确定");
        see(detail, "待审核");
        assertEquals("申请成功", App.lastToast());
    }

    /** RefundOrderActivity, the refund list's twin: each refund's buttons; a row opens its refund detail. */
    @Test public void refundListShowsEachRefund() throws Exception {
        RefundOrderActivity.Companion.start(host, 0, "refund");
        RefundOrderActivity list = App.next(host);
        see(list, "退款完成");
        String shown = App.text(list);
        // Each button label must appear somewhere in the list, which shows the different refund
        // states side by side.
        for (String s : new String[] {"撤销申请", "寄回商品", "重新申请", "平台客服", "查看物流", "查看详情"}) assertTrue(s, shown.contains(s));
        tap(list, "五香牛肉干");
        // The row for "五香牛肉干" starts its detail with id 1.
        assertEquals(1, App.started(list).getIntExtra("id", 0));
    }
}
