/*
 * Covers the wallet and earnings screens for the user and config loaded by WithdrawalTest's setup.
 * It checks the recharge validation and its unpaid outcome, the spending and earnings analyses
 * with their period pickers, the referral lists and the poster save. Each step waits for server
 * text and then checks it with the shared has() helper. No recharge completes a payment, so both
 * attempts end as unpaid records and the balance is the same afterwards.
 */
package com.sydenex.user.main.ui.mine.wallet;

import static com.sydenex.user.main.ui.mine.wallet.WithdrawalTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.PosterActivity;
import com.sydenex.user.main.ui.mine.spread.SpreadActivity;
import com.sydenex.user.main.ui.mine.spread.SpreadUserActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Balance and recharge, the spending and earning analyses, referrals and the poster. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before public void user() throws Exception {
        // Reuses WithdrawalTest's setup so that AppConfig holds the logged-in user and the config
        // these screens read.
        new WithdrawalTest().user();
    }

    @Test public void rechargeNeedsAnAmountAndEndsUnpaid() throws Exception {
        WalletActivity wallet = App.launch(WalletActivity.class, new Intent());
        App.waitUntil(() -> App.text(wallet).contains("500.00"));
        App.click(wallet.findViewById(R.id.bt_rechare));
        RechargeActivity recharge = App.next(wallet);
        RecyclerView presets = recharge.findViewById(R.id.recyclerView);
        // The six preset amounts come from the server, so the test waits for them before tapping
        // one.
        App.waitUntil(() -> presets.getChildCount() == 6);
        App.click(recharge.findViewById(R.id.bt_rechare));
        assertEquals("请输入充值金额", App.lastToast());
        App.type(recharge, R.id.et_money, "0");
        App.click(recharge.findViewById(R.id.bt_rechare));
        // A zero amount gets past the empty check but is refused asynchronously, hence the wait
        // for the toast.
        App.waitUntil(() -> "请输入正确的充值金额".equals(App.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no order: the page is usable again
        // Clearing the field lets the first preset set the amount.
        App.type(recharge, R.id.et_money, "");

        App.click(presets.getChildAt(0));
        App.click(recharge.findViewById(R.id.bt_rechare));
        // The preset with the default payment method ends with the payment-failed toast.
        App.waitUntil(() -> "支付失败".equals(App.lastToast()));
        App.type(recharge, R.id.et_money, "88");
        App.click(recharge.findViewById(R.id.rb_ali));
        // With the other payment method and a typed amount, the attempt ends with the
        // recharge-failed toast and the screen stays open.
        App.click(recharge.findViewById(R.id.bt_rechare));
        App.waitUntil(() -> "充值失败".equals(App.lastToast()));
        assertFalse(recharge.isFinishing());

        App.click(recharge.findViewById(R.id.bt_records));
        RechargeRecordsActivity records = App.next(recharge);
        App.waitUntil(() -> App.text(records).contains("未支付"));
        // Both attempts are listed with their amounts as unpaid.
        has(records, "88.00", "100.00", "未支付\n", "微信支付\n");
        WalletActivity again = App.launch(WalletActivity.class, new Intent());
        App.waitUntil(() -> App.text(again).contains("500.00"));
    }

    @Test public void spendingAnalysisShowsTheServersFigures() throws Exception {
        WalletActivity wallet = App.launch(WalletActivity.class, new Intent());
        App.click(wallet.findViewById(R.id.bt_records));
        ConsumeRecordsActivity records = App.next(wallet);
        App.waitUntil(() -> App.text(records).contains("购买"));
        App.click(records.findViewById(R.id.tv_time));
        // The all-time period picked here carries into the analysis, where it shows as the first
        // line.
        App.answer("全部");
        App.click(records.findViewById(R.id.tv_analysis));
        ConsumeAnalysisActivity analysis = App.next(records);
        App.waitUntil(() -> App.text(analysis).contains("累计下单"));
        has(analysis, "全部\n", "张小明(ID:1)", "您在万店通APP累计下单10次，共消费522.40元。累计优惠0.00元。累计节约0.00元。");
        // The analysis must have drawn its code image.
        assertFalse(((ImageView) analysis.findViewById(R.id.img_code)).getDrawable() == null);
        App.click(analysis.findViewById(R.id.tv_time));
        App.answer("最近一周");
        // Picking another period reloads the figures: the last week shows fewer orders and less
        // spent than all time.
        App.waitUntil(() -> App.text(analysis).contains("累计下单8次，共消费373.50元。"));
    }

    @Test public void earningAnalysisShowsTheServersFigures() throws Exception {
        RewardActivity reward = App.launch(RewardActivity.class, new Intent());
        App.waitUntil(() -> App.text(reward).contains("首次下单"));
        // The earnings page shows the total, its two parts and the first-order task's reward.
        has(reward, "138.50\n", "88.50\n50.00\n", "首次下单\n奖励¥5\n");
        App.click(reward.findViewById(R.id.bt_earnings_records));
        EarningRecordsActivity records = App.next(reward);
        App.waitUntil(() -> App.text(records).contains("完成任务"));
        App.click(records.findViewById(R.id.tv_analysis));
        EarningAnalysisActivity analysis = App.next(records);
        App.waitUntil(() -> App.text(analysis).contains("累计收益"));
        // The earnings analysis opens on the last week and gives the total with its breakdown.
        has(analysis, "最近一周\n", "您在万店通累计收益123.50元。其中，任务奖励123.5元，推荐收益0.0元，已提现0.00元。");
    }

    @Test public void referralsAndPosterShow() throws Exception {
        SpreadActivity spread = App.launch(SpreadActivity.class, new Intent());
        App.waitUntil(() -> App.text(spread).contains("44.80"));
        has(spread, "36.80\n", "44.80\n12.00\n");
        App.click(spread.findViewById(R.id.tv_spread));
        SpreadUserActivity users = App.next(spread);
        App.waitUntil(() -> App.text(users).contains("李华"));
        // The referral list counts direct and indirect referrals separately.
        has(users, "直接推荐(2)", "间接推荐(1)", "赵磊");

        App.click(spread.findViewById(R.id.tv_poster));
        PosterActivity poster = App.next(spread);
        has(poster, "张小明\n");
        assertFalse(((ImageView) poster.findViewById(R.id.img_code)).getDrawable() == null);
        // The album save inserts the type "image/*", for which Robolectric's media store knows no file extension.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        // Mapping jpg to that type gives the media store an extension to use when it inserts the
        // image.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/*");
        App.click(poster.findViewById(R.id.bt_commit));
        // Granting the requested permission lets the save go ahead, and the success toast follows.
        App.permit(poster, true);
        assertEquals("保存成功", App.lastToast());
    }
}
