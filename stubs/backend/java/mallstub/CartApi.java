package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the purchase list (cart), order confirmation, order submission and
 * the account-period (账期) standing with a shop, plus reading, paying and cancelling an order.
 * Goods, SKUs and shops are the mall's rows (mall.json: products with skus, shops). Data (cart.json):
 * "carts" (buyerUserId, skuId, number), "goodsDetails" (productId, initPurchase: the minimum batch,
 * default 1; ifOversold 1: may be sold beyond its stock), "shopAccounts" (shopId, shopPhone,
 * enablePaymentMode, the bank account: bankName, bankCard, collectionNme, location), "customers"
 * (buyerUserId, shopId, state 0 applied / 1 opened / 2 ended, quota, used), "cancelReasons" and
 * "orders" (one per shop; parentId groups one submit's orders; state 1 to pay, 2 to ship,
 * 5 cancelled). Prices, totals and stock come from the store, not from the request. An
 * account-period order the buyer confirms is placed against the quota and billed on the buyer's credit with the shop (PaymentsApi "credits"); every other order stays
 * unpaid: online payment goes through WeChat, and nothing here marks an order paid. Addresses are
 * the address area's "addresses" (receiveId, buyerUserId).
 */
public final class CartApi implements Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** How long an order may wait for payment. */
    private static final Duration PAY_WITHIN = Duration.ofHours(24);

    @Override
    public void register(Router r, Store s) {
        r.on("cart/getCart", q -> Reply.ok(cart(s, q, q.user())));

        r.on("cart/addBatchCart", q -> {
            long buyer = buyer(q.user());
            // every line is checked before any is written: a refused batch writes nothing
            Map<Long, Long> numbers = new LinkedHashMap<>();
            for (JsonElement e : array(q, "carts")) {
                JsonObject item = e.getAsJsonObject();
                long skuId = Store.num(item, "skuId", 0);
                JsonObject row = cartRow(s, buyer, skuId);
                long number = Store.num(item, "number", 0) + numbers.getOrDefault(skuId, row == null ? 0 : Store.num(row, "number", 0));
                checkQuantity(s, skuId, number);
                numbers.put(skuId, number);
            }
            for (Map.Entry<Long, Long> n : numbers.entrySet()) {
                long skuId = n.getKey();
                JsonObject row = cartRow(s, buyer, skuId);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("buyerUserId", buyer);
                    row.addProperty("skuId", skuId);
                    row.addProperty("createTime", Store.now());
                    s.add("carts", row);
                }
                row.addProperty("number", n.getValue());
            }
            return Reply.ok(true, "加入采购单成功");
        });

        r.on("cart/updateNumber", q -> {
            long skuId = q.num("skuId", 0);
            JsonObject row = cartRow(s, buyer(q.user()), skuId);
            if (row == null) {
                throw new Reply.Refused(404, "采购单中没有该商品");
            }
            long number = q.num("number", 0);
            checkQuantity(s, skuId, number);
            row.addProperty("number", number);
            return Reply.ok(true);
        });

        r.on("cart/delete", q -> {
            long buyer = buyer(q.user());
            for (JsonElement id : array(q, "ids")) {
                s.remove("carts", cartRow(s, buyer, id.getAsLong()));
            }
            return Reply.ok(true, "删除成功");
        });

        // 确认订单: the shops' goods priced from the store, the shops' payment modes and the address
        r.on("order/getSettlement", q -> {
            JsonObject u = q.user();
            JsonArray shops = new JsonArray();
            List<Integer> modes = null;
            for (JsonElement e : array(q, "shops")) {
                JsonObject shop = e.getAsJsonObject();
                shops.add(settledShop(s, q, shop));
                List<Integer> own = modes(s, Store.str(shop, "shopId"));
                if (modes != null) {
                    own.retainAll(modes);
                }
                modes = own;
            }
            if (shops.isEmpty()) {
                throw new Reply.Refused(400, "请选择商品");
            }
            JsonObject d = new JsonObject();
            d.add("shops", shops);
            d.add("invalidShops", new JsonArray());
            d.add("coupons", new JsonArray());
            d.add("enablePaymentMode", Reply.GSON.toJsonTree(modes));
            d.add("receive", address(s, u, q.num("receiveId", 0)));
            return Reply.ok(d);
        });

        // 下单: one order per shop, the first one's id as the parent
        r.on("order/submit", q -> {
            JsonObject u = q.user();
            int mode = (int) q.num("paymentMode", 0);
            JsonObject receive = address(s, u, q.num("receiveId", 0));
            if (receive == null) {
                throw new Reply.Refused(400, "请选择收货地址");
            }
            boolean onCredit = mode == 4 && q.num("creditConfirm", 0) == 1;
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : array(q, "shops")) {
                JsonObject shop = settledShop(s, q, e.getAsJsonObject());
                if (!modes(s, Store.str(shop, "shopId")).contains(mode)) {
                    throw new Reply.Refused(400, "该店铺不支持此支付方式");
                }
                JsonObject o = order(u, q, shop, receive, mode, s.nextId("orders", "orderId") + orders.size());
                if (onCredit) {
                    creditLeft(s, u, o);
                }
                orders.add(o);
            }
            if (orders.isEmpty()) {
                throw new Reply.Refused(400, "请选择商品");
            }
            long parentId = Store.num(orders.get(0), "orderId", 0);
            for (JsonObject o : orders) {
                if (onCredit) {
                    JsonObject c = customer(s, u, Store.str(o, "shopId"));
                    c.addProperty("used", Store.money(c, "used").add(Store.money(o, "price")));
                    o.addProperty("state", 2);
                    o.addProperty("paymentState", 1);
                    o.addProperty("paymentTime", Store.now());
                    PaymentsApi.billOnCredit(s, u, o);
                }
                o.addProperty("parentId", parentId);
                s.add("orders", o);
                OrdersApi.notify(s, o, "订单提交成功", "您的订单" + Store.str(o, "orderFormid") + "已提交");
                for (JsonElement sku : o.getAsJsonArray("skus")) {
                    takeStock(s, sku.getAsJsonObject(), -Store.num(sku.getAsJsonObject(), "number", 0));
                    if (q.num("category", 0) == 2) {
                        s.remove("carts", cartRow(s, buyer(u), Store.num(sku.getAsJsonObject(), "skuId", 0)));
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderId", parentId);
            return Reply.ok(d, "下单成功");
        });

        // by parentId (the orders of one submit; the first is shown) or by orderId; a noticeId
        // given with it (a notice opened) is marked read
        r.on("order/getById", q -> {
            JsonObject o = q.num("parentId", 0) > 0 ? s.find("orders", "parentId", q.str("parentId"))
                    : s.find("orders", "orderId", q.str("orderId"));
            OrdersApi.read(s, q);
            return Reply.ok(OrdersApi.detail(s, orderView(s, q, ownOrder(q.user(), o))));
        });

        // the WeChat pay hand-off: the order to pay; it stays unpaid until WeChat pay reports
        r.on("order/getUrl", q -> {
            JsonObject o = ownOrder(q.user(), s.find("orders", "orderId", q.need("orderId")));
            if (Store.num(o, "state", 0) != 1) {
                throw new Reply.Refused(400, "订单状态已变更，无需付款");
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderId", Store.num(o, "orderId", 0));
            return Reply.ok(d);
        });

        r.on("order/getCancelReason", q -> Reply.ok(s.list("cancelReasons")));

        r.on("order/cancel", q -> {
            JsonObject o = ownOrder(q.user(), s.find("orders", "orderId", q.need("orderId")));
            if (Store.num(o, "state", 0) != 1) {
                throw new Reply.Refused(400, "只有待付款的订单可以取消");
            }
            o.addProperty("state", 5);
            o.addProperty("cancelReason", q.str("cancelReason"));
            o.addProperty("cancelReasonDict", q.num("cancelReasonDict", 0));
            o.addProperty("updateTime", Store.now());
            for (JsonElement sku : o.getAsJsonArray("skus")) {
                takeStock(s, sku.getAsJsonObject(), Store.num(sku.getAsJsonObject(), "number", 0));
            }
            OrdersApi.notify(s, o, "订单已取消", "您的订单" + Store.str(o, "orderFormid") + "已取消");
            return Reply.ok(true, "订单已取消");
        });

        // 账期: flag 1 not applied, 2 applied and waiting, 3 opened (balance = quota - used), 4 ended
        r.on("customer/check", q -> {
            JsonObject c = customer(s, q.user(), q.need("shopId"));
            int state = c == null ? -1 : (int) Store.num(c, "state", 0);
            JsonObject d = new JsonObject();
            d.addProperty("flag", state + 2);
            d.addProperty("balanceAmount", c == null ? BigDecimal.ZERO : Store.money(c, "quota").subtract(Store.money(c, "used")));
            d.addProperty("msg", new String[]{"未开通", "审核中", "正常", "已终止"}[state + 1]);
            return Reply.ok(d);
        });

        r.on("customer/add", q -> {
            JsonObject u = q.user();
            if (customer(s, u, q.need("shopId")) != null) {
                throw new Reply.Refused(400, "您已申请过该店铺的账期，请联系商家审核");
            }
            JsonObject c = new JsonObject();
            c.addProperty("buyerUserId", buyer(u));
            c.addProperty("shopId", q.num("shopId", 0));
            c.addProperty("state", 0);
            c.addProperty("quota", 0);
            c.addProperty("used", 0);
            c.addProperty("createTime", Store.now());
            s.add("customers", c);
            return Reply.ok(true, "申请已提交");
        });
    }

    private static long buyer(JsonObject user) {
        return Store.num(user, "buyerUserId", 0);
    }

    private static JsonArray array(Request q, String name) {
        JsonElement e = q.params().get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject cartRow(Store s, long buyer, long skuId) {
        for (JsonObject row : s.where("carts", "buyerUserId", buyer)) {
            if (Store.num(row, "skuId", 0) == skuId) {
                return row;
            }
        }
        return null;
    }

    /** The mall product that holds the SKU, or null. */
    private static JsonObject product(Store s, long skuId) {
        for (JsonObject p : s.list("products")) {
            if (sku(p, skuId) != null) {
                return p;
            }
        }
        return null;
    }

    /** The product's SKU row (the product itself when it carries its one SKU inline), or null. */
    private static JsonObject sku(JsonObject p, long skuId) {
        if (!p.has("skus")) {
            return Store.num(p, "skuId", 0) == skuId ? p : null;
        }
        for (JsonElement e : p.getAsJsonArray("skus")) {
            if (Store.num(e.getAsJsonObject(), "skuId", 0) == skuId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The goods' terms: minimum batch (initPurchase, default 1) and overselling (ifOversold 1). */
    private static JsonObject terms(Store s, JsonObject product) {
        JsonObject t = s.find("goodsDetails", "productId", Store.str(product, "productId"));
        return t == null ? new JsonObject() : t;
    }

    /** Refuses a quantity below the minimum batch or, unless overselling is allowed, above the stock. */
    private static void checkQuantity(Store s, long skuId, long number) {
        JsonObject p = product(s, skuId);
        if (p == null || Store.num(p, "state", 1) != 1) {
            throw new Reply.Refused(400, "商品已下架");
        }
        JsonObject t = terms(s, p);
        long min = Store.num(t, "initPurchase", 1);
        if (number < min) {
            throw new Reply.Refused(400, "该商品" + min + "件起批");
        }
        if (Store.num(t, "ifOversold", 0) != 1 && number > Store.num(sku(p, skuId), "stockNumber", 0)) {
            throw new Reply.Refused(400, "库存不足");
        }
    }

    private static void takeStock(Store s, JsonObject line, long change) {
        JsonObject p = product(s, Store.num(line, "skuId", 0));
        if (p != null) {
            JsonObject sku = sku(p, Store.num(line, "skuId", 0));
            sku.addProperty("stockNumber", Math.max(0, Store.num(sku, "stockNumber", 0) + change));
        }
    }

    /** One SKU as the cart and the settlement show it: the store's price times the number. */
    private static JsonObject skuView(Store s, Request q, JsonObject p, long skuId, long number) {
        JsonObject sku = sku(p, skuId);
        JsonObject t = terms(s, p);
        BigDecimal price = Store.money(sku, "price");
        JsonObject e = new JsonObject();
        e.addProperty("skuId", skuId);
        e.add("productId", p.get("productId"));
        e.add("shopId", p.get("shopId"));
        e.addProperty("productName", Store.str(p, "productName"));
        e.addProperty("image", q.fileUrl(Store.str(p, "image")));
        e.addProperty("price", price);
        e.addProperty("originalPrice", sku.has("originalPrice") ? Store.money(sku, "originalPrice") : price);
        e.addProperty("number", number);
        e.addProperty("total", price.multiply(BigDecimal.valueOf(number)));
        e.addProperty("value", Store.str(sku, "value"));
        e.addProperty("sku", Store.str(sku, "value"));
        e.add("values", new JsonArray());
        e.addProperty("initPurchase", Store.num(t, "initPurchase", 1));
        e.addProperty("ifOversold", Store.num(t, "ifOversold", 0));
        e.addProperty("stockNumber", Store.num(sku, "stockNumber", 0));
        e.addProperty("shelveState", Store.num(p, "state", 1));
        e.addProperty("category", Store.num(p, "category", 0));
        e.addProperty("selected", 0);
        return e;
    }

    private static JsonObject shopView(Store s, Request q, String shopId) {
        JsonObject shop = s.find("shops", "shopId", shopId);
        if (shop == null) {
            throw new Reply.Refused(404, "店铺不存在");
        }
        JsonObject e = shop.deepCopy();
        e.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
        JsonObject account = s.find("shopAccounts", "shopId", shopId);
        e.addProperty("shopPhone", account == null ? "" : Store.str(account, "shopPhone"));
        return e;
    }

    /** The user's cart, by shop and then by product, in the order the goods were added. */
    private static JsonArray cart(Store s, Request q, JsonObject u) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        Map<String, JsonObject> products = new LinkedHashMap<>();
        for (JsonObject row : s.where("carts", "buyerUserId", buyer(u))) {
            long skuId = Store.num(row, "skuId", 0);
            JsonObject p = product(s, skuId);
            if (p == null) {
                continue;
            }
            String shopId = Store.str(p, "shopId");
            JsonObject shop = shops.computeIfAbsent(shopId, id -> {
                JsonObject e = shopView(s, q, id);
                e.addProperty("selected", 0);
                e.add("products", new JsonArray());
                return e;
            });
            JsonObject product = products.computeIfAbsent(Store.str(p, "productId"), id -> {
                JsonObject e = new JsonObject();
                e.add("productId", p.get("productId"));
                e.add("shopId", p.get("shopId"));
                e.addProperty("productName", Store.str(p, "productName"));
                e.addProperty("image", q.fileUrl(Store.str(p, "image")));
                e.add("skus", new JsonArray());
                shop.getAsJsonArray("products").add(e);
                return e;
            });
            product.getAsJsonArray("skus").add(skuView(s, q, p, skuId, Store.num(row, "number", 0)));
        }
        JsonArray out = new JsonArray();
        shops.values().forEach(out::add);
        return out;
    }

    /**
     * A shop of a settlement or a submit ({shopId, skus:[{skuId, number}]}), checked and priced:
     * the shop with its products, its SKUs, their number and total.
     */
    private static JsonObject settledShop(Store s, Request q, JsonObject request) {
        String shopId = Store.str(request, "shopId");
        JsonObject shop = shopView(s, q, shopId);
        Map<String, JsonObject> products = new LinkedHashMap<>();
        JsonArray skus = new JsonArray();
        long number = 0;
        BigDecimal total = BigDecimal.ZERO;
        JsonElement lines = request.get("skus");
        for (JsonElement e : lines != null && lines.isJsonArray() ? lines.getAsJsonArray() : new JsonArray()) {
            long skuId = Store.num(e.getAsJsonObject(), "skuId", 0);
            long n = Store.num(e.getAsJsonObject(), "number", 0);
            JsonObject p = product(s, skuId);
            if (p == null || !shopId.equals(Store.str(p, "shopId"))) {
                throw new Reply.Refused(400, "商品不属于该店铺");
            }
            checkQuantity(s, skuId, n);
            JsonObject line = skuView(s, q, p, skuId, n);
            skus.add(line);
            products.computeIfAbsent(Store.str(p, "productId"), id -> {
                JsonObject e2 = new JsonObject();
                e2.addProperty("productId", id);
                e2.addProperty("productName", Store.str(p, "productName"));
                e2.addProperty("image", q.fileUrl(Store.str(p, "image")));
                e2.add("skus", new JsonArray());
                return e2;
            }).getAsJsonArray("skus").add(line);
            number += n;
            total = total.add(Store.money(line, "total"));
        }
        if (skus.isEmpty()) {
            throw new Reply.Refused(400, "请选择商品");
        }
        JsonArray productList = new JsonArray();
        products.values().forEach(productList::add);
        JsonObject distribution = new JsonObject();
        distribution.addProperty("distributionName", "商家配送");
        distribution.addProperty("distributionPrice", 0);
        distribution.addProperty("logisticsId", 0);
        shop.addProperty("number", number);
        shop.addProperty("total", total);
        shop.add("distribution", distribution);
        shop.add("shopCoupons", new JsonArray());
        shop.add("products", productList);
        shop.add("skus", skus);
        return shop;
    }

    private static List<Integer> modes(Store s, String shopId) {
        List<Integer> modes = new ArrayList<>();
        JsonObject account = s.find("shopAccounts", "shopId", shopId);
        if (account != null && account.has("enablePaymentMode")) {
            account.getAsJsonArray("enablePaymentMode").forEach(m -> modes.add(m.getAsInt()));
        }
        return modes;
    }

    private static JsonObject address(Store s, JsonObject u, long receiveId) {
        for (JsonObject a : s.where("addresses", "buyerUserId", buyer(u))) {
            if (Store.num(a, "receiveId", 0) == receiveId) {
                return a;
            }
        }
        return null;
    }

    /** A new unpaid order of one settled shop. */
    private static JsonObject order(JsonObject u, Request q, JsonObject shop, JsonObject receive, int mode, long orderId) {
        BigDecimal price = Store.money(shop, "total");
        JsonArray skus = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("skus")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("orderId", orderId);
            skus.add(line);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("buyerUserId", buyer(u));
        o.add("shopId", shop.get("shopId"));
        o.addProperty("shopName", Store.str(shop, "shopName"));
        o.add("shopType", shop.get("shopType"));
        o.addProperty("state", 1);
        o.addProperty("paymentState", 0);
        o.addProperty("paymentMode", mode);
        o.addProperty("category", q.num("category", 0));
        o.addProperty("orderFrom", 0);
        o.addProperty("orderFormid", "DD" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + orderId);
        o.addProperty("transferCode", String.format("%06d", orderId % 1000000));
        for (String f : new String[]{"price", "orderPrice", "checkPrice", "originalOrderPrice", "originalPrice"}) {
            o.addProperty(f, price);
        }
        o.addProperty("discountPrice", 0);
        o.addProperty("logisticsPrice", 0);
        o.addProperty("priceReceived", 0);
        o.addProperty("remark", q.str("remark"));
        for (String f : new String[]{"receiveId", "receiveName", "receivePhone", "receiveAdress", "address"}) {
            o.add(f, receive.get(f));
        }
        o.addProperty("ifNotComment", 0);
        o.addProperty("createTime", Store.now());
        o.add("skus", skus);
        return o;
    }

    /** Refuses an account-period order the buyer's standing with the shop or the quota left can't take. */
    private static void creditLeft(Store s, JsonObject u, JsonObject o) {
        JsonObject c = customer(s, u, Store.str(o, "shopId"));
        if (c == null || Store.num(c, "state", 0) != 1) {
            throw new Reply.Refused(400, "您尚未开通该店铺的账期支付");
        }
        if (Store.money(c, "used").add(Store.money(o, "price")).compareTo(Store.money(c, "quota")) > 0) {
            throw new Reply.Refused(400, "账期额度不足");
        }
    }

    private static JsonObject customer(Store s, JsonObject u, String shopId) {
        for (JsonObject c : s.where("customers", "buyerUserId", buyer(u))) {
            if (shopId.equals(Store.str(c, "shopId"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject ownOrder(JsonObject u, JsonObject o) {
        if (o == null || Store.num(o, "buyerUserId", -1) != buyer(u)) {
            throw new Reply.Refused(404, "订单不存在");
        }
        return o;
    }

    /** The order as the order screens read it: with the time left to pay (ms) and the shop's bank account. */
    private static JsonObject orderView(Store s, Request q, JsonObject o) {
        JsonObject e = o.deepCopy();
        long left = 0;
        if (Store.num(o, "state", 0) == 1) {
            LocalDateTime due = LocalDateTime.parse(Store.str(o, "createTime"), TIME).plus(PAY_WITHIN);
            left = Math.max(0, Duration.between(LocalDateTime.now(), due).toMillis());
        }
        e.addProperty("time", left);
        JsonObject shop = s.find("shops", "shopId", Store.str(o, "shopId"));
        e.addProperty("shopLogo", shop == null ? "" : q.fileUrl(Store.str(shop, "shopLogo")));
        JsonObject account = s.find("shopAccounts", "shopId", Store.str(o, "shopId"));
        JsonObject bank = new JsonObject();
        bank.add("shopId", o.get("shopId"));
        bank.addProperty("shopName", Store.str(o, "shopName"));
        for (String f : new String[]{"bankName", "bankCard", "collectionNme", "location", "shopCode"}) {
            bank.addProperty(f, account == null ? "" : Store.str(account, f));
        }
        e.add("bankInfo", bank);
        return e;
    }

    /** A file under the data folder's files/, as the download route serves it; "" stays "". */
}
