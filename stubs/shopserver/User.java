// Shop-server stand-in: the endpoints of the app's api/UserApi.kt (login, register, profile, points, feedback); its favourites and browse-history lists are served in Goods.
package shopserver;

import static shopserver.Store.d;
import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.money;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

final class User {
    private User() {
    }

    static void routes(ShopServer s) {
        s.on("/api/user/getuserinfo", q -> view(q.db, q.user(), q.s("token")));
        s.on("/api/user/setUserInfo", User::setInfo);
        s.on("/api/Login/userLogin", q -> {
            JsonObject u = byMobile(q.db, q.need("mobile", "请输入手机号"));
            if (u == null) throw Req.fail("该手机号未注册");
            if (!s(u, "password").equals(q.s("password"))) throw Req.fail("密码错误");
            return login(q.db, u);
        });
        s.on("/api/public/register", q -> {
            String mobile = mobile(q);
            if (byMobile(q.db, mobile) != null) throw Req.fail("该手机号已注册");
            String password = q.need("password", "请输入密码");
            if (password.length() < 6) throw Req.fail("密码不能少于6位");
            checkCode(q, mobile);
            JsonObject u = create(q, mobile, "用户" + mobile.substring(7), "");
            u.addProperty("password", password);
            return login(q.db, u);
        });
        s.on("/api/Login/verifyLogin", q -> {
            String mobile = mobile(q);
            checkCode(q, mobile);
            JsonObject u = byMobile(q.db, mobile);
            return login(q.db, u != null ? u : create(q, mobile, "用户" + mobile.substring(7), ""));
        });
        s.on("/api/Login/wxlogin", q -> {
            String unionid = q.need("unionid", "微信授权失败");
            for (JsonObject u : q.db.rows("users")) if (s(u, "unionid").equals(unionid)) return login(q.db, u);
            // Not bound yet: the app sends the user on to bind a phone number.
            return obj("is_binding", 0, "unionid", unionid, "avatar", q.s("avatarUrl"), "nickname", q.s("nickName"));
        });
        s.on("/api/login/bindMobile", q -> {
            String mobile = mobile(q);
            checkCode(q, mobile);
            JsonObject u = byMobile(q.db, mobile);
            if (u == null) u = create(q, mobile, q.s("nickName"), q.s("avatarUrl"));
            u.addProperty("unionid", q.need("unionid", "微信授权失败"));
            return login(q.db, u);
        });
        s.on("api/login/forgetpwd", q -> {
            String mobile = mobile(q);
            JsonObject u = byMobile(q.db, mobile);
            if (u == null) throw Req.fail("该手机号未注册");
            String password = q.need("password", "请输入新密码");
            if (password.length() < 6) throw Req.fail("密码不能少于6位");
            checkCode(q, mobile);
            u.addProperty("password", password);
            return "修改成功";
        });
        s.on("/api/login/modifypwd", q -> {
            JsonObject u = q.user();
            if (!s(u, "password").equals(q.s("oldpass"))) throw Req.fail("原密码错误");
            String password = q.need("password", "请输入新密码");
            if (password.length() < 6) throw Req.fail("密码不能少于6位");
            if (!password.equals(q.s("confirmpass"))) throw Req.fail("两次输入的密码不一致");
            u.addProperty("password", password);
            return "修改成功";
        });
        s.on("/api/order/shop_integral", q -> {
            int uid = q.uid();
            List<JsonObject> shops = q.db.rows("shops", sh -> q.db.rows("integral", r -> i(r, "uid") == uid && i(r, "shop_id") == i(sh, "id")).size() > 0)
                    .stream().map(sh -> {
                        List<JsonObject> rows = newestFirst(q.db.rows("integral", r -> i(r, "uid") == uid && i(r, "shop_id") == i(sh, "id")));
                        return obj("id", i(sh, "id"), "shop_id", i(sh, "id"), "shop_name", s(sh, "shop_name"), "uid", uid,
                                "integral", String.valueOf(points(q.db, uid, i(sh, "id"))), "note", s(rows.get(0), "note"),
                                "update_time", Store.time(l(rows.get(0), "ts")));
                    }).collect(Collectors.toList());
            JsonObject page = Store.page(shops, q);
            return obj("integral", String.valueOf(points(q.db, uid, 0)), "list", page.get("data"));
        });
        s.on("/api/order/integral_record", q -> {
            int uid = q.uid();
            JsonObject shop = q.db.need("shops", q.i("shop_id", 0), "店铺不存在");
            return Store.page(newestFirst(q.db.rows("integral", r -> i(r, "uid") == uid && i(r, "shop_id") == i(shop, "id"))).stream()
                    .map(r -> obj("id", i(r, "id"), "uid", uid, "shop_id", i(shop, "id"), "shop_name", s(shop, "shop_name"),
                            "integral", (i(r, "integral") > 0 ? "+" : "") + i(r, "integral"), "note", s(r, "note"),
                            "update_time", Store.time(l(r, "ts")))).collect(Collectors.toList()), q);
        });
        s.on("/api/user/feedback", q -> {
            q.db.insert("feedback", obj("uid", q.uid(), "content", q.need("content", "请输入反馈内容")));
            return "提交成功";
        });
    }

