package mallstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: the calls of another area that goods detail and the shop rest on,
 * until that area's stand-in is merged (then this file and its line in StubServer.AREAS go): the
 * user's collections (collect/collect: {productId} collects a product, {shopId} collects a shop or
 * uncollects it if collected; collect/cancel {ids}; the collection area's "collects": collectId,
 * buyerUserId, productId, skuId, shopId, createTime; a shop's row has no productId).
 */
public final class GoodsBorrowedApi implements Area {

    @Override
    public void register(Router r, Store s) {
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
    }

    private static JsonObject own(Store s, JsonObject u, String field, String value) {
        for (JsonObject c : s.where("collects", "buyerUserId", Store.str(u, "buyerUserId"))) {
            if (value.equals(Store.str(c, field)) && (field.equals("productId") || !c.has("productId"))) {
                return c;
            }
        }
        return null;
    }
}
