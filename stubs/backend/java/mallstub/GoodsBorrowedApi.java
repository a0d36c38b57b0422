package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: the calls of other areas that goods detail and the shop rest on,
 * until those areas' stand-ins are merged (then this file and its line in StubServer.AREAS go).
 * The user's addresses for the detail's "deliver to" (receive/getSelect; "addresses": receiveId,
 * buyerUserId, receiveName, receivePhone, receiveAdress, address, ifDefault; the default first), the
 * collections (collect/collect: {productId} collects a product, {shopId} collects or uncollects a
 * shop; collect/cancel {ids}; "collects": collectId, buyerUserId, productId, skuId, shopId,
 * createTime) and adding to the purchase list (cart/addBatchCart {carts: [{number, skuId}]};
 * "carts": cartId, buyerUserId, shopId, productId, skuId, number, selected, createTime; a SKU's
 * line grows, within its stock).
 */
public final class GoodsBorrowedApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("receive/getSelect", q -> {
            List<JsonObject> rows = s.where("addresses", "buyerUserId", Store.str(q.user(), "buyerUserId"));
            rows.sort(Comparator.<JsonObject>comparingLong(a -> -Store.num(a, "ifDefault", 0))
                    .thenComparingLong(a -> -Store.num(a, "receiveId", 0)));
            JsonArray list = new JsonArray();
            rows.forEach(a -> list.add(a));
            return Reply.ok(list);
        });

        r.on("collect/collect", q -> {
            JsonObject u = q.user();
            JsonObject c = new JsonObject();
            if (q.has("productId")) {
                JsonObject p = s.find("products", "productId", q.str("productId"));
                if (p == null) {
                    throw new Reply.Refused(404, "商品不存在");
                }
                if (own(s, u, "productId", q.str("productId")) != null) {
                    throw new Reply.Refused(400, "已收藏该商品");
                }
                c.add("productId", p.get("productId"));
                c.add("skuId", p.getAsJsonArray("skus").get(0).getAsJsonObject().get("skuId"));
                c.add("shopId", p.get("shopId"));
            } else {
                JsonObject shop = s.find("shops", "shopId", q.need("shopId"));
                if (shop == null) {
                    throw new Reply.Refused(404, "店铺不存在");
                }
                JsonObject old = own(s, u, "shopId", q.str("shopId"));
                if (old != null) {
                    s.remove("collects", old);
                    return Reply.ok(false, "已取消收藏");
                }
                c.add("shopId", shop.get("shopId"));
            }
            c.addProperty("collectId", s.nextId("collects", "collectId"));
            c.add("buyerUserId", u.get("buyerUserId"));
            c.addProperty("createTime", Store.now());
            s.add("collects", c);
            return Reply.ok(c.get("collectId"), "收藏成功");
        });

        r.on("collect/cancel", q -> {
            JsonObject u = q.user();
            JsonElement ids = q.params().get("ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) {
                throw new Reply.Refused(400, "缺少参数 ids");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject c = s.find("collects", "collectId", id.getAsString());
                if (c == null || !Store.str(c, "buyerUserId").equals(Store.str(u, "buyerUserId"))) {
                    throw new Reply.Refused(404, "收藏不存在");
                }
                rows.add(c);
            }
            rows.forEach(c -> s.remove("collects", c));
            return Reply.ok(true, "已移除收藏");
        });

        r.on("cart/addBatchCart", q -> {
            JsonObject u = q.user();
            JsonElement carts = q.params().get("carts");
            if (carts == null || !carts.isJsonArray() || carts.getAsJsonArray().isEmpty()) {
                throw new Reply.Refused(400, "缺少参数 carts");
            }
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement x : carts.getAsJsonArray()) {
                String skuId = Store.str(x.getAsJsonObject(), "skuId");
                long number = Store.num(x.getAsJsonObject(), "number", 0);
                JsonObject[] ps = skuOf(s, skuId);
                JsonObject line = line(s, u, skuId);
                long had = line == null ? 0 : Store.num(line, "number", 0);
                JsonObject d = s.find("goodsDetails", "productId", Store.str(ps[0], "productId"));
                boolean oversold = d != null && Store.num(d, "ifOversold", 0) == 1;
                if (number <= 0) {
                    throw new Reply.Refused(400, "最少一件起购");
                }
                if (!oversold && had + number > Store.num(ps[1], "stockNumber", 0)) {
                    throw new Reply.Refused(400, Store.str(ps[0], "productName") + " 库存不足");
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("cartId", s.nextId("carts", "cartId"));
                    line.add("buyerUserId", u.get("buyerUserId"));
                    line.add("shopId", ps[0].get("shopId"));
                    line.add("productId", ps[0].get("productId"));
                    line.add("skuId", ps[1].get("skuId"));
                    line.addProperty("selected", 0);
                    line.addProperty("createTime", Store.now());
                    s.add("carts", line);
                }
                line.addProperty("number", had + number);
                lines.add(line);
            }
            return Reply.ok(lines.size(), "加入采购单成功");
        });
    }

    private static JsonObject own(Store s, JsonObject u, String field, String value) {
        for (JsonObject c : s.where("collects", "buyerUserId", Store.str(u, "buyerUserId"))) {
            if (value.equals(Store.str(c, field)) && (field.equals("productId") || !c.has("productId"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject line(Store s, JsonObject u, String skuId) {
        for (JsonObject c : s.where("carts", "buyerUserId", Store.str(u, "buyerUserId"))) {
            if (skuId.equals(Store.str(c, "skuId"))) {
                return c;
            }
        }
        return null;
    }

    /** The product on sale and the SKU of a skuId. */
    private static JsonObject[] skuOf(Store s, String skuId) {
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
}
