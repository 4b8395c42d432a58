// Shop-server stand-in: the goods endpoints of the app's api/GoodsApi.kt (lists, categories, brands, detail of normal,
// seckill and group-buy goods, favourites, browse history, search history, evaluations); checkout is in Order.
package shopserver;

import static shopserver.Store.d;
import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.money;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class Goods {
    private Goods() {
    }

    static void routes(ShopServer s) {
        comments(s);
        s.on("/api/goods/getGoodsList", Goods::list);
        s.on("api/goods/getCategory", q -> {
            q.user();
            int shop = q.i("shop_id", 0);
            boolean all = q.i("is_all", 0) == 1;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : q.db.rows("categories", c -> i(c, "parent_id") == 0)) {
                List<JsonObject> child = q.db.rows("categories", x -> i(x, "parent_id") == i(c, "id")).stream()
                        .filter(x -> all || shopGoods(q.db, shop).stream().anyMatch(g -> i(g, "category_id") == i(x, "id")))
                        .map(x -> category(x, List.of())).collect(Collectors.toList());
                if (all || !child.isEmpty()) out.add(category(c, child));
            }
            return out;
        });
        s.on("/api/recommendcategory/getRecommendList", q -> {
            q.user();
            List<JsonObject> goods = shopGoods(q.db, q.i("shop_id", 0));
            return q.db.rows("categories", c -> i(c, "recommend") == 1 && goods.stream().anyMatch(g -> i(g, "category_id") == i(c, "id")))
                    .stream().map(c -> obj("category_id", i(c, "id"), "category_name", s(c, "name"), "img_url", img("category", i(c, "id")), "mipmap", 0))
                    .collect(Collectors.toList());
        });
        s.on("/api/brands/getUserBrands", q -> {
            q.user();
            int cid = q.i("category_id", 0);
            return q.db.rows("brands", b -> cid <= 0 || inCategory(q.db, i(b, "category_id"), cid)).stream()
                    .map(b -> obj("id", i(b, "id"), "name", s(b, "name"), "initial", s(b, "initial"), "pic", img("brand", i(b, "id")),
                            "category_id", i(b, "category_id"), "shop_id", 0, "status", 1, "status_txt", "正常", "reason", "",
                            "is_sel", false, "create_time", 0, "update_time", 0))
                    .collect(Collectors.toList());
        });
        s.on("/api/goods/searchHistory", q -> {
            int uid = q.uid(), shop = q.i("shop_id", 0);
            return User.newestFirst(q.db.rows("search_history", h -> i(h, "uid") == uid && i(h, "shop_id") == shop)).stream()
                    .map(h -> obj("id", i(h, "id"), "search_word", s(h, "search_word"))).collect(Collectors.toList());
        });
        s.on("/api/goods/getGoodsInfo", q -> {
            int uid = q.uid();
            JsonObject g = need(q.db, q.i("goods_id", 0));
            g.addProperty("view_num", i(g, "view_num") + 1);
            browse(q.db, uid, i(g, "id"), 0);
            JsonObject v = view(q.db, g, uid);
            v.add("recommend_list", Store.arr(shopGoods(q.db, i(g, "shop_id")).stream()
                    .filter(x -> i(x, "id") != i(g, "id") && i(x, "category_id") / 10 == i(g, "category_id") / 10)
                    .limit(6).map(x -> view(q.db, x, uid)).collect(Collectors.toList())));
            return v;
        });
        s.on("/api/goods/collect", q -> {
            int uid = q.uid();
            JsonObject g = need(q.db, q.i("goods_id", 0));
            JsonObject c = collect(q.db, uid, i(g, "id"));
            if (c != null) {
                q.db.remove("collects", c);
                return obj("is_collect", 0, "is_thumbs", 0, "msg", "已取消收藏");
            }
            q.db.insert("collects", obj("uid", uid, "goods_id", i(g, "id"), "source_id", q.i("source_id", 0)));
            return obj("is_collect", 1, "is_thumbs", 0, "msg", "收藏成功");
        });
        s.on("/api/goods/getCollcetList", q -> {
            int uid = q.uid(), shop = q.i("shop_id", 0);
            return Store.page(User.newestFirst(q.db.rows("collects", c -> i(c, "uid") == uid)).stream()
                    .map(c -> q.db.get("goods", i(c, "goods_id"))).filter(g -> g != null && i(g, "shop_id") == shop)
                    .map(g -> view(q.db, g, uid)).collect(Collectors.toList()), q);
        });
        s.on("/api/goods/browse_records", q -> {
            int uid = q.uid(), shop = q.i("shop_id", 0);
            return Store.page(User.newestFirst(q.db.rows("browses", b -> i(b, "uid") == uid)).stream().map(b -> {
                JsonObject g = q.db.get("goods", i(b, "goods_id"));
                if (g == null || i(g, "shop_id") != shop) return null;
                JsonObject v = view(q.db, g, uid);
                v.addProperty("browse_duration", String.valueOf(i(b, "duration")));
                return v;
            }).filter(v -> v != null).collect(Collectors.toList()), q);
        });
        s.on("/api/goods/browse_statistics", q -> {
            int uid = q.uid();
            JsonObject g = need(q.db, q.i("goods_id", 0));
            int seconds = q.i("duration", 0);
            if (seconds <= 0) throw Req.fail("浏览时长错误");
            browse(q.db, uid, i(g, "id"), seconds);
            return "记录成功";
        });
        s.on("/api/seckillactivity/killList", q -> {
            int uid = q.uid(), shop = q.i("shop_id", 0);
            return Store.page(q.db.rows("seckills", k -> i(goodsOf(q.db, k), "shop_id") == shop && state(k)[0] < 2).stream()
                    .map(k -> seckill(q.db, k, uid)).collect(Collectors.toList()), q);
        });
        s.on("/api/Seckillactivity/killDetail", q ->
                seckill(q.db, q.db.need("seckills", q.i("kill_id", 0), "秒杀活动不存在"), q.uid()));
        s.on("/api/groupactivity/groupList", q -> {
            int uid = q.uid(), shop = q.i("shop_id", 0);
            return Store.page(q.db.rows("groups", k -> i(goodsOf(q.db, k), "shop_id") == shop && state(k)[0] < 2).stream()
                    .map(k -> group(q.db, k, uid)).collect(Collectors.toList()), q);
        });
        s.on("/api/Groupactivity/groupDetail", q ->
                group(q.db, q.db.need("groups", q.i("group_id", 0), "拼团活动不存在"), q.uid()));
        s.on("/api/unionshop/unionUser", q -> {
            q.user();
            JsonObject group = q.db.need("groups", q.i("group_id", 0), "拼团活动不存在");
            List<JsonObject> open = openGroups(q.db, i(group, "id"));
            int people = open.stream().mapToInt(b -> b.getAsJsonArray("members").size()).sum();
            List<JsonObject> list = open.stream().map(b -> {
                JsonObject head = q.db.get("users", b.getAsJsonArray("members").get(0).getAsInt());
                int has = b.getAsJsonArray("members").size();
                long expire = l(b, "ts") + i(group, "shixiao") * 3600L;
                JsonObject headView = User.view(q.db, head, "");
                return obj("id", i(b, "id"), "groupbuy_id", i(b, "id"), "goods_id", i(group, "goods_id"), "uid", i(head, "id"),
                        "user_nickname", s(head, "user_nickname"), "user_avatar", s(headView, "avatar"), "is_initiator", 1,
                        "order_id", 0, "status", 0, "status_txt", "拼团中", "yipin_num", "已拼" + has + "人",
                        "total", "还差" + (i(group, "number") - has) + "人", "yutime", (int) Math.max(0, expire - Store.now()),
                        "start_time", l(b, "ts"), "create_time", l(b, "ts"), "expire_time", expire);
            }).collect(Collectors.toList());
            return obj("num", people, "list", Store.arr(list));
        });
    }

    private static void comments(ShopServer s) {
        s.on("/api/Comment/getMyCommentList", q -> {
            int uid = q.uid();
            JsonObject g = need(q.db, q.i("goods_id", 0));
            List<JsonObject> all = User.newestFirst(q.db.rows("comments", c -> i(c, "goods_id") == i(g, "id") && i(c, "parent_id") == 0));
            if (!q.has("page")) {
                // Without a page this is the count of each score (2 good, 1 middle, 0 bad).
                int[] n = new int[3];
                all.forEach(c -> n[i(c, "goods_score")]++);
                return obj("total_num", all.size(), "good_num", n[2], "middle_num", n[1], "bad_num", n[0], "total", all.size(),
                        "current_page", "1", "last_page", Math.max(1, (all.size() + 9) / 10), "per_page", 10);
            }
            int score = q.i("goods_score", -1);
            return Store.page(all.stream().filter(c -> score < 0 || i(c, "goods_score") == score)
                    .map(c -> comment(q.db, c, true)).collect(Collectors.toList()), q);
        });
        s.on("/api/Comment/replyComment", q -> {
            int uid = q.uid();
            JsonObject c = q.db.need("comments", q.i("id", 0), "评价不存在");
            q.db.insert("comments", obj("uid", uid, "goods_id", i(c, "goods_id"), "order_id", 0, "specprice_id", 0, "goods_score", 0,
                    "comment", q.need("comment", "请输入回复内容"), "pic", new JsonArray(), "desc_score", "", "logistics_score", "",
                    "service_score", "", "parent_id", i(c, "id"), "is_anonymous", 0));
            return "回复成功";
        });
    }

    /** The app's EvaluateBean (or, for a reply, its Reply); uid 0 is the shop answering. */
    private static JsonObject comment(Store db, JsonObject c, boolean replies) {
        JsonObject g = need(db, i(c, "goods_id"));
        JsonObject u = db.get("users", i(c, "uid"));
        JsonArray spec = specRow(g, i(c, "specprice_id"));
        String[] txt = {"差评", "中评", "好评"};
        JsonObject v = obj("id", i(c, "id"), "uid", i(c, "uid"), "user_nickname", u == null ? s(db.get("shops", i(g, "shop_id")), "shop_name") : s(u, "user_nickname"),
                "avatar", u == null ? Shop.avatar(db.get("shops", i(g, "shop_id"))) : s(User.view(db, u, ""), "avatar"),
                "goods_id", i(g, "id"), "goods_name", s(g, "goods_name"), "product_cover", img("goods", i(g, "id") + "-1"),
                "goods_price", money(spec == null ? price(g, true) : spec.get(2).getAsDouble()),
                "spec_name", spec == null ? "" : (spec.get(0).getAsString() + " " + spec.get(1).getAsString()).trim(),
                "order_id", i(c, "order_id"), "shop_id", i(g, "shop_id"), "goods_score", i(c, "goods_score"),
                "goods_score_txt", txt[i(c, "goods_score")], "comment", s(c, "comment"), "pic", c.get("pic"),
                "desc_score", s(c, "desc_score"), "logistics_score", s(c, "logistics_score"), "service_score", s(c, "service_score"),
                "is_anonymous", i(c, "is_anonymous"), "is_append", 0, "parent_id", i(c, "parent_id"), "status", 1,
                "add_time", Store.time(l(c, "ts")));
        if (replies) v.add("reply_list", Store.arr(db.rows("comments", r -> i(r, "parent_id") == i(c, "id")).stream()
                .map(r -> comment(db, r, false)).collect(Collectors.toList())));
        return v;
    }

    static JsonObject need(Store db, int id) {
        return db.need("goods", id, "商品不存在");
    }

    static List<JsonObject> shopGoods(Store db, int shop) {
        return db.rows("goods", g -> i(g, "shop_id") == shop);
    }

    static String img(String kind, Object id) {
        return ShopServer.IMAGES + "/" + kind + "/" + id + ".png";
    }

    /** Whether category c is cid or one of its children. */
    static boolean inCategory(Store db, int c, int cid) {
        JsonObject cat = db.get("categories", c);
        return c == cid || cat != null && i(cat, "parent_id") == cid;
    }

    private static JsonObject category(JsonObject c, List<JsonObject> child) {
        return obj("id", i(c, "id"), "name", s(c, "name"), "category_name", s(c, "name"), "parent_id", i(c, "parent_id"),
                "img_url", img("category", i(c, "id")), "child", Store.arr(child), "orderNumber", i(c, "id"), "rate", "0",
                "mipmap", 0, "create_time", 0, "update_time", 0);
    }

    private static Object list(Req q) {
        int uid = q.uid();
        int shop = q.i("shop_id", 0), cid = q.i("category_id", 0), couponId = q.i("coupon_id", -1);
        String keyword = q.s("keyword");
        List<Integer> brands = q.ints("brand_id[]");
        JsonObject coupon = couponId > 0 ? q.db.need("coupons", couponId, "优惠券不存在") : null;
        if (!keyword.isEmpty()) {
            q.db.rows("search_history", h -> i(h, "uid") == uid && i(h, "shop_id") == shop && s(h, "search_word").equals(keyword))
                    .forEach(h -> q.db.remove("search_history", h));
            q.db.insert("search_history", obj("uid", uid, "shop_id", shop, "search_word", keyword));
        }
        Comparator<JsonObject> order;
        String field = q.s("order_field");
        if (field.equals("price")) order = Comparator.comparingDouble(g -> price(g, true));
        else if (field.equals("sell_count")) order = Comparator.comparingInt(g -> i(g, "sell_count"));
        else order = Comparator.comparingInt((JsonObject g) -> i(g, "is_top")).thenComparingInt(g -> -i(g, "id"));
        boolean asc = !field.isEmpty() && q.s("order_sort").equalsIgnoreCase("asc");
        List<JsonObject> goods = shopGoods(q.db, shop).stream()
                .filter(g -> q.i("is_top", 0) != 1 || i(g, "is_top") == 1)
                .filter(g -> keyword.isEmpty() || s(g, "goods_name").contains(keyword))
                .filter(g -> cid <= 0 || inCategory(q.db, i(g, "category_id"), cid))
                .filter(g -> brands.isEmpty() || brands.contains(i(g, "brand_id")))
                .filter(g -> coupon == null || Activities.fits(q.db, coupon, g))
                .sorted(asc ? order : order.reversed())
                .map(g -> view(q.db, g, uid)).collect(Collectors.toList());
        return Store.page(goods, q);
    }

    static JsonObject collect(Store db, int uid, int goodsId) {
        for (JsonObject c : db.rows("collects")) if (i(c, "uid") == uid && i(c, "goods_id") == goodsId) return c;
        return null;
    }

    /** Moves the goods to the top of the user's history and adds the seconds spent on it. */
    private static void browse(Store db, int uid, int goodsId, int seconds) {
        JsonObject b = null;
        for (JsonObject x : db.rows("browses")) if (i(x, "uid") == uid && i(x, "goods_id") == goodsId) b = x;
        if (b == null) b = db.insert("browses", obj("uid", uid, "goods_id", goodsId, "duration", 0));
        b.addProperty("duration", i(b, "duration") + seconds);
        b.addProperty("ts", Store.now());
    }

    // ---- specs: each goods row holds "specs": [[value1, value2, price, cost_price, stock], ...];
    // ---- spec n (from 1) has the id goods_id*100+n, which is the specprice_id the app sends back.

    static JsonArray specRow(JsonObject g, int specId) {
        int n = specId - i(g, "id") * 100;
        JsonArray specs = g.getAsJsonArray("specs");
        return specId / 100 == i(g, "id") && n >= 1 && n <= specs.size() ? specs.get(n - 1).getAsJsonArray() : null;
    }

    /** The goods and spec row of a specprice_id, or a 400 answer. */
    static JsonArray spec(Store db, JsonObject g, int specId) {
        JsonArray row = specRow(g, specId);
        if (row == null) throw Req.fail("请选择规格");
        return row;
    }

    static double price(JsonObject g, boolean min) {
        List<Double> p = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("specs")) p.add(e.getAsJsonArray().get(2).getAsDouble());
        return min ? p.stream().min(Double::compare).orElse(0.0) : p.stream().max(Double::compare).orElse(0.0);
    }

    private static int stock(JsonObject g) {
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("specs")) n += e.getAsJsonArray().get(4).getAsInt();
        return n;
    }

    /** The SpecInfo of spec row n (from 1); activity prices are added by the caller. */
    private static JsonObject specInfo(JsonObject g, int n, List<String> v1, List<String> v2) {
        JsonArray r = g.getAsJsonArray("specs").get(n - 1).getAsJsonArray();
        int id = i(g, "id") * 100 + n;
        return obj("id", id, "specprice_id", id, "goods_id", i(g, "id"), "spec1", v1.indexOf(r.get(0).getAsString()) + 1,
                "spec2", v2.indexOf(r.get(1).getAsString()) + 1, "spec1_value", r.get(0).getAsString(),
                "spec2_value", r.get(1).getAsString(), "spec1_name", s(g, "spec_name1"), "spec2_name", s(g, "spec_name2"),
                "price", money(r.get(2).getAsDouble()), "cost_price", money(r.get(3).getAsDouble()),
                "stock", String.valueOf(r.get(4).getAsInt()), "cost_stock", String.valueOf(r.get(4).getAsInt()), "spec_img", "",
                "is_delete", 0, "group_id", 0, "group_price", "", "kill_id", 0, "kill_price", "", "create_time", l(g, "ts"));
    }

    /** Puts spec1_list/spec2_list (values of the given spec rows) and returns the SpecInfo list of those rows. */
    private static List<JsonObject> specs(JsonObject v, JsonObject g, List<Integer> rows) {
        JsonArray specs = g.getAsJsonArray("specs");
        Set<String> s1 = new LinkedHashSet<>(), s2 = new LinkedHashSet<>();
        for (int n : rows) {
            s1.add(specs.get(n - 1).getAsJsonArray().get(0).getAsString());
            String b = specs.get(n - 1).getAsJsonArray().get(1).getAsString();
            if (!b.isEmpty()) s2.add(b);
        }
        List<String> v1 = new ArrayList<>(s1), v2 = new ArrayList<>(s2);
        v.add("spec1_list", Store.arr(specValues(g, v1, 1)));
        v.add("spec2_list", Store.arr(specValues(g, v2, 2)));
        return rows.stream().map(n -> specInfo(g, n, v1, v2)).collect(Collectors.toList());
    }

    private static List<JsonObject> specValues(JsonObject g, List<String> values, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (int n = 0; n < values.size(); n++)
            out.add(obj("id", n + 1, "goods_id", i(g, "id"), "spec_type", type, "spec_value", values.get(n), "spec_img", "", "is_delete", 0));
        return out;
    }

    /** The app's GoodsDetailBean of a normal goods (its specs, prices and stock, the user's favourite flag). */
    static JsonObject view(Store db, JsonObject g, int uid) {
        int id = i(g, "id");
        JsonObject shop = db.get("shops", i(g, "shop_id"));
        JsonObject cat = db.get("categories", i(g, "category_id"));
        JsonObject brand = db.get("brands", i(g, "brand_id"));
        List<JsonObject> comments = db.rows("comments", c -> i(c, "goods_id") == id && i(c, "parent_id") == 0);
        long good = comments.stream().filter(c -> i(c, "goods_score") == 2).count();
        double min = price(g, true), max = price(g, false);
        double minCost = Double.MAX_VALUE, maxCost = 0;
        for (JsonElement e : g.getAsJsonArray("specs")) {
            minCost = Math.min(minCost, e.getAsJsonArray().get(3).getAsDouble());
            maxCost = Math.max(maxCost, e.getAsJsonArray().get(3).getAsDouble());
        }
        List<String> imgs = List.of(img("goods", id + "-1"), img("goods", id + "-2"), img("goods", id + "-3"));
        JsonObject v = obj("id", id, "goods_id", id, "goods_name", s(g, "goods_name"), "goods_type", "1",
                "shop_id", i(g, "shop_id"), "shop_name", s(shop, "shop_name"), "shop_avatar", Shop.avatar(shop),
                "shop_city", Shop.region(db, i(shop, "city_id")), "shop_status", 1, "shop_dp_count", 0,
                "mobile", s(shop, "mobile"), "address", s(shop, "address"), "latitude", s(shop, "latitude"), "longitude", s(shop, "longitude"),
                "province_id", i(shop, "province_id"), "city_id", i(shop, "city_id"), "area_id", i(shop, "area_id"),
                "province_text", Shop.region(db, i(shop, "province_id")), "city_text", Shop.region(db, i(shop, "city_id")),
                "area_text", Shop.region(db, i(shop, "area_id")), "distance", "",
                "category_id", i(g, "category_id"), "category_name", cat == null ? "" : s(cat, "name"),
                "brand_id", i(g, "brand_id"), "brands_name", brand == null ? "" : s(brand, "name"),
                "goods_img", Store.arr(imgs), "product_cover", imgs.get(0),
                "goods_content", "<p>" + s(g, "goods_name") + "，精选好物，品质保证。</p><img src=\"" + img("goods", id + "-detail") + "\"/>",
                "price", money(min), "sales_price", money(min), "min_price", money(min), "max_price", money(max),
                "cost_price", money(minCost), "min_cost_price", money(minCost), "max_cost_price", money(maxCost),
                "goods_price", min, "stock", String.valueOf(stock(g)), "sell_count", String.valueOf(i(g, "sell_count")),
                "order_num", String.valueOf(i(g, "sell_count")), "view_num", String.valueOf(i(g, "view_num")),
                "unit", s(g, "unit"), "freight", d(g, "freight"), "is_collect", collect(db, uid, id) == null ? 0 : 1,
                "spec_name1", s(g, "spec_name1"), "spec_name2", s(g, "spec_name2"), "is_spec", 1, "is_delete", 0,
                "status", 1, "status_txt", "已上架", "keyword", "", "reason", "", "uid", 0, "user_login", "",
                "comm_count", String.valueOf(comments.size()),
                "comment_rate", String.valueOf(comments.isEmpty() ? 100 : Math.round(good * 100.0 / comments.size())),
                "avg_score", s(shop, "desc_score"), "desc_score", s(shop, "desc_score"), "service_score", s(shop, "service_score"),
                "logistics_score", s(shop, "logistics_score"), "dp_count", comments.size(),
                "dp_count_1", String.valueOf(good), "dp_count_2", "0", "dp_count_3", "0", "coupon_name", "",
                "share_url", ShopServer.HOST + "/h5/goods.html?type=1&id=" + id, "browse_duration", "0",
                "recommend_list", Store.arr(List.of()), "kill_spec", Store.arr(List.of()), "group_spec", Store.arr(List.of()),
                "num", "1", "spec1", "", "spec2", "", "specprice_id", "", "inputContent", "", "eva", 2,
                "create_time", l(g, "ts"), "update_time", l(g, "ts"));
        List<Integer> rows = new ArrayList<>();
        for (int n = 1; n <= g.getAsJsonArray("specs").size(); n++) rows.add(n);
        v.add("spec_info", Store.arr(specs(v, g, rows)));
        return v;
    }

    /** A cart or order line as the app's GoodsDetailBean: spec1/spec2 are the chosen values, num a string. */
    static JsonObject line(Store db, JsonObject g, int specId, int num, double price) {
        JsonArray r = spec(db, g, specId);
        JsonObject shop = db.get("shops", i(g, "shop_id"));
        return obj("goods_id", i(g, "id"), "goods_name", s(g, "goods_name"), "product_cover", img("goods", i(g, "id") + "-1"),
                "shop_id", i(g, "shop_id"), "shop_name", s(shop, "shop_name"), "category_id", i(g, "category_id"),
                "unit", s(g, "unit"), "freight", d(g, "freight"), "specprice_id", String.valueOf(specId),
                "spec1", r.get(0).getAsString(), "spec2", r.get(1).getAsString(), "spec_name1", s(g, "spec_name1"),
                "spec_name2", s(g, "spec_name2"), "price", money(price), "goods_price", Store.round(price),
                "cost_price", money(r.get(3).getAsDouble()), "num", String.valueOf(num), "stock", String.valueOf(r.get(4).getAsInt()));
    }

    static JsonObject goodsOf(Store db, JsonObject activity) {
        return need(db, i(activity, "goods_id"));
    }

    /** {status, buy status} of a seckill or group-buy: 0 not started, 1 running, 2 ended (by its "days"). */
    static int[] state(JsonObject a) {
        JsonArray days = a.getAsJsonArray("days");
        long now = Store.now(), start = Store.day(days.get(0).getAsInt()), end = Store.day(days.get(1).getAsInt() + 1);
        int status = now < start ? 0 : now >= end ? 2 : 1;
        int buy = status;
        if (status == 1 && a.has("start_time")) {
            long today = Store.day(0);
            long from = today + seconds(s(a, "start_time")), to = today + seconds(s(a, "end_time"));
            buy = now < from ? 0 : now > to ? 2 : 1;
        }
        return new int[]{status, buy};
    }

    private static long seconds(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600L + Integer.parseInt(p[1]) * 60L + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
    }

    /** The activity price of each of its spec rows: "specs": [[spec n, price], ...]. */
    static double activityPrice(JsonObject a, int n) {
        for (JsonElement e : a.getAsJsonArray("specs")) if (e.getAsJsonArray().get(0).getAsInt() == n) return e.getAsJsonArray().get(1).getAsDouble();
        return -1;
    }

    private static JsonObject activity(Store db, JsonObject a, int uid, String kind) {
        JsonObject g = goodsOf(db, a);
        JsonObject v = view(db, g, uid);
        List<Integer> rows = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("specs")) rows.add(e.getAsJsonArray().get(0).getAsInt());
        List<JsonObject> infos = specs(v, g, rows);
        double min = Double.MAX_VALUE;
        int stock = 0;
        for (JsonObject info : infos) {
            double p = activityPrice(a, i(info, "specprice_id") - i(g, "id") * 100);
            min = Math.min(min, p);
            stock += i(info, "stock");
            info.addProperty(kind + "_price", money(p));
            info.addProperty(kind + "_id", i(a, "id"));
        }
        JsonArray days = a.getAsJsonArray("days");
        int status = state(a)[0];
        v.addProperty("id", i(a, "id"));
        v.addProperty("goods_type", kind.equals("kill") ? "2" : "3");
        v.addProperty(kind + "_price", money(min));
        v.add(kind + "_spec", Store.arr(infos));
        v.addProperty("cost_price", v.get("price").getAsString());
        v.addProperty("stock", String.valueOf(stock));
        v.addProperty("cost_stock", String.valueOf(stock));
        v.addProperty("start_date", Store.date(Store.day(days.get(0).getAsInt())));
        v.addProperty("end_date", Store.date(Store.day(days.get(1).getAsInt())));
        v.addProperty("status", status);
        v.addProperty("status_txt", status == 0 ? "未开始" : status == 1 ? "进行中" : "已结束");
        // The app reads the share type from the link's words (goods, group, seckill), so an activity's link names its kind only.
        v.addProperty("share_url", ShopServer.HOST + "/h5/" + (kind.equals("kill") ? "seckill" : "group") + ".html?id=" + i(a, "id"));
        return v;
    }

    /** The app's GoodsDetailBean of a seckill (id = kill_id). */
    static JsonObject seckill(Store db, JsonObject k, int uid) {
        JsonObject v = activity(db, k, uid, "kill");
        int buy = state(k)[1];
        long left = Store.day(0) + seconds(s(k, "end_time")) - Store.now();
        for (String f : new String[]{"start_time", "end_time", "time_frequency", "date_frequency"}) v.addProperty(f, s(k, f));
        v.addProperty("buy_status", buy);
        v.addProperty("buy_status_txt", buy == 0 ? "即将开抢" : buy == 1 ? "抢购中" : "已抢完");
        v.addProperty("surplus_second", buy == 1 ? (int) Math.max(0, left) : 0);
        return v;
    }

    /** The app's GoodsDetailBean of a group-buy (id = group_id). */
    static JsonObject group(Store db, JsonObject a, int uid) {
        JsonObject v = activity(db, a, uid, "group");
        v.addProperty("number", String.valueOf(i(a, "number")));
        v.addProperty("gruop_number", String.valueOf(i(a, "number")));
        v.addProperty("clusters_number", String.valueOf(openGroups(db, i(a, "id")).size()));
        v.addProperty("shixiao", i(a, "shixiao") + "小时");
        v.addProperty("limit_number", s(a, "limit_number"));
        v.addProperty("xuni_number", s(a, "xuni_number"));
        return v;
    }

    /** Groups of a group-buy still waiting for members and not expired. */
    static List<JsonObject> openGroups(Store db, int groupId) {
        JsonObject a = db.get("groups", groupId);
        return db.rows("groupbuys", b -> i(b, "group_id") == groupId && b.getAsJsonArray("members").size() < i(a, "number")
                && l(b, "ts") + i(a, "shixiao") * 3600L > Store.now());
    }
}
