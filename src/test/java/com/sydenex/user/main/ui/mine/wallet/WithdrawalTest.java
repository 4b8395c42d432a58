/*
 * Withdraws earnings to a bank card added along the way, then checks the history and the amount
 * left to withdraw; a second test deletes a card through its swipe action. The setup logs in and
 * loads the server config into AppConfig, and WalletTest reuses both the setup and has(). The card
 * list runs as its own controller, started from the withdrawal screen's intent. Its result is
 * handed back by hand through the withdrawal screen's shadow, because Robolectric does not pass
 * results between activities by itself.
 */
package com.sydenex.user.main.ui.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.api.CommonApi;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.core.network.CommonData;
import com.sydenex.user.main.bean.ConfigBean;
import com.sydenex.user.main.ui.mine.bank.AddBankActivity;
import com.sydenex.user.main.ui.mine.bank.BankManageActivity;
import kotlinx.coroutines.Deferred;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Earnings withdrawn to a bank card added on the way; the history and the withdrawable amount follow. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    /** Logged in with the app's config and user loaded, as after Splash and the main screen. */
    @Before public void user() throws Exception {
        // Stores the user that login returns in AppConfig, where the screens read it.
        AppConfig.INSTANCE.setUSER(App.login("13800000001", "123456"));
        // The config call returns a Deferred; the test waits for it to complete because
        // getCompleted throws while the call is still running.
        Deferred<CommonData<ConfigBean>> config = RetrofitClient.Companion.getInstance().create(CommonApi.class).getConfigAsync();
        App.waitUntil(config::isCompleted);
        AppConfig.INSTANCE.setCONFIG(config.getCompleted().getData());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test public void cardAddedIsPickedForAWithdrawalThatTheHistoryShows() throws Exception {
        RewardActivity reward = App.launch(RewardActivity.class, new Intent());
        App.waitUntil(() -> text(reward, R.id.tv_earnings_money).equals("88.50"));
        App.click(reward.findViewById(R.id.bt_withdrawal));
        WithdrawalActivity withdrawal = App.next(reward);
        // The screen shows the withdrawable amount, plus the rate and rule text from the loaded
        // config.
        has(withdrawal, "88.50\n", "提现费率：5%\n", "收益满10元可提现，1-3个工作日到账。\n");

        App.click(withdrawal.findViewById(R.id.bt_withdrawal));
        assertEquals("请输入提现金额", App.lastToast());
        App.type(withdrawal, R.id.et_money, "10");
        App.click(withdrawal.findViewById(R.id.bt_withdrawal));
        // The amount is checked before the card, and each failure shows its toast at once.
        assertEquals("请选择银行卡", App.lastToast());

        App.click(withdrawal.findViewById(R.id.tv_choose_bank));
        Intent pick = App.started(withdrawal);
        // Runs the picker intent as its own controller so it can be resumed after a card is added
        // and its result can be read.
        ActivityController<BankManageActivity> cards = Robolectric.buildActivity(BankManageActivity.class, pick).setup();
        BankManageActivity bank = cards.get();
        RecyclerView list = bank.findViewById(R.id.recyclerview);
        App.waitUntil(() -> list.getChildCount() == 1);
        App.click(bank.findViewById(R.id.bt_add));
        AddBankActivity add = App.next(bank);
        App.click(add.findViewById(R.id.tv_add));
        assertEquals("请输入开户行", App.lastToast());
        App.type(add, R.id.et_bank_name, "中国银行");
        App.click(add.findViewById(R.id.tv_add));
        assertEquals("请输入卡号", App.lastToast());
        App.type(add, R.id.et_bank_no, "6217000000001111");
        App.click(add.findViewById(R.id.tv_add));
        assertEquals("请输入姓名", App.lastToast());
        App.type(add, R.id.et_name, "张小明");
        App.click(add.findViewById(R.id.tv_add));
        App.waitUntil(add::isFinishing);
        assertEquals("添加成功", App.lastToast());

        // Pausing and resuming reloads the cards, which now number two with the new card first.
        cards.pause().resume();
        App.waitUntil(() -> list.getChildCount() == 2);
        has(bank, "中国银行\n6217000000001111\n张小明\n中国工商银行\n");
        // Clicking the first view in a row's swipe content picks that card and finishes the list
        // with it as the result.
        App.click(((ViewGroup) list.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content)).getChildAt(0));
        assertTrue(bank.isFinishing());
        // Feeds the list's result intent to the withdrawal screen as the answer to its picker
        // request.
        shadowOf(withdrawal).receiveResult(pick, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertEquals("中国银行 6217000000001111", text(withdrawal, R.id.tv_choose_bank));

        // 100 is more than the 88.50 that can be withdrawn and is refused; 10 then goes through
        // and the screen finishes.
        App.type(withdrawal, R.id.et_money, "100");
        App.click(withdrawal.findViewById(R.id.bt_withdrawal));
        App.waitUntil(() -> "可提现金额不足".equals(App.lastToast()));
        App.type(withdrawal, R.id.et_money, "10");
        App.click(withdrawal.findViewById(R.id.bt_withdrawal));
        App.waitUntil(withdrawal::isFinishing);
        assertEquals("提现申请完成，请等待到账", App.lastToast());

        App.click(withdrawal.findViewById(R.id.tv_history));
        WithdrawalHistoryActivity history = App.next(withdrawal);
        App.waitUntil(() -> App.text(history).contains("已拒绝"));
        has(history, "中国银行\n6217000000001111\n审核中\n");
        // Tapping the reason on the second entry, the rejected one, opens a dialog with that
        // reason.
        App.click(((RecyclerView) history.findViewById(R.id.mRecyclerView)).getChildAt(1).findViewById(R.id.tv_reason));
        has(ShadowDialog.getLatestDialog(), "银行卡信息有误");

        RewardActivity again = App.launch(RewardActivity.class, new Intent());
        // 88.50 less the 10 withdrawn leaves 78.50, so the rate is not taken from the withdrawable
        // amount.
        App.waitUntil(() -> text(again, R.id.tv_earnings_money).equals("78.50"));
    }

    @Test public void cardSwipedAwayIsDeleted() throws Exception {
        BankManageActivity bank = App.launch(BankManageActivity.class, new Intent());
        RecyclerView list = bank.findViewById(R.id.recyclerview);
        App.waitUntil(() -> list.getChildCount() == 1);
        // The first view in the right swipe menu deletes the card, and the list empties once the
        // deletion succeeds.
        App.click(((ViewGroup) list.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right)).getChildAt(0));
        App.waitUntil(() -> list.getChildCount() == 0);
        assertEquals("删除成功", App.lastToast());
    }

    /** The screen (or dialog) shows each text. */
    static void has(Object screen, String... texts) {
        // Collects the shown text once and asserts that each piece is in it; a failure reports the
        // whole text.
        String shown = App.text(screen);
        for (String text : texts) assertTrue(shown, shown.contains(text));
    }
}
