/*
 * Exercises the account screens through their real views against the test server. On the profile
 * it edits the nickname, sex, baby birthday and avatar. It also covers the settings links, the
 * HTML page wrapper, and the password and phone forms with each validation toast in checking
 * order, then the feedback form. Outcomes are read from view text, the last toast, the latest
 * dialog, or Robolectric shadows of started intents and WebViews. Most tests log in first; the
 * HTML page test only starts the server.
 */
package com.sydenex.user.main.ui.mine;

import static com.sydenex.user.App.answer;
import static com.sydenex.user.App.lastToast;
import static com.sydenex.user.App.tap;
import static com.sydenex.user.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.sydenex.user.App;
import com.sydenex.user.AppConfig;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.MainActivity;
import com.sydenex.user.main.ui.MineFragment;
import com.sydenex.user.main.ui.UserAgreementActivity;
import com.sydenex.user.main.ui.WebActivity;
import com.sydenex.user.main.ui.login.ChangePwdActivity;
import com.sydenex.user.widget.CountEditText;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Profile, settings, password, phone change, feedback and the web pages, each through its screen against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Reads a TextView's text by id; a view of another type makes the cast throw and fails the
     * test.
     */
    private static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test public void newNicknameShowsInMine() throws Exception {
        App.login("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The bottom bar's third child holds the tab buttons; waiting for four of them makes sure
        // they are built before the fourth, the mine tab, is clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.navigationBar)).getChildAt(2);
        App.waitUntil(() -> tabs.getChildCount() == 4);
        App.click(tabs.getChildAt(3));
        // Finds the mine fragment by type among the attached fragments; get() throws if none is
        // attached, which fails the test.
        View mine = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().requireView();
        TextView name = mine.findViewById(R.id.tv_name);
        App.waitUntil(() -> name.getText().toString().equals("张小明"));
        App.click(mine.findViewById(R.id.rl_user_info));
        UserInfoActivity info = App.next(main.get());
        App.waitUntil(() -> text(info, R.id.tv_nickname).equals("张小明"));
        tap(info, "昵称");
        // Confirming the nickname dialog while it is empty gives the enter-a-nickname toast and
        // leaves the name as it was; the dialog is then reopened to type the new name.
        answer("确定");
        assertEquals("请输入昵称", lastToast());
        tap(info, "昵称");
        App.field(ShadowDialog.getLatestDialog()).setText("小明同学");
        answer("确定");
        App.waitUntil(() -> text(info, R.id.tv_nickname).equals("小明同学"));
        assertEquals("修改成功", lastToast());
        info.finish();
        // Takes the main screen through stop, restart and resume so the mine tab shows the saved
        // nickname, which proves the change reached the server and not just the profile screen.
        main.pause().stop().restart().resume();
        App.waitUntil(() -> name.getText().toString().equals("小明同学"));
    }

    /** A baby-goods shop's user also has the baby rows; sex by sheet, dates by the picker, the avatar uploaded. */
    @Test public void profileSexBabyBirthdayAndAvatar() throws Exception {
        App.login("13800000003", "123456");
        UserInfoActivity info = App.launch(UserInfoActivity.class, new Intent());
        // The baby rows appear only for this user's shop, so waiting on the birthday row also
        // waits for the profile to load.
        App.waitUntil(() -> info.findViewById(R.id.ll_baby_birthday).isShown());
        tap(info, "性别");
        answer("女");
        App.waitUntil(() -> text(info, R.id.tv_sex).equals("女"));
        tap(info, "宝宝生日");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 here appears as 03 in the birthday text.
        date.updateDate(2024, 2, 5);
        App.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        App.waitUntil(() -> text(info, R.id.tv_baby_birthday).equals("2024-03-05"));

        tap(info, "头像");
        Intent pick = App.started(info);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(info.getCacheDir(), "me.png");
        // A small file is written to the cache so the picker result carries a real file URI to
        // upload.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // Hands the result back through the shadow as though the chooser had returned this file;
        // the upload then updates the user held in AppConfig.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        App.waitUntil(() -> AppConfig.INSTANCE.getUSER().getAvatar().endsWith("/upload/1.png"));
        assertEquals("修改成功", lastToast());
    }

    /** Settings shows the phone, the agreement pages by URL and the account-deletion notice (logging out: PushTest). */
    @Test public void settingsOpensAgreementAndDeletionNotice() throws Exception {
        App.login("13800000001", "123456");
        SettingActivity settings = App.launch(SettingActivity.class, new Intent());
        assertEquals("13800000001", text(settings, R.id.tv_phone));
        tap(settings, "隐私政策");
        UserAgreementActivity page = App.next(settings);
        assertTrue(App.text(page).contains("隐私政策"));
        // The agreement page loads a URL into its WebView rather than HTML data.
        assertEquals("http://www.vendor.example/yinsizhengce.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        tap(settings, "注销账号");
        // The deletion notice is a dialog that shows a support contact; confirming it leaves the
        // settings screen ready for the next tap.
        assertTrue(App.text(ShadowDialog.getLatestDialog()).contains("support@vendor.example"));
        answer("确定");
        tap(settings, "修改密码");
        assertEquals(ChangePwdActivity.class.getName(), App.started(settings).getComponent().getClassName());
    }

    @Test public void htmlPageShowsItsContent() throws Exception {
        App.server();
        Activity host = App.launch(Activity.class, new Intent());
        // No login is needed: the page is started from a bare activity with a title and an HTML
        // body.
        WebActivity.Companion.start(host, "入驻协议", "<p>条款</p><img src=\"a.png\">");
        WebActivity page = App.next(host);
        assertTrue(App.text(page).contains("入驻协议"));
        // Before loading, the page gives the img tag a style that scales the image to the screen
        // width while keeping its aspect.
        assertEquals("<p>条款</p><img style=\"max-width:100%;height:auto\" src=\"a.png\">",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test public void passwordChangeFollowsTheRulesThenLogsInWithTheNewOne() throws Exception {
        App.login("13800000004", "123456");
        ChangePwdActivity pwd = App.launch(ChangePwdActivity.class, new Intent());
        // Each row fills the three fields and expects the toast of the first check that fails: old
        // empty, new empty, confirm empty, new shorter than six, then the two not matching.
        String[][] steps = {{"", "", "", "请输入原密码"}, {"123456", "", "", "请输入新密码"}, {"123456", "65432", "", "请确认新密码"},
                {"123456", "65432", "65432", "密码长度不能少于6位"}, {"123456", "654321", "654320", "两次输入的密码不一致"}};
        for (String[] s : steps) {
            type(pwd, R.id.et_old_pwd, s[0]);
            type(pwd, R.id.et_new_pwd, s[1]);
            type(pwd, R.id.et_new2_pwd, s[2]);
            tap(pwd, "确认修改");
            assertEquals(s[3], lastToast());
        }
        // Only the confirm field changes: the last row left the old and new fields filled, so all
        // three now agree and the change is sent.
        type(pwd, R.id.et_new2_pwd, "654321");
        tap(pwd, "确认修改");
        App.waitUntil(pwd::isFinishing);
        assertEquals("修改成功", lastToast());
        // Logging in with the new password shows that the server stored it.
        App.login("13800000004", "654321");
    }

    @Test public void phoneChangeIsSubmittedWithItsCodeAndListed() throws Exception {
        App.login("13800000001", "123456");
        ChangePhoneActivity change = App.launch(ChangePhoneActivity.class, new Intent());
        assertEquals("13800000001", text(change, R.id.tv_old_phone));
        tap(change, "获取验证码");
        assertEquals("请输入手机号", lastToast());
        type(change, R.id.et_phone, "13900000009");
        tap(change, "获取验证码");
        // The get-code view turns disabled once the code request succeeds, which is the sign that
        // the code was sent.
        App.waitUntil(() -> !change.findViewById(R.id.tvGetCode).isEnabled());
        assertEquals("发送成功", lastToast());
        tap(change, "提交");
        assertEquals("请输入验证码", lastToast());
        // The code is read back from the test server for the new number, as a user would read it
        // from the SMS.
        type(change, R.id.etCode, App.server().smsCode("13900000009"));
        tap(change, "提交");
        assertEquals("请输入修改原因", lastToast());
        type(change, R.id.et_reason, "换了新号");
        tap(change, "提交");
        App.waitUntil(change::isFinishing);
        assertEquals("提交成功", lastToast());

        ChangePhoneActivity again = App.launch(ChangePhoneActivity.class, new Intent());
        // The record just submitted shows in the history as awaiting review.
        tap(again, "提交记录");
        Activity history = App.next(again);
        App.waitUntil(() -> App.text(history).contains("13900000009"));
        assertTrue(App.text(history).contains("待审核"));
    }

    @Test public void feedbackIsSent() throws Exception {
        App.login("13800000001", "123456");
        FeedbackActivity feedback = App.launch(FeedbackActivity.class, new Intent());
        ((CountEditText) feedback.findViewById(R.id.et_content)).getText().append("希望多上新品");
        assertTrue(App.text(feedback).contains("6/200"));
        tap(feedback, "提交");
        App.waitUntil(feedback::isFinishing);
        assertEquals("提交成功", lastToast());
    }
}
