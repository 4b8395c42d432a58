/*
 * Opens the article detail screen for id 1 and drives its share sheet through App helpers. Results
 * are read from JShareInterface's last-shared parameters, the clipboard and started intents.
 * article waits until the forwarding count has text, so the screen's load is finished before any
 * tap. The first test shares to five platforms, checking the toast and the URL, title and text
 * each platform received, then reopens the article to see the count rise. It also covers the
 * Weibo, copy link and poster items. The second test calls showShareDialog directly and answers
 * the storage permission both ways.
 */
package com.sydenex.user.jshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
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
import org.robolectric.shadows.ShadowToast;

/** The share sheet (here an article's): each platform, and the report of a completed share; copy link, poster, album. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String URL = "http://www.shop-host.example/h5/article.html?type=4&id=1";

    private static ArticleDetailActivity article() throws Exception {
        // Each call starts a new screen.
        ArticleDetailActivity screen = App.launch(ArticleDetailActivity.class, new Intent().putExtra("id", 1));
        TextView forwards = screen.findViewById(R.id.tv_forwarding);
        App.waitUntil(() -> forwards.length() > 0);
        return screen;
    }

    @Test public void eachTargetSharesAndIsReported() throws Exception {
        App.login("13800000001", "123456");
        ArticleDetailActivity screen = article();
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_forwarding)).getText().toString());
        // label, platform, title, text: Moments titles with the text; QQ cuts text only past 40 characters.
        String[][] targets = {{"微信好友", "Wechat", "万店通", "坚果怎么吃更健康"}, {"朋友圈", "WechatMoments", "坚果怎么吃更健康", "坚果怎么吃更健康"},
                {"微信收藏", "WechatFavorite", "万店通", "坚果怎么吃更健康"}, {"QQ", "QQ", "万店通", "坚果怎么吃更健康"}, {"QQ空间", "QZone", "万店通", "坚果怎么吃更健康"}};
        for (String[] target : targets) {
            // The toast count is taken before the tap, so the wait below ends on this share's
            // toast and not on an earlier one.
            int toasts = ShadowToast.shownToastCount();
            App.click(screen.getToolbarRight());
            App.answer(target[0]);
            App.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("分享成功", App.lastToast());
            // The parameters the share library last received for this platform.
            ShareParams shared = JShareInterface.getLastShared(target[1]);
            assertEquals(URL, shared.getUrl());
            assertEquals(target[2], shared.getTitle());
            assertEquals(target[3], shared.getText());
        }
        // The count was 3, and five reported shares give 8. A new screen is opened so that the
        // count is loaded again.
        assertEquals("8", ((TextView) article().findViewById(R.id.tv_forwarding)).getText().toString());

        App.click(screen.getToolbarRight());
        App.answer("新浪微博");
        // The Weibo item is checked only by its toast.
        assertEquals("分享到微博", App.lastToast());
        App.click(screen.getToolbarRight());
        App.answer("复制链接");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        App.click(screen.getToolbarRight());
        App.answer("分享海报");
        // The poster item starts PosterActivity with the share URL passed as the "url" extra.
        Intent poster = App.started(screen);
        assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(URL, poster.getStringExtra("url"));
    }

    /** As the spending/earning analysis screens share (id -1, with their view): the poster item saves the view instead. */
    @Test public void albumSaveAsksForStorage() throws Exception {
        App.login("13800000001", "123456");
        // The album save inserts the type "image/*", for which Robolectric's media store knows no file extension.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/*");
        // Denied first, then granted, each time on a new screen.
        for (boolean grant : new boolean[] {false, true}) {
            ArticleDetailActivity screen = article();
            // Passes id -1 and the activity's root content view, the case in which the poster slot
            // saves that view.
            JShareUtil.INSTANCE.showShareDialog(screen, -1, "我的消费分析", URL, null, "", "", screen.findViewById(android.R.id.content));
            App.answer("保存到相册");
            // Answers the runtime storage request, and the toast that follows shows which answer
            // was given.
            App.permit(screen, grant);
            assertEquals(grant ? "保存成功" : "请赋予权限", App.lastToast());
        }
    }
}
