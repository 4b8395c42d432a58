/*
 * Calls CommonApi directly, without launchNet, against a server that answers every path with HTTP
 * status 500 and a JSON error body. runBlocking awaits the Deferred from the coroutine call
 * adapter, so the test holds the CommonData value itself. Despite the 500 status, the test expects
 * a CommonData carrying the body's code. Its parse must then throw a RequestException with that
 * code and message instead of running the callback.
 */
package com.sydenex.user.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.sun.net.httpserver.HttpServer;
import com.sydenex.user.api.CommonApi;
import com.sydenex.user.core.exception.RequestException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** A server's error reaches the caller as the RequestException that CommonData.parse throws. */
public class ServerErrorTest {
    private HttpServer server;
    private CommonApi api;

    @Before public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":300,\"message\":\"登录过期\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            // JSON content type, so the error body can be read as a normal JSON response.
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The HTTP status is 500, yet the test awaits an ordinary CommonData result, so this
            // error must pass through the client as a normal response.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The interceptor sits on the client that Retrofit uses, so every response passes through
        // it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ConvertDataInterceptor()).build();
        api = new Retrofit.Builder().client(client).baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create()).build().create(CommonApi.class);
    }

    @After public void tearDown() { server.stop(0); }

    @Test public void errorStatusBecomesRequestExceptionWithServerCode() throws Exception {
        // runBlocking bridges into a suspend call: the lambda gets the continuation, and await
        // suspends on the Deferred until the body is parsed.
        CommonData<String> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.clickAdvertAsync("t", 5).await(cont));
        assertEquals(300, result.getCode());
        try {
            // Reaching the next line would mean the callback ran; for code 300, parse must throw
            // instead.
            result.parse(data -> Unit.INSTANCE);
            fail("parse ran the callback for an error");
        } catch (RequestException e) {
            assertEquals(300, e.getCode());
            assertEquals("登录过期", e.getMessage());
        }
    }
}
