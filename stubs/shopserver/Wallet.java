// Shop-server stand-in: the endpoints of the app's api/WalletApi.kt (earnings and tasks, spending records and
// analysis, recharge, withdrawal).
package shopserver;

import static shopserver.Store.d;
import static shopserver.Store.i;
import static shopserver.Store.l;
import static shopserver.Store.money;
import static shopserver.Store.obj;
import static shopserver.Store.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

final class Wallet {
    private Wallet() {
    }

    private static final String[] EARNING = {"", "任务奖励", "推荐奖励", "推广佣金"};

    static void routes(ShopServer s) {
        s.on("/api/user/myearnings", q -> {
            JsonObject u = q.user();
            int uid = i(u, "id");
            List<JsonObject> earned = earnings(q.db, uid, 10, -1);
            long today = Store.day(0), yesterday = Store.day(-1);
            List<JsonObject> tasks = q.db.rows("tasks").stream().map(t -> {
                int done = taskCount(q.db, t, uid);
                return obj("id", i(t, "id"), "title", s(t, "title"), "money", s(t, "money"), "type", i(t, "type"),
                        "type_txt", s(t, "type_txt"), "type_value", s(t, "type_value"), "use_count", String.valueOf(done),
                        "is_receive", !s(t, "type_value").equals("-1") && done >= Integer.parseInt(s(t, "type_value")) ? 1 : 0,
                        "create_time", l(t, "ts"));
            }).collect(Collectors.toList());
            return obj("total_profit", money(sum(earned, e -> d(e, "money"))), "now_profit", money(d(u, "profit")),
                    "yesterday_profit", money(sum(earned.stream().filter(e -> l(e, "ts") >= yesterday && l(e, "ts") < today)
                            .collect(Collectors.toList()), e -> d(e, "money"))),
                    "total_cash_money", money(cashed(q.db, uid, 2, -1)), "task_list", Store.arr(tasks));
        });
        s.on("/api/user/income_details", q -> {
            int uid = q.uid();
            return Store.page(earnings(q.db, uid, q.i("type", 10), q.i("day", -1)).stream().map(e -> obj("id", i(e, "id"),
                    "uid", uid, "money", s(e, "money"), "note", s(e, "note"), "type", i(e, "type"), "type_txt", EARNING[i(e, "type")],
                    "order_id", i(e, "order_id"), "shop_id", 0, "user_type", 1, "create_time", Store.time(l(e, "ts"))))
                    .collect(Collectors.toList()), q);
        });
        s.on("/api/user/income_analysis", q -> {
            int uid = q.uid(), day = q.i("day", -1);
            List<JsonObject> earned = earnings(q.db, uid, 10, day);
            double task = sum(earned.stream().filter(e -> i(e, "type") == 1).collect(Collectors.toList()), e -> d(e, "money"));
            double total = sum(earned, e -> d(e, "money"));
            return obj("total_profit", money(total), "task_reward", Store.round(task), "recommend_reward", Store.round(total - task),
                    "task_proportion", String.valueOf(total == 0 ? 0 : Math.round(task * 100 / total)),
                    "recommend_proportion", String.valueOf(total == 0 ? 0 : 100 - Math.round(task * 100 / total)),
                    "total_cash_money", money(cashed(q.db, uid, 2, day)),
                    "month_list", Store.arr(months(earnings(q.db, uid, 10, -1), "ts", e -> d(e, "money"))));
        });
        s.on("/api/user/purchase_analysis", q -> {
            int uid = q.uid();
            List<JsonObject> orders = paidOrders(q.db, uid, q.i("day", -1));
            double total = sum(orders, o -> Order.payMoney(q.db, o));
            double coupon = sum(orders, o -> d(o, "coupon_money"));
            Map<String, Double> byCategory = new LinkedHashMap<>();
            for (JsonObject o : orders) {
                for (JsonElement e : o.getAsJsonArray("lines")) {
                    JsonObject g = Goods.need(q.db, e.getAsJsonArray().get(0).getAsInt());
                    JsonObject c = q.db.get("categories", i(g, "category_id"));
                    byCategory.merge(s(c, "name"), e.getAsJsonArray().get(2).getAsInt() * e.getAsJsonArray().get(3).getAsDouble(), Double::sum);
                }
            }
            double goods = byCategory.values().stream().mapToDouble(x -> x).sum();
            List<JsonObject> values = byCategory.entrySet().stream().map(en -> obj("name", en.getKey(), "money", Store.round(en.getValue()),
                    "proportion", goods == 0 ? 0 : (int) Math.round(en.getValue() * 100 / goods))).collect(Collectors.toList());
            return obj("order_count", orders.size(), "order_total_money", money(total), "order_coupon_money", money(coupon),
                    "jieyue_money", money(coupon + sum(orders, o -> i(o, "integral") / 100.0)),
                    "order_delivery_fee", money(sum(orders, o -> d(o, "freight"))),
                    "category_key", Store.arr(new ArrayList<>(byCategory.keySet())), "category_value", Store.arr(values),
                    "month_list", Store.arr(months(paidOrders(q.db, uid, -1), "pay_ts", o -> Order.payMoney(q.db, o))));
        });
        s.on("/api/user/purchase_history", q -> {
            int uid = q.uid();
            return Store.page(paidOrders(q.db, uid, q.i("day", -1)).stream().map(o -> {
                JsonObject v = Order.view(q.db, o);
                JsonObject first = v.getAsJsonArray("order_goods").get(0).getAsJsonObject();
                return obj("id", i(o, "id"), "order_id", i(o, "id"), "pay_money", s(v, "pay_money"), "pay_type", s(o, "pay_type"),
                        "pay_type_text", s(v, "pay_type_text"), "add_time", s(v, "pay_time"),
                        "content", "购买" + s(first, "goods_name") + (v.getAsJsonArray("order_goods").size() > 1 ? "等商品" : ""));
            }).collect(Collectors.toList()), q);
        });
        s.on("/api/withdraw/getCashList", q -> {
            int uid = q.uid(), type = q.i("cash_type", 2);
            return Store.page(User.newestFirst(q.db.rows("withdrawals", w -> i(w, "uid") == uid && i(w, "cash_type") == type)).stream()
                    .map(w -> withdrawal(q.db, w)).collect(Collectors.toList()), q);
        });
        s.on("/api/withdraw/addApply", q -> {
            JsonObject u = q.user();
            int type = q.i("cash_type", 0);
            if (type != 2 && type != 3) throw Req.fail("提现类型错误");
            double money = q.d("money", 0);
            if (money <= 0) throw Req.fail("请输入正确的提现金额");
            JsonObject bank = Common.own(q, "bank_cards", q.i("bank_id", 0), "请选择银行卡");
            String field = type == 2 ? "profit" : "recommend_money";
            if (money > d(u, field)) throw Req.fail("可提现金额不足");
            u.addProperty(field, Store.round(d(u, field) - money));
            q.db.insert("withdrawals", obj("uid", i(u, "id"), "cash_type", type, "bank_id", i(bank, "id"), "bank_name", s(bank, "bank_name"),
                    "card_no", s(bank, "card_no"), "name", s(bank, "name"), "money", money(money), "status", 0, "reason", ""));
            return "提现申请已提交";
        });
        s.on("/api/recharge/rechargeList", q -> {
            q.user();
            return q.db.rows("recharge_presets").stream().map(p -> obj("id", i(p, "id"), "money", s(p, "money"),
                    "give_money", s(p, "give_money"), "uid", "", "status", "1", "pay_sn", "", "pay_type_txt", "", "add_time", "",
                    "create_time", 0, "update_time", "")).collect(Collectors.toList());
        });
        s.on("/api/recharge/addRecharge", q -> {
            int uid = q.uid();
            double money = q.d("money", 0);
            if (money <= 0) throw Req.fail("请输入正确的充值金额");
            String give = q.db.rows("recharge_presets", p -> d(p, "money") == money).stream().map(p -> s(p, "give_money"))
                    .findFirst().orElse("0");
            // It stays unpaid: only a payment the server confirms would add it to the balance.
            return recharge(q.db.insert("recharges", obj("uid", uid, "money", money(money), "give_money", give, "status", 0)));
        });
        s.on("/api/recharge/userRechargeList", q -> {
            int uid = q.uid();
            return Store.page(User.newestFirst(q.db.rows("recharges", r -> i(r, "uid") == uid)).stream().map(Wallet::recharge)
                    .collect(Collectors.toList()), q);
        });
    }

