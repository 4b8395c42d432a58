/*
 * Builds a Retrofit CommonApi against a local HttpServer, with ConvertDataInterceptor on the
 * OkHttp client, Gson conversion and the coroutine call adapter, then runs launchNetFor in
 * GlobalScope. The handler answers every path with the JSON in answer, always with HTTP status
 * 200. launch records each callback as a string and pumps the main looper until two events have
 * arrived. Each test therefore expects one result event followed by onComplete, which also records
 * whether it ran on the main looper. The three tests cover data, an error code in the body and a
 * server that is no longer running.
 */
package com.sydenex.user.core.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.sun.net.httpserver.HttpServer;
import com.sydenex.user.api.CommonApi;
import com.sydenex.user.core.exception.RequestException;
import com.sydenex.user.core.network.ConvertDataInterceptor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlinx.coroutines.GlobalScope;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** launchNet hands the answer, a server's error or a failed connection to the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchNetTest {
    private HttpServer server;
    /**
     * Set by each test before launch; the handler reads it on the server's own thread.
     */
    private String answer;
    private CommonApi api;

    @Before public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches any path, so the test does not depend on the endpoint's exact
        // URL.
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The client carries ConvertDataInterceptor, so every response passes through it before
        // Gson reads the body.
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .client(new OkHttpClient.Builder().addInterceptor(new ConvertDataInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create()).build().create(CommonApi.class);
    }

    @After public void tearDown() { server.stop(0); }

    private List<String> launch() throws InterruptedException {
        List<String> events = new ArrayList<>();
        ExtensionKt.launchNetFor(this, api.clickAdvertAsync("t", 5), new BaseCallback<String>() {
            @Override public void onNext(String result) { events.add("next " + result); }
            @Override public void onError(RequestException e) { events.add("error " + e.getCode() + " " + e.getMessage()); }
            @Override public void onComplete() { events.add("complete on main " + (Looper.myLooper() == Looper.getMainLooper())); }
        }, GlobalScope.INSTANCE);
        // At most 500 rounds of idling and sleeping, about five seconds. It stops once two events
        // are in, that is a result and onComplete.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test public void successGivesTheData() throws Exception {
        // Code 200 passes the data through, so onNext receives the string "done".
        answer = "{\"code\":200,\"message\":\"ok\",\"data\":\"done\"}";
        assertEquals(Arrays.asList("next done", "complete on main true"), launch());
    }

    @Test public void serverErrorKeepsItsCode() throws Exception {
        // A non-200 code in the body reaches onError with the body's code and message unchanged.
        answer = "{\"code\":220,\"message\":\"购物车为空\",\"data\":null}";
        assertEquals(Arrays.asList("error 220 购物车为空", "complete on main true"), launch());
    }

    @Test public void networkFailureBecomesCodeMinus100() throws Exception {
        // With the server stopped, the connection fails, and launchNetFor reports code -100 with
        // its fixed message.
        server.stop(0);
        assertEquals(Arrays.asList("error -100 网络连接失败，请稍后重试", "complete on main true"), launch());
    }
}
