/*
 * Runs a list screen built on BaseListActivity against a local JDK HttpServer that holds every
 * article-list request until the test releases it. The release latch lets the test see the loading
 * page before any answer exists, and answer holds the JSON that the handler sends once it is
 * released. Initial.init points the app's network setup at the server's random port before the
 * activity is built. open starts the screen, checks its title and loading page, releases the
 * server and polls until the loading page is hidden. Each test then reads the rows or the empty
 * page.
 */
package com.sydenex.user.core.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.sun.net.httpserver.HttpServer;
import com.sydenex.user.R;
import com.sydenex.user.api.CommonApi;
import com.sydenex.user.core.Initial;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.core.exception.RequestException;
import com.sydenex.user.core.extension.BaseCallback;
import com.sydenex.user.core.extension.ExtensionKt;
import com.sydenex.user.main.bean.ArticleBean;
import com.sydenex.user.main.bean.Page;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A list screen on BaseActivity: toolbar title, loading page, then the server's rows or, on an error code, the empty page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListActivityTest {
    private HttpServer server;
    /**
     * Counted down once in open; until then the handler blocks, which keeps the loading page up
     * for the first check.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Each test sets it before calling open, and the handler reads it only after the release, so
     * the right body is sent.
     */
    private String answer;

    /** A list screen as the app writes them (e.g. ShopMessageListActivity): rows on success, the empty page on error. */
    public static class ArticleListActivity extends BaseListActivity {
        /**
         * Row texts: onNext only appends to it and never clears it, so a later page is added after
         * the rows already there.
         */
        final List<String> titles = new ArrayList<>();
        /**
         * Every row is a bare TextView, so a test can read a row's text straight from the
         * RecyclerView's child view.
         */
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) { ((TextView) holder.itemView).setText(titles.get(i)); }
            @Override public int getItemCount() { return titles.size(); }
        };

        @Override protected RecyclerView.LayoutManager layoutManager() { return new LinearLayoutManager(this); }

        @Override protected RecyclerView.Adapter<?> getMAdapter() { return adapter; }

        @Override protected void initViewAfterView() { setToolbar("精品文章", true, 0); }

        /**
         * Requests the page given by getCurrentPage. On success the titles are appended, the
         * adapter is refreshed and last_page goes to loadFinished. Any RequestException shows the
         * empty page.
         */
        @Override protected void loadData(boolean refresh) {
            CommonApi api = RetrofitClient.Companion.getInstance().create(CommonApi.class);
            // The call is tied to getScope(), the screen's own coroutine scope, and its result
            // comes back through the BaseCallback.
            ExtensionKt.launchNetFor(this, api.articleListAsync("t", 1, getCurrentPage()), new BaseCallback<Page<ArticleBean>>() {
                @Override public void onNext(Page<ArticleBean> result) {
                    for (ArticleBean article : result.getData()) titles.add(article.getTitle());
                    adapter.notifyDataSetChanged();
                    loadFinished(result.getLast_page());
                }
                @Override public void onError(RequestException e) { showEmpty(); }
            }, getScope());
        }
    }

    @Before public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back below for
        // the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/article/articleList", exchange -> {
            // Waits for open to release it; if ten seconds pass first, the handler answers anyway.
            try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new RuntimeException(e); }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The status is always 200, so the error case is carried only by the code field inside
            // the JSON body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Runs before any activity is built, so the screen's request goes to this server's port.
        Initial.INSTANCE.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After public void tearDown() { server.stop(0); }

    /** Starts the screen, checks its title and loading page, lets the server answer and gives the page states. */
    private ViewGroup open(ArticleListActivity[] screen) throws InterruptedException {
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        screen[0] = activity;
        // The title comes from initViewAfterView's setToolbar call.
        assertEquals("精品文章", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The state pages are siblings of the refresh layout inside its parent. The checks here
        // use child 1 as the loading page and child 2 as the empty page.
        ViewGroup states = (ViewGroup) activity.findViewById(R.id.mSmartRefreshLayout).getParent();
        // The server cannot answer before the release, so the loading page must still be showing.
        assertEquals(View.VISIBLE, states.getChildAt(1).getVisibility());
        release.countDown();
        // Polls at most 300 rounds, about three seconds. The sleep gives the network thread time
        // to finish, and idling the main looper lets the callback posted there run. The loop stops
        // as soon as the loading page is no longer visible.
        for (int i = 0; i < 300 && states.getChildAt(1).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // A last second of idle time lets work queued after the state change, such as layout of
        // the rows, finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return states;
    }

    @Test public void rowsFromTheServerAreListed() throws Exception {
        // last_page 1 goes to loadFinished as the last page, and the two titles should appear in
        // the order sent.
        answer = "{\"code\":200,\"message\":\"ok\",\"data\":{\"current_page\":1,\"last_page\":1,\"data\":[{\"title\":\"春季上新\"},{\"title\":\"会员日\"}]}}";
        ArticleListActivity[] screen = new ArticleListActivity[1];
        ViewGroup states = open(screen);
        assertEquals(View.GONE, states.getChildAt(1).getVisibility());
        RecyclerView list = screen[0].findViewById(R.id.mRecyclerView);
        // Two child views means both rows were laid out; child 1 holds the second title.
        assertEquals(2, list.getChildCount());
        assertEquals("会员日", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test public void anErrorCodeShowsTheEmptyPage() throws Exception {
        // Code 400 in the body turns the call into a RequestException, so onError runs showEmpty.
        answer = "{\"code\":400,\"message\":\"系统繁忙\",\"data\":null}";
        ViewGroup states = open(new ArticleListActivity[1]);
        // Child 2 is the empty page; it shows the default empty text, not the server's message.
        TextView empty = (TextView) states.getChildAt(2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", empty.getText().toString());
    }
}
