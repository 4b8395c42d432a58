/*
 * Checks what reaches a local HTTP server when a request passes through three interceptors: the
 * request header interceptor, the common params interceptor and the client's private POST-params
 * interceptor. setUp registers the common param shop_id=7 and tearDown removes it, so it does not
 * carry over into other tests. The server handler stores the raw query, the version and time
 * headers and the body in fields, and the assertions then read those fields.
 */
package com.sydenex.user.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What the server receives through the request interceptors: headers, query params and the POST body join. */
public class InterceptorsTest {
    private HttpServer server;
    private String query, version, time, body;

    @Before public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            version = exchange.getRequestHeaders().getFirst("version");
            time = exchange.getRequestHeaders().getFirst("time");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        RetrofitClient.Companion.addParams("shop_id", "7");
    }

    @After public void tearDown() {
        RetrofitClient.Companion.removeParams("shop_id");
        server.stop(0);
    }

    @Test public void interceptorsAddHeadersQueryAndCommonFormParams() throws Exception {
        // postCommonParams is private, so it is fetched by reflection and called on a new
        // RetrofitClient to get the interceptor it returns.
        Method post = RetrofitClient.class.getDeclaredMethod("postCommonParams");
        post.setAccessible(true);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(RequestHeaderInterceptor.INSTANCE)
                .addInterceptor(CommonParamsInterceptor.INSTANCE)
                .addInterceptor((Interceptor) post.invoke(new RetrofitClient())).build();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/x";
        long before = System.currentTimeMillis();
        client.newCall(new Request.Builder().url(url).post(new FormBody.Builder().add("a", "1").build()).build()).execute().close();
        // The query carries the paltform param followed by the common params, so shop_id appears
        // in the query as well as in the body.
        assertEquals("paltform=android&shop_id=7", query);
        assertEquals("1", version);
        assertTrue(Long.parseLong(time) >= before);
        // The common param is added after the form's own field a=1, joined with "&".
        assertEquals("a=1&shop_id=7", body);

        // A POST whose body is empty still gets the common param, so the body sent is just
        // shop_id=7.
        client.newCall(new Request.Builder().url(url).post(RequestBody.create(null, "")).build()).execute().close();
        assertEquals("shop_id=7", body);
    }
}