    private static double sum(List<JsonObject> rows, ToDoubleFunction<JsonObject> f) {
        return Store.round(rows.stream().mapToDouble(f).sum());
    }

    private static Predicate<JsonObject> within(int day) {
        return r -> day <= 0 || l(r, "ts") >= Store.now() - day * 86400L;
    }

    /** The user's earnings within the last `day` days (all when day <= 0): type 3 commissions, otherwise rewards. */
    private static List<JsonObject> earnings(Store db, int uid, int type, int day) {
        return User.newestFirst(db.rows("earnings", e -> i(e, "uid") == uid && (type == 3) == (i(e, "type") == 3)).stream()
                .filter(within(day)).collect(Collectors.toList()));
    }

    /** Paid orders within the last `day` days, newest first (by payment time). */
    private static List<JsonObject> paidOrders(Store db, int uid, int day) {
        return db.rows("orders", o -> i(o, "uid") == uid && l(o, "pay_ts") > 0
                && (day <= 0 || l(o, "pay_ts") >= Store.now() - day * 86400L)).stream()
                .sorted((a, b) -> Long.compare(l(b, "pay_ts"), l(a, "pay_ts"))).collect(Collectors.toList());
    }

    /** Money withdrawn (applied for and not refused) of one type within the last `day` days. */
    private static double cashed(Store db, int uid, int type, int day) {
        return sum(db.rows("withdrawals", w -> i(w, "uid") == uid && i(w, "cash_type") == type && i(w, "status") != -1)
                .stream().filter(within(day)).collect(Collectors.toList()), w -> d(w, "money"));
    }

