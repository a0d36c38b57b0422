package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: the buyer's orders after checkout (the list by state, confirming
 * receipt, deleting, buying again, logistics, reviews) and the notices about them. The orders are
 * CartApi's "orders" rows (state 1 to pay, 2 to ship, 3 to receive, 4 done, 5 closed); CartApi places,
 * shows and cancels them. Shipping is the seller's side and not an app call: shipped orders come
 * from the seed data (orders.json) with their "logistics" (orderId, companyName, logisticCode, state,
 * stateText, traces newest first). Data also: "comments" (the reviews) and "notices" (buyerUserId,
 * noticeTitle, noticeContent, only: the order's id, ifRead), raised here and by CartApi as orders move.
 */
public final class OrdersApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("order/getAll", q -> {
            JsonObject u = q.user();
            String state = q.str("state");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("orders", "buyerUserId", buyer(u))) {
                if (state == null || state.isEmpty() || state.equals(Store.str(o, "state"))) {
                    rows.add(o);
                }
            }
            rows.sort(NEWEST.thenComparing(o -> -Store.num(o, "orderId", 0)));
            JsonArray list = new JsonArray();
            page(q, rows).forEach(o -> list.add(listView(s, q, o)));
            JsonObject d = new JsonObject();
            d.addProperty("total", rows.size());
            d.add("list", list);
            return Reply.ok(d);
        });

        r.on("order/confirm", q -> {
            JsonObject o = own(s, q.user(), q.need("orderId"));
            if (Store.num(o, "state", 0) != 3) {
                throw new Reply.Refused(400, "只有待收货的订单可以确认收货");
            }
            o.addProperty("state", 4);
            o.addProperty("ifNotComment", 1);
            o.addProperty("receiveTime", Store.now());
            o.addProperty("updateTime", Store.now());
            notify(s, o, "交易成功", "您的订单" + Store.str(o, "orderFormid") + "已确认收货，交易成功");
            return Reply.ok(true, "确认收货成功");
        });

        r.on("order/delete", q -> {
            JsonObject o = own(s, q.user(), q.need("orderId"));
            long state = Store.num(o, "state", 0);
            if (state != 4 && state != 5) {
                throw new Reply.Refused(400, "只有交易成功或已关闭的订单可以删除");
            }
            s.remove("orders", o);
            return Reply.ok(true, "删除成功");
        });

        // the order's goods back into the purchase list, those still on sale
        r.on("cart/buyAgain", q -> {
            JsonObject u = q.user();
            JsonObject o = own(s, u, q.need("orderId"));
            int added = 0;
            for (JsonElement e : o.getAsJsonArray("skus")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = s.find("products", "productId", Store.str(line, "productId"));
                if (p == null || Store.num(p, "state", 1) != 1) {
                    continue;
                }
                JsonObject row = null;
                for (JsonObject c : s.where("carts", "buyerUserId", buyer(u))) {
                    if (Store.str(c, "skuId").equals(Store.str(line, "skuId"))) {
                        row = c;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("buyerUserId", buyer(u));
                    row.add("skuId", line.get("skuId"));
                    row.addProperty("number", 0);
                    row.addProperty("createTime", Store.now());
                    s.add("carts", row);
                }
                row.addProperty("number", Store.num(row, "number", 0) + Store.num(line, "number", 0));
                added++;
            }
            if (added == 0) {
                throw new Reply.Refused(400, "商品已下架");
            }
            return Reply.ok(true, "成功");
        });

        // params: one review a SKU of a finished order; each of its four scores 1 to 5
        r.on("order/addComment", q -> {
            JsonObject u = q.user();
            JsonElement params = q.params().get("params");
            if (params == null || !params.isJsonArray() || params.getAsJsonArray().isEmpty()) {
                throw new Reply.Refused(400, "请选择要评价的商品");
            }
            for (JsonElement e : params.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = own(s, u, Store.str(p, "orderId"));
                if (Store.num(o, "state", 0) != 4 || Store.num(o, "ifNotComment", 0) != 1) {
                    throw new Reply.Refused(400, "该订单不能评价");
                }
                for (String score : new String[]{"star", "des", "delivery", "attitude"}) {
                    long v = Store.num(p, score, 0);
                    if (v < 1 || v > 5) {
                        throw new Reply.Refused(400, "请对商品满意度进行评价");
                    }
                }
            }
            for (JsonElement e : params.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("commentId", s.nextId("comments", "commentId"));
                c.addProperty("buyerUserId", buyer(u));
                c.addProperty("createTime", Store.now());
                s.add("comments", c);
                s.find("orders", "orderId", Store.str(c, "orderId")).addProperty("ifNotComment", 0);
            }
            return Reply.ok(true, "评价成功");
        });

        r.on("order/getDileveryByOrderId", q -> {
            JsonObject o = own(s, q.user(), q.need("orderId"));
            JsonElement l = logistics(s, o);
            if (l.isJsonNull()) {
                JsonObject none = new JsonObject();
                for (String f : new String[]{"companyName", "logisticCode", "state", "stateText"}) {
                    none.addProperty(f, "");
                }
                none.add("traces", new JsonArray());
                l = none;
            }
            return Reply.ok(l);
        });

        r.on("notice/getAll", q -> {
            List<JsonObject> rows = s.where("notices", "buyerUserId", buyer(q.user()));
            rows.sort(NEWEST.thenComparing(n -> -Store.num(n, "noticeId", 0)));
            JsonArray list = new JsonArray();
            page(q, rows).forEach(list::add);
            JsonObject d = new JsonObject();
            d.addProperty("total", rows.size());
            d.add("list", list);
            return Reply.ok(d);
        });
    }

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).reversed();

    private static long buyer(JsonObject user) {
        return Store.num(user, "buyerUserId", 0);
    }

    private static List<JsonObject> page(Request q, List<JsonObject> rows) {
        int size = (int) Math.max(1, q.num("pageSize", 10));
        int from = (int) Math.max(0, (q.num("page", 1) - 1) * size);
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static JsonObject own(Store s, JsonObject u, String orderId) {
        JsonObject o = s.find("orders", "orderId", orderId);
        if (o == null || Store.num(o, "buyerUserId", -1) != buyer(u)) {
            throw new Reply.Refused(404, "订单不存在");
        }
        return o;
    }

    private static JsonElement logistics(Store s, JsonObject o) {
        JsonObject l = s.find("logistics", "orderId", Store.str(o, "orderId"));
        return l == null ? JsonNull.INSTANCE : l.deepCopy();
    }

    /** An order as the lists show it: with its shop's logo and the order-screen fields. */
    private static JsonObject listView(Store s, Request q, JsonObject o) {
        JsonObject e = detail(s, o.deepCopy());
        JsonObject shop = s.find("shops", "shopId", Store.str(o, "shopId"));
        String logo = shop == null ? null : Store.str(shop, "shopLogo");
        e.addProperty("shopLogo", q.fileUrl(logo));
        return e;
    }

    /**
     * Adds to an order's view what the order screens read and orders placed at checkout lack: the
     * checked quantities (as ordered), the logistics (express "10" when there are none) and zeros
     * for the flags the screens compare.
     */
    static JsonObject detail(Store s, JsonObject e) {
        for (String f : new String[]{"orderFrom", "dropShip", "schoolService", "orderCheckId", "checkEdited", "ifNotComment"}) {
            if (!e.has(f) || e.get(f).isJsonNull()) {
                e.addProperty(f, 0);
            }
        }
        for (JsonElement line : e.getAsJsonArray("skus")) {
            if (!line.getAsJsonObject().has("checkNumber")) {
                line.getAsJsonObject().add("checkNumber", line.getAsJsonObject().get("number"));
            }
        }
        JsonElement l = logistics(s, e);
        e.addProperty("express", l.isJsonNull() ? "10" : "1");
        e.add("logistics", l);
        return e;
    }

    /** Marks the notice read that the request names (noticeId), if it is the user's. */
    static void read(Store s, Request q) {
        JsonObject n = q.has("noticeId") ? s.find("notices", "noticeId", q.str("noticeId")) : null;
        if (n != null && Store.num(n, "buyerUserId", -1) == buyer(q.user())) {
            n.addProperty("ifRead", 1);
        }
    }

    /** A new unread notice to the order's buyer about the order. */
    static void notify(Store s, JsonObject o, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("noticeId", String.valueOf(s.nextId("notices", "noticeId")));
        n.add("buyerUserId", o.get("buyerUserId"));
        n.addProperty("noticeTitle", title);
        n.addProperty("noticeContent", content);
        n.add("only", o.get("orderId"));
        n.addProperty("ifRead", 0);
        n.addProperty("createTime", Store.now());
        s.add("notices", n);
    }
}
