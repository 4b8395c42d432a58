// Shop-server stand-in: the endpoints of the app's api/CommonApi.kt (config, adverts, SMS, addresses, bank cards,
// shop notices, alliance shops, articles, share, chat names, usage time) and the image uploads.
package shopserver;

import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Collectors;

final class Common {
    private Common() {
    }

    private static final Random RANDOM = new Random();

    static void routes(ShopServer s) {
        s.on("/api/Public/getconfig", q -> q.db.config);
        s.on("/api/advert/getStartPage", q -> q.db.rows("adverts", a -> i(a, "position") == 1).stream()
                .map(Common::advert).collect(Collectors.toList()));
        s.on("/api/advert/clickAdvert", q -> {
            JsonObject a = q.db.need("adverts", q.i("id", 0), "广告不存在");
            a.addProperty("view_num", i(a, "view_num") + 1);
            return "记录成功";
        });
        s.on("api/public/sendsms", q -> {
            String mobile = User.mobile(q);
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            q.db.sms.put(mobile, code);
            return obj("code", code);
        });
        s.on("/api/advert/getAdvertList", q -> {
            q.user();
            return q.db.rows("adverts", a -> i(a, "position") == 2 && i(a, "shop_id") == q.i("shop_id", 0)).stream()
                    .map(Common::advert).collect(Collectors.toList());
        });
        s.on("/api/user/use_duration", q -> {
            JsonObject u = q.user();
            int seconds = q.i("duration", 0);
            if (seconds <= 0) throw Req.fail("使用时长错误");
            u.addProperty("use_seconds", i(u, "use_seconds") + seconds);
            return "记录成功";
        });
        s.on("/api/user/getUserName", q -> {
            q.user();
            int id = q.i("id", 0);
            JsonObject shop = q.db.get("shops", id), user = q.db.get("users", id);
            if (shop != null) return obj("code", 200, "name", s(shop, "shop_name"), "portrait", Shop.avatar(shop), "createTime", Store.time(l(shop, "ts")));
            if (user == null) throw Req.fail("用户不存在");
            return obj("code", 200, "name", s(user, "user_nickname"), "portrait", s(User.view(q.db, user, ""), "avatar"),
                    "createTime", Store.time(l(user, "ts")));
        });
        s.on("/api/unionshop/getUnionShopList", q -> {
            q.user();
            boolean top = q.i("is_top", 0) == 1;
            return Store.page(q.db.rows("unions", u -> i(u, "shop_id") == q.i("shop_id", 0) && (!top || i(u, "is_recommend") == 1))
                    .stream().map(u -> {
                        JsonObject v = Shop.view(q.db, q.db.get("shops", i(u, "other_shop_id")), 0, 0);
                        v.addProperty("id", i(u, "id"));
                        v.addProperty("other_shop_id", i(u, "other_shop_id"));
                        v.addProperty("my_shop_id", i(u, "shop_id"));
                        v.addProperty("status", i(u, "status"));
                        v.addProperty("status_txt", i(u, "status") == 1 ? "合作中" : "已解除");
                        v.addProperty("is_recommend", i(u, "is_recommend"));
                        return v;
                    }).collect(Collectors.toList()), q);
        });
        s.on("api/upload/image", q -> {
            if (q.parts.isEmpty()) throw Req.fail("请选择文件");
            return obj("file", upload(q, q.parts.get(0)));
        });
        s.on("api/upload/images", q -> {
            if (q.parts.isEmpty()) throw Req.fail("请选择文件");
            return q.parts.stream().map(p -> upload(q, p)).collect(Collectors.toList());
        });
        addresses(s);
        articles(s);
        s.on("/api/Newsmessage/getNewsMessage", q -> {
            q.user();
            return User.newestFirst(q.db.rows("news", n -> i(n, "shop_id") == q.i("shop_id", 0))).stream()
                    .map(n -> news(q.db, n)).collect(Collectors.toList());
        });
        s.on("/api/Newsmessage/getNewsDetail", q -> {
            q.user();
            JsonObject n = q.db.need("news", q.i("id", 0), "通知不存在");
            n.addProperty("browse_times", i(n, "browse_times") + 1);
            return news(q.db, n);
        });
        s.on("/api/goods/forward", q -> {
            q.user();
            int type = q.i("type", 0);
            String[] tables = {null, "goods", "groups", "seckills", "articles", null};
            if (type < 1 || type > 5) throw Req.fail("分享类型错误");
            JsonObject target = tables[type] == null ? null : q.db.get(tables[type], q.i("type_id", 0));
            if (target != null) target.addProperty("forward_num", i(target, "forward_num") + 1);
            return "分享成功";
        });
        s.on("/api/Bankcard/getBankList", q -> {
            int uid = q.uid();
            return User.newestFirst(q.db.rows("bank_cards", b -> i(b, "uid") == uid)).stream().map(Common::bank).collect(Collectors.toList());
        });
        s.on("/api/Bankcard/addBank", q -> {
            int uid = q.uid();
            String bank = q.need("bank_name", "请输入开户行"), no = q.need("card_no", "请输入卡号"), name = q.need("name", "请输入姓名");
            if (!no.matches("\\d{12,19}")) throw Req.fail("卡号格式不正确");
            q.db.insert("bank_cards", obj("uid", uid, "bank_name", bank, "card_no", no, "name", name));
            return "添加成功";
        });
        s.on("/api/Bankcard/deleteBank", q -> {
            q.db.remove("bank_cards", own(q, "bank_cards", q.i("id", 0), "银行卡不存在"));
            return "删除成功";
        });
    }

