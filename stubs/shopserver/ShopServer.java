// Stand-in for the shop server the app calls (www.shop-host.example and its image hosts): a loopback HTTP server that the
// app reaches as the JVM's HTTP proxy (and, for https://, through a TLS tunnel with a self-signed certificate that this JVM
// is set to trust), answering the app's api/*.kt endpoints from in-memory state seeded from seed.json.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ShopServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String HOST = "http://www.shop-host.example";
    static final String IMAGES = "http://www.store-images.example";

    final Store db = Store.load();
    /** Uploaded files by their path, served back on GET. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private HttpServer http;
    private ServerSocket tunnels;
    private static SSLContext tls;

    public ShopServer() {
        User.routes(this);
        Common.routes(this);
        Shop.routes(this);
        Goods.routes(this);
        Cart.routes(this);
        Order.routes(this);
        Wallet.routes(this);
        Notice.routes(this);
        Spread.routes(this);
        Activities.routes(this);
    }

    /** Starts a server on an ephemeral loopback port and points the JVM's http.proxyHost/http.proxyPort at it, and its https.proxy* at the TLS tunnel. */
    public static ShopServer startAsProxy() throws IOException {
        ShopServer server = new ShopServer();
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.startTunnels(port)));
        return server;
    }

    /**
     * A certificate for the shop host, made once a JVM by the JDK's keytool (its key store named in the system property
     * shopserver.keys, as each Robolectric sandbox loads this class anew); the JVM's trust store is set to it alone.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        String pass = "shopserver";
        try {
            if (System.getProperty("shopserver.keys") == null) {
                File keys = File.createTempFile("shopserver-keys", ".p12"), trust = File.createTempFile("shopserver-trust", ".p12");
                keys.delete();
                keys.deleteOnExit();
                trust.deleteOnExit();
                String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
                Process made = new ProcessBuilder(keytool, "-genkeypair", "-alias", "shop", "-keyalg", "EC", "-validity", "3650",
                        "-dname", "CN=www.shop-host.example", "-ext", "SAN=dns:www.shop-host.example", "-storetype", "PKCS12",
                        "-keystore", keys.getPath(), "-storepass", pass).redirectErrorStream(true).start();
                byte[] said = made.getInputStream().readAllBytes();
                if (made.waitFor() != 0) throw new IOException("keytool: " + new String(said, StandardCharsets.UTF_8));
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("shop", keyStore(keys.getPath(), pass).getCertificate("shop"));
                try (OutputStream out = new FileOutputStream(trust)) {
                    trusted.store(out, pass.toCharArray());
                }
                System.setProperty("javax.net.ssl.trustStore", trust.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", pass);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("shopserver.keys", keys.getPath());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore(System.getProperty("shopserver.keys"), pass), pass.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return tls = context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static KeyStore keyStore(String path, String pass) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, pass.toCharArray());
        }
        return store;
    }

    /** The https proxy: answers each CONNECT, ends the TLS inside it and passes the plain HTTP on to this server's port. */
    private int startTunnels(int httpPort) throws IOException {
        SSLContext context = tls();
        ServerSocket sockets = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        tunnels = sockets;
        daemon(() -> {
            while (true) {
                Socket client;
                try {
                    client = sockets.accept();
                } catch (IOException closed) {
                    return;
                }
                daemon(() -> tunnel(client, context, httpPort));
            }
        });
        return sockets.getLocalPort();
    }

    private static void tunnel(Socket client, SSLContext context, int httpPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) throw new IOException("closed");
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) throw new IOException("not a tunnel");
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            SSLSocket inside = (SSLSocket) context.getSocketFactory().createSocket(client, null, client.getPort(), true);
            inside.setUseClientMode(false);
            Socket server = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            daemon(() -> pipe(inside, server));
            pipe(server, inside);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ended) {
            // the other side closed
        }
        close(from);
        close(to);
    }

    private static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "shopserver-tls");
        thread.setDaemon(true);
        thread.start();
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
        if (tunnels != null) close(tunnels);
        tunnels = null;
    }

    /** The SMS code last sent to this mobile (the app shows no other way to read it), or null. */
    public String smsCode(String mobile) {
        synchronized (db) {
            return db.sms.get(mobile);
        }
    }

    void on(String path, Function<Req, Object> api) {
        routes.put(key(path), api);
    }

    private static String key(String path) {
        return path.trim().replaceAll("^/+", "").toLowerCase(Locale.ROOT);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (!"POST".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            Function<Req, Object> api = routes.get(key(path));
            JsonObject out = new JsonObject();
            if (api == null) {
                out.addProperty("code", 404);
                out.addProperty("message", "接口不存在");
            } else {
                Req q = parse(ex, body);
                try {
                    Object data;
                    synchronized (db) {
                        data = api.apply(q);
                    }
                    out.addProperty("code", 200);
                    out.addProperty("message", "请求成功");
                    out.add("data", GSON.toJsonTree(data == null ? "" : data));
                } catch (Req.Fail f) {
                    out.addProperty("code", f.code);
                    out.addProperty("message", f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            String msg = "{\"code\":500,\"message\":" + GSON.toJson(String.valueOf(e)) + "}";
            send(ex, 500, "application/json; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Uploaded files, the agreement pages, and a plain placeholder PNG for any other image path. */
    private void get(HttpExchange ex, String path) throws IOException {
        byte[] file = files.get(path);
        String lower = path.toLowerCase(Locale.ROOT);
        if (file != null) {
            send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", file);
        } else if (lower.endsWith("/xieyi.html") || lower.endsWith("/yinsizhengce.html")) {
            String title = lower.endsWith("/xieyi.html") ? "用户协议" : "隐私政策";
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + db.config.get("site_name").getAsString() + "的" + title + "。</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) {
            send(ex, 200, "image/png", png(path.hashCode()));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Req parse(HttpExchange ex, byte[] body) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        List<Req.Part> parts = new ArrayList<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), params, parts);
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Req(this, params, parts);
    }

    private static void form(String s, Map<String, List<String>> params) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, List<String>> params, List<Req.Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String n = name.find() ? name.group(1) : "";
            if (file.find()) parts.add(new Req.Part(n, file.group(1), content));
            else params.computeIfAbsent(n, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};

    /** A 120x120 PNG of one solid colour picked by the seed (so different pictures look different). */
    static byte[] png(int seed) {
        int rgb = COLOURS[(seed & 0x7fffffff) % COLOURS.length];
        int size = 120;
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
