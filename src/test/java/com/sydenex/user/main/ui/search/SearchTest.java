/*
 * Opens the search screen through a controller, so that its lifecycle can be driven. It first
 * waits for two history tags and four hot goods from the server. An empty search is refused with a
 * toast. A keyword opens the goods list with one result. Pausing and resuming the screen reloads
 * the history, which then leads with the new keyword, and tapping that tag starts a search for it.
 */
package com.sydenex.user.main.ui.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.core.widget.XEditText;
import com.sydenex.user.main.ui.goods.GoodsListActivity;
import com.zhy.view.flowlayout.TagFlowLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Search: history tags and hot goods; a keyword (not an empty one) opens the goods list and joins the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test public void aKeywordOpensTheGoodsListAndJoinsTheHistory() throws Exception {
        App.login("13800000001", "123456");
        // The controller is kept so that `pause().resume()` can later make the screen reload its
        // history.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        SearchActivity screen = controller.get();
        TagFlowLayout history = screen.findViewById(R.id.mFlowLayout);
        RecyclerView hot = screen.findViewById(R.id.recyclerView);
        App.waitUntil(() -> history.getChildCount() == 2 && hot.getAdapter().getItemCount() == 4);
        assertEquals("坚果", ((TextView) history.getChildAt(0)).getText().toString());

        XEditText search = screen.getSearchView();
        // With nothing typed, searching only shows a toast and starts no screen.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", App.lastToast());
        search.setText("薯片");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity list = App.next(screen);
        assertEquals(GoodsListActivity.class, list.getClass());
        RecyclerView goods = list.findViewById(R.id.mRecyclerView);
        App.waitUntil(() -> goods.getAdapter().getItemCount() == 1);

        // The history is only reread on resume. It now has three tags, and the new keyword is at
        // position 0.
        controller.pause().resume();
        App.waitUntil(() -> history.getChildCount() == 3);
        App.click(history.getChildAt(0));
        // A history tag starts the next screen with its text as the "keyword" extra.
        assertEquals("薯片", App.started(screen).getStringExtra("keyword"));
    }
}
