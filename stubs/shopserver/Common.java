// Shop-server stand-in: the endpoints of the app's api/CommonApi.kt (config, adverts, SMS, addresses, bank cards,
// shop notices, alliance shops, articles, share, chat names, usage time) and the image uploads.
package shopserver;

import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonObject;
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
            q.user();
            JsonObject a = q.db.need("adverts", q.i("id", 0), "广告不存在");
            a.addProperty("view_num", i(a, "view_num") + 1);
            return "记录成功";
        });
        s.on("api/public/sendsms", q -> {
            String mobile = User.mobile(q);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            q.db.sms.put(mobile, code);
            return obj("code", code);
        });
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
