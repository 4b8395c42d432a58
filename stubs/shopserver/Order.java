// Shop-server stand-in: checkout (confirm_order, addOrderCart, addOrderQuick, payByBalance from api/GoodsApi.kt) and the
// endpoints of the app's api/OrderApi.kt (orders and their status changes, refunds, logistics, evaluations).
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
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class Order {
    private Order() {
    }

    static final String[] STATUS = {"待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
    static final String[] REFUND = {"待审核", "审核通过，请寄回商品", "审核拒绝", "退货中", "退款完成", "已撤销"};
    private static final String[] TYPE = {"", "普通订单", "秒杀订单", "拼团订单"};

    static void routes(ShopServer s) {
        s.on("/api/order/confirm_order", q -> {
            Checkout c = new Checkout(q, q.i("type", 1) == 1);
            return obj("goods_list", Store.arr(c.lines.stream().map(x -> x.view).collect(Collectors.toList())),
                    "goods_num", String.valueOf(c.lines.stream().mapToInt(x -> x.num).sum()), "address_list", c.address(),
                    "coupon_list", Store.arr(c.coupons), "coupon_money", c.couponMoney, "shop_integral", Store.arr(c.integral),
                    "integral", String.valueOf(c.points), "shop_id", i(c.shop, "id"), "shop_name", s(c.shop, "shop_name"),
                    "shop_mobile", s(c.shop, "mobile"), "shop_address", shopAddress(q.db, c.shop),
                    "total_freight", c.freight, "total_price", c.total());
        });
        s.on("/api/order/addOrderCart", q -> view(q.db, new Checkout(q, true).place(q.s("remark_info"))));
        s.on("/api/order/addOrderQuick", q -> view(q.db, new Checkout(q, false).place(q.s("remark"))));
        s.on("/api/pay/payByBalance", q -> {
            JsonObject u = q.user();
            String sn = q.need("pay_sn", "订单不存在");
            JsonObject o = q.db.rows("orders", x -> i(x, "uid") == i(u, "id") && sn(x).equals(sn)).stream().findFirst()
                    .orElseThrow(() -> Req.fail("订单不存在"));
            if (i(o, "status") != 0) throw Req.fail("订单状态已改变，无法支付");
            double pay = payMoney(q.db, o);
            if (d(u, "balance") < pay) throw Req.fail("余额不足");
            u.addProperty("balance", Store.round(d(u, "balance") - pay));
            paid(q.db, o, "balance");
            return "支付成功";
        });
        s.on("/api/order/getOrderList", q -> {
            int uid = q.uid(), status = q.i("status", -1);
            return Store.page(User.newestFirst(q.db.rows("orders", o -> i(o, "uid") == uid && (status < 0 || i(o, "status") == status)))
                    .stream().map(o -> view(q.db, o)).collect(Collectors.toList()), q);
        });
        s.on("/api/order/getOrderInfo", q -> view(q.db, Common.own(q, "orders", q.i("order_id", 0), "订单不存在")));
        s.on("/api/order/getOrderStatistical", q -> {
            int uid = q.uid();
            List<JsonObject> out = new ArrayList<>();
            for (int n = 0; n <= 3; n++) {
                int status = n;
                out.add(obj("name", STATUS[n], "status", n, "num", q.db.rows("orders", o -> i(o, "uid") == uid && i(o, "status") == status).size()));
            }
            return out;
        });
        s.on("/api/order/cancelOrder", q -> {
            JsonObject o = mine(q, 0, "只能取消待付款的订单");
            o.addProperty("status", 5);
            o.addProperty("note", q.s("note"));
            touch(o);
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonArray line = e.getAsJsonArray();
                JsonArray spec = Goods.spec(q.db, Goods.need(q.db, line.get(0).getAsInt()), line.get(1).getAsInt());
                spec.set(4, new com.google.gson.JsonPrimitive(spec.get(4).getAsInt() + line.get(2).getAsInt()));
            }
            q.db.rows("user_coupons", c -> i(c, "order_id") == i(o, "id")).forEach(c -> {
                c.addProperty("state", 0);
                c.addProperty("order_id", 0);
            });
            if (i(o, "integral") > 0) q.db.insert("integral", obj("uid", i(o, "uid"), "shop_id", i(o, "shop_id"),
                    "integral", i(o, "integral"), "note", "取消订单退回"));
            return "取消成功";
        });
        s.on("/api/order/finishOrder", q -> {
            JsonObject o = mine(q, 2, "只能确认待收货的订单");
            o.addProperty("status", 3);
            o.addProperty("confirm_ts", Store.now());
            touch(o);
            return "确认收货成功";
        });
        s.on("/api/comment/addComment", Order::evaluate);
        refunds(s);
    }

    private static void refunds(ShopServer s) {
        s.on("/api/refund/refundOrder", q -> {
            JsonObject o = Common.own(q, "orders", q.i("order_id", 0), "订单不存在");
            if (i(o, "status") != 1 && i(o, "status") != 2) throw Req.fail("该订单不能申请退款");
            if (q.db.rows("refunds", r -> i(r, "order_id") == i(o, "id") && i(r, "status") != 5).size() > 0) throw Req.fail("该订单已申请过退款");
            int type = q.i("refund_type", 0);
            if (type != 1 && type != 2) throw Req.fail("请选择退款类型");
            JsonObject r = q.db.insert("refunds", obj("order_id", i(o, "id"), "uid", i(o, "uid"), "status", 0, "refund_type", type,
                    "handle", q.s("handle"), "note", q.s("note"), "reason", ""));
            Notice.push(q.db, i(o, "uid"), "refund", "退款申请已提交", "您的订单" + sn(o) + "退款申请已提交，等待商家审核。",
                    i(r, "id"), o.getAsJsonArray("lines").get(0).getAsJsonArray().get(0).getAsInt());
            return "提交成功";
        });
        s.on("/api/refund/cancelRefund", q -> {
            // A cancelled refund stays, as 已撤销 (5), and no longer holds its order.
            JsonObject r = refund(q, 0, "只能撤销待审核的退款");
            r.addProperty("status", 5);
            r.addProperty("up_ts", Store.now());
            return "撤销成功";
        });
        s.on("/api/refund/againRefund", q -> {
            JsonObject r = refund(q, 2, "只能重新申请被拒绝的退款");
            r.addProperty("status", 0);
            r.addProperty("reason", "");
            r.addProperty("up_ts", Store.now());
            return "申请成功";
        });
        s.on("/api/refund/returnLogistic", q -> {
            JsonObject r = refund(q, 1, "退款审核通过后才能寄回商品");
            JsonObject company = q.db.need("logistics", q.i("logistics_id", 0), "请选择物流公司");
            r.addProperty("logistics_id", i(company, "id"));
            r.addProperty("logistics_no", q.need("logistics_no", "请输入快递单号"));
            r.addProperty("ship_ts", Store.now());
            r.addProperty("status", 3);
            r.addProperty("up_ts", Store.now());
            return "发货成功";
        });
        s.on("/api/refund/getReundingOrder", q -> {
            int uid = q.uid();
            return Store.page(User.newestFirst(q.db.rows("refunds", r -> i(r, "uid") == uid)).stream()
                    .map(r -> refundView(q.db, r)).collect(Collectors.toList()), q);
        });
        s.on("/api/refund/getRefundInfo", q -> refundView(q.db, Common.own(q, "refunds", q.i("refund_id", 0), "退款单不存在")));
        s.on("/api/Logistics/getLogisticsList", q -> {
            q.user();
            return q.db.rows("logistics").stream().map(c -> obj("id", i(c, "id"), "logistics", s(c, "logistics"), "type", s(c, "type"),
                    "posttel", s(c, "posttel"), "status", 1)).collect(Collectors.toList());
        });
        s.on("/api/logistics/getOrderLogistics", q -> {
            JsonObject o = Common.own(q, "orders", q.i("order_id", 0), "订单不存在");
            if (l(o, "ship_ts") == 0) throw Req.fail("暂无物流信息");
            return track(q.db, o, new String[][]{{"0", "商家已发货，快递单号：" + s(o, "logistics_no")}, {"6", "快件已到达【广州转运中心】"},
                    {"20", "快件正在派送中"}}, l(o, "confirm_ts") > 0 ? "已签收" : null, l(o, "confirm_ts"));
        });
        s.on("/api/Logistics/refundLogistics", q -> {
            JsonObject r = Common.own(q, "refunds", q.i("refund_id", 0), "退款单不存在");
            if (l(r, "ship_ts") == 0) throw Req.fail("暂无物流信息");
            return track(q.db, r, new String[][]{{"0", "买家已寄出，快递单号：" + s(r, "logistics_no")}, {"8", "快件运输中"}},
                    i(r, "status") == 4 ? "商家已签收" : null, l(r, "up_ts"));
        });
    }

    /** The app's LogisticsInfoBean: the steps (hours after shipping) that have happened, newest first. */
    private static JsonObject track(Store db, JsonObject o, String[][] steps, String signed, long signedAt) {
        JsonObject company = db.get("logistics", i(o, "logistics_id"));
        List<JsonObject> list = new ArrayList<>();
        for (String[] step : steps) {
            long at = l(o, "ship_ts") + Long.parseLong(step[0]) * 3600;
            if (at <= Store.now()) list.add(0, obj("time", Store.time(at), "ftime", Store.time(at), "context", step[1],
                    "status", "在途", "areaCode", "", "areaName", ""));
        }
        if (signed != null) list.add(0, obj("time", Store.time(signedAt), "ftime", Store.time(signedAt), "context", signed,
                "status", "签收", "areaCode", "", "areaName", ""));
        return obj("logistics_name", company == null ? "" : s(company, "logistics"), "logistics_no", s(o, "logistics_no"),
                "logistics_status", signed != null ? "已签收" : "运输中", "list", Store.arr(list));
    }

    /** The user's refund named by refund_id, which must have the given status. */
    private static JsonObject refund(Req q, int status, String wrong) {
        JsonObject r = Common.own(q, "refunds", q.i("refund_id", 0), "退款单不存在");
        if (i(r, "status") != status) throw Req.fail(wrong);
        return r;
    }

    /** A refund as the app's OrderBean: id and refund_id are the refund's, status/status_text its state, order_id the order. */
    static JsonObject refundView(Store db, JsonObject r) {
        JsonObject v = view(db, db.get("orders", i(r, "order_id")));
        int status = i(r, "status");
        v.addProperty("id", i(r, "id"));
        v.addProperty("refund_id", i(r, "id"));
        v.addProperty("status", status);
        v.addProperty("status_text", REFUND[status]);
        v.addProperty("refund_status", status);
        v.addProperty("refund_status_text", REFUND[status]);
        v.addProperty("refund_time", Store.time(l(r, "ts")));
        v.addProperty("update_time", Store.time(Math.max(l(r, "ts"), l(r, "up_ts"))));
        v.addProperty("reason", s(r, "handle"));
        v.addProperty("refund_reason", status == 2 ? s(r, "reason") : (s(r, "handle") + " " + s(r, "note")).trim());
        v.addProperty("retund_type", i(r, "refund_type"));
        v.addProperty("logistics_id", i(r, "logistics_id"));
        v.addProperty("logistics_no", s(r, "logistics_no"));
        return v;
    }

    static String sn(JsonObject o) {
        return "SN" + Store.date(l(o, "ts")).replace("-", "") + String.format(Locale.ROOT, "%05d", i(o, "id"));
    }

    static void touch(JsonObject o) {
        o.addProperty("up_ts", Store.now());
    }

    /** The user's order named by order_id, which must have the given status. */
    private static JsonObject mine(Req q, int status, String wrong) {
        JsonObject o = Common.own(q, "orders", q.i("order_id", 0), "订单不存在");
        if (i(o, "status") != status) throw Req.fail(wrong);
        return o;
    }

    static double goodsMoney(JsonObject o) {
        double sum = 0;
        for (JsonElement e : o.getAsJsonArray("lines")) sum += e.getAsJsonArray().get(2).getAsInt() * e.getAsJsonArray().get(3).getAsDouble();
        return Store.round(sum);
    }

    static double payMoney(Store db, JsonObject o) {
        return Store.round(Math.max(0, goodsMoney(o) + d(o, "freight") - d(o, "coupon_money") - i(o, "integral") / 100.0));
    }

    /** Marks the order paid: it moves on to 待发货, goods count as sold, points are earned, a group-buy gains a member. */
    static void paid(Store db, JsonObject o, String payType) {
        o.addProperty("status", 1);
        o.addProperty("pay_type", payType);
        o.addProperty("pay_ts", Store.now());
        touch(o);
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject g = Goods.need(db, e.getAsJsonArray().get(0).getAsInt());
            g.addProperty("sell_count", i(g, "sell_count") + e.getAsJsonArray().get(2).getAsInt());
        }
        int points = (int) payMoney(db, o);
        if (points > 0) db.insert("integral", obj("uid", i(o, "uid"), "shop_id", i(o, "shop_id"), "integral", points, "note", "订单奖励"));
        if (i(o, "order_type") == 3) {
            JsonObject b = db.get("groupbuys", i(o, "groupbuy_id"));
            if (b == null) {
                b = db.insert("groupbuys", obj("group_id", i(o, "type_id"), "members", new JsonArray()));
                o.addProperty("groupbuy_id", i(b, "id"));
            }
            b.getAsJsonArray("members").add(i(o, "uid"));
        }
        Notice.push(db, i(o, "uid"), "order", "订单支付成功", "您的订单" + sn(o) + "已支付成功，商家正在备货。",
                i(o, "id"), o.getAsJsonArray("lines").get(0).getAsJsonArray().get(0).getAsInt());
    }

    static String shopAddress(Store db, JsonObject shop) {
        return Shop.region(db, i(shop, "province_id")) + Shop.region(db, i(shop, "city_id")) + Shop.region(db, i(shop, "area_id"))
                + s(shop, "address");
    }

    /** The app's OrderBean (write_off_code: the picture of the pickup code, which the app shows as a QR code). */
    static JsonObject view(Store db, JsonObject o) {
        int id = i(o, "id"), status = i(o, "status"), type = Math.max(1, i(o, "order_type"));
        JsonObject shop = db.get("shops", i(o, "shop_id"));
        JsonObject user = db.get("users", i(o, "uid"));
        JsonObject addr = o.has("consignee") ? o : db.get("addresses", i(o, "address_id"));
        JsonObject a = addr == null ? obj() : Common.address(db, addr);
        JsonObject refund = db.rows("refunds", r -> i(r, "order_id") == id && i(r, "status") != 5).stream().findFirst().orElse(null);
        List<JsonObject> lines = new ArrayList<>();
        int num = 0;
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonArray line = e.getAsJsonArray();
            JsonObject v = Goods.line(db, Goods.need(db, line.get(0).getAsInt()), line.get(1).getAsInt(), line.get(2).getAsInt(), line.get(3).getAsDouble());
            v.addProperty("id", lines.size() + 1);
            v.addProperty("order_id", id);
            lines.add(v);
            num += line.get(2).getAsInt();
        }
        JsonObject b = db.get("groupbuys", i(o, "groupbuy_id"));
        JsonObject group = db.get("groups", i(o, "type_id"));
        boolean grouped = b != null && group != null && b.getAsJsonArray("members").size() >= i(group, "number");
        long up = Math.max(Math.max(l(o, "ts"), l(o, "pay_ts")), Math.max(Math.max(l(o, "ship_ts"), l(o, "confirm_ts")), l(o, "up_ts")));
        String payType = s(o, "pay_type");
        return obj("id", id, "order_id", id, "order_sn", sn(o), "pay_sn", sn(o), "uid", i(o, "uid"),
                "user_nickname", s(user, "user_nickname"), "user_username", s(user, "mobile"), "avatar", s(User.view(db, user, ""), "avatar"),
                "shop_id", i(shop, "id"), "shop_name", s(shop, "shop_name"), "shop_mobile", s(shop, "mobile"),
                "shop_address", shopAddress(db, shop), "shop_type", i(shop, "cate_id"), "shop_user", s(shop, "contact"),
                "status", status, "status_text", STATUS[status], "method", Math.max(1, i(o, "method")),
                "order_type", type, "type", String.valueOf(type), "type_text", TYPE[type], "type_id", i(o, "type_id"),
                "groupbuy_id", i(o, "groupbuy_id"), "group_status", grouped ? 1 : 0,
                "group_status_text", type != 3 ? "" : grouped ? "拼团成功" : "拼团中", "group_user", Store.arr(List.of()),
                "order_goods", Store.arr(lines), "goods_num", String.valueOf(num),
                "goods_amount", money(goodsMoney(o)), "order_money", money(goodsMoney(o)),
                "order_amount", money(goodsMoney(o) + d(o, "freight")), "delivery_fee", money(d(o, "freight")),
                "coupon_id", i(o, "coupon_id"), "coupon_money", d(o, "coupon_money"), "integral_reduce", i(o, "integral") / 100.0,
                "pay_money", money(payMoney(db, o)), "pay_status", l(o, "pay_ts") > 0 ? 1 : 0,
                "pay_status_text", l(o, "pay_ts") > 0 ? "已支付" : "未支付", "pay_type", payType,
                "pay_type_text", payType.equals("balance") ? "余额支付" : payType.equals("wxpay") ? "微信支付"
                        : payType.equals("alipay") ? "支付宝支付" : "未支付",
                "add_time", Store.time(l(o, "ts")), "pay_time", Store.time(l(o, "pay_ts")), "update_time", Store.time(up),
                "shipping_status", l(o, "ship_ts") > 0 ? 1 : 0, "shipping_status_text", l(o, "ship_ts") > 0 ? "已发货" : "未发货",
                "shipping_time", Store.time(l(o, "ship_ts")), "confirm_time", Store.time(l(o, "confirm_ts")),
                "comment_time", "", "logistics_id", i(o, "logistics_id"), "logistics_no", s(o, "logistics_no"),
                "write_off_code", ShopServer.IMAGES + "/writeoff/" + (s(o, "write_off_code").isEmpty() ? "WO" + (20000 + id) : s(o, "write_off_code")) + ".png",
                "address_id", i(o, "address_id"), "consignee", s(a, "consignee"), "mobile", s(a, "mobile"),
                "province", i(a, "province"), "city", i(a, "city"), "area", i(a, "area"), "province_text", s(a, "province_text"),
                "city_text", s(a, "city_text"), "area_text", s(a, "area_text"), "address", s(a, "address"),
                "remark", s(o, "remark"), "note", s(o, "note"), "is_comment", i(o, "is_comment"), "is_del", 0,
                "is_cancel", status == 5 ? 1 : 0, "is_refund", refund == null ? 0 : 1, "refund_id", refund == null ? 0 : i(refund, "id"),
                "refund_status", refund == null ? -1 : i(refund, "status"),
                "refund_status_text", refund == null ? "" : REFUND[i(refund, "status")],
                "refund_time", refund == null ? "" : Store.time(l(refund, "ts")), "refund_money", money(payMoney(db, o)),
                "refund_reason", "", "reason", "", "retund_type", refund == null ? 0 : i(refund, "refund_type"),
                "technical_fee", "0.00", "change_price", 0, "last_status", 0, "start_time", 0, "is_start", 0, "user_source", "");
    }

    private static Object evaluate(Req q) {
        JsonObject o = mine(q, 3, "只能评价待评价的订单");
        List<JsonObject> items = new ArrayList<>();
        for (String info : q.all("comment_info[]")) {
            JsonObject c;
            try {
                c = JsonParser.parseString(info).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Req.fail("评价内容格式错误");
            }
            if (s(c, "comment").trim().isEmpty()) throw Req.fail("请输入评价内容");
            int score = i(c, "goods_score");
            if (score < 0 || score > 2) throw Req.fail("评分错误");
            boolean bought = false;
            for (JsonElement e : o.getAsJsonArray("lines")) bought |= e.getAsJsonArray().get(0).getAsInt() == i(c, "goods_id");
            if (!bought) throw Req.fail("订单中没有该商品");
            items.add(c);
        }
        if (items.isEmpty()) throw Req.fail("请输入评价内容");
        for (JsonObject c : items) {
            JsonArray pics = new JsonArray();
            for (String p : s(c, "pic").split(",")) if (!p.trim().isEmpty()) pics.add(p.trim());
            q.db.insert("comments", obj("uid", i(o, "uid"), "goods_id", i(c, "goods_id"), "order_id", i(o, "id"),
                    "specprice_id", Integer.parseInt(s(c, "specprice_id").isEmpty() ? "0" : s(c, "specprice_id")),
                    "goods_score", i(c, "goods_score"), "comment", s(c, "comment").trim(), "pic", pics,
                    "desc_score", money(q.d("desc_score", 5)), "logistics_score", money(q.d("logistics_score", 5)),
                    "service_score", money(q.d("service_score", 5)), "parent_id", 0, "is_anonymous", 0));
        }
        o.addProperty("status", 4);
        o.addProperty("is_comment", 1);
        touch(o);
        return "评价成功";
    }

    /** What an order being confirmed or placed holds: from the cart (shopcart_ids[]) or bought now (goods_id, specprice_id, num). */
    private static final class Checkout {
        static final class Line {
            JsonObject goods;
            int specId, num;
            double price;
            JsonObject view;
        }

        final Req q;
        final JsonObject user, shop;
        final List<Line> lines = new ArrayList<>();
        final List<JsonObject> cartRows = new ArrayList<>();
        final int type, activityId, method, points;
        final List<JsonObject> coupons = new ArrayList<>(), integral = new ArrayList<>();
        JsonObject coupon;
        double couponMoney, freight;
        int usedPoints;

        Checkout(Req q, boolean cart) {
            this.q = q;
            user = q.user();
            int uid = i(user, "id");
            method = q.i("method", 1) == 2 ? 2 : 1;
            if (cart) {
                type = 1;
                activityId = 0;
                for (int id : q.ints("shopcart_ids[]")) {
                    JsonObject c = q.db.get("cart", id);
                    if (c == null || i(c, "uid") != uid) throw Req.fail("购物车商品不存在");
                    cartRows.add(c);
                    add(Goods.need(q.db, i(c, "goods_id")), i(c, "specprice_id"), i(c, "num"), -1);
                }
                if (lines.isEmpty()) throw Req.fail("请选择商品");
            } else {
                int t = q.has("goods_type") ? q.i("goods_type", 1) : q.i("order_type", 1);
                type = t == 2 || t == 3 ? t : 1;
                JsonObject g = Goods.need(q.db, q.i("goods_id", 0));
                int specId = q.i("specprice_id", 0);
                JsonObject activity = null;
                if (type != 1) {
                    activity = q.db.rows(type == 2 ? "seckills" : "groups", a -> i(a, "goods_id") == i(g, "id")
                            && Goods.state(a)[type == 2 ? 1 : 0] == 1).stream().findFirst()
                            .orElseThrow(() -> Req.fail(type == 2 ? "秒杀活动未开始或已结束" : "拼团活动未开始或已结束"));
                }
                activityId = activity == null ? 0 : i(activity, "id");
                double price = activity == null ? -1 : Goods.activityPrice(activity, specId - i(g, "id") * 100);
                if (activity != null && price < 0) throw Req.fail("请选择规格");
                add(g, specId, q.i("num", 1), price);
            }
            shop = q.db.get("shops", i(lines.get(0).goods, "shop_id"));
            for (Line l : lines) if (i(l.goods, "shop_id") != i(shop, "id")) throw Req.fail("请分别结算不同店铺的商品");
            freight = method == 1 ? lines.stream().mapToDouble(l -> d(l.goods, "freight")).sum() : 0;
            double goods = goodsMoney();
            if (type == 1) {
                for (JsonObject uc : q.db.rows("user_coupons", c -> i(c, "uid") == uid && i(c, "state") == 0)) {
                    JsonObject c = q.db.get("coupons", i(uc, "coupon_id"));
                    if (i(c, "shop_id") != i(shop, "id") || !Activities.valid(c) || fitMoney(c) <= 0 || fitMoney(c) < d(c, "min_money")) continue;
                    coupons.add(Activities.view(q.db, c, uid));
                    if (i(c, "id") == q.i("coupon_id", -1)) coupon = uc;
                }
                if (q.i("coupon_id", -1) > 0 && coupon == null) throw Req.fail("该优惠券不可用");
            }
            if (coupon != null) {
                JsonObject c = q.db.get("coupons", i(coupon, "coupon_id"));
                couponMoney = Store.round(i(c, "type") == 1 ? fitMoney(c) * (1 - d(c, "money") / 10) : Math.min(d(c, "money"), goods));
            }
            points = User.points(q.db, uid, i(shop, "id"));
            for (int k = 1000; k <= points && k / 100.0 < goods - couponMoney && integral.size() < 5; k += 1000)
                integral.add(obj("integral", String.valueOf(k), "money", String.valueOf(k / 100)));
            usedPoints = q.i("integral_reduce", 0);
            if (usedPoints < 0 || usedPoints > points) throw Req.fail("积分不足");
            if (usedPoints > 0 && usedPoints / 100.0 >= goods - couponMoney) throw Req.fail("积分抵扣不能超过商品金额");
        }

        private void add(JsonObject g, int specId, int num, double price) {
            JsonArray spec = Goods.spec(q.db, g, specId);
            if (num < 1) throw Req.fail("请选择购买数量");
            if (num > spec.get(4).getAsInt()) throw Req.fail(s(g, "goods_name") + "库存不足");
            Line l = new Line();
            l.goods = g;
            l.specId = specId;
            l.num = num;
            l.price = price >= 0 ? price : spec.get(2).getAsDouble();
            l.view = Goods.line(q.db, g, specId, num, l.price);
            lines.add(l);
        }

        double goodsMoney() {
            return Store.round(lines.stream().mapToDouble(l -> l.price * l.num).sum());
        }

        /** The money of the lines the coupon applies to. */
        private double fitMoney(JsonObject c) {
            return lines.stream().filter(l -> Activities.fits(q.db, c, l.goods)).mapToDouble(l -> l.price * l.num).sum();
        }

        double total() {
            return Store.round(Math.max(0, goodsMoney() + freight - couponMoney - usedPoints / 100.0));
        }

        JsonObject address() {
            int uid = i(user, "id");
            List<JsonObject> mine = q.db.rows("addresses", a -> i(a, "uid") == uid);
            mine.sort((a, b) -> i(b, "is_default") - i(a, "is_default"));
            return mine.isEmpty() ? obj("id", 0) : Common.address(q.db, mine.get(0));
        }

        JsonObject place(String remark) {
            int uid = i(user, "id");
            JsonObject addr = null;
            if (method == 1) {
                addr = q.db.get("addresses", q.i("address_id", 0));
                if (addr == null || i(addr, "uid") != uid) throw Req.fail("请选择收货地址");
            }
            int groupbuy = q.i("groupbuy_id", 0);
            if (type == 3 && groupbuy > 0) {
                JsonObject b = Goods.openGroups(q.db, activityId).stream().filter(x -> i(x, "id") == groupbuy).findFirst()
                        .orElseThrow(() -> Req.fail("该团已满员或已过期"));
                if (b.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(uid))) throw Req.fail("您已在该团中");
            }
            JsonArray rows = new JsonArray();
            for (Line l : lines) {
                JsonArray spec = Goods.spec(q.db, l.goods, l.specId);
                spec.set(4, new com.google.gson.JsonPrimitive(spec.get(4).getAsInt() - l.num));
                JsonArray row = new JsonArray();
                row.add(i(l.goods, "id"));
                row.add(l.specId);
                row.add(l.num);
                row.add(l.price);
                rows.add(row);
            }
            JsonObject o = q.db.insert("orders", obj("uid", uid, "shop_id", i(shop, "id"), "status", 0, "method", method,
                    "order_type", type, "type_id", activityId, "groupbuy_id", Math.max(0, groupbuy), "lines", rows,
                    "freight", freight, "remark", remark, "address_id", addr == null ? 0 : i(addr, "id"),
                    "coupon_id", coupon == null ? 0 : i(coupon, "coupon_id"), "coupon_money", couponMoney, "integral", usedPoints,
                    "source_id", q.i("source_id", 0)));
            if (addr != null) for (String k : new String[]{"consignee", "mobile", "province", "city", "area", "address",
                    "province_name", "city_name", "area_name"}) if (addr.has(k)) o.add(k, addr.get(k));
            if (coupon != null) {
                coupon.addProperty("state", 1);
                coupon.addProperty("order_id", i(o, "id"));
            }
            if (usedPoints > 0) q.db.insert("integral", obj("uid", uid, "shop_id", i(shop, "id"), "integral", -usedPoints, "note", "订单抵扣"));
            cartRows.forEach(c -> q.db.remove("cart", c));
            return o;
        }
    }
}
