// Shop-server stand-in: the endpoints of the app's api/ActivitiesApi.kt (shop coupons, claiming them; the merchant-side
// seckill/group-buy editing, which a user account may not do) and the user's coupons (user_coupon in api/UserApi.kt).
package shopserver;

import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;

final class Activities {
    private Activities() {
    }

    static void routes(ShopServer s) {
        s.on("/api/coupon/getCouponList", q -> {
            int uid = q.uid(), goodsId = q.i("goods_id", -1);
            JsonObject g = goodsId > 0 ? Goods.need(q.db, goodsId) : null;
            return nonEmpty(q.db.rows("coupons", c -> i(c, "shop_id") == q.i("shop_id", 0) && valid(c) && (g == null || fits(q.db, c, g)))
                    .stream().map(c -> view(q.db, c, uid)).collect(Collectors.toList()));
        });
        s.on("/api/coupon/user_coupon", q -> {
            int uid = q.uid();
            return nonEmpty(q.db.rows("user_coupons", uc -> i(uc, "uid") == uid && i(uc, "state") == 0).stream()
                    .map(uc -> q.db.get("coupons", i(uc, "coupon_id")))
                    .filter(c -> i(c, "shop_id") == q.i("shop_id", 0) && valid(c))
                    .map(c -> view(q.db, c, uid)).collect(Collectors.toList()));
        });
        s.on("/api/coupon/receiveCoupon", q -> {
            int uid = q.uid();
            JsonObject c = q.db.need("coupons", q.i("coupon_id", 0), "优惠券不存在");
            if (!valid(c)) throw Req.fail("优惠券不在领取时间内");
            if (!q.db.rows("user_coupons", uc -> i(uc, "uid") == uid && i(uc, "coupon_id") == i(c, "id")).isEmpty())
                throw Req.fail("您已领取过该优惠券");
            if (received(q.db, c) >= i(c, "total_num")) throw Req.fail("优惠券已领完");
            q.db.insert("user_coupons", obj("uid", uid, "coupon_id", i(c, "id"), "state", 0, "order_id", 0, "source_id", q.i("source_id", 0)));
            return "领取成功";
        });
        for (String path : new String[]{"/api/Groupactivity/addGroup", "/api/Groupactivity/editGroup", "/api/Groupactivity/myGroupList",
                "/api/Groupactivity/endGroup", "/api/Groupactivity/delGroup", "/api/Seckillactivity/addSeckill",
                "/api/Seckillactivity/editSeckill", "/api/Seckillactivity/myKillList", "/api/Seckillactivity/delActivity",
                "/api/Seckillactivity/endActivity"}) {
            s.on(path, q -> {
                q.user();
                throw Req.fail("当前账号不是商家，无法管理活动");
            });
        }
    }

    /** An empty coupon list answers "暂无数据", which the coupon screen reads as no coupons. */
    private static List<JsonObject> nonEmpty(List<JsonObject> list) {
        if (list.isEmpty()) throw Req.fail("暂无数据");
        return list;
    }

    private static int received(Store db, JsonObject c) {
        return db.rows("user_coupons", uc -> i(uc, "coupon_id") == i(c, "id")).size();
    }

    /** Whether today is within the coupon's "days". */
    static boolean valid(JsonObject c) {
        JsonArray days = c.getAsJsonArray("days");
        return Store.now() >= Store.day(days.get(0).getAsInt()) && Store.now() < Store.day(days.get(1).getAsInt() + 1);
    }

    /** Whether the coupon applies to the goods: 1 the whole shop, 2 one goods, 3 a category, 4 a brand. */
    static boolean fits(Store db, JsonObject c, JsonObject g) {
        if (i(c, "shop_id") != i(g, "shop_id")) return false;
        switch (i(c, "use_scope")) {
            case 2: return i(c, "goods_id") == i(g, "id");
            case 3: return Goods.inCategory(db, i(g, "category_id"), i(c, "category_id"));
            case 4: return i(c, "brand_id") == i(g, "brand_id");
            default: return true;
        }
    }

    /** The app's CouponsBean (id and coupon_id are the coupon's; is_receive: the user holds it). */
    static JsonObject view(Store db, JsonObject c, int uid) {
        int id = i(c, "id"), scope = i(c, "use_scope"), used = db.rows("user_coupons", uc -> i(uc, "coupon_id") == id && i(uc, "state") == 1).size();
        JsonObject mine = db.rows("user_coupons", uc -> i(uc, "uid") == uid && i(uc, "coupon_id") == id).stream().findFirst().orElse(null);
        JsonObject cat = db.get("categories", i(c, "category_id"));
        JsonObject g = db.get("goods", i(c, "goods_id"));
        String[] scopes = {"", "店铺券", "商品券", "分类券", "品牌券"};
        String range = scope == 2 ? "限" + s(g, "goods_name") + "可用" : scope == 3 ? "限" + s(cat, "name") + "分类可用" : "全店商品可用";
        JsonArray days = c.getAsJsonArray("days");
        return obj("id", id, "coupon_id", id, "shop_id", i(c, "shop_id"), "name", s(c, "name"), "type", i(c, "type"),
                "type_txt", i(c, "type") == 1 ? "折扣券" : "满减券", "money", s(c, "money"), "min_money", s(c, "min_money"),
                "use_scope", scope, "use_scope_txt", scopes[scope], "use_scope_list", range, "goods_id", i(c, "goods_id"),
                "category_id", i(c, "category_id"), "category_name", cat == null ? "" : s(cat, "name"),
                "goods_list", Store.arr(g == null ? List.of() : List.of(Goods.view(db, g, uid))),
                "total_num", String.valueOf(i(c, "total_num")), "received_num", String.valueOf(received(db, c)),
                "surplus_num", String.valueOf(i(c, "total_num") - received(db, c)), "used_num", String.valueOf(used), "limit_num", "1",
                "start_date", Store.date(Store.day(days.get(0).getAsInt())), "end_date", Store.date(Store.day(days.get(1).getAsInt())),
                "status", 1, "status_txt", "进行中", "is_receive", mine == null ? 0 : 1, "state", mine == null ? 0 : i(mine, "state"),
                "state_txt", mine == null ? "" : i(mine, "state") == 1 ? "已使用" : "未使用", "is_delete", 0,
                "create_time", Store.time(l(c, "ts")), "update_time", l(c, "ts"));
    }
}
