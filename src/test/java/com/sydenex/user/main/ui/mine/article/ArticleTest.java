/*
 * Follows the shop's article list into a single article. A like raises the count and a second
 * click takes it back down. A comment is refused while empty; otherwise it raises the count and
 * appears in the list. A second test opens an id the server does not have and checks that the
 * share button then opens no dialog.
 */
package com.sydenex.user.main.ui.mine.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's articles: the list opens one; like and unlike it; comment on it (not when empty); one that is gone. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Test public void readLikeAndComment() throws Exception {
        App.login("13800000001", "123456");
        ArticleActivity list = App.launch(ArticleActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        App.waitUntil(() -> rows.getChildCount() == 2);
        // The row must match the title, a publish time of any value, and then the like, comment
        // and share counts; the regex lets the time vary.
        assertTrue(App.text(rows.getChildAt(1)).matches("坚果怎么吃更健康\n发布时间 .+\n点赞 2  评论 2  转发 3\n"));
        App.click(rows.getChildAt(1));
        ArticleDetailActivity article = App.next(list);
        TextView likes = article.findViewById(R.id.tv_zan), comments = article.findViewById(R.id.tv_comments);
        // The like count is filled only once the article has loaded, so waiting on it puts the
        // later checks after the load.
        App.waitUntil(() -> likes.length() > 0);
        assertTrue(App.text(article).contains("文章详情\n坚果怎么吃更健康\n"));
        assertTrue(App.text(article.findViewById(R.id.recyclerView)).contains("很实用，收藏了\n回复：同感\n"));

        // The same button likes and, when clicked again, unlikes: the count goes from 2 to 3 and
        // back to 2.
        App.click(article.findViewById(R.id.tv_click_zan));
        App.waitUntil(() -> likes.getText().toString().equals("3"));
        App.click(article.findViewById(R.id.tv_click_zan));
        App.waitUntil(() -> likes.getText().toString().equals("2"));

        App.click(article.findViewById(R.id.tv_send));
        assertEquals("请输入评论内容", App.lastToast());
        assertEquals("2", comments.getText().toString());
        ((EditText) article.findViewById(R.id.et_content)).setText("学到了");
        // Counting toasts before the send shows that a successful comment raises exactly one
        // toast.
        int toasts = ShadowToast.shownToastCount();
        App.click(article.findViewById(R.id.tv_send));
        App.waitUntil(() -> comments.getText().toString().equals("3"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("评论成功", App.lastToast());
        assertTrue(App.text(article.findViewById(R.id.recyclerView)).contains("学到了\n"));
    }

    /** An article that is gone never loads: its share button has nothing to share. */
    @Test public void anArticleThatIsGoneHasNothingToShare() throws Exception {
        App.login("13800000001", "123456");
        ArticleDetailActivity article = App.launch(ArticleDetailActivity.class, new Intent().putExtra("id", 99));
        App.waitUntil(() -> "文章不存在".equals(App.lastToast()));
        App.click(article.getToolbarRight());
        // With no article loaded the share button opens no dialog, so the latest dialog is still
        // null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