    /** The user's own row of a table, or a 400 answer. */
    static JsonObject own(Req q, String table, int id, String missing) {
        int uid = q.uid();
        JsonObject o = q.db.get(table, id);
        if (o == null || i(o, "uid") != uid) throw Req.fail(missing);
        return o;
    }

    static JsonObject bank(JsonObject b) {
        return obj("id", i(b, "id"), "uid", i(b, "uid"), "bank_name", s(b, "bank_name"), "card_no", s(b, "card_no"),
                "name", s(b, "name"), "create_time", l(b, "ts"));
    }

    private static JsonObject upload(Req q, Req.Part p) {
        String ext = p.filename.matches(".*\\.[A-Za-z0-9]{1,5}$") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        int id = q.server.files.size() + 1;
        String path = "/upload/" + id + ext;
        q.server.files.put(path, p.bytes);
        String url = ShopServer.HOST + path;
        return obj("id", id, "name", p.filename, "filepath", path, "url", url, "preview_url", url);
    }

    private static JsonObject news(Store db, JsonObject n) {
        int type = i(n, "type");
        String[] txt = {"通知", "商品", "拼团", "秒杀", "优惠券", "文章"};
        return obj("id", i(n, "id"), "shop_id", i(n, "shop_id"), "type", type, "type_id", i(n, "type_id"),
                "type_txt", txt[type], "type_name", s(n, "type_name"),
                "type_image", type == 0 ? "" : Goods.img("news", i(n, "id")), "content", s(n, "content"),
                "browse_times", String.valueOf(i(n, "browse_times")), "create_time", Store.time(l(n, "ts")));
    }

    // ---- addresses

    private static void addresses(ShopServer s) {
        s.on("/api/useraddress/getUserAddressList", q -> {
            int uid = q.uid();
            return User.newestFirst(q.db.rows("addresses", a -> i(a, "uid") == uid)).stream()
                    .sorted((a, b) -> i(b, "is_default") - i(a, "is_default")).map(a -> address(q.db, a)).collect(Collectors.toList());
        });
        s.on("/api/useraddress/getUserAddressInfo", q -> address(q.db, own(q, "addresses", q.i("id", 0), "地址不存在")));
        s.on("/api/useraddress/addAddress", q -> {
            int uid = q.uid();
            JsonObject a = q.db.insert("addresses", obj("uid", uid));
            try {
                fill(q, a);
            } catch (Req.Fail f) {
                q.db.remove("addresses", a);
                throw f;
            }
            if (q.db.rows("addresses", x -> i(x, "uid") == uid).size() == 1) setDefault(q.db, a);
            return "添加成功";
        });
        s.on("/api/useraddress/editAddress", q -> {
            fill(q, own(q, "addresses", q.i("id", 0), "地址不存在"));
            return "修改成功";
        });
        s.on("/api/useraddress/delAddress", q -> {
            JsonObject a = own(q, "addresses", q.i("id", 0), "地址不存在");
            q.db.remove("addresses", a);
            List<JsonObject> left = User.newestFirst(q.db.rows("addresses", x -> i(x, "uid") == i(a, "uid")));
            if (i(a, "is_default") == 1 && !left.isEmpty()) setDefault(q.db, left.get(0));
            return "删除成功";
        });
        s.on("/api/useraddress/setDefault", q -> {
            setDefault(q.db, own(q, "addresses", q.i("id", 0), "地址不存在"));
            return "设置成功";
        });
    }

    private static void fill(Req q, JsonObject a) {
        String consignee = q.need("consignee", "请输入联系人姓名"), mobile = q.need("mobile", "请输入手机号码");
        if (!mobile.matches("1\\d{10}")) throw Req.fail("手机号码格式不正确");
        q.need("province", "请选择省市区");
        q.need("city", "请选择省市区");
        q.need("area", "请选择省市区");
        String address = q.need("address", "请输入详细地址");
        for (String k : new String[]{"province", "city", "area"}) {
            // Region ids (as the city picker gives them) are named from the picker's city.json (Shop.region); a name is kept as it is.
            String v = q.s(k);
            boolean isId = v.matches("\\d+");
            a.addProperty(k, isId ? Integer.parseInt(v) : 0);
            a.addProperty(k + "_name", isId ? "" : v);
        }
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", mobile);
        a.addProperty("address", address);
        a.addProperty("ts", Store.now());
        if (q.i("is_default", 0) == 1) setDefault(q.db, a);
    }

