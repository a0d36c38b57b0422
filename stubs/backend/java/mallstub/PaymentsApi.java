/*
 * Before any route is registered, dated() turns the seed rows' day offsets into ISO dates, which
 * Account, bill() and when() later parse. Credit figures are worked out again on each call:
 * credit(), billGetAll, payBack and goToPay each build a new Account from the credit's bills,
 * sorted by due date and then billId, and from its repayments. Ownership goes through own(), which
 * refuses a missing or foreign row with 400 and the given message. mine() filters and sorts a
 * user's rows before page() skips and limits them. goToPay and billOnCredit add creditBills rows,
 * so the next Account counts the new debt.
 */
package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend: water delivery (gateway: water goods, orders and delivery
 * addresses), credit pay (account periods with shops: bills, repayments, the goods bought on
 * credit), receipts of school orders (order/check) and service orders with their bills.
 * Data (payments.json): "waterGoods", "waterPayModes" (dictKey = payMode), "waterAddresses" and
 * "waterOrders" (userId); "credits" (userId, shopId, creditAmount, creditState 1 = 授信 / 0 =
 * 禁用 / 2 = 终止, payBackDays), "creditBills" (creditId, billAmount, createDay / dueDay: days
 * from today), "creditPaybacks" (creditId, paybackPrice, paybackState 1 = confirmed / 0 = waiting
 * for the shop, day), "creditGoods" (creditId, productId, skuId of the mall's goods);
 * "orderChecks" (userId, shopId, state 0..4, supplyAmount, details with unitPrice, number,
 * checkNumber, useDecimal) and "servOrders" (userId, shopId, state 1..5, skus of mall goods with
 * number, checkNumber and add-ons (exSku), bills).
 * A credit's unpaid amount is its bills less its confirmed repayments, which pay the oldest bills
 * first; the balance is the credit amount less the unpaid amount; a bill past its due date that
 * the repayments do not cover is overdue. A repayment waits for the shop's confirmation, so it
 * lowers the unpaid amount only then, but no repayment may go above what is unpaid and not yet
 * being repaid. A receipt's amount is its received quantities at their unit prices; paying the
 * difference adds a bill to the credit with the shop, if the balance covers it.
 */
public final class PaymentsApi implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final String[] WATER_STATES = {"待配送", "配送中", "已完成"};

    @Override
    public void register(Router r, Store s) {
        dated(s, "creditBills", "createDay", "createDate");
        dated(s, "creditBills", "dueDay", "dueDate");
        dated(s, "creditPaybacks", "day", "paybackTime");
        water(r, s);
        credit(r, s);
        receipts(r, s);
        serviceOrders(r, s);
    }

    // ---- water delivery (gateway) ----

    private void water(Router r, Store s) {
        r.on("platform-living/water/order/settlement", q -> {
            JsonObject receive = defaultAddress(s, uid(q));
            if (receive == null) {
                throw new Reply.Refused(400, "请先添加收货地址");
            }
            JsonObject e = new JsonObject();
            e.add("goodsList", Reply.GSON.toJsonTree(s.list("waterGoods")));
            e.add("payModeList", Reply.GSON.toJsonTree(s.list("waterPayModes")));
            e.add("userReceive", receive);
            return Reply.ok(e);
        });

        r.on("platform-living/water/order/submit", q -> {
            String uid = uid(q);
            JsonElement wanted = q.params().get("waterGoods");
            JsonObject goods = wanted != null && wanted.isJsonObject() ? s.find("waterGoods", "id", Store.str(wanted.getAsJsonObject(), "id")) : null;
            if (goods == null) {
                throw new Reply.Refused(400, "请选择商品");
            }
            long count = q.num("goodsCount", 0);
            if (count < 1) {
                throw new Reply.Refused(400, "购买数量至少为1");
            }
            JsonObject address = own(s, "waterAddresses", "id", q.str("receiveId"), uid, "请选择收货地址");
            JsonObject mode = s.find("waterPayModes", "dictKey", q.str("payMode"));
            if (mode == null) {
                throw new Reply.Refused(400, "请选择支付方式");
            }
            String id = String.valueOf(s.nextId("waterOrders", "id"));
            BigDecimal amount = Store.money(goods, "price").multiply(BigDecimal.valueOf(count));
            JsonObject detail = new JsonObject();
            detail.addProperty("id", id + "01");
            detail.addProperty("orderId", id);
            detail.addProperty("goodsId", Store.str(goods, "id"));
            detail.addProperty("goodsName", Store.str(goods, "name"));
            detail.addProperty("goodsImage", Store.str(goods, "cover_pic"));
            detail.addProperty("goodsUnit", Store.str(goods, "unit"));
            detail.addProperty("goodsNum", count);
            detail.addProperty("goodsPrice", Store.money(goods, "price"));
            detail.addProperty("goodsOriginalPrice", Store.money(goods, "original_price"));
            detail.addProperty("totalPrice", amount);
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("userId", uid);
            order.addProperty("orderNumber", "WS" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
            order.addProperty("status", 0);
            order.addProperty("payMode", Store.str(mode, "dictKey"));
            order.addProperty("payStatus", 0);
            order.addProperty("orderFrom", q.str("orderFrom"));
            order.addProperty("remarks", q.str("remarks"));
            for (String f : new String[]{"name", "phone", "adress", "detailAddress", "latitude", "longitude"}) {
                order.addProperty("receive" + Character.toUpperCase(f.charAt(0)) + f.substring(1), Store.str(address, f));
            }
            order.addProperty("orderPrice", amount);
            order.addProperty("logisticsPrice", BigDecimal.ZERO);
            order.addProperty("totalPrice", amount);
            order.addProperty("createTime", Store.now());
            order.add("details", details);
            s.add("waterOrders", order);
            return Reply.ok(waterOrder(s, order), "下单成功");
        });

        r.on("platform-living/water/order/list", q -> {
            String state = q.str("state");
            Comparator<JsonObject> newest = Comparator.comparing(o -> Store.str(o, "createTime"));
            List<JsonObject> rows = mine(s, "waterOrders", uid(q), o -> state == null || state.isEmpty() || state.equals(Store.str(o, "status")),
                    "create_time".equals(q.str("ascs")) ? newest : newest.reversed());
            return Reply.ok(records(q, rows, o -> waterOrder(s, o)));
        });

        r.on("platform-living/water/order/detail", q ->
                Reply.ok(waterOrder(s, own(s, "waterOrders", "id", q.str("orderId"), uid(q), "订单不存在"))));

        r.on("platform-living/user-option/receive/list", q -> {
            List<JsonObject> rows = mine(s, "waterAddresses", uid(q), a -> true,
                    Comparator.comparingLong(a -> -Store.num(a, "defState", 0)));
            return Reply.ok(records(q, rows, a -> a));
        });

        r.on("platform-living/user-option/receive/save", q -> {
            String uid = uid(q);
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(s.nextId("waterAddresses", "id")));
            a.addProperty("userId", uid);
            a.addProperty("createTime", Store.now());
            fillAddress(s, a, q, true);
            s.add("waterAddresses", a);
            return Reply.ok(true, "添加成功");
        });

        r.on("platform-living/user-option/receive/update", q -> {
            fillAddress(s, own(s, "waterAddresses", "id", q.str("id"), uid(q), "地址不存在"), q, false);
            return Reply.ok(true, "修改成功");
        });

        r.on("platform-living/user-option/receive/remove", q -> {
            s.remove("waterAddresses", own(s, "waterAddresses", "id", q.str("receiveId"), uid(q), "地址不存在"));
            return Reply.ok(true, "删除成功");
        });
    }

    private static JsonObject waterOrder(Store s, JsonObject order) {
        JsonObject e = order.deepCopy();
        e.remove("userId");
        int status = (int) Store.num(order, "status", 0);
        e.addProperty("statusValue", WATER_STATES[status]);
        JsonObject mode = s.find("waterPayModes", "dictKey", Store.str(order, "payMode"));
        e.addProperty("payModeValue", mode == null ? "" : Store.str(mode, "dictValue"));
        e.addProperty("payStatusValue", Store.num(order, "payStatus", 0) == 1 ? "已支付" : "未支付");
        return e;
    }

    private static JsonObject defaultAddress(Store s, String uid) {
        List<JsonObject> rows = s.where("waterAddresses", "userId", uid);
        return rows.stream().filter(a -> Store.num(a, "defState", 0) == 1).findFirst()
                .orElse(rows.isEmpty() ? null : rows.get(0));
    }

    /** Sets the fields the request gives (all of them for a new address); a new default clears the old one. */
    private static void fillAddress(Store s, JsonObject a, Request q, boolean all) {
        for (String f : new String[]{"name", "phone", "adress", "detailAddress"}) {
            String v = q.str(f);
            if (all || v != null) {
                if (v == null || v.trim().isEmpty()) {
                    throw new Reply.Refused(400, "请填写完整的收货信息");
                }
                a.addProperty(f, v.trim());
            }
        }
        if (!a.get("phone").getAsString().matches("1\\d{10}")) {
            throw new Reply.Refused(400, "手机号格式不正确");
        }
        for (String f : new String[]{"label", "latitude", "longitude"}) {
            if (all || q.has(f)) {
                a.addProperty(f, q.str(f) == null ? "" : q.str(f));
            }
        }
        if (all || q.has("defState")) {
            long def = q.num("defState", 0) == 1 ? 1 : 0;
            if (def == 1) {
                s.where("waterAddresses", "userId", Store.str(a, "userId")).forEach(o -> o.addProperty("defState", 0));
            }
            a.addProperty("defState", def);
        }
    }

    // ---- credit pay ----

    private void credit(Router r, Store s) {
        r.on("credit/getAll", q -> {
            List<JsonObject> rows = mine(s, "credits", uid(q), c -> true, Comparator.comparingLong(c -> Store.num(c, "creditId", 0)));
            JsonObject e = new JsonObject();
            e.add("list", page(q, rows, c -> credit(s, c)));
            return Reply.ok(e);
        });

        r.on("credit/findUserCredit", q -> {
            JsonObject c = creditWith(s, uid(q), q.str("shopId"));
            if (c == null) {
                throw new Reply.Refused(400, "未开通账期");
            }
            return Reply.ok(credit(s, c));
        });

        r.on("credit/billGetAll", q -> {
            JsonObject c = own(s, "credits", "creditId", q.str("creditId"), uid(q), "授信不存在");
            Account a = new Account(s, c);
            Predicate<JsonObject> when = when(q, "dueDate", "dueDate", "createDate");
            List<JsonObject> bills = new ArrayList<>();
            BigDecimal spent = BigDecimal.ZERO;
            for (JsonObject b : a.bills) {
                if (when.test(b)) {
                    bills.add(0, bill(s, c, b, a.covered(b)));
                    spent = spent.add(Store.money(b, "billAmount"));
                }
            }
            JsonObject credit = credit(s, c);
            credit.addProperty("expendAmount", spent);
            credit.addProperty("billCount", bills.size());
            return Reply.ok(wrapper(credit, bills));
        });

        r.on("credit/paybackGetAll", q -> {
            JsonObject c = own(s, "credits", "creditId", q.str("creditId"), uid(q), "授信不存在");
            Predicate<JsonObject> when = when(q, "paybackTime", "paybackTime", "paybackTime");
            List<JsonObject> list = new ArrayList<>();
            s.where("creditPaybacks", "creditId", Store.str(c, "creditId")).stream().filter(when)
                    .sorted(Comparator.comparing((JsonObject p) -> Store.str(p, "paybackTime")).reversed())
                    .forEach(p -> list.add(p.deepCopy()));
            return Reply.ok(wrapper(credit(s, c), list));
        });

        r.on("credit/productGetAll", q -> {
            JsonObject c = own(s, "credits", "creditId", q.str("creditId"), uid(q), "授信不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : s.where("creditGoods", "creditId", Store.str(c, "creditId"))) {
                JsonObject p = s.find("products", "productId", Store.str(g, "productId"));
                JsonObject sku = sku(p, Store.str(g, "skuId"));
                JsonObject e = new JsonObject();
                e.addProperty("creditId", Store.num(c, "creditId", 0));
                e.addProperty("shopId", Store.num(c, "shopId", 0));
                e.addProperty("productId", Store.num(g, "productId", 0));
                e.addProperty("skuId", Store.num(g, "skuId", 0));
                e.addProperty("productName", Store.str(p, "productName"));
                e.addProperty("image", Store.str(p, "image"));
                e.addProperty("price", Store.money(sku, "price"));
                e.addProperty("originalPrice", Store.money(sku, "originalPrice"));
                e.addProperty("stockNumber", Store.num(sku, "stockNumber", 0));
                e.addProperty("payBackDays", Store.num(c, "payBackDays", 0));
                e.addProperty("creditDays", Store.num(c, "payBackDays", 0) + "天");
                list.add(e);
            }
            return Reply.ok(wrapper(credit(s, c), list));
        });

        // 还款: waits for the shop's confirmation of the transfer
        r.on("pay/payBack", q -> {
            JsonObject c = own(s, "credits", "creditId", q.str("creditId"), uid(q), "授信不存在");
            BigDecimal price;
            try {
                price = new BigDecimal(q.need("paybackPrice").trim());
            } catch (NumberFormatException e) {
                price = BigDecimal.ZERO;
            }
            if (price.signum() <= 0 || price.scale() > 2) {
                throw new Reply.Refused(400, "请正确输入还款金额");
            }
            Account a = new Account(s, c);
            if (price.compareTo(a.unpaid.subtract(a.waiting)) > 0) {
                throw new Reply.Refused(400, "还款金额不能大于待还金额");
            }
            long id = s.nextId("creditPaybacks", "paybackId");
            JsonObject p = new JsonObject();
            p.addProperty("paybackId", id);
            p.addProperty("creditId", Store.num(c, "creditId", 0));
            p.addProperty("paybackNum", "HK" + id);
            p.addProperty("paybackPrice", price);
            p.addProperty("paybackState", 0);
            p.addProperty("paybackMode", 1);
            p.addProperty("paybackTime", Store.now());
            p.addProperty("createDate", Store.now());
            p.addProperty("remark", "");
            s.add("creditPaybacks", p);
            JsonObject e = new JsonObject();
            e.addProperty("creditId", Store.num(c, "creditId", 0));
            e.addProperty("paybackId", id);
            return Reply.ok(e, "还款已提交，待商家确认");
        });
    }

    /** An order placed on account period: a bill of each of its SKUs on the buyer's credit with the shop, if one is kept. */
    static void billOnCredit(Store s, JsonObject u, JsonObject order) {
        for (JsonObject c : s.where("credits", "userId", Store.str(u, "userId"))) {
            if (!Store.str(c, "shopId").equals(Store.str(order, "shopId"))) {
                continue;
            }
            for (JsonElement e : order.getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject();
                JsonObject b = new JsonObject();
                b.addProperty("billId", s.nextId("creditBills", "billId"));
                b.add("creditId", c.get("creditId"));
                for (String f : new String[]{"orderId", "orderFormid"}) {
                    b.add(f, order.get(f));
                }
                b.add("productId", sku.get("productId"));
                b.add("skuId", sku.get("skuId"));
                b.add("num", sku.get("number"));
                b.add("productPrice", sku.get("price"));
                b.add("billAmount", sku.get("total"));
                b.addProperty("createDate", LocalDate.now().toString());
                b.addProperty("dueDate", LocalDate.now().plusDays(Store.num(c, "payBackDays", 0)).toString());
                s.add("creditBills", b);
            }
        }
    }

    /** A credit's figures, worked out from its bills and repayments. */
    private static final class Account {
        final List<JsonObject> bills;
        BigDecimal unpaid = BigDecimal.ZERO;
        BigDecimal waiting = BigDecimal.ZERO;
        BigDecimal overdue = BigDecimal.ZERO;
        final BigDecimal balance;
        private BigDecimal repaid = BigDecimal.ZERO;

        Account(Store s, JsonObject credit) {
            bills = s.where("creditBills", "creditId", Store.str(credit, "creditId"));
            bills.sort(Comparator.comparing((JsonObject b) -> Store.str(b, "dueDate")).thenComparingLong(b -> Store.num(b, "billId", 0)));
            for (JsonObject p : s.where("creditPaybacks", "creditId", Store.str(credit, "creditId"))) {
                if (Store.num(p, "paybackState", 0) == 1) {
                    repaid = repaid.add(Store.money(p, "paybackPrice"));
                } else {
                    waiting = waiting.add(Store.money(p, "paybackPrice"));
                }
            }
            BigDecimal left = repaid;
            for (JsonObject b : bills) {
                BigDecimal amount = Store.money(b, "billAmount");
                BigDecimal covered = left.min(amount);
                left = left.subtract(covered);
                unpaid = unpaid.add(amount.subtract(covered));
                if (LocalDate.parse(Store.str(b, "dueDate")).isBefore(LocalDate.now())) {
                    overdue = overdue.add(amount.subtract(covered));
                }
            }
            balance = Store.money(credit, "creditAmount").subtract(unpaid);
        }

        /** How much of the bill the confirmed repayments cover (oldest bills first). */
        BigDecimal covered(JsonObject bill) {
            BigDecimal left = repaid;
            for (JsonObject b : bills) {
                BigDecimal covered = left.min(Store.money(b, "billAmount"));
                if (b == bill) {
                    return covered;
                }
                left = left.subtract(covered);
            }
            return BigDecimal.ZERO;
        }
    }

    private static JsonObject credit(Store s, JsonObject c) {
        Account a = new Account(s, c);
        JsonObject shop = s.find("shops", "shopId", Store.str(c, "shopId"));
        JsonObject e = new JsonObject();
        for (String f : new String[]{"creditId", "shopId", "creditState", "creditType", "payBackDays"}) {
            e.addProperty(f, Store.num(c, f, 0));
        }
        for (String f : new String[]{"creditDate", "createDate", "entName", "entContact", "entTel"}) {
            e.addProperty(f, Store.str(c, f) == null ? "" : Store.str(c, f));
        }
        e.addProperty("shopName", shop == null ? "" : Store.str(shop, "shopName"));
        e.addProperty("shopLogo", shop == null ? "" : Store.str(shop, "shopLogo"));
        e.addProperty("useState", 1);
        e.addProperty("creditAmount", Store.money(c, "creditAmount"));
        e.addProperty("payBackAmount", a.unpaid);
        e.addProperty("usedAmount", a.unpaid);
        e.addProperty("balanceAmount", a.balance);
        e.addProperty("overdueAmount", a.overdue);
        e.addProperty("billCount", a.bills.stream().filter(b -> a.covered(b).compareTo(Store.money(b, "billAmount")) < 0).count());
        return e;
    }

    private static JsonObject bill(Store s, JsonObject credit, JsonObject b, BigDecimal covered) {
        JsonObject e = b.deepCopy();
        boolean repaid = covered.compareTo(Store.money(b, "billAmount")) >= 0;
        boolean overdue = !repaid && LocalDate.parse(Store.str(b, "dueDate")).isBefore(LocalDate.now());
        JsonObject p = s.find("products", "productId", Store.str(b, "productId"));
        e.remove("createDay");
        e.remove("dueDay");
        if (!e.has("productName")) {
            e.addProperty("productName", p == null ? "" : Store.str(p, "productName"));
        }
        e.addProperty("image", p == null ? "" : Store.str(p, "image"));
        e.addProperty("shopId", Store.num(credit, "shopId", 0));
        e.addProperty("amountPayBack", covered);
        e.addProperty("isPayBack", repaid ? 1 : 0);
        e.addProperty("state", repaid ? 0 : overdue ? 2 : 1);
        e.addProperty("stateText", repaid ? "已还清" : overdue ? "已逾期" : "未到期");
        return e;
    }

    /** Rows in the month of the month field ("Y-M-1"), or between the two dates[] (inclusive), or all. */
    private static Predicate<JsonObject> when(Request q, String monthParam, String monthField, String rangeField) {
        JsonElement dates = q.params().get("dates");
        if (dates != null && dates.isJsonArray() && dates.getAsJsonArray().size() == 2) {
            LocalDate from = day(dates.getAsJsonArray().get(0).getAsString());
            LocalDate to = day(dates.getAsJsonArray().get(1).getAsString());
            if (from.isAfter(to)) {
                throw new Reply.Refused(400, "开始日期不能晚于结束日期");
            }
            return row -> {
                LocalDate d = LocalDate.parse(Store.str(row, rangeField).substring(0, 10));
                return !d.isBefore(from) && !d.isAfter(to);
            };
        }
        String month = q.str(monthParam);
        if (month != null && !month.isEmpty()) {
            LocalDate m = day(month);
            return row -> LocalDate.parse(Store.str(row, monthField).substring(0, 10)).withDayOfMonth(1).equals(m.withDayOfMonth(1));
        }
        return row -> true;
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Reply.Refused(400, "日期格式不正确");
        }
    }

    private static JsonObject wrapper(JsonObject credit, List<JsonObject> list) {
        JsonObject e = new JsonObject();
        e.add("credit", credit);
        e.add("list", Reply.GSON.toJsonTree(list));
        return e;
    }

    private static JsonObject creditWith(Store s, String uid, String shopId) {
        return s.where("credits", "userId", uid).stream().filter(c -> String.valueOf(shopId).equals(Store.str(c, "shopId")))
                .findFirst().orElse(null);
    }

    // ---- receipts of school orders ----

    private void receipts(Router r, Store s) {
        r.on("order/check/getAll", q -> {
            String state = q.str("state");
            List<JsonObject> rows = mine(s, "orderChecks", uid(q), c -> state == null || state.isEmpty() || state.equals(Store.str(c, "state")),
                    Comparator.comparing((JsonObject c) -> Store.str(c, "orderCreateTime")).reversed());
            JsonObject e = new JsonObject();
            e.addProperty("total", rows.size());
            e.add("list", page(q, rows, c -> check(s, c)));
            return Reply.ok(e);
        });

        r.on("order/check/getById", q -> Reply.ok(check(s, own(s, "orderChecks", "checkId", q.str("checkId"), uid(q), "收货单不存在"))));

        r.on("order/check/checkOrder", q -> {
            JsonObject c = own(s, "orderChecks", "checkId", q.str("checkId"), uid(q), "收货单不存在");
            long state = Store.num(c, "state", 0);
            if (state != 0 && state != 4) {
                throw new Reply.Refused(400, "该收货单当前不能确认");
            }
            JsonElement list = q.params().get("checkList");
            List<BigDecimal> received = new ArrayList<>();
            boolean same = true;
            for (JsonElement d : c.getAsJsonArray("details")) {
                JsonObject line = d.getAsJsonObject();
                JsonObject sent = null;
                for (JsonElement x : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                    if (Store.str(line, "id").equals(Store.str(x.getAsJsonObject(), "id"))) {
                        sent = x.getAsJsonObject();
                    }
                }
                BigDecimal n = sent == null ? null : Store.money(sent, "checkNumber");
                if (n == null || n.signum() < 0) {
                    throw new Reply.Refused(400, "请填写" + Store.str(line, "productName") + "的收货数量");
                }
                n = n.setScale(Store.num(line, "useDecimal", 0) == 1 ? 2 : 0, RoundingMode.HALF_UP);
                if (Store.num(line, "useDecimal", 0) != 1 && n.compareTo(Store.money(sent, "checkNumber")) != 0) {
                    throw new Reply.Refused(400, Store.str(line, "productName") + "的收货数量须为整数");
                }
                same &= n.compareTo(Store.money(line, "number")) == 0;
                received.add(n);
            }
            JsonArray details = c.getAsJsonArray("details");
            for (int i = 0; i < details.size(); i++) {
                details.get(i).getAsJsonObject().addProperty("checkNumber", received.get(i));
            }
            c.addProperty("remark", q.str("remark") == null ? "" : q.str("remark"));
            c.addProperty("state", same ? 3 : 1);
            return Reply.ok(true, same ? "确认收货成功" : "已提交，待商家确认");
        });

        // 去支付: the difference is paid from the account-period balance with the shop
        r.on("order/check/goToPay", q -> {
            String uid = uid(q);
            JsonObject c = own(s, "orderChecks", "checkId", q.str("checkId"), uid, "收货单不存在");
            if (Store.num(c, "state", 0) != 2) {
                throw new Reply.Refused(400, "该收货单无需付款");
            }
            BigDecimal due = checkAmount(c).subtract(Store.money(c, "supplyAmount"));
            JsonObject credit = creditWith(s, uid, Store.str(c, "shopId"));
            if (due.signum() > 0) {
                if (credit == null || Store.num(credit, "creditState", 0) != 1 || new Account(s, credit).balance.compareTo(due) < 0) {
                    throw new Reply.Refused(400, "账期余额不足，请联系商家");
                }
                JsonObject b = new JsonObject();
                b.addProperty("billId", s.nextId("creditBills", "billId"));
                b.addProperty("creditId", Store.num(credit, "creditId", 0));
                b.addProperty("orderId", Store.num(c, "orderId", 0));
                b.addProperty("orderFormid", Store.str(c, "orderFormid"));
                b.addProperty("productName", "收货单补款 " + Store.str(c, "checkNum"));
                b.addProperty("num", 1);
                b.addProperty("billAmount", due);
                b.addProperty("createDate", LocalDate.now().toString());
                b.addProperty("dueDate", LocalDate.now().plusDays(Store.num(credit, "payBackDays", 0)).toString());
                s.add("creditBills", b);
            }
            c.addProperty("state", 3);
            return Reply.ok(true, "支付成功");
        });
    }

    private static BigDecimal checkAmount(JsonObject check) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement d : check.getAsJsonArray("details")) {
            sum = sum.add(Store.money(d.getAsJsonObject(), "checkNumber").multiply(Store.money(d.getAsJsonObject(), "unitPrice")));
        }
        return sum;
    }

    private static JsonObject check(Store s, JsonObject c) {
        JsonObject e = c.deepCopy();
        e.remove("userId");
        JsonObject shop = s.find("shops", "shopId", Store.str(c, "shopId"));
        e.addProperty("supplierName", shop == null ? "" : Store.str(shop, "shopName"));
        e.addProperty("checkAmount", checkAmount(c));
        return e;
    }

    // ---- service orders ----

    private void serviceOrders(Router r, Store s) {
        r.on("serv/order/getAll", q -> {
            String state = q.str("state");
            String search = q.str("search");
            List<JsonObject> rows = mine(s, "servOrders", uid(q), o -> (state == null || state.isEmpty() || state.equals(Store.str(o, "state")))
                            && (search == null || Store.str(o, "orderFormid").contains(search)),
                    Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).reversed());
            JsonObject e = new JsonObject();
            e.addProperty("total", rows.size());
            e.add("list", page(q, rows, o -> servOrder(s, o)));
            return Reply.ok(e);
        });

        r.on("serv/order/getById", q -> {
            String id = q.has("orderId") ? q.str("orderId") : q.str("parentId");
            return Reply.ok(servOrder(s, own(s, "servOrders", "orderId", id, uid(q), "订单不存在")));
        });
    }

    private static JsonObject servOrder(Store s, JsonObject o) {
        JsonObject e = o.deepCopy();
        e.remove("userId");
        e.remove("bills");
        JsonObject shop = s.find("shops", "shopId", Store.str(o, "shopId"));
        e.addProperty("shopName", shop == null ? "" : Store.str(shop, "shopName"));
        e.addProperty("shopLogo", shop == null ? "" : Store.str(shop, "shopLogo"));
        e.addProperty("shopType", shop == null ? 0 : Store.num(shop, "shopType", 0));
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal original = BigDecimal.ZERO;
        BigDecimal checked = BigDecimal.ZERO;
        long count = 0;
        JsonArray skus = new JsonArray();
        for (JsonElement x : o.getAsJsonArray("skus")) {
            JsonObject line = x.getAsJsonObject();
            JsonObject p = s.find("products", "productId", Store.str(line, "productId"));
            JsonObject sku = sku(p, Store.str(line, "skuId"));
            JsonObject k = line.deepCopy();
            k.addProperty("shopId", Store.num(o, "shopId", 0));
            k.addProperty("productName", Store.str(p, "productName"));
            k.addProperty("image", Store.str(p, "image"));
            k.addProperty("value", Store.str(sku, "value"));
            k.addProperty("price", Store.money(sku, "price"));
            k.addProperty("originalPrice", Store.money(sku, "originalPrice"));
            BigDecimal number = BigDecimal.valueOf(Store.num(line, "number", 0));
            // each unit with its add-ons (exSku, as its settlement priced and counted them)
            BigDecimal addOns = BigDecimal.ZERO;
            if (line.has("exSku")) {
                for (JsonElement a : line.getAsJsonArray("exSku")) {
                    addOns = addOns.add(Store.money(a.getAsJsonObject(), "price"));
                }
            }
            price = price.add(Store.money(sku, "price").add(addOns).multiply(number));
            original = original.add(Store.money(sku, "originalPrice").add(addOns).multiply(number));
            checked = checked.add(Store.money(sku, "price").add(addOns).multiply(BigDecimal.valueOf(Store.num(line, "checkNumber", 0))));
            count += Store.num(line, "number", 0);
            skus.add(k);
        }
        e.add("skus", skus);
        e.addProperty("skuTotal", count);
        e.addProperty("orderPrice", price);
        e.addProperty("originalOrderPrice", original);
        e.addProperty("checkPrice", checked.subtract(Store.money(o, "discountPrice")));
        JsonArray bills = new JsonArray();
        for (JsonElement x : o.getAsJsonArray("bills")) {
            JsonObject b = x.getAsJsonObject().deepCopy();
            boolean paid = Store.str(b, "paymentTime") != null;
            boolean overdue = !paid && LocalDate.parse(Store.str(b, "dueDate")).isBefore(LocalDate.now());
            b.addProperty("orderId", Store.str(o, "orderId"));
            b.addProperty("orderFormid", Store.str(o, "orderFormid"));
            b.addProperty("billStatus", paid ? 1 : overdue ? 2 : 0);
            b.addProperty("paymentState", paid ? 1 : 0);
            bills.add(b);
        }
        e.add("billList", bills);
        return e;
    }

    // ---- shared ----

    private static String uid(Request q) {
        return Store.str(q.user(), "userId");
    }

    /** The user's row of the collection with that id; otherwise the request is refused with the message. */
    private static JsonObject own(Store s, String collection, String field, String id, String uid, String missing) {
        JsonObject row = id == null ? null : s.find(collection, field, id);
        if (row == null || !uid.equals(Store.str(row, "userId"))) {
            throw new Reply.Refused(400, missing);
        }
        return row;
    }

    private static List<JsonObject> mine(Store s, String collection, String uid, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> rows = new ArrayList<>(s.where(collection, "userId", uid));
        rows.removeIf(keep.negate());
        rows.sort(order);
        return rows;
    }

    private static JsonArray page(Request q, List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        int page = (int) Math.max(1, q.num("page", 1));
        int size = (int) Math.max(1, q.num("pageSize", 10));
        JsonArray out = new JsonArray();
        rows.stream().skip((long) (page - 1) * size).limit(size).forEach(row -> out.add(view.apply(row)));
        return out;
    }

    /** The gateway's page: records with current, size, total and pages. */
    private static JsonObject records(Request q, List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonObject e = new JsonObject();
        long size = Math.max(1, q.num("pageSize", 10));
        e.add("records", page(q, rows, view));
        e.addProperty("total", rows.size());
        e.addProperty("size", size);
        e.addProperty("current", Math.max(1, q.num("page", 1)));
        e.addProperty("pages", (rows.size() + size - 1) / size);
        e.addProperty("hitCount", false);
        e.addProperty("searchCount", true);
        return e;
    }

    /** The mall goods' SKU (a product row holds its SKUs, or is its one SKU itself). */
    private static JsonObject sku(JsonObject product, String skuId) {
        if (product != null && product.has("skus")) {
            for (JsonElement k : product.getAsJsonArray("skus")) {
                if (skuId.equals(Store.str(k.getAsJsonObject(), "skuId"))) {
                    return k.getAsJsonObject();
                }
            }
        }
        return product == null ? new JsonObject() : product;
    }

    /** Seed rows give days from today (e.g. "dueDay": -10); the date field is set from it at start. */
    private static void dated(Store s, String collection, String dayField, String dateField) {
        for (JsonObject row : s.list(collection)) {
            if (!row.has(dateField) && row.has(dayField)) {
                row.addProperty(dateField, LocalDate.now().plusDays(Store.num(row, dayField, 0)).toString());
            }
        }
    }
}
