package com.sydenex.user.jshare;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.PosterActivity;
import com.sydenex.user.main.ui.mine.article.ArticleDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet (here an article's): each platform, and the report of a completed share; copy link, poster, album. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String URL = "http://www.shop-host.example/h5/article.html?type=4&id=1";

    /** The sheet's item with this label, as the user taps it. */
    private static View item(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = item(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private static void pick(String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        App.click(item(sheet.getWindow().getDecorView(), label));
    }

    private static ArticleDetailActivity article() throws Exception {
        ArticleDetailActivity screen = App.launch(ArticleDetailActivity.class, new Intent().putExtra("id", 1));
        TextView forwards = screen.findViewById(R.id.tv_forwarding);
        App.waitUntil(() -> forwards.length() > 0);
        return screen;
    }

    @Test public void eachTargetSharesAndIsReported() throws Exception {
        App.login("13800000001", "123456");
        ArticleDetailActivity screen = article();
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_forwarding)).getText().toString());
        // label, platform, title, text: Moments titles with the text; QQ takes text only past 40 characters.
        String[][] targets = {{"微信好友", "Wechat", "万店通", "坚果怎么吃更健康"}, {"朋友圈", "WechatMoments", "坚果怎么吃更健康", "坚果怎么吃更健康"},
                {"微信收藏", "WechatFavorite", "万店通", "坚果怎么吃更健康"}, {"QQ", "QQ", "万店通", null}, {"QQ空间", "QZone", "万店通", null}};
        for (String[] target : targets) {
            int toasts = ShadowToast.shownToastCount();
            App.click(screen.getToolbarRight());
            pick(target[0]);
            App.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("分享成功", App.lastToast());
            ShareParams shared = JShareInterface.getLastShared(target[1]);
            assertEquals(URL, shared.getUrl());
            assertEquals(target[2], shared.getTitle());
            assertEquals(target[3], shared.getText());
        }
        assertEquals("8", ((TextView) article().findViewById(R.id.tv_forwarding)).getText().toString());

        App.click(screen.getToolbarRight());
        pick("新浪微博");
        assertEquals("分享到微博", App.lastToast());
        App.click(screen.getToolbarRight());
        pick("复制链接");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        App.click(screen.getToolbarRight());
        pick("分享海报");
        Intent poster = App.started(screen);
        assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(URL, poster.getStringExtra("url"));
    }

    /** As the spending/earning analysis screens share (id -1, with their view): the poster item saves the view instead. */
    @Test public void albumSaveAsksForStorage() throws Exception {
        App.login("13800000001", "123456");
        ArticleDetailActivity screen = article();
        View page = screen.findViewById(R.id.webView);
        JShareUtil.INSTANCE.showShareDialog(screen, -1, "我的消费分析", URL, null, "", "", page);
        pick("保存到相册");
        App.permit(screen, false);
        assertEquals("请赋予权限", App.lastToast());
        JShareUtil.INSTANCE.showShareDialog(screen, -1, "我的消费分析", URL, null, "", "", page);
        pick("保存到相册");
        App.permit(screen, true);
        assertEquals("保存成功", App.lastToast());
    }
}
