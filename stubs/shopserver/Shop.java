// Shop-server stand-in: the endpoints of the app's api/ShopApi.kt (shop categories, nearby shops, shop info, binding
// the user to a shop, phone-number change requests).
package shopserver;

import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class Shop {
    private Shop() {
    }

    static void routes(ShopServer s) {
        changes(s);
        s.on("api/shop/getShopCategory", q -> q.db.rows("shop_categories").stream()
                .map(c -> obj("id", i(c, "id"), "name", s(c, "name"), "img_url", ShopServer.IMAGES + "/shopcate/" + i(c, "id") + ".png",
                        "orderNumber", i(c, "id"), "parent_id", 0, "rate", "0", "create_time", 0, "update_time", 0))
                .collect(Collectors.toList()));
        s.on("api/shop/getShopInfo", q -> {
            JsonObject shop = q.db.need("shops", q.i("shop_id", 0), "店铺不存在");
            JsonObject v = view(q.db, shop, 0, 0);
            v.add("goods_list", Store.arr(Goods.shopGoods(q.db, i(shop, "id")).stream().limit(6)
                    .map(g -> Goods.view(q.db, g, 0)).collect(Collectors.toList())));
            return v;
        });
        s.on("/api/shop/nearbyShops", q -> {
            q.user();
            double lat = q.d("lat", 0), lng = q.d("lng", 0);
            int cate = q.i("cate_id", -1);
            List<JsonObject> shops = q.db.rows("shops", sh -> cate <= 0 || i(sh, "cate_id") == cate).stream()
                    .sorted(Comparator.comparingDouble(sh -> km(sh, lat, lng)))
                    .map(sh -> view(q.db, sh, lat, lng)).collect(Collectors.toList());
            return Store.page(shops, q);
        });
        s.on("/api/login/bindingShop", q -> {
            JsonObject u = q.user();
            JsonObject shop = q.db.need("shops", q.i("shop_id", 0), "店铺不存在");
            u.addProperty("shop_id", i(shop, "id"));
            return view(q.db, shop, 0, 0);
        });
    }

    private static final String[] CHANGE = {"待审核", "已通过", "已拒绝"};

    private static void changes(ShopServer s) {
        s.on("api/shop/changeMobile", q -> {
            JsonObject u = q.user();
            String mobile = q.need("new_mobile", "请输入新手机号");
            if (!mobile.matches("1\\d{10}")) throw Req.fail("手机号格式不正确");
            if (mobile.equals(s(u, "mobile"))) throw Req.fail("新手机号不能与原手机号相同");
            if (User.byMobile(q.db, mobile) != null) throw Req.fail("该手机号已被注册");
            String reason = q.need("change_reason", "请输入修改原因");
            if (!q.db.rows("phone_changes", c -> i(c, "uid") == i(u, "id") && i(c, "status") == 0).isEmpty())
                throw Req.fail("您有待审核的修改申请");
            User.checkCode(q, mobile);
            // The change waits for review; the account keeps its number until then.
            q.db.insert("phone_changes", obj("uid", i(u, "id"), "old_moblie", s(u, "mobile"), "new_mobile", mobile,
                    "change_reason", reason, "status", 0, "reason", ""));
            return "提交成功";
        });
        s.on("api/shop/changeMobileRecord", q -> {
            JsonObject u = q.user();
            return User.newestFirst(q.db.rows("phone_changes", c -> i(c, "uid") == i(u, "id"))).stream()
                    .map(c -> obj("id", i(c, "id"), "uid", i(c, "uid"), "shop_id", i(u, "shop_id"), "old_moblie", s(c, "old_moblie"),
                            "new_mobile", s(c, "new_mobile"), "change_reason", s(c, "change_reason"), "reason", s(c, "reason"),
                            "status", i(c, "status"), "status_txt", CHANGE[i(c, "status")], "create_time", Store.time(l(c, "ts")),
                            "update_time", Store.time(l(c, "ts")))).collect(Collectors.toList());
        });
    }

    static String avatar(JsonObject shop) {
        return ShopServer.IMAGES + "/shop/" + i(shop, "id") + ".png";
    }

    static String category(Store db, JsonObject shop) {
        JsonObject c = db.get("shop_categories", i(shop, "cate_id"));
        return c == null ? "" : s(c, "name");
    }

    /** Region names by id, from the city picker's own data (com/lljjcoder/city.json): the ids the app picks are the ones named. */
    private static final Map<String, String> REGIONS = new HashMap<>();

    static {
        try (Reader in = new InputStreamReader(Shop.class.getResourceAsStream("/com/lljjcoder/city.json"), StandardCharsets.UTF_8)) {
            regions(JsonParser.parseReader(in).getAsJsonArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void regions(JsonArray list) {
        for (JsonElement e : list) {
            REGIONS.put(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "name"));
            if (e.getAsJsonObject().has("cityList")) regions(e.getAsJsonObject().getAsJsonArray("cityList"));
        }
    }

    static String region(Store db, int id) {
        return REGIONS.getOrDefault(String.valueOf(id), "");
    }

    /** Straight-line distance in km from the given point (0 when no point is given). */
    private static double km(JsonObject shop, double lat, double lng) {
        if (lat == 0 && lng == 0) return 0;
        double la = Math.toRadians(Double.parseDouble(s(shop, "latitude"))), lo = Math.toRadians(Double.parseDouble(s(shop, "longitude")));
        double a = Math.pow(Math.sin((la - Math.toRadians(lat)) / 2), 2)
                + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin((lo - Math.toRadians(lng)) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** The app's ShopBean; distance is measured from lat/lng when they are given. */
    static JsonObject view(Store db, JsonObject shop, double lat, double lng) {
        int id = i(shop, "id");
        String cate = category(db, shop);
        return obj("id", id, "shop_name", s(shop, "shop_name"), "shop_avatar", avatar(shop), "pic", avatar(shop),
                "shop_images", avatar(shop), "shop_photos", avatar(shop), "card_images", "", "license_image", "",
                "contact", s(shop, "contact"), "username", s(shop, "contact"), "mobile", s(shop, "mobile"),
                "province_id", i(shop, "province_id"), "city_id", i(shop, "city_id"), "area_id", i(shop, "area_id"),
                "province_text", region(db, i(shop, "province_id")), "city_text", region(db, i(shop, "city_id")),
                "area_text", region(db, i(shop, "area_id")), "address", s(shop, "address"),
                "latitude", s(shop, "latitude"), "longitude", s(shop, "longitude"),
                "distance", lat == 0 && lng == 0 ? "" : String.format(Locale.ROOT, "%.1fkm", km(shop, lat, lng)),
                "desc_score", s(shop, "desc_score"), "service_score", s(shop, "service_score"),
                "logistics_score", s(shop, "logistics_score"), "shop_type", i(shop, "cate_id"), "shop_type_txt", cate,
                "category_name", cate, "status", 1, "status_txt", "营业中", "goods_num", Goods.shopGoods(db, id).size(),
                "goods_list", Store.arr(List.of()), "dp_count", 0, "is_collect", 0, "is_recommend", 0,
                "user_count", String.valueOf(db.rows("users", u -> i(u, "shop_id") == id).size()),
                "invite_code", String.format(Locale.ROOT, "SP%04d", id), "level_icon", "", "balance", "0.00", "shop_money", "0.00",
                "onorder_money", "0.00", "shop_rate", "0", "my_rate", "0", "other_rate", "0", "reason", "", "entry_fee", "0",
                "pay_status", 1, "audit_status", 1, "uid", 0, "is_pay", 1, "is_zhu", 1, "other_shop_id", 0, "my_shop_id", 0,
                "pay_money", 0.0, "pay_sn", "", "expire_time", 0, "create_time", l(shop, "ts"), "update_time", l(shop, "ts"));
    }
}
