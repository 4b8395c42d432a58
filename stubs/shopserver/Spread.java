// Shop-server stand-in: the endpoints of the app's api/SpreadApi.kt (the user's referrals and their commission).
package shopserver;

import static shopserver.Store.d;
import static shopserver.Store.i;
import static shopserver.Store.money;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;

final class Spread {
    private Spread() {
    }

    static void routes(ShopServer s) {
        s.on("/api/user/spreadDetail", q -> {
            JsonObject u = q.user();
            int uid = i(u, "id");
            return obj("direct_count", String.valueOf(users(q.db, uid, 1).size()), "indirect_count", String.valueOf(users(q.db, uid, 2).size()),
                    "direct_money", money(commission(q.db, uid, users(q.db, uid, 1))),
                    "indirect_money", money(commission(q.db, uid, users(q.db, uid, 2))),
                    "recommend_money", money(d(u, "recommend_money")));
        });
        // type 1: users the user referred, type 2: users they referred in turn (as the app's two tabs ask).
        s.on("/api/user/spreadList", q -> {
            int uid = q.uid(), type = q.i("type", 1);
            if (type != 1 && type != 2) throw Req.fail("类型错误");
            return Store.page(users(q.db, uid, type).stream().map(u -> obj("id", String.valueOf(i(u, "id")), "user_login", s(u, "mobile"),
                    "user_nickname", s(u, "user_nickname"), "avatar", s(User.view(q.db, u, ""), "avatar"),
                    "spread_uid", String.valueOf(i(u, "spread_uid")), "recommend_money", money(commission(q.db, uid, List.of(u)))))
                    .collect(Collectors.toList()), q);
        });
    }

    /** Level 1: the user's direct referrals; level 2: theirs. */
    static List<JsonObject> users(Store db, int uid, int level) {
        List<JsonObject> direct = db.rows("users", u -> i(u, "spread_uid") == uid);
        if (level == 1) return direct;
        return db.rows("users", u -> direct.stream().anyMatch(x -> i(x, "id") == i(u, "spread_uid")));
    }

    /** Commission the user earned from orders of these users. */
    private static double commission(Store db, int uid, List<JsonObject> from) {
        return db.rows("earnings", e -> i(e, "uid") == uid && i(e, "type") == 3 && from.stream().anyMatch(u -> i(u, "id") == i(e, "from_uid")))
                .stream().mapToDouble(e -> d(e, "money")).sum();
    }
}