    static JsonObject byMobile(Store db, String mobile) {
        for (JsonObject u : db.rows("users")) if (s(u, "mobile").equals(mobile)) return u;
        return null;
    }

    static String mobile(Req q) {
        String mobile = q.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw Req.fail("手机号格式不正确");
        return mobile;
    }

    /** The code must be the one sent to this mobile by api/public/sendsms; it is used up. */
    static void checkCode(Req q, String mobile) {
        String code = q.need("code", "请输入验证码");
        if (!code.equals(q.db.sms.get(mobile))) throw Req.fail("验证码错误");
        q.db.sms.remove(mobile);
    }

    private static JsonObject create(Req q, String mobile, String nickname, String avatar) {
        int spread = q.i("spread_uid", 0);
        JsonObject u = q.db.insert("users", obj("mobile", mobile, "password", "", "user_nickname", nickname, "avatar", avatar,
                "sex", 0, "birthday", "", "baby_sex", 0, "baby_birthday", "", "balance", 0, "profit", 0, "recommend_money", 0,
                "shop_id", 0, "spread_uid", q.db.get("users", spread) == null ? 0 : spread, "unionid", "", "use_seconds", 0));
        u.addProperty("invite_code", String.format(Locale.ROOT, "SX%04d", i(u, "id")));
        return u;
    }

    private static JsonObject login(Store db, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, i(u, "id"));
        u.addProperty("login_ts", Store.now());
        return view(db, u, token);
    }

    /** The app's UserBean. */
    static JsonObject view(Store db, JsonObject u, String token) {
        int id = i(u, "id");
        JsonObject shop = db.get("shops", i(u, "shop_id"));
        double recharged = db.rows("recharges", r -> i(r, "uid") == id && i(r, "status") == 1).stream()
                .mapToDouble(r -> d(r, "money") + d(r, "give_money")).sum();
        double spent = db.rows("orders", o -> i(o, "uid") == id && l(o, "pay_ts") > 0).stream()
                .mapToDouble(o -> Order.payMoney(db, o)).sum();
        String avatar = s(u, "avatar").isEmpty() ? ShopServer.IMAGES + "/avatar/" + id + ".png" : s(u, "avatar");
        return obj("id", id, "uid", id, "token", token, "rongcloud_token", "rc-token-" + id, "unionid", s(u, "unionid"),
                "mobile", s(u, "mobile"), "user_login", s(u, "mobile"), "user_nickname", s(u, "user_nickname"),
                "nickname", s(u, "user_nickname"), "avatar", avatar, "sex", i(u, "sex"), "birthday", s(u, "birthday"),
                "baby_sex", i(u, "baby_sex"), "baby_birthday", s(u, "baby_birthday"), "balance", money(d(u, "balance")),
                "score", points(db, id, 0), "coin", 0, "cash_money", (int) d(u, "profit"), "frozen_money", 0,
                "recommend_money", money(d(u, "recommend_money")), "shop_money", "0.00",
                "shop_id", i(u, "shop_id"), "binding_shop", i(u, "shop_id"), "is_bingshop", shop == null ? 0 : 1,
                "is_binding", 1, "is_shop", 0, "my_shop_id", 0, "shop_status", 1,
                "shop_name", shop == null ? "" : s(shop, "shop_name"), "shop_avatar", shop == null ? "" : Shop.avatar(shop),
                "shop_type_txt", shop == null ? "" : Shop.category(db, shop), "spread_uid", i(u, "spread_uid"),
                "invite_code", s(u, "invite_code"), "download_link", ShopServer.HOST + "/download?invite=" + s(u, "invite_code"),
                "total_recharge", money(recharged), "total_order_money", money(spent), "total_monay", money(d(u, "balance")),
                "area_id", 0, "area_name", "", "banner", "", "signature", "", "user_email", "", "openid", "",
                "user_status", 1, "user_type", 2, "user_url", "", "last_login_ip", "127.0.0.1",
                "last_login_time", l(u, "login_ts"), "create_time", l(u, "ts"), "update_time", l(u, "ts"));
    }

    private static Object setInfo(Req q) {
        JsonObject u = q.user();
        if (q.has("user_nickname")) u.addProperty("user_nickname", q.need("user_nickname", "请输入昵称"));
        if (q.has("avatar")) u.addProperty("avatar", q.need("avatar", "请上传头像"));
        for (String k : new String[]{"sex", "baby_sex"}) {
            if (!q.has(k)) continue;
            int v = q.i(k, -1);
            if (v != 1 && v != 2) throw Req.fail("性别错误");
            u.addProperty(k, v);
        }
        for (String k : new String[]{"birthday", "baby_birthday"}) {
            if (!q.has(k)) continue;
            if (!q.s(k).matches("\\d{4}-\\d{2}-\\d{2}")) throw Req.fail("日期格式错误");
            u.addProperty(k, q.s(k));
        }
        return "修改成功";
    }

    /** The user's points at one shop (shopId 0: at all shops). */
    static int points(Store db, int uid, int shopId) {
        return db.rows("integral", r -> i(r, "uid") == uid && (shopId == 0 || i(r, "shop_id") == shopId)).stream()
                .mapToInt(r -> i(r, "integral")).sum();
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        return rows.stream().sorted(Comparator.comparingLong((JsonObject r) -> l(r, "ts")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed())).collect(Collectors.toList());
    }
}
