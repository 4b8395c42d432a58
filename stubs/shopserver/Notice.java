// Shop-server stand-in: the endpoints of the app's api/NoticeApi.kt (the user's system, order and refund messages).
package shopserver;

import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;

final class Notice {
    private Notice() {
    }

    private static final String[][] TYPES = {{"sys", "系统消息"}, {"order", "订单消息"}, {"refund", "退款消息"}};

    static void routes(ShopServer s) {
        s.on("/api/message/getNewMessageNum", q -> {
            int uid = q.uid();
            return obj("num", q.db.rows("messages", m -> i(m, "to_uid") == uid && !m.get("is_read").getAsBoolean()).size());
        });
        s.on("/api/message/getNewMessage", q -> {
            int uid = q.uid();
            JsonObject out = new JsonObject();
            for (String[] t : TYPES) {
                List<JsonObject> all = mine(q.db, uid, t[0]);
                JsonObject last = all.isEmpty() ? null : all.get(0);
                out.add(t[0], obj("message_type", t[0], "type_name", t[1], "title", last == null ? "" : s(last, "title"),
                        "content", last == null ? "暂无消息" : s(last, "title"), "add_time", last == null ? "" : Store.time(l(last, "ts")),
                        "num", all.size(), "unread_cout", all.stream().filter(m -> !m.get("is_read").getAsBoolean()).count(), "avatar", 0));
            }
            return out;
        });
        s.on("/api/message/getMessageByType", q -> {
            int uid = q.uid();
            String type = q.need("type", "消息类型错误");
            JsonObject page = Store.page(mine(q.db, uid, type).stream().map(m -> view(q.db, m)).collect(Collectors.toList()), q);
            // What the user has been shown is read now.
            page.getAsJsonArray("data").forEach(m -> q.db.get("messages", i(m.getAsJsonObject(), "id")).addProperty("is_read", true));
            return page;
        });
    }

    private static List<JsonObject> mine(Store db, int uid, String type) {
        return User.newestFirst(db.rows("messages", m -> i(m, "to_uid") == uid && s(m, "type").equals(type)));
    }

    /** Sends the user a message of type sys, order or refund (type_id: the order or refund; goods: the first goods). */
    static void push(Store db, int uid, String type, String title, String content, int typeId, int goodsId) {
        db.insert("messages", obj("to_uid", uid, "type", type, "title", title, "subtitle", title, "content", content,
                "type_id", typeId, "goods_id", goodsId, "is_read", false));
    }

    /** The app's NoticeOrderBean. */
    private static JsonObject view(Store db, JsonObject m) {
        JsonObject g = db.get("goods", i(m, "goods_id"));
        return obj("id", i(m, "id"), "title", s(m, "title"), "subtitle", s(m, "subtitle"), "content", s(m, "content"),
                "type", s(m, "type"), "type_id", i(m, "type_id"), "to_uid", i(m, "to_uid"), "from_uid", 0, "is_shop", 0,
                "send_type", 1, "is_read", m.get("is_read").getAsBoolean(), "add_time", Store.time(l(m, "ts")),
                "goods_name", g == null ? "" : s(g, "goods_name"), "goods_num", g == null ? 0 : 1,
                "goods_price", g == null ? "" : Store.money(Goods.price(g, true)),
                "product_cover", g == null ? null : Goods.img("goods", i(g, "id") + "-1"));
    }
}
