// Shop-server stand-in: one request's form fields and uploaded files, and the error answer a handler throws.
package shopserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Req {
    /** An answer other than 200: {"code":code,"message":message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Part {
        final String name, filename;
        final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final ShopServer server;
    final Store db;
    final Map<String, List<String>> params;
    final List<Part> parts;

    Req(ShopServer server, Map<String, List<String>> params, List<Part> parts) {
        this.server = server;
        this.db = server.db;
        this.params = params;
        this.parts = parts;
    }

    static Fail fail(String message) {
        return new Fail(400, message);
    }

    boolean has(String k) {
        return params.containsKey(k);
    }

    String s(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? "" : v.get(0).trim();
    }

    /** A required field: missing or blank fails with the given message. */
    String need(String k, String message) {
        String v = s(k);
        if (v.isEmpty()) throw fail(message);
        return v;
    }

    int i(String k, int def) {
        try {
            return (int) Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String k, double def) {
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    List<String> all(String k) {
        return params.getOrDefault(k, new ArrayList<>());
    }

    List<Integer> ints(String k) {
        List<Integer> out = new ArrayList<>();
        for (String v : all(k)) {
            try {
                out.add(Integer.parseInt(v.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    int page() {
        return Math.max(1, i("page", 1));
    }

    /**
     * The user the token belongs to. An unknown (expired) token answers code 300, on which the app logs out; no token at
     * all answers a plain 400, since the start screen asks for the user before anyone has logged in and goes to login itself.
     */
    JsonObject user() {
        if (s("token").isEmpty()) throw fail("请先登录");
        Integer uid = db.tokens.get(s("token"));
        JsonObject u = uid == null ? null : db.get("users", uid);
        if (u == null) throw new Fail(300, "登录已失效，请重新登录");
        return u;
    }

    int uid() {
        return Store.i(user(), "id");
    }
}
