/*
 * Opens the evaluation screen for goods 1 from a bare host activity and checks it against the
 * server's data. The first test reads the four score tabs with their counts. It then replies to
 * the second evaluation through a dialog, first empty (which only toasts) and then with text, and
 * waits for the reply to show in that row before switching to the last tab. The second test
 * renders bitmaps natively and compares the centre pixel of each row's avatar with that of the
 * default avatar resource.
 */
package com.sydenex.user.main.ui.evaluation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.androidkun.xtablayout.XTabLayout;
import com.sydenex.user.App;
import com.sydenex.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A goods' evaluations: counts per score tab, each tab's list, and a reply the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
    /** The first goods' evaluations, as its detail opens them for the logged-in user. */
    private static Activity open() throws Exception {
        App.login("13800000001", "123456");
        Activity host = Robolectric.setupActivity(Activity.class);
        // The host only serves to launch the screen; App.next hands back the activity that start
        // launched, so each test begins logged in on the evaluation screen.
        EvaluationActivity.Companion.start(host, 1);
        return App.next(host);
    }

    @Test public void scoreTabsCountAndListEvaluationsAndAReplyIsKept() throws Exception {
        Activity screen = open();
        XTabLayout tabs = screen.findViewById(R.id.xTabLayout);
        App.waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("全部(4) 好评(2) 中评(1) 差评(1)", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        RecyclerView all = screen.findViewById(R.id.mRecyclerView);
        // At least two rows are needed because the reply below is made on row 1.
        App.waitUntil(() -> all.getChildCount() > 1);
        assertEquals("有几颗受潮了。", ((TextView) all.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        App.click(all.getChildAt(1).findViewById(R.id.tv_reply));
        Dialog reply = ShadowDialog.getLatestDialog();
        // Confirming an empty field must only toast and leave the dialog usable, since the same
        // dialog is filled in and confirmed again below.
        App.click(App.viewWithText(reply, "确定"));
        assertEquals("请输入回复内容", App.lastToast());
        App.field(reply).setText("谢谢您的评价");
        App.click(App.viewWithText(reply, "确定"));
        // Row 1 is looked up again inside the condition because a refresh may rebind or replace
        // the row's view.
        App.waitUntil(() -> all.getChildAt(1) != null
                && "回复：谢谢您的评价".equals(((TextView) all.getChildAt(1).findViewById(R.id.tv_reply_content)).getText().toString()));
        assertEquals("回复成功", App.lastToast());

        App.click(tabs.getTabAt(3).view);
        App.waitUntil(() -> App.text(screen).contains("回复：抱歉给您带来不便，已为您补发。"));
    }

    /**
     * Gives 0 when the image holds no bitmap drawable, which the wait below treats as not loaded
     * yet. Otherwise it gives the ARGB colour at the bitmap's middle; for a 100x80 bitmap that is
     * the pixel at (50, 40).
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** An anonymous review keeps the plain avatar once the others' own avatars have come from the server. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h1200dp")
    @Test public void anAnonymousReviewShowsNoAvatar() throws Exception {
        Activity screen = open();
        RecyclerView all = screen.findViewById(R.id.mRecyclerView);
        App.waitUntil(() -> all.getChildCount() == 4);
        ImageView anonymous = null, named = null;
        // Rows are split by their nickname text; the avatar of the last non-anonymous row is kept
        // as the named one.
        for (int i = 0; i < 4; i++) {
            TextView name = all.getChildAt(i).findViewById(R.id.tv_nickname);
            ImageView avatar = all.getChildAt(i).findViewById(R.id.img_avatar);
            if ("匿名".equals(name.getText().toString())) anonymous = avatar; else named = avatar;
        }
        // The reference colour is read from an ImageView loaded with the plain avatar resource, so
        // the check does not depend on a hard-coded colour.
        int plain = centre(new ImageView(screen) {{ setImageResource(R.mipmap.ic_avatar); }});
        ImageView other = named;
        // A named avatar whose centre is neither 0 nor the plain colour shows that server images
        // have arrived. The extra second below lets any further loads land before the anonymous
        // row is checked.
        App.waitUntil(() -> centre(other) != 0 && centre(other) != plain);
        long settled = System.currentTimeMillis() + 1000;
        App.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(plain, centre(anonymous));
    }
}
