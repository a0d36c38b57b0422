package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: goods detail, service goods and shops. A product's detail and
 * its SKU block (product/*, serv/product/*: the same goods, the service screens read the add-ons
 * and the service period), a shop's header and banners (shop/getIndex, shop/getShopBanner), a
 * shop's customer phones (the gateway's appCustomer/detail), and service orders: the settlement
 * and the submit (serv/order/*). Goods and shops are the mall's (mall.json); goods.json adds
 * "goodsDetails" rows, which the cart reads too (productId, images, text, initPurchase default 1,
 * ifOversold, servicePhone, serviceWechat, needExtraSku, timeSkuStatus, timeSkuValue 1 hour ..
 * 4 year, extraSkus [{skuId, value, price}]),
 * "shopDetails" (shopId, shopIntroduce, shopPhone, shopWechat, banners), "shopPhones" (shopId,
 * phoneNum1, phoneNum2). A submitted service order is a row of the service-order area's
 * "servOrders" (orderId, userId, shopId, orderFormid, state 1 to pay, remark, skus, bills) and
 * takes its stock.
 * Collections are the "collects" rows (buyerUserId, productId or only shopId).
 */
public final class GoodsApi implements Area {
    private static final String[] SHOP = {"shopId", "shopName", "shopType", "authenType", "authenticationState",
            "contractState", "commitmentProtocol"};

    @Override
    public void register(Router r, Store s) {
        for (String prefix : new String[]{"", "serv/"}) {
            r.on(prefix + "product/getById", q -> Reply.ok(detail(s, q)));
            r.on(prefix + "product/getProducts", q -> Reply.ok(skuBlock(s, q)));
        }

        r.on("shop/getIndex", q -> {
            JsonObject shop = shop(s, q.need("shopId"));
            String id = Store.str(shop, "shopId");
            JsonObject e = new JsonObject();
            for (String f : SHOP) {
                e.add(f, shop.get(f));
            }
            JsonObject more = extra(s, "shopDetails", "shopId", id);
            for (String f : new String[]{"shopIntroduce", "shopPhone", "shopWechat"}) {
                e.add(f, more.get(f));
            }
            e.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
            e.addProperty("shopAdress", Store.str(shop, "shopAdressProvince") + Store.str(shop, "shopAdressCity")
                    + Store.str(shop, "shopAdress"));
            e.addProperty("shopQrCode", q.baseUrl() + "shop/getIndex?shopId=" + id);
            e.addProperty("number", onSale(s, id).size());
            e.addProperty("classifyNumber", s.where("shopClassifies", "shopId", id).size());
            JsonObject c = collect(s, q, "shopId", id);
            e.addProperty("ifCollect", c == null ? 0 : 1);
            e.addProperty("collectId", c == null ? 0 : Store.num(c, "collectId", 0));
            return Reply.ok(e);
        });

        r.on("shop/getShopBanner", q -> {
            JsonArray out = new JsonArray();
            JsonObject more = extra(s, "shopDetails", "shopId", Store.str(shop(s, q.need("shopId")), "shopId"));
            if (more.has("banners")) {
                more.getAsJsonArray("banners").forEach(b -> {
                    JsonObject e = new JsonObject();
                    e.addProperty("bannerImage", q.fileUrl(b.getAsString()));
                    out.add(e);
                });
            }
            return Reply.ok(out);
        });

        r.on("platform-manage/manage/userController/appCustomer/detail", q -> {
            JsonObject phones = s.find("shopPhones", "shopId", q.need("shopId"));
            if (phones == null) {
                throw new Reply.Refused(404, "该店铺暂无客服电话");
            }
            JsonObject e = phones.deepCopy();
            e.addProperty("id", Store.str(phones, "shopId"));
            e.addProperty("status", 1);
            e.addProperty("isDeleted", 0);
            return Reply.ok(e);
        });

        // the shops' lines priced and counted; lines of 0 stay in the answer, in the order sent
        r.on("serv/order/getSettlement", q -> {
            q.user();
            JsonArray shops = new JsonArray();
            for (JsonElement entry : shopsOf(q)) {
                shops.add(settle(s, q, entry.getAsJsonObject()));
            }
            JsonObject e = new JsonObject();
            e.add("shops", shops);
            return Reply.ok(e);
        });

        // one order of the shop's lines bought (number above 0), unpaid, without bills yet
        r.on("serv/order/submit", q -> {
            JsonObject u = q.user();
            JsonObject order = new JsonObject();
            JsonArray lines = new JsonArray();
            for (JsonElement entry : shopsOf(q)) {
                JsonObject shop = settle(s, q, entry.getAsJsonObject());
                order.add("shopId", shop.get("shopId"));
                for (JsonElement x : shop.getAsJsonArray("skus")) {
                    if (Store.num(x.getAsJsonObject(), "number", 0) > 0) {
                        JsonObject line = new JsonObject();
                        for (String f : new String[]{"productId", "skuId", "number", "timeSkuStart", "timeSkuEnd", "exSku"}) {
                            line.add(f, x.getAsJsonObject().get(f));
                        }
                        line.addProperty("checkNumber", 0);
                        lines.add(line);
                    }
                }
            }
            if (lines.isEmpty()) {
                throw new Reply.Refused(400, "请选择商品购买数量");
            }
            for (JsonElement l : lines) {
                JsonObject sku = sku(s, Store.str(l.getAsJsonObject(), "skuId"))[1];
                sku.addProperty("stockNumber", Store.num(sku, "stockNumber", 0) - Store.num(l.getAsJsonObject(), "number", 0));
            }
            long id = s.nextId("servOrders", "orderId");
            order.addProperty("orderId", id);
            order.addProperty("userId", Store.str(u, "userId"));
            order.addProperty("orderFormid", "FW" + id);
            order.addProperty("state", 1);
            order.addProperty("remark", q.str("remark"));
            order.addProperty("discountPrice", 0);
            order.addProperty("createTime", Store.now());
            order.add("skus", lines);
            order.add("bills", new JsonArray());
            s.add("servOrders", order);
            JsonObject e = new JsonObject();
            e.addProperty("orderId", id);
            return Reply.ok(e, "下单成功");
        });
    }

    /** GoodsDetailsMoreEntity: the product at the asked SKU (or its cheapest), as the user sees it. */
    private static JsonObject detail(Store s, Request q) {
        JsonObject p = product(s, q);
        JsonObject d = extra(s, "goodsDetails", "productId", Store.str(p, "productId"));
        JsonObject shop = s.find("shops", "shopId", Store.str(p, "shopId"));
        JsonObject sku = MallApi.cheapest(p);
        for (JsonElement x : p.getAsJsonArray("skus")) {
            if (Store.str(x.getAsJsonObject(), "skuId").equals(q.str("skuId"))) {
                sku = x.getAsJsonObject();
            }
        }
        JsonObject e = new JsonObject();
        for (String f : new String[]{"productId", "shopId", "productName", "classifyId", "category", "number"}) {
            e.add(f, p.get(f));
        }
        e.add("shelveState", p.get("state"));
        e.add("price", sku.get("price"));
        e.add("originalPrice", sku.get("originalPrice"));
        e.addProperty("image", q.fileUrl(Store.str(p, "image")));
        JsonArray images = new JsonArray();
        if (d.has("images")) {
            d.getAsJsonArray("images").forEach(i -> images.add(q.fileUrl(i.getAsString())));
        }
        e.add("images", images);
        e.addProperty("shopName", Store.str(shop, "shopName"));
        e.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
        e.addProperty("initBuyNum", Store.num(d, "initPurchase", 1));
        e.addProperty("text", d.has("text") ? Store.str(d, "text") : "<p>" + Store.str(p, "productName") + "</p>");
        for (String f : new String[]{"ifOversold", "needExtraSku", "timeSkuStatus", "timeSkuValue"}) {
            e.addProperty(f, Store.num(d, f, 0));
        }
        e.addProperty("servicePhone", Store.str(d, "servicePhone"));
        e.addProperty("serviceWechat", Store.str(d, "serviceWechat"));
        JsonObject u = s.userOf(q.token());
        boolean own = u != null && Store.str(p, "shopId").equals(Store.str(u, "shopId"));
        e.addProperty("enableToBuy", own ? 0 : 1);
        e.addProperty("enableToBuyText", own ? "不能采购自己店铺的商品" : "");
        JsonObject c = collect(s, q, "productId", Store.str(p, "productId"));
        e.addProperty("ifCollect", c == null ? 0 : 1);
        e.addProperty("collectId", c == null ? 0 : Store.num(c, "collectId", 0));
        return e;
    }

    /** GoodsDetailsEntity: the SKUs (one spec group), the add-ons, the shop and its other goods. */
    private static JsonObject skuBlock(Store s, Request q) {
        JsonObject p = product(s, q);
        JsonObject d = extra(s, "goodsDetails", "productId", Store.str(p, "productId"));
        long min = Store.num(d, "initPurchase", 1);
        boolean oversold = Store.num(d, "ifOversold", 0) == 1;
        JsonArray skuList = new JsonArray();
        JsonArray values = new JsonArray();
        JsonObject map = new JsonObject();
        for (JsonElement x : p.getAsJsonArray("skus")) {
            JsonObject sku = x.getAsJsonObject();
            JsonObject e = priced(sku, min);
            e.addProperty("groupProductStatus", oversold || Store.num(sku, "stockNumber", 0) > 0 ? 1 : 0);
            e.add("skuValue", sku.get("value"));
            skuList.add(e);
            values.add(value(sku));
            map.add(Store.str(sku, "skuId"), priced(sku, min));
        }
        JsonArray extraValues = new JsonArray();
        JsonObject extraMap = new JsonObject();
        if (d.has("extraSkus")) {
            for (JsonElement x : d.getAsJsonArray("extraSkus")) {
                extraValues.add(value(x.getAsJsonObject()));
                extraMap.add(Store.str(x.getAsJsonObject(), "skuId"), priced(x.getAsJsonObject(), 0));
            }
        }
        JsonObject extras = new JsonObject();
        extras.add("names", group(extraValues.isEmpty() ? null : "附加服务", extraValues));
        extras.add("map", extraMap);

        JsonObject shop = s.find("shops", "shopId", Store.str(p, "shopId"));
        JsonObject shopProducts = new JsonObject();
        for (String f : SHOP) {
            shopProducts.add(f, shop.get(f));
        }
        shopProducts.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
        JsonArray others = new JsonArray();
        onSale(s, Store.str(shop, "shopId")).stream()
                .filter(o -> !Store.str(o, "productId").equals(Store.str(p, "productId")))
                .sorted(Comparator.comparingLong(o -> -Store.num(o, "number", 0)))
                .limit(8)
                .forEach(o -> {
                    JsonObject e = new JsonObject();
                    for (String f : new String[]{"shopId", "productId", "productName"}) {
                        e.add(f, o.get(f));
                    }
                    e.add("skuId", MallApi.cheapest(o).get("skuId"));
                    e.addProperty("image", q.fileUrl(Store.str(o, "image")));
                    others.add(e);
                });
        JsonObject page = new JsonObject();
        page.add("list", others);
        shopProducts.add("page", page);

        JsonObject e = new JsonObject();
        e.add("shopId", p.get("shopId"));
        e.add("productName", p.get("productName"));
        e.addProperty("image", q.fileUrl(Store.str(p, "image")));
        e.add("price", MallApi.cheapest(p).get("price"));
        e.addProperty("initBuyNum", min);
        e.add("skuList", skuList);
        e.add("names", group("规格", values));
        e.add("map", map);
        e.add("extraSkus", extras);
        e.add("shopProducts", shopProducts);
        return e;
    }

    /** One shop of a settlement: each line priced with its add-ons, checked against stock and minimum. */
    private static JsonObject settle(Store s, Request q, JsonObject entry) {
        JsonObject shop = shop(s, Store.str(entry, "shopId"));
        JsonArray skus = new JsonArray();
        Map<String, JsonObject> products = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        long count = 0;
        for (JsonElement x : entry.getAsJsonArray("skus")) {
            JsonObject line = x.getAsJsonObject();
            JsonObject[] ps = sku(s, Store.str(line, "skuId"));
            JsonObject p = ps[0];
            JsonObject d = extra(s, "goodsDetails", "productId", Store.str(p, "productId"));
            long number = Store.num(line, "number", 0);
            long min = Store.num(d, "initPurchase", 1);
            if (number > 0) {
                if (number < min) {
                    throw new Reply.Refused(400, Store.str(p, "productName") + " " + min + " 件起批");
                }
                if (Store.num(d, "ifOversold", 0) != 1 && number > Store.num(ps[1], "stockNumber", 0)) {
                    throw new Reply.Refused(400, Store.str(p, "productName") + " 库存不足");
                }
                if (Store.num(d, "needExtraSku", 0) == 1 && (!line.has("exSkus") || line.getAsJsonArray("exSkus").isEmpty())) {
                    throw new Reply.Refused(400, "请选择服务价格");
                }
                if (Store.num(d, "timeSkuStatus", 0) == 1 && (empty(line, "timeSkuStart") || empty(line, "timeSkuEnd"))) {
                    throw new Reply.Refused(400, "请选择服务时间");
                }
            }
            JsonObject e = priced(ps[1], min);
            for (String f : new String[]{"productId", "productName", "shopId", "classifyType"}) {
                e.add(f, p.get(f));
            }
            e.addProperty("image", q.fileUrl(Store.str(p, "image")));
            e.add("value", ps[1].get("value"));
            e.add("originalPrice", ps[1].get("originalPrice"));
            e.addProperty("number", number);
            for (String f : new String[]{"ifOversold", "needExtraSku", "timeSkuStatus"}) {
                e.addProperty(f, Store.num(d, f, 0));
            }
            e.addProperty("timeSkuValue", String.valueOf(Store.num(d, "timeSkuValue", 0)));
            e.add("timeSkuStart", line.get("timeSkuStart"));
            e.add("timeSkuEnd", line.get("timeSkuEnd"));
            BigDecimal unit = ps[1].get("price").getAsBigDecimal();
            JsonArray exSku = new JsonArray();
            if (line.has("exSkus") && line.get("exSkus").isJsonArray()) {
                for (JsonElement ex : line.getAsJsonArray("exSkus")) {
                    JsonObject add = addOn(d, Store.str(ex.getAsJsonObject(), "skuId"));
                    JsonObject a = priced(add, 0);
                    a.add("value", add.get("value"));
                    a.add("originalPrice", add.get("price"));
                    a.addProperty("number", number);
                    exSku.add(a);
                    unit = unit.add(add.get("price").getAsBigDecimal());
                }
            }
            e.add("exSku", exSku);
            BigDecimal lineTotal = unit.multiply(BigDecimal.valueOf(number));
            e.addProperty("total", lineTotal);
            total = total.add(lineTotal);
            count += number;
            skus.add(e);
            JsonObject product = products.computeIfAbsent(Store.str(p, "productId"), k -> {
                JsonObject pe = new JsonObject();
                pe.add("productId", p.get("productId"));
                pe.add("productName", p.get("productName"));
                pe.addProperty("image", q.fileUrl(Store.str(p, "image")));
                pe.add("skus", new JsonArray());
                return pe;
            });
            product.getAsJsonArray("skus").add(e);
        }
        JsonObject out = new JsonObject();
        for (String f : SHOP) {
            out.add(f, shop.get(f));
        }
        out.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
        out.addProperty("number", count);
        out.addProperty("total", total);
        out.add("skus", skus);
        JsonArray ps = new JsonArray();
        products.values().forEach(ps::add);
        out.add("products", ps);
        return out;
    }

    private static JsonArray shopsOf(Request q) {
        JsonElement shops = q.params().get("shops");
        if (shops == null || !shops.isJsonArray() || shops.getAsJsonArray().isEmpty()) {
            throw new Reply.Refused(400, "缺少参数 shops");
        }
        return shops.getAsJsonArray();
    }

    private static boolean empty(JsonObject row, String field) {
        String v = Store.str(row, field);
        return v == null || v.isEmpty();
    }

    private static JsonObject product(Store s, Request q) {
        JsonObject p = s.find("products", "productId", q.need("productId"));
        if (p == null) {
            throw new Reply.Refused(404, "商品不存在");
        }
        if (Store.num(p, "state", 1) != 1) {
            throw new Reply.Refused(400, "商品已下架");
        }
        return p;
    }

    /** The product and the SKU of a skuId. */
    private static JsonObject[] sku(Store s, String skuId) {
        for (JsonObject p : s.list("products")) {
            for (JsonElement x : p.getAsJsonArray("skus")) {
                if (Store.str(x.getAsJsonObject(), "skuId").equals(skuId)) {
                    if (Store.num(p, "state", 1) != 1) {
                        throw new Reply.Refused(400, Store.str(p, "productName") + " 已下架");
                    }
                    return new JsonObject[]{p, x.getAsJsonObject()};
                }
            }
        }
        throw new Reply.Refused(404, "商品不存在");
    }

    private static JsonObject addOn(JsonObject detail, String skuId) {
        if (detail.has("extraSkus")) {
            for (JsonElement x : detail.getAsJsonArray("extraSkus")) {
                if (Store.str(x.getAsJsonObject(), "skuId").equals(skuId)) {
                    return x.getAsJsonObject();
                }
            }
        }
        throw new Reply.Refused(404, "附加服务不存在");
    }

    private static JsonObject shop(Store s, String shopId) {
        JsonObject shop = s.find("shops", "shopId", shopId);
        if (shop == null) {
            throw new Reply.Refused(404, "店铺不存在");
        }
        return shop;
    }

    /** The row of a goods.json collection for the key, or an empty one. */
    private static JsonObject extra(Store s, String collection, String field, String value) {
        JsonObject row = s.find(collection, field, value);
        return row == null ? new JsonObject() : row;
    }

    private static List<JsonObject> onSale(Store s, String shopId) {
        List<JsonObject> rows = new ArrayList<>(s.where("products", "shopId", shopId));
        rows.removeIf(p -> Store.num(p, "state", 1) != 1);
        return rows;
    }

    /** The user's (the token's, if any) collection row of the product, or of the shop itself. */
    private static JsonObject collect(Store s, Request q, String field, String value) {
        JsonObject u = s.userOf(q.token());
        if (u == null) {
            return null;
        }
        for (JsonObject c : s.where("collects", "buyerUserId", Store.str(u, "buyerUserId"))) {
            if (value.equals(Store.str(c, field)) && (field.equals("productId") || !c.has("productId"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject priced(JsonObject sku, long min) {
        JsonObject e = new JsonObject();
        e.add("skuId", sku.get("skuId"));
        e.add("price", sku.get("price"));
        e.addProperty("stockNumber", Store.num(sku, "stockNumber", 999));
        e.addProperty("initPurchase", min);
        return e;
    }

    private static JsonObject value(JsonObject sku) {
        JsonObject v = new JsonObject();
        v.addProperty("valueCode", Store.str(sku, "skuId"));
        v.add("skuValue", sku.get("value"));
        return v;
    }

    private static JsonArray group(String name, JsonArray values) {
        JsonArray names = new JsonArray();
        if (name != null) {
            JsonObject g = new JsonObject();
            g.addProperty("skuName", name);
            g.add("values", values);
            names.add(g);
        }
        return names;
    }

}
