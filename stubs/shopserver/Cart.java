// Shop-server stand-in: the endpoints of the app's api/CartApi.kt (the user's cart at one shop).
package shopserver;

import static shopserver.Store.i;
import static shopserver.Store.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;

final class Cart {
    private Cart() {
    }

    static void routes(ShopServer s) {
        s.on("/api/shopcart/getShopCartNum", q -> obj("num", lines(q.db, q.uid(), q.i("shop_id", 0)).size()));
        s.on("/api/shopcart/getlist", q -> {
            List<JsonObject> lines = lines(q.db, q.uid(), q.i("shop_id", 0));
            // The app reads code 220 as an empty cart.
            if (lines.isEmpty()) throw new Req.Fail(220, "购物车为空");
            return lines.stream().map(c -> view(q.db, c)).collect(Collectors.toList());
        });
        s.on("/api/shopcart/addShopCart", q -> {
            int uid = q.uid();
            JsonObject g = Goods.need(q.db, q.i("goods_id", 0));
            int specId = q.i("specprice_id", 0), num = q.i("num", 0);
            JsonArray spec = Goods.spec(q.db, g, specId);
            if (num < 1) throw Req.fail("请选择购买数量");
            JsonObject line = null;
            for (JsonObject c : q.db.rows("cart")) if (i(c, "uid") == uid && i(c, "specprice_id") == specId) line = c;
            int total = num + (line == null ? 0 : i(line, "num"));
            if (total > spec.get(4).getAsInt()) throw Req.fail("库存不足");
            if (line == null) line = q.db.insert("cart", obj("uid", uid, "goods_id", i(g, "id"), "specprice_id", specId,
                    "source_id", q.i("source_id", 0), "num", 0));
            line.addProperty("num", total);
            line.addProperty("ts", Store.now());
            return "添加成功";
        });
        s.on("/api/shopcart/delCart", q -> {
            int uid = q.uid();
            List<JsonObject> lines = q.db.rows("cart", c -> i(c, "uid") == uid && q.ints("id[]").contains(i(c, "id")));
            if (lines.isEmpty()) throw Req.fail("请选择商品");
            lines.forEach(c -> q.db.remove("cart", c));
            return "移除成功";
        });
        s.on("/api/shopcart/updateNum", q -> {
            int uid = q.uid(), num = q.i("num", 0);
            JsonObject line = q.db.get("cart", q.i("id", 0));
            if (line == null || i(line, "uid") != uid) throw Req.fail("购物车商品不存在");
            if (num < 1 || num > 99) throw Req.fail("数量需在1-99之间");
            JsonArray spec = Goods.spec(q.db, Goods.need(q.db, i(line, "goods_id")), i(line, "specprice_id"));
            if (num > spec.get(4).getAsInt()) throw Req.fail("库存不足");
            line.addProperty("num", num);
            return "修改成功";
        });
    }

    /** The user's cart lines at one shop, newest first. */
    static List<JsonObject> lines(Store db, int uid, int shopId) {
        return User.newestFirst(db.rows("cart", c -> i(c, "uid") == uid
                && i(Goods.need(db, i(c, "goods_id")), "shop_id") == shopId));
    }

    /** A cart line as the app's GoodsDetailBean (id = the cart line's id). */
    static JsonObject view(Store db, JsonObject c) {
        JsonObject g = Goods.need(db, i(c, "goods_id"));
        JsonObject v = Goods.line(db, g, i(c, "specprice_id"), i(c, "num"), Goods.spec(db, g, i(c, "specprice_id")).get(2).getAsDouble());
        v.addProperty("id", i(c, "id"));
        return v;
    }
}
