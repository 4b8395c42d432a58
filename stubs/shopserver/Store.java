// Shop-server stand-in: the in-memory state, loaded from seed.json (times in it are hours or days before now).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
    final JsonObject data;
    final JsonObject config;
    /** Login token to user id. */
    final Map<String, Integer> tokens = new HashMap<>();
    /** Mobile to the SMS code last sent to it. */
    final Map<String, String> sms = new HashMap<>();
    /** The last id given out in each table (ids of removed rows are not given again). */
    private final Map<String, Integer> lastIds = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
        this.config = data.getAsJsonObject("config");
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            long now = now();
            // "h" / "x_h" hold hours before now; they become epoch seconds "ts" / "x_ts".
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                if (!table.getValue().isJsonArray()) continue;
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    if (!row.isJsonObject()) continue;
                    JsonObject o = row.getAsJsonObject();
                    for (String k : new ArrayList<>(o.keySet())) {
                        if (k.equals("h") || k.endsWith("_h")) {
                            o.addProperty(k.substring(0, k.length() - 1) + "ts", now - (long) (o.get(k).getAsDouble() * 3600));
                            o.remove(k);
                        }
                    }
                }
            }
            return new Store(data);
        } catch (Exception e) {
            throw new IllegalStateException("shopserver/seed.json", e);
        }
    }

    JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(name)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> rows(String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = rows(name);
        out.removeIf(keep.negate());
        return out;
    }

    JsonObject get(String name, int id) {
        for (JsonElement e : table(name)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    /** The row with this id, or a 400 answer with the message. */
    JsonObject need(String name, int id, String message) {
        JsonObject o = get(name, id);
        if (o == null) throw Req.fail(message);
        return o;
    }

    /** Adds the row with the next free id (and "ts" = now when it has none), and returns it. */
    JsonObject insert(String name, JsonObject row) {
        int max = lastIds.getOrDefault(name, 0);
        for (JsonElement e : table(name)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        lastIds.put(name, max + 1);
        row.addProperty("id", max + 1);
        if (!row.has("ts")) row.addProperty("ts", now());
        table(name).add(row);
        return row;
    }

    void remove(String name, JsonObject row) {
        table(name).remove(row);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String time(long secs) {
        return secs == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(secs * 1000));
    }

    static String date(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(secs * 1000));
    }

    /** Midnight today plus the given number of days, in epoch seconds. */
    static long day(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis() / 1000;
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], ShopServer.GSON.toJsonTree(kv[n + 1]));
        return o;
    }

    static JsonArray arr(List<?> items) {
        return ShopServer.GSON.toJsonTree(items).getAsJsonArray();
    }

    /** The app's Page: {current_page, data, last_page, per_page, total}. */
    static JsonObject page(List<?> items, int page, int per) {
        int from = Math.min(items.size(), (page - 1) * per);
        int to = Math.min(items.size(), from + per);
        return obj("current_page", page, "data", arr(items.subList(from, to)), "last_page",
                Math.max(1, (items.size() + per - 1) / per), "per_page", per, "total", items.size());
    }

    static JsonObject page(List<?> items, Req q) {
        return page(items, q.page(), 10);
    }
}
