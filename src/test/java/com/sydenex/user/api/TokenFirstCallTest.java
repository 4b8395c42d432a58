/*
 * Checks that calling the address API's set-default method with only an id sends the stored token
 * as the first form field, followed by the id. A local HTTP server records each request's path,
 * query, version header and body as one line. The test builds the real Retrofit client against
 * that server, so the client's interceptors add their header and query. It then calls the Kotlin
 * default-argument method through reflection and compares the single line recorded.
 */
package com.sydenex.user.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;
import com.sydenex.user.AppConfig;
import com.sydenex.user.core.RetrofitClient;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AddressActivity's setDefaultAsync(id = id) posts the form its @Field names say, the stored token first, through the client's interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenFirstCallTest {
    @Test public void namedIdCallSendsStoredTokenThenId() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back when the client's base URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().getPath() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("version") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A 200 with no body (length -1) is enough, because the test reads only what the
            // server recorded.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Queued after the exchange is closed; the poll below waits up to 10 s for it and gets
            // null if nothing arrives.
            received.add(request);
        });
        server.start();
        try {
            Utils.init(RuntimeEnvironment.getApplication());
            AppConfig.INSTANCE.setTOKEN("tk");
            // Points the shared client at the local server after the token is stored, so the
            // request made below goes through this client's interceptors.
            new RetrofitClient().initHttp("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            CommonApi api = RetrofitClient.Companion.getInstance().create(CommonApi.class);
            // What Kotlin compiles setDefaultAsync(id = 7) to: mask bit 0 leaves the token to its default.
            CommonApi.DefaultImpls.class.getMethod("setDefaultAsync$default", CommonApi.class, String.class, int.class,
                    int.class, Object.class).invoke(null, api, null, 7, 1, null);
            // with the client's request header, common query and common body params (none set)
            assertEquals("/api/useraddress/setDefault paltform=android 1 token=tk&id=7&", received.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