    private static void setDefault(Store db, JsonObject a) {
        db.rows("addresses", x -> i(x, "uid") == i(a, "uid")).forEach(x -> x.addProperty("is_default", x == a ? 1 : 0));
    }

    /** The app's AddressBean. */
    static JsonObject address(Store db, JsonObject a) {
        JsonObject v = obj("id", i(a, "id"), "uid", i(a, "uid"), "consignee", s(a, "consignee"), "mobile", s(a, "mobile"),
                "address", s(a, "address"), "is_default", i(a, "is_default"), "update_time", l(a, "ts"));
        for (String k : new String[]{"province", "city", "area"}) {
            v.addProperty(k, i(a, k));
            v.addProperty(k + "_text", a.has(k + "_name") && !s(a, k + "_name").isEmpty() ? s(a, k + "_name") : Shop.region(db, i(a, k)));
        }
        return v;
    }

    // ---- articles

    private static void articles(ShopServer s) {
        s.on("/api/article/articleList", q -> {
            int uid = q.uid();
            return Store.page(User.newestFirst(q.db.rows("articles", a -> i(a, "shop_id") == q.i("shop_id", 0))).stream()
                    .map(a -> article(q.db, a, uid, false)).collect(Collectors.toList()), q);
        });
        s.on("/api/Article/articleDetail", q -> article(q.db, q.db.need("articles", q.i("id", 0), "文章不存在"), q.uid(), true));
        s.on("/api/article/thumbsup", q -> {
            int uid = q.uid();
            JsonArray thumbs = q.db.need("articles", q.i("article_id", 0), "文章不存在").getAsJsonArray("thumbs");
            boolean had = thumbs.remove(new JsonPrimitive(uid));
            if (!had) thumbs.add(uid);
            return obj("is_thumbs", had ? 0 : 1, "is_collect", 0, "msg", had ? "已取消点赞" : "点赞成功");
        });
        s.on("api/article/articleComment", q -> {
            int uid = q.uid();
            JsonObject a = q.db.need("articles", q.i("article_id", 0), "文章不存在");
            q.db.insert("article_comments", obj("article_id", i(a, "id"), "uid", uid, "parent_id", 0,
                    "content", q.need("content", "请输入评论内容")));
            return "评论成功";
        });
    }

    /** The app's ArticleBean (with its comments when full). */
    private static JsonObject article(Store db, JsonObject a, int uid, boolean full) {
        int id = i(a, "id");
        JsonArray thumbs = a.getAsJsonArray("thumbs");
        return obj("id", id, "shop_id", i(a, "shop_id"), "title", s(a, "title"), "content", s(a, "content"),
                "image_url", Goods.img("article", id), "share_url", ShopServer.HOST + "/h5/article.html?type=4&id=" + id,
                "status", 1, "status_txt", "已发布", "is_thumbsup", thumbs.contains(new JsonPrimitive(uid)) ? 1 : 0,
                "thumbsup_num", String.valueOf(thumbs.size()), "forward_num", String.valueOf(i(a, "forward_num")),
                "comment_num", String.valueOf(db.rows("article_comments", c -> i(c, "article_id") == id).size()),
                "comment_list", Store.arr(full ? comments(db, id, 0) : List.of()),
                "create_time", Store.time(l(a, "ts")), "update_time", Store.time(l(a, "ts")));
    }

    private static List<JsonObject> comments(Store db, int article, int parent) {
        return db.rows("article_comments", c -> i(c, "article_id") == article && i(c, "parent_id") == parent).stream().map(c -> {
            JsonObject u = db.get("users", i(c, "uid"));
            return obj("id", i(c, "id"), "article_id", article, "uid", i(c, "uid"), "parent_id", parent,
                    "content", s(c, "content"), "user_nickname", s(u, "user_nickname"), "avatar", s(User.view(db, u, ""), "avatar"),
                    "create_time", Store.time(l(c, "ts")), "reply_list", Store.arr(comments(db, article, i(c, "id"))));
        }).collect(Collectors.toList());
    }

    /** The app's BannerBean. */
    static JsonObject advert(JsonObject a) {
        String img = ShopServer.IMAGES + "/advert/" + i(a, "id") + ".png";
        return obj("id", i(a, "id"), "name", s(a, "name"), "pic", img, "images_url", img, "ad_url", s(a, "ad_url"),
                "link", s(a, "ad_url"), "link_type", String.valueOf(i(a, "type")), "type", i(a, "type"),
                "type_id", i(a, "type_id"), "type_txt", i(a, "type") == 1 ? "商品" : "链接", "shop_id", i(a, "shop_id"),
                "position", i(a, "position"), "position_txt", i(a, "position") == 1 ? "开屏" : "首页轮播",
                "view_num", i(a, "view_num"), "status", "1", "list_order", i(a, "id"), "bind_category", 0, "city_id", 0,
                "ad_type", 1, "is_pay", 1, "money", "0.00", "day", 30, "reason", "",
                "start_date", Store.date(l(a, "ts")), "end_date", Store.date(Store.day(30)),
                "create_time", l(a, "ts"), "update_time", l(a, "ts"));
    }
}
