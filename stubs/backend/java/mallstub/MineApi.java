/*
 * Registers the Mine tab's routes on the router. Each route is a lambda that reads the caller's
 * row from the request, then reads or changes the store's rows in place. Bad input is refused by
 * throwing Reply.Refused with a status and a message. Address routes check ownership through
 * ownAddress, and setDefault zeroes the user's other addresses before it sets one. Collect routes
 * share collects(), which tells goods from shops by whether productId is present and sorts by
 * collectId, highest first. collect/cancel checks every id before it removes any row, and paged
 * lists are cut by page(), whose page numbers start at 1.
 */
package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend: the Mine tab's own calls. The user's delivery addresses
 * (receive/*: one default per user, listed first), the collected goods and shops (collect/*: a
 * goods row has a productId, a shop row only a shopId), the counts behind the Mine badges
 * (user/getSelfCount: the user's "orders" and "receipts" rows by state) and whether the user's
 * enterprise is a school (getEntTypeAppOnly). Data: mine.json. "addresses" (receiveId, buyerUserId,
 * receiveName, receivePhone, receiveAdress, address, ifDefault 0/1, label), "collects" (collectId,
 * buyerUserId, shopId, productId, skuId, createTime), "enterpriseTypes" rows with school = 1.
 * Goods and shops are the mall's (mall.json).
 */
public final class MineApi implements Area {
    private static final String[] ADDRESS = {"receiveName", "receivePhone", "receiveAdress", "address"};
    private static final String[] ADDRESS_MESSAGES = {"请填写收货人姓名", "请填写收货人手机号", "请选择收货地址", "请填写详细地址"};

    @Override
    public void register(Router r, Store s) {
        r.on("receive/getAll", q -> {
            List<JsonObject> rows = addresses(s, q.user());
            JsonArray list = new JsonArray();
            page(q, rows, 10).forEach(a -> list.add(address(a)));
            return Reply.ok(Reply.listOf(rows.size(), list));
        });

        r.on("receive/getSelect", q -> {
            JsonArray list = new JsonArray();
            addresses(s, q.user()).forEach(a -> list.add(address(a)));
            return Reply.ok(list);
        });

        r.on("receive/save", q -> {
            JsonObject u = q.user();
            JsonObject a = new JsonObject();
            a.addProperty("receiveId", s.nextId("addresses", "receiveId"));
            a.add("buyerUserId", u.get("buyerUserId"));
            a.addProperty("label", q.str("label"));
            a.addProperty("ifDefault", 0);
            for (int i = 0; i < ADDRESS.length; i++) {
                a.addProperty(ADDRESS[i], required(q, ADDRESS[i], ADDRESS_MESSAGES[i]));
            }
            s.add("addresses", a);
            setDefault(s, u, a, q.num("ifDefault", 0) == 1);
            return Reply.ok(a.get("receiveId"), "添加成功");
        });

        // every field but receiveId is optional: setting the default sends only ifDefault
        r.on("receive/update", q -> {
            JsonObject u = q.user();
            JsonObject a = ownAddress(s, u, q);
            for (int i = 0; i < ADDRESS.length; i++) {
                if (q.has(ADDRESS[i])) {
                    a.addProperty(ADDRESS[i], required(q, ADDRESS[i], ADDRESS_MESSAGES[i]));
                }
            }
            if (q.has("label")) {
                a.addProperty("label", q.str("label"));
            }
            if (q.has("ifDefault")) {
                setDefault(s, u, a, q.num("ifDefault", 0) == 1);
            }
            return Reply.ok(true, "修改成功");
        });

        r.on("receive/delete", q -> {
            s.remove("addresses", ownAddress(s, q.user(), q));
            return Reply.ok(true, "删除成功");
        });

        // {productId} collects a product; {shopId} collects a shop, or uncollects it if collected
        r.on("collect/collect", q -> {
            JsonObject u = q.user();
            JsonObject c = new JsonObject();
            if (q.has("productId")) {
                JsonObject p = s.find("products", "productId", q.str("productId"));
                if (p == null) {
                    throw new Reply.Refused(404, "商品不存在");
                }
                if (collected(s, u, "productId", q.str("productId")) != null) {
                    throw new Reply.Refused(400, "已收藏该商品");
                }
                c.add("productId", p.get("productId"));
                c.add("skuId", MallApi.cheapest(p).get("skuId"));
                c.add("shopId", p.get("shopId"));
            } else {
                JsonObject shop = s.find("shops", "shopId", q.need("shopId"));
                if (shop == null) {
                    throw new Reply.Refused(404, "店铺不存在");
                }
                JsonObject old = collected(s, u, "shopId", q.str("shopId"));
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

        r.on("collect/getAllProduct", q -> {
            List<JsonObject> rows = collects(s, q.user(), true);
            JsonArray list = new JsonArray();
            for (JsonObject c : page(q, rows, 20)) {
                JsonObject p = s.find("products", "productId", Store.str(c, "productId"));
                JsonObject shop = s.find("shops", "shopId", Store.str(p, "shopId"));
                JsonObject sku = sku(p, Store.str(c, "skuId"));
                JsonObject e = new JsonObject();
                e.add("collectId", c.get("collectId"));
                e.add("productId", p.get("productId"));
                e.addProperty("productName", Store.str(p, "productName"));
                e.addProperty("image", q.fileUrl(Store.str(p, "image")));
                e.add("skuId", sku.get("skuId"));
                e.add("price", sku.get("price"));
                e.add("originalPrice", sku.has("originalPrice") ? sku.get("originalPrice") : sku.get("price"));
                e.addProperty("shelveState", Store.num(p, "state", 0));
                e.add("shopId", p.get("shopId"));
                e.addProperty("shopName", Store.str(shop, "shopName"));
                e.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
                e.addProperty("selected", s.where("collects", "productId", Store.str(p, "productId")).size());
                e.add("person", c.get("buyerUserId"));
                list.add(e);
            }
            return Reply.ok(Reply.listOf(rows.size(), list));
        });

        // each shop with up to its first goods on sale
        r.on("collect/getAllShop", q -> {
            List<JsonObject> rows = collects(s, q.user(), false);
            JsonArray list = new JsonArray();
            for (JsonObject c : page(q, rows, 20)) {
                JsonObject shop = s.find("shops", "shopId", Store.str(c, "shopId"));
                JsonObject e = new JsonObject();
                e.add("collectId", c.get("collectId"));
                for (String f : new String[]{"shopId", "shopName", "shopType", "authenType", "authenticationState", "commitmentProtocol"}) {
                    e.add(f, shop.get(f));
                }
                e.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
                e.addProperty("selected", collects(s, null, false).stream()
                        .filter(x -> Store.str(x, "shopId").equals(Store.str(shop, "shopId"))).count());
                e.add("person", c.get("buyerUserId"));
                JsonArray skus = new JsonArray();
                s.where("products", "shopId", Store.str(shop, "shopId")).stream()
                        .filter(p -> Store.num(p, "state", 0) == 1).limit(3).forEach(p -> {
                            JsonObject sku = MallApi.cheapest(p);
                            JsonObject k = new JsonObject();
                            k.add("productId", p.get("productId"));
                            k.addProperty("productName", Store.str(p, "productName"));
                            k.addProperty("image", q.fileUrl(Store.str(p, "image")));
                            k.add("skuId", sku.get("skuId"));
                            k.add("price", sku.get("price"));
                            skus.add(k);
                        });
                e.add("skus", skus);
                list.add(e);
            }
            return Reply.ok(Reply.listOf(rows.size(), list));
        });

        // the badges: the user's orders by state, and the receipts to sign by state
        r.on("user/getSelfCount", q -> {
            JsonObject u = q.user();
            JsonObject e = new JsonObject();
            JsonArray orders = new JsonArray();
            countByState(s, "orders", u).forEach((state, n) -> {
                JsonObject o = new JsonObject();
                o.addProperty("state", state);
                o.addProperty("cnt", n);
                orders.add(o);
            });
            JsonArray checks = new JsonArray();
            countByState(s, "receipts", u).forEach((state, n) -> {
                JsonObject o = new JsonObject();
                o.addProperty("state", state);
                o.addProperty("stateNum", n);
                checks.add(o);
            });
            e.add("orderStateCounts", orders);
            e.add("checkStateCounts", checks);
            return Reply.ok(e);
        });

        // a school: the user's passed enterprise is of a school type; a school shop: such a school with a shop
        r.on("api/Mgr/Enterprise/getEntTypeAppOnly", q -> {
            JsonObject u = q.user();
            JsonObject ent = s.where("enterprises", "buyerUserId", Store.str(u, "buyerUserId")).stream()
                    .filter(x -> Store.num(x, "state", -1) == 1).findFirst().orElse(null);
            JsonObject type = ent == null ? null : s.find("enterpriseTypes", "id", Store.str(ent, "enterpriseTypeId"));
            boolean school = type != null && Store.num(type, "school", 0) == 1;
            JsonObject e = new JsonObject();
            e.addProperty("isSchool", school);
            e.addProperty("isSchoolShop", school && Store.str(u, "shopId") != null);
            return Reply.ok(e);
        });
    }

    private static String required(Request q, String field, String message) {
        String v = q.str(field);
        if (v == null || v.trim().isEmpty()) {
            throw new Reply.Refused(400, message);
        }
        return v.trim();
    }

    /** The user's addresses, the default first, then the newest. */
    private static List<JsonObject> addresses(Store s, JsonObject u) {
        List<JsonObject> rows = s.where("addresses", "buyerUserId", Store.str(u, "buyerUserId"));
        rows.sort(Comparator.<JsonObject>comparingLong(a -> -Store.num(a, "ifDefault", 0))
                .thenComparingLong(a -> -Store.num(a, "receiveId", 0)));
        return rows;
    }

    private static JsonObject ownAddress(Store s, JsonObject u, Request q) {
        JsonObject a = s.find("addresses", "receiveId", q.need("receiveId"));
        if (a == null || !Store.str(a, "buyerUserId").equals(Store.str(u, "buyerUserId"))) {
            throw new Reply.Refused(404, "收货地址不存在");
        }
        return a;
    }

    /** Makes the address the user's one default, or takes the default off it. */
    private static void setDefault(Store s, JsonObject u, JsonObject a, boolean on) {
        if (on) {
            s.where("addresses", "buyerUserId", Store.str(u, "buyerUserId")).forEach(x -> x.addProperty("ifDefault", 0));
        }
        a.addProperty("ifDefault", on ? 1 : 0);
    }

    private static JsonObject address(JsonObject a) {
        JsonObject e = a.deepCopy();
        e.remove("buyerUserId");
        e.addProperty("defult", Store.num(a, "ifDefault", 0) == 1);
        return e;
    }

    private static JsonObject collected(Store s, JsonObject u, String field, String value) {
        return collects(s, u, field.equals("productId")).stream()
                .filter(c -> value.equals(Store.str(c, field))).findFirst().orElse(null);
    }

    /** The user's (or, for null, everyone's) collected goods or shops, newest first. */
    private static List<JsonObject> collects(Store s, JsonObject u, boolean goods) {
        List<JsonObject> rows = new ArrayList<>(u == null ? s.list("collects")
                : s.where("collects", "buyerUserId", Store.str(u, "buyerUserId")));
        rows.removeIf(c -> (Store.str(c, "productId") != null) != goods);
        rows.sort(Comparator.comparingLong(c -> -Store.num(c, "collectId", 0)));
        return rows;
    }

    private static Map<Long, Long> countByState(Store s, String collection, JsonObject u) {
        Map<Long, Long> counts = new TreeMap<>();
        s.where(collection, "buyerUserId", Store.str(u, "buyerUserId"))
                .forEach(row -> counts.merge(Store.num(row, "state", 0), 1L, Long::sum));
        return counts;
    }

    private static JsonObject sku(JsonObject p, String skuId) {
        if (p.has("skus")) {
            for (JsonElement k : p.getAsJsonArray("skus")) {
                if (String.valueOf(skuId).equals(Store.str(k.getAsJsonObject(), "skuId"))) {
                    return k.getAsJsonObject();
                }
            }
        }
        return MallApi.cheapest(p);
    }

    private static List<JsonObject> page(Request q, List<JsonObject> rows, int size) {
        int pageSize = (int) Math.max(1, q.num("pageSize", size));
        int from = (int) Math.max(0, (q.num("page", 1) - 1) * pageSize);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size()));
    }


    /** A file under the data folder's files/, as the download route serves it; "" stays "". */
}
