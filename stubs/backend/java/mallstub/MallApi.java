package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the app's backend: the B2B mall catalogue. The banners, the category tree, goods by
 * category, the goods search, the shop search, and a shop's own category tree and goods.
 * Data (mall.json): "categories" (the platform tree: id, parentId, depth, isShow, sort),
 * "shopClassifies" (each shop's tree: classifyId, shopId, parentId, sort), "shops", "products"
 * (shopId, classifyId, shopClassifyId, state 0 = off sale, number = sales, createTime, and
 * skus [{skuId, price, originalPrice, stockNumber}] or one SKU's skuId and price on the row itself)
 * and "banners" (type 3 = mall home, 4 = recommend; image = a file under files/). Lists hold the
 * products on sale, each at its cheapest SKU. A classifyId takes in its sub-categories, from
 * either tree. Sorting: volume (sales), type (price) and ifNew (time), 1 ascending and
 * 2 descending, in that order of weight; otherwise newest first.
 */
public final class MallApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("canvas/getCanvasBanner", q -> {
            JsonArray out = new JsonArray();
            s.list("banners").stream()
                    .filter(b -> matches(b, "type", q) && matches(b, "category", q))
                    .sorted(Comparator.comparingLong(b -> Store.num(b, "sort", 0)))
                    .forEach(b -> {
                        JsonObject e = new JsonObject();
                        e.addProperty("title", Store.str(b, "title"));
                        e.addProperty("bannerUrl", q.fileUrl(Store.str(b, "image")));
                        e.addProperty("url", Store.str(b, "url"));
                        out.add(e);
                    });
            return Reply.ok(out);
        });

        r.on("canvas/getClassify", q -> Reply.ok(categoryTree(s, "0")));

        // goods of a category (or of several, classifyIds = "a,b"), e.g. the home grids
        r.on("classify/getClaasifyProducts", q -> {
            List<JsonObject> rows = onSale(s, q.str("search"), q.str("classifyId"));
            long category = q.num("category", 0);
            if (category > 0) {
                rows.removeIf(p -> Store.num(p, "category", 0) != category);
            }
            if (has(q, "classifyIds")) {
                Set<String> ids = new HashSet<>();
                for (String id : q.str("classifyIds").split(",")) {
                    ids.addAll(subtree(s, id.trim()));
                }
                rows.removeIf(p -> !inClassify(p, ids));
            }
            return Reply.ok(page(s, q, rows));
        });

        // 搜索商品: by name, optionally in one shop or category
        r.on("app/getSearchProducts", q -> {
            List<JsonObject> rows = onSale(s, q.str("search"), q.str("classifyId"));
            if (has(q, "shopId")) {
                rows.removeIf(p -> !q.str("shopId").equals(Store.str(p, "shopId")));
            }
            return Reply.ok(page(s, q, rows));
        });

        // 店铺搜索: shops by name, each with its goods (in the category, if one is given)
        r.on("shop/getShops", q -> {
            List<JsonObject> goods = onSale(s, null, q.str("classifyId"));
            String search = has(q, "search") ? q.str("search").toLowerCase(Locale.ROOT) : "";
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject shop : s.list("shops")) {
                String id = Store.str(shop, "shopId");
                boolean hasGoods = goods.stream().anyMatch(p -> id.equals(Store.str(p, "shopId")));
                if (Store.str(shop, "shopName").toLowerCase(Locale.ROOT).contains(search)
                        && (!has(q, "shopId") || q.str("shopId").equals(id))
                        && (!has(q, "classifyId") || hasGoods)) {
                    shops.add(shop);
                }
            }
            shops.sort(Comparator.comparingLong(shop -> Store.num(shop, "shopId", 0)));
            JsonArray list = new JsonArray();
            for (JsonObject shop : pageOf(q, shops)) {
                JsonObject e = shopView(q, shop);
                JsonArray skus = new JsonArray();
                goods.stream().filter(p -> Store.str(shop, "shopId").equals(Store.str(p, "shopId")))
                        .forEach(p -> skus.add(item(s, q, p)));
                e.addProperty("number", skus.size());
                e.add("skus", skus);
                e.add("products", new JsonArray());
                e.add("shopCoupons", new JsonArray());
                list.add(e);
            }
            return Reply.ok(Reply.listOf(shops.size(), list));
        });

        r.on("shop/getShopClassify", q -> Reply.ok(shopClassifyTree(s, shop(s, q), "0")));

        // a shop's goods (number: all it has on sale), by name and shop category
        r.on("shop/getShopProducts", q -> {
            JsonObject shop = shop(s, q);
            String id = Store.str(shop, "shopId");
            List<JsonObject> rows = onSale(s, q.str("search"), q.str("classifyId"));
            rows.removeIf(p -> !id.equals(Store.str(p, "shopId")));
            JsonObject e = shopView(q, shop);
            e.addProperty("number", onSale(s, null, null).stream().filter(p -> id.equals(Store.str(p, "shopId"))).count());
            e.add("page", page(s, q, rows));
            return Reply.ok(e);
        });
    }

    private static boolean has(Request q, String name) {
        return q.has(name) && !q.str(name).isEmpty();
    }

    private static boolean matches(JsonObject row, String field, Request q) {
        return !has(q, field) || q.str(field).equals(Store.str(row, field));
    }

    private static JsonObject shop(Store s, Request q) {
        JsonObject shop = s.find("shops", "shopId", q.need("shopId"));
        if (shop == null) {
            throw new Reply.Refused(404, "店铺不存在");
        }
        return shop;
    }

    /** The products on sale whose name holds the search (if any), in the classifyId (if any). */
    private static List<JsonObject> onSale(Store s, String search, String classifyId) {
        List<JsonObject> rows = new ArrayList<>(s.list("products"));
        rows.removeIf(p -> Store.num(p, "state", 1) != 1);
        if (search != null && !search.isEmpty()) {
            String lower = search.toLowerCase(Locale.ROOT);
            rows.removeIf(p -> !Store.str(p, "productName").toLowerCase(Locale.ROOT).contains(lower));
        }
        if (classifyId != null && !classifyId.isEmpty()) {
            Set<String> ids = subtree(s, classifyId);
            rows.removeIf(p -> !inClassify(p, ids));
        }
        return rows;
    }

    private static boolean inClassify(JsonObject p, Set<String> ids) {
        return ids.contains(Store.str(p, "classifyId")) || ids.contains(Store.str(p, "shopClassifyId"));
    }

    /** The category and all below it, in the platform's tree and in the shops' trees. */
    private static Set<String> subtree(Store s, String id) {
        Set<String> ids = new HashSet<>();
        List<String> todo = new ArrayList<>(List.of(id));
        while (!todo.isEmpty()) {
            String next = todo.remove(todo.size() - 1);
            if (ids.add(next)) {
                s.where("categories", "parentId", next).forEach(c -> todo.add(Store.str(c, "id")));
                s.where("shopClassifies", "parentId", next).forEach(c -> todo.add(Store.str(c, "classifyId")));
            }
        }
        return ids;
    }

    /** One page of the rows in the request's order: {total, list}. */
    private static JsonObject page(Store s, Request q, List<JsonObject> rows) {
        Comparator<JsonObject> time = Comparator.comparing(p -> Store.str(p, "createTime"),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        Comparator<JsonObject> order = sortBy(q.str("ifNew"), time, time.reversed());
        order = sortBy(q.str("type"), Comparator.comparingDouble(MallApi::price), order);
        order = sortBy(q.str("volume"), Comparator.comparingLong(p -> Store.num(p, "number", 0)), order);
        rows.sort(order);
        JsonArray list = new JsonArray();
        pageOf(q, rows).forEach(p -> list.add(item(s, q, p)));
        return Reply.listOf(rows.size(), list);
    }

    /** By the key ascending ("1") or descending ("2"), then by the rest; any other value: the rest. */
    private static Comparator<JsonObject> sortBy(String how, Comparator<JsonObject> key, Comparator<JsonObject> rest) {
        if ("1".equals(how)) {
            return key.thenComparing(rest);
        }
        return "2".equals(how) ? key.reversed().thenComparing(rest) : rest;
    }

    private static <T> List<T> pageOf(Request q, List<T> rows) {
        long size = Math.max(1, q.num("pageSize", 10));
        long from = (Math.max(1, q.num("page", 1)) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }


    /** The product's cheapest SKU (the product itself if it has none). */
    static JsonObject cheapest(JsonObject p) {
        if (!p.has("skus")) {
            return p;
        }
        JsonObject best = null;
        for (JsonElement sku : p.getAsJsonArray("skus")) {
            if (best == null || sku.getAsJsonObject().get("price").getAsDouble() < best.get("price").getAsDouble()) {
                best = sku.getAsJsonObject();
            }
        }
        return best;
    }

    private static double price(JsonObject p) {
        return cheapest(p).get("price").getAsDouble();
    }

    /** A product at its cheapest SKU, as the goods lists read it. */
    private static JsonObject item(Store s, Request q, JsonObject p) {
        JsonObject shop = s.find("shops", "shopId", Store.str(p, "shopId"));
        shop = shop != null && shop.has("shopName") ? shop : p;
        JsonObject sku = cheapest(p);
        JsonObject e = new JsonObject();
        for (String f : new String[]{"productId", "shopId", "productName", "classifyType", "category", "number", "createTime"}) {
            e.add(f, p.get(f));
        }
        for (String f : new String[]{"skuId", "price", "originalPrice", "stockNumber"}) {
            e.add(f, sku.get(f));
        }
        e.addProperty("image", q.fileUrl(Store.str(p, "image")));
        e.addProperty("shopName", Store.str(shop, "shopName"));
        e.add("shopType", shop.get("shopType"));
        e.addProperty("shopAdress", Store.str(shop, "shopAdress"));
        return e;
    }

    private static JsonObject shopView(Request q, JsonObject shop) {
        JsonObject e = shop.deepCopy();
        e.addProperty("shopLogo", q.fileUrl(Store.str(shop, "shopLogo")));
        return e;
    }

    private static JsonArray categoryTree(Store s, String parentId) {
        JsonArray out = new JsonArray();
        s.where("categories", "parentId", parentId).stream()
                .filter(c -> Store.num(c, "isShow", 0) == 1)
                .sorted(Comparator.comparingLong(c -> Store.num(c, "sort", 0)))
                .forEach(c -> {
                    JsonObject e = c.deepCopy();
                    e.remove("sort");
                    e.add("childs", categoryTree(s, Store.str(c, "id")));
                    out.add(e);
                });
        return out;
    }

    private static JsonArray shopClassifyTree(Store s, JsonObject shop, String parentId) {
        JsonArray out = new JsonArray();
        s.where("shopClassifies", "parentId", parentId).stream()
                .filter(c -> Store.str(shop, "shopId").equals(Store.str(c, "shopId")))
                .sorted(Comparator.comparingLong(c -> Store.num(c, "sort", 0)))
                .forEach(c -> {
                    JsonObject e = new JsonObject();
                    e.addProperty("classifyId", Store.str(c, "classifyId"));
                    e.addProperty("classifyName", Store.str(c, "classifyName"));
                    e.addProperty("classifyImage", Store.str(c, "classifyImage"));
                    e.add("shopId", c.get("shopId"));
                    e.add("childs", shopClassifyTree(s, shop, Store.str(c, "classifyId")));
                    out.add(e);
                });
        return out;
    }

    /** A file under the data folder's files/, as the download route serves it; "" stays "". */
}