    /** The last six months, each {month, begin, end, money}. */
    private static List<JsonObject> months(List<JsonObject> rows, String time, ToDoubleFunction<JsonObject> money) {
        List<JsonObject> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Store.day(0) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -5);
        for (int n = 0; n < 6; n++) {
            long begin = c.getTimeInMillis() / 1000;
            String month = String.format(Locale.ROOT, "%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            c.add(Calendar.MONTH, 1);
            long end = c.getTimeInMillis() / 1000 - 1;
            double m = rows.stream().filter(r -> l(r, time) >= begin && l(r, time) <= end).mapToDouble(money).sum();
            out.add(obj("month", month, "begin", (int) begin, "end", (int) end, "money", Store.round(m)));
        }
        return out;
    }

    private static int taskCount(Store db, JsonObject t, int uid) {
        switch (i(t, "type")) {
            case 1: return db.rows("orders", o -> i(o, "uid") == uid && l(o, "pay_ts") > 0).size();
            case 2: return db.rows("users", u -> i(u, "spread_uid") == uid).size();
            default: return db.rows("browses", b -> i(b, "uid") == uid && l(b, "ts") >= Store.day(0)).size();
        }
    }

    /** The app's WithdrawalRecordsBean. */
    private static JsonObject withdrawal(Store db, JsonObject w) {
        JsonObject bank = w.has("card_no") ? w : db.get("bank_cards", i(w, "bank_id"));
        int status = i(w, "status");
        return obj("id", i(w, "id"), "uid", i(w, "uid"), "cash_type", i(w, "cash_type"), "type", String.valueOf(i(w, "cash_type")),
                "bank_id", i(w, "bank_id"), "bank_name", s(bank, "bank_name"), "card_no", s(bank, "card_no"),
                "realname", s(bank, "name"), "account", s(bank, "card_no"), "money", s(w, "money"), "status", status,
                "status_text", status == 0 ? "审核中" : status == 2 ? "已到账" : "已拒绝", "reason", s(w, "reason"), "note", "",
                "add_time", Store.time(l(w, "ts")), "cash_time", status == 2 ? l(w, "ts") : 0, "update_time", l(w, "ts"));
    }

    /** The app's RechargeBean; only a paid one (status 1) has added to the balance. */
    private static JsonObject recharge(JsonObject r) {
        boolean paid = i(r, "status") == 1;
        return obj("id", i(r, "id"), "uid", String.valueOf(i(r, "uid")), "money", s(r, "money"), "give_money", s(r, "give_money"),
                "pay_sn", "CZ" + Store.date(l(r, "ts")).replace("-", "") + String.format(Locale.ROOT, "%05d", i(r, "id")),
                "status", String.valueOf(i(r, "status")),
                "pay_type_txt", !paid ? "未支付" : s(r, "pay_type").equals("wxpay") ? "微信支付" : "支付宝支付",
                "add_time", Store.time(l(r, "ts")), "create_time", l(r, "ts"), "update_time", Store.time(l(r, "ts")));
    }
}
