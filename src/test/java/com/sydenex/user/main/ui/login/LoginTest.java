/*
 * Drives the start-up flows against the ShopServer that App.server returns: splash, password
 * login, code login, register, password reset, WeChat login and shop binding. Each test checks the
 * intents started, the toasts shown and the rows the server keeps. Helpers wait for the next
 * started intent, and read the SMS code the server recorded for a mobile after a screen's button
 * asked for one. Some tests first set stored state: the "first" preference holds the value left
 * once the agreement is confirmed, App.login supplies a logged-in user, and a system property
 * supplies the WeChat account.
 */
package com.sydenex.user.main.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocationClient;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.main.bean.UserBean;
import com.sydenex.user.main.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import shopserver.Rows;
import shopserver.ShopServer;

/** Starting the app: splash, password/code/WeChat login, register, forgotten password, shop binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set anew before each test from App.server; smsCode and the row checks read through it.
     */
    private ShopServer server;

    @Before public void setUp() throws Exception {
        server = App.server();
    }

    /**
     * The one-element array lets the lambda keep the intent it saw; the wait ends only when
     * App.started returns one that is not null.
     */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        App.waitUntil(() -> (started[0] = App.started(from)) != null);
        return started[0];
    }

    private static String startedScreen(Activity from) throws InterruptedException {
        return awaitStarted(from).getComponent().getClassName();
    }

    /** Asks for the SMS code on the screen's button and gives the one the server sent. */
    private String smsCode(Activity screen, int button, String mobile) throws InterruptedException {
        App.click(screen.findViewById(button));
        App.waitUntil(() -> "发送成功".equals(App.lastToast()));
        assertEquals("60s后重新获取", ((TextView) screen.findViewById(button)).getText().toString());
        return server.smsCode(mobile);
    }

    @Test public void firstRunAgreementAndTheAdLeadToLogin() throws Exception {
        SplashActivity splash = App.launch(SplashActivity.class, new Intent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(App.text(agreement).contains("《用户协议》及《隐私政策》"));
        App.click(agreement.findViewById(R.id.confirm_btn));
        // Location permission is refused, and the splash must still go on to the ad.
        App.permit(splash, false);
        TextView skip = splash.findViewById(R.id.tv_down);
        App.waitUntil(() -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().startsWith("跳过 "));
        // The shared Retrofit client's base URL must use HTTPS.
        assertTrue(RetrofitClient.Companion.getInstance().baseUrl().isHttps());
        // Tapping the ad finishes the splash and starts two screens in order: login first, then
        // the ad's page as a VIEW intent, which the second awaitStarted picks up.
        App.click(splash.findViewById(R.id.iv_splash));
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedScreen(splash));
        Intent page = awaitStarted(splash); // the ad's page, opened after Login
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.shop-host.example/activity/open.html", page.getDataString());
        // The tap is counted on the server in view_num of advert row 1.
        App.waitUntil(() -> Rows.get(server, "adverts", 1).get("view_num").getAsInt() == 1);
        assertEquals("1", splash.getSharedPreferences("first", Context.MODE_PRIVATE).getString("first", ""));
    }

    @Test public void withoutAStartAdTheSplashGoesOnToLogin() throws Exception {
        Rows.get(server, "adverts", 1).addProperty("position", 2); // the shop took it off the start page
        // Storing "1" under "first" is what the first test finds after the agreement, so the
        // splash starts without the agreement dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE).edit().putString("first", "1").commit();
        SplashActivity splash = App.launch(SplashActivity.class, new Intent());
        App.permit(splash, false);
        App.waitUntil(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedScreen(splash));
        // With no start ad, the skip countdown never becomes visible.
        assertFalse(splash.findViewById(R.id.tv_down).isShown());
    }

    @Test public void splashSendsAKnownUserToMainOrToShopBinding() throws Exception {
        // Each pair holds a mobile and the screen its splash must open: the first user goes to
        // main, the second to shop binding.
        for (String[] user : new String[][] {{"13800000001", MainActivity.class.getName()}, {"13800000002", BindRecommendShopActivity.class.getName()}}) {
            App.login(user[0], "123456");
            RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE).edit().putString("first", "1").commit();
            SplashActivity splash = App.launch(SplashActivity.class, new Intent());
            App.permit(splash, false);
            App.waitUntil(splash::isFinishing);
            assertEquals(user[1], startedScreen(splash));
        }
    }

    @Test public void passwordLoginOpensMain() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects messages logged by okhttp's client logger while the login runs; the last check
        // requires that none contains the password.
        Handler capture = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(capture);
        LoginActivity login = App.launch(LoginActivity.class, new Intent());
        App.type(login, R.id.et_phone, "13800000001");
        App.type(login, R.id.etPwd, "123456");
        App.click(login.findViewById(R.id.cb_agree));
        App.click(login.findViewById(R.id.tvLogin));
        assertEquals(MainActivity.class.getName(), startedScreen(login));
        assertTrue(login.isFinishing());
        // A successful login stores the user's shop id and a token in AppConfig.
        assertEquals(1, AppConfig.INSTANCE.getSHOP_ID());
        assertFalse(AppConfig.INSTANCE.getTOKEN().isEmpty());
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(capture);
        assertFalse("a release build logs request bodies", logged.stream().anyMatch(line -> line.contains("123456")));
    }

    @Test public void loginNeedsTheAgreementAndShowsTheServersMessage() throws Exception {
        LoginActivity login = App.launch(LoginActivity.class, new Intent());
        App.type(login, R.id.et_phone, "13800000001");
        App.type(login, R.id.etPwd, "654321");
        // Without the agreement box ticked, login only toasts. Once ticked, the wrong password
        // brings the server's message, the screen stays open and no token is stored.
        App.click(login.findViewById(R.id.tvLogin));
        assertEquals("请先同意用户隐私协议", App.lastToast());
        App.click(login.findViewById(R.id.cb_agree));
        App.click(login.findViewById(R.id.tvLogin));
        App.waitUntil(() -> "密码错误".equals(App.lastToast()));
        assertFalse(login.isFinishing());
        assertEquals("", AppConfig.INSTANCE.getTOKEN());
    }

    @Test public void registerLogsTheNewUserInAndOnToShopBinding() throws Exception {
        LoginActivity login = App.launch(LoginActivity.class, new Intent());
        App.click(login.findViewById(R.id.tv_register));
        RegisterActivity register = App.next(login);
        App.type(register, R.id.et_phone, "13900000009");
        App.type(register, R.id.et_code, smsCode(register, R.id.tv_get_code, "13900000009"));
        // A 5-character password is refused locally with a length toast; the 6-character one below
        // is accepted.
        App.type(register, R.id.etPwd, "abc12");
        App.click(register.findViewById(R.id.cb_agree));
        App.click(register.findViewById(R.id.bt_register));
        assertEquals("密码长度不能少于6位", App.lastToast());
        App.type(register, R.id.etPwd, "abc123");
        App.click(register.findViewById(R.id.bt_register));
        assertEquals(BindRecommendShopActivity.class.getName(), startedScreen(register));
        // Registering also finishes the login screen that led to it.
        assertTrue(login.isFinishing());
        // Logging in afresh shows the new account has no bound shop yet.
        assertEquals(0, App.login("13900000009", "abc123").is_bingshop());
    }

    @Test public void codeLoginOpensMain() throws Exception {
        LoginActivity login = App.launch(LoginActivity.class, new Intent());
        // Opening code login finishes the password login screen at once.
        App.click(login.findViewById(R.id.tv_code_login));
        assertTrue(login.isFinishing());
        LoginByCodeActivity byCode = App.next(login);
        App.type(byCode, R.id.et_phone, "13800000001");
        App.type(byCode, R.id.et_code, smsCode(byCode, R.id.tv_get_code, "13800000001"));
        App.click(byCode.findViewById(R.id.cb_agree));
        App.click(byCode.findViewById(R.id.tvLogin));
        assertEquals(MainActivity.class.getName(), startedScreen(byCode));
        assertEquals(1, AppConfig.INSTANCE.getSHOP_ID());
    }

    @Test public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = App.launch(LoginActivity.class, new Intent());
        App.click(login.findViewById(R.id.tvForgotPwd));
        ForgotPwdActivity forgot = App.next(login);
        App.type(forgot, R.id.et_phone, "13800000004");
        App.type(forgot, R.id.etCode, smsCode(forgot, R.id.tvGetCode, "13800000004"));
        App.type(forgot, R.id.etPwd, "65432");
        App.click(forgot.findViewById(R.id.btRegister));
        assertEquals("密码长度不能少于6位", App.lastToast());
        App.type(forgot, R.id.etPwd, "654321");
        App.click(forgot.findViewById(R.id.btRegister));
        App.waitUntil(forgot::isFinishing);
        assertEquals("修改成功", App.lastToast());
        // The new password must work and the account must keep shop 1.
        assertEquals(1, App.login("13800000004", "654321").getShop_id());
    }

    @Test public void wechatLoginOfANewAccountBindsAPhone() throws Exception {
        // The property supplies the WeChat account that the login reads; it is cleared in finally
        // so that later tests don't pick it up.
        System.setProperty("jshare.wechat.account", "{\"openid\":\"o9\",\"unionid\":\"u9\",\"nickname\":\"Ann\",\"headimgurl\":\"\",\"sex\":1}");
        try {
            LoginActivity login = App.launch(LoginActivity.class, new Intent());
            App.click(login.findViewById(R.id.tv_wx_login));
            Intent started = awaitStarted(login);
            assertEquals("u9", started.getStringExtra("unionid"));
            // The started intent is launched by hand and carries the account's unionid on to the
            // phone binding.
            BindPhoneActivity bind = App.launch(BindPhoneActivity.class, started);
            App.type(bind, R.id.et_phone, "13900000010");
            App.type(bind, R.id.et_code, smsCode(bind, R.id.tv_get_code, "13900000010"));
            App.click(bind.findViewById(R.id.bt_commit));
            assertEquals(BindRecommendShopActivity.class.getName(), startedScreen(bind));
            assertTrue(login.isFinishing());
        } finally {
            System.clearProperty("jshare.wechat.account");
        }
    }

    /** A location fix that fails (no location service here) keeps the stored position for the nearby shops. */
    @Test public void aFailedLocationFixKeepsTheStoredPosition() throws Exception {
        App.login("13800000002", "123456");
        // A known latitude is stored so the test can tell whether the failed location lookup
        // replaced it.
        AppConfig.INSTANCE.setLAT(23.135);
        // The two privacy calls are made before the location client is used, in the same way as on
        // the splash.
        AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true); // as the splash does
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        BindRecommendShopActivity nearby = App.launch(BindRecommendShopActivity.class, new Intent());
        App.permit(nearby, true);
        RecyclerView shops = nearby.findViewById(R.id.recyclerView);
        App.waitUntil(() -> shops.getChildCount() > 0);
        assertEquals(23.135, AppConfig.INSTANCE.getLAT(), 0);
    }

    @Test public void shopBindingBindsTheChosenShopAndOpensMain() throws Exception {
        App.login("13800000002", "123456");
        BindRecommendShopActivity nearby = App.launch(BindRecommendShopActivity.class, new Intent());
        // Refusing location shows a toast asking for the permission, yet shops are still listed.
        App.permit(nearby, false);
        assertTrue(App.lastToast().startsWith("请赋予定位权限"));
        RecyclerView shops = nearby.findViewById(R.id.recyclerView);
        App.waitUntil(() -> shops.getChildCount() > 0);
        App.click(nearby.findViewById(R.id.tv_other_shop));
        BindShopActivity byKind = App.next(nearby);
        App.waitUntil(() -> byKind.findViewById(R.id.mRecyclerView) != null
                && ((RecyclerView) byKind.findViewById(R.id.mRecyclerView)).getChildCount() > 0);
        View row = ((RecyclerView) byKind.findViewById(R.id.mRecyclerView)).getChildAt(0);
        String shop = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        App.click(row);
        // Tapping a shop asks for confirmation, and this answers it with 确定.
        App.answer("确定");
        App.waitUntil(() -> "绑定成功".equals(App.lastToast()));
        assertEquals(MainActivity.class.getName(), startedScreen(byKind));
        // Binding finishes both the nearby list and the by-kind list.
        assertTrue(nearby.isFinishing() && byKind.isFinishing());
        UserBean user = App.login("13800000002", "123456");
        assertEquals(1, user.is_bingshop());
        // The server's record must show the shop id in AppConfig and the name read from the tapped
        // row.
        assertEquals(AppConfig.INSTANCE.getSHOP_ID(), user.getShop_id());
        assertEquals(shop, user.getShop_name());
    }
}
