package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app's backend: face-to-face trading. The seller's side (f2f/shop/...; the home's
 * stand-in serves f2f/shop/shopScope): the shop's header, its own goods with specs (names: spec
 * groups and their values; skus: one price per combination), the basket's settlement, orders with
 * their QR codes, the order list, detail, scan state, confirmation of receipt and cancelling. The
 * buyer's side (f2f/customer/...): the order behind a QR code, confirming it with an address, and the
 * buyer's F2F addresses. And the shop's staff (api/Mgr/Enterprise/UserList, AddEditUser, SearchUser,
 * RelateUser, Enable, DelUserRelate).
 * Data (f2f.json): "f2fProducts" (shopId, classifyId in the platform tree, shelveState 1 on shelf,
 * number = sales, images, names, skus with string prices), "f2fOrders" (state 1 to collect, 4 done,
 * 5 cancelled; f2fQrCodeScan 1 once a buyer has confirmed it; the buyer's address copied in),
 * "f2fReceives" (buyerUserId, ifDefault) and "employees" (ownerUserId, yshopBuyerUserId, realName,
 * state 1 enabled). The seller's shop is their opened shopCheck (identity.json) with scope 3.
 * Payment happens between the two people: only the seller's confirmation completes an order.
 */
public final class F2fApi implements Area {
    private static final int F2F_SCOPE = 3;

    @Override
    public void register(Router r, Store s) {
        r.on("f2f/shop/index", q -> {
            JsonObject shop = seller(s, q);
            JsonObject e = new JsonObject();
            e.addProperty("shopId", Store.num(shop, "shopId", 0));
            for (String f : new String[]{"shopName", "shopIntroduce", "shopWechat"}) {
                e.addProperty(f, Store.str(shop, f));
            }
            e.addProperty("shopLogo", FileApi.url(q, Store.str(shop, "shopLogo")));
            e.addProperty("shopAdress", Store.str(shop, "shopAdressProvince") + Store.str(shop, "shopAdressCity")
                    + Store.str(shop, "shopAdressTown") + Store.str(shop, "shopAdressDetail"));
            e.addProperty("number", goods(s, shop).stream().filter(p -> Store.num(p, "shelveState", 0) == 1).count());
            return Reply.ok(e);
        });

        // 商品列表: by shelf state, category (with the categories below it), name; sortBy 1/2 sales, 3/4 price (down/up)
        r.on("f2f/shop/product/getAll", q -> {
            List<JsonObject> rows = goods(s, seller(s, q));
            String shelf = q.str("shelveState");
            if (shelf != null && !shelf.isEmpty()) {
                rows.removeIf(p -> !shelf.equals(Store.str(p, "shelveState")));
            }
            String classifyId = q.str("classifyId");
            if (classifyId != null && !classifyId.isEmpty()) {
                Set<String> ids = subtree(s, classifyId);
                rows.removeIf(p -> !ids.contains(Store.str(p, "classifyId")));
            }
            String search = q.str("search");
            if (search != null && !search.isEmpty()) {
                rows.removeIf(p -> !Store.str(p, "productName").contains(search));
            }
            Comparator<JsonObject> sales = Comparator.comparingLong(p -> Store.num(p, "number", 0));
            Comparator<JsonObject> price = Comparator.comparing(F2fApi::lowest);
            Comparator<JsonObject> order = switch (String.valueOf(q.str("sortBy"))) {
                case "1" -> sales.reversed();
                case "2" -> sales;
                case "3" -> price.reversed();
                case "4" -> price;
                default -> Comparator.comparing((JsonObject p) -> Store.str(p, "createTime")).reversed();
            };
            rows.sort(order);
            JsonArray list = new JsonArray();
            page(q, rows, "pageSize").forEach(p -> list.add(goodsRow(q, p)));
            return Reply.ok(Reply.listOf(rows.size(), list));
        });

        r.on("f2f/shop/product/getById", q -> {
            JsonObject shop = seller(s, q);
            JsonObject p = product(s, shop, q.need("productId"));
            JsonObject e = goodsRow(q, p);
            e.add("images", images(q, p));
            e.add("names", p.get("names").deepCopy());
            e.add("skus", skus(q, p));
            e.addProperty("shopId", Store.num(shop, "shopId", 0));
            e.addProperty("shopName", Store.str(shop, "shopName"));
            e.addProperty("productBrief", Store.str(p, "productBrief"));
            return Reply.ok(e);
        });

        r.on("f2f/shop/product/save", q -> {
            JsonObject shop = seller(s, q);
            JsonObject p = new JsonObject();
            p.addProperty("productId", Math.max(160101, s.nextId("f2fProducts", "productId")));
            p.addProperty("shopId", Store.num(shop, "shopId", 0));
            p.addProperty("productSeries", "");
            p.addProperty("number", q.num("initSalesVolume", 0));
            p.addProperty("createTime", Store.now());
            fill(s, q, p);
            s.add("f2fProducts", p);
            return Reply.ok(true, "发布成功");
        });

        r.on("f2f/shop/product/update", q -> {
            JsonObject p = product(s, seller(s, q), q.need("productId"));
            fill(s, q, p);
            return Reply.ok(true, "修改成功");
        });

        r.on("f2f/shop/product/start", q -> {
            JsonObject p = product(s, seller(s, q), q.need("productId"));
            long shelf = q.num("shelveState", -1);
            if (shelf != 0 && shelf != 1) {
                throw new Reply.Refused(400, "上下架状态不正确");
            }
            p.addProperty("shelveState", shelf);
            return Reply.ok(true, shelf == 1 ? "上架成功" : "下架成功");
        });

        r.on("f2f/shop/product/delete", q -> {
            s.remove("f2fProducts", product(s, seller(s, q), q.need("productId")));
            return Reply.ok(true, "删除成功");
        });

        r.on("f2f/shop/order/getSettlement", q -> Reply.ok(settlement(s, q, seller(s, q))));

        // the basket becomes an order to collect, with the text of its QR code
        r.on("f2f/shop/order/submit", q -> {
            JsonObject shop = seller(s, q);
            JsonObject basket = settlement(s, q, shop);
            JsonObject u = q.user();
            JsonObject o = new JsonObject();
            long id = Math.max(160501, s.nextId("f2fOrders", "orderId"));
            o.addProperty("orderId", id);
            o.addProperty("orderFormid", "F2F" + id);
            o.addProperty("shopId", Store.num(shop, "shopId", 0));
            o.addProperty("state", 1);
            o.addProperty("f2fQrCodeScan", 0);
            o.addProperty("f2fQrcodeText", s.randomHex(12));
            o.addProperty("paymentState", 0);
            o.addProperty("paymentMode", "");
            o.addProperty("paymentTime", "");
            o.add("price", basket.get("total"));
            o.add("originalPrice", basket.get("total"));
            o.addProperty("skuTotal", basket.getAsJsonArray("skus").size());
            o.addProperty("remark", q.str("remark") == null ? "" : q.str("remark"));
            o.addProperty("createUser", Store.str(u, "realName"));
            o.addProperty("customerName", "");
            o.addProperty("buyerUserId", 0);
            for (String f : new String[]{"receiveName", "receivePhone", "receiveAdress", "address", "cancelReason"}) {
                o.addProperty(f, "");
            }
            o.addProperty("createTime", Store.now());
            o.addProperty("updateTime", Store.now());
            JsonArray skus = new JsonArray();
            for (JsonElement e : basket.getAsJsonArray("skus")) {
                JsonObject sku = new JsonObject();
                for (String f : new String[]{"productId", "skuId", "productName", "value", "price", "number", "total"}) {
                    sku.add(f, e.getAsJsonObject().get(f));
                }
                sku.add("originalPrice", sku.get("price"));
                JsonObject p = s.find("f2fProducts", "productId", Store.str(sku, "productId"));
                sku.addProperty("image", Store.str(p.getAsJsonArray("images").get(0).getAsJsonObject(), "imgPath"));
                skus.add(sku);
            }
            o.add("skus", skus);
            s.add("f2fOrders", o);
            return Reply.ok(orderEty(s, q, o), "订单已生成");
        });

        r.on("f2f/shop/order/getAll", q -> {
            JsonObject shop = seller(s, q);
            List<JsonObject> rows = s.where("f2fOrders", "shopId", Store.str(shop, "shopId"));
            String state = q.str("state");
            if (state != null && !state.isEmpty()) {
                rows.removeIf(o -> !state.equals(Store.str(o, "state")));
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "orderId", 0)).reversed());
            JsonArray list = new JsonArray();
            page(q, rows, "pageSize").forEach(o -> list.add(orderView(s, q, o)));
            return Reply.ok(Reply.listOf(rows.size(), list));
        });

        r.on("f2f/shop/order/getById", q -> Reply.ok(orderEty(s, q, order(s, seller(s, q), q))));

        // 2 once a buyer has confirmed the order; otherwise the order's state
        r.on("f2f/shop/order/scanView", q -> {
            JsonObject o = order(s, seller(s, q), q);
            long state = Store.num(o, "state", 0);
            JsonObject e = new JsonObject();
            e.addProperty("state", state == 1 && Store.num(o, "f2fQrCodeScan", 0) == 1 ? 2 : state);
            e.addProperty("message", state == 1 ? "" : state == 4 ? "订单已完成" : "订单已取消");
            JsonArray ids = new JsonArray();
            ids.add(Store.num(o, "orderId", 0));
            e.add("orderIds", ids);
            return Reply.ok(e);
        });

        // the seller has the money: the order is done
        r.on("f2f/shop/order/confirm", q -> {
            JsonObject o = order(s, seller(s, q), q);
            if (Store.num(o, "state", 0) != 1) {
                throw new Reply.Refused(400, "订单状态已变更");
            }
            if (Store.num(o, "f2fQrCodeScan", 0) != 1) {
                throw new Reply.Refused(400, "买家尚未扫码确认订单");
            }
            o.addProperty("state", 4);
            o.addProperty("paymentState", 1);
            o.addProperty("paymentMode", "5");
            o.addProperty("paymentTime", Store.now());
            o.addProperty("updateTime", Store.now());
            return Reply.ok(true, "确认收款成功");
        });

        r.on("f2f/shop/order/cancel", q -> {
            JsonObject o = order(s, seller(s, q), q);
            if (Store.num(o, "state", 0) != 1) {
                throw new Reply.Refused(400, "订单状态已变更，不能取消");
            }
            o.addProperty("state", 5);
            o.addProperty("cancelReason", "卖家取消");
            o.addProperty("updateTime", Store.now());
            return Reply.ok(true, "订单已取消");
        });

        r.on("f2f/customer/order/view", q -> {
            JsonObject u = q.user();
            JsonObject o = s.find("f2fOrders", "f2fQrcodeText", q.need("qrcodeText"));
            if (o == null) {
                throw new Reply.Refused(404, "订单不存在");
            }
            open(o, u);
            return Reply.ok(orderEty(s, q, o));
        });

        // the buyer takes the order to the address; the seller then confirms the payment
        r.on("f2f/customer/order/confirm", q -> {
            JsonObject u = q.user();
            JsonArray ids = q.params().getAsJsonArray("orderIds");
            JsonObject o = ids == null || ids.isEmpty() ? null : s.find("f2fOrders", "orderId", ids.get(0).getAsString());
            if (o == null) {
                throw new Reply.Refused(404, "订单不存在");
            }
            open(o, u);
            if (Store.num(o, "f2fQrCodeScan", 0) == 1) {
                throw new Reply.Refused(400, "订单已确认，请等待卖家收款");
            }
            JsonObject a = receive(s, u, q.need("receiveId"));
            JsonObject e = s.find("enterprises", "buyerUserId", Store.str(u, "buyerUserId"));
            o.addProperty("f2fQrCodeScan", 1);
            o.addProperty("buyerUserId", Store.num(u, "buyerUserId", 0));
            o.addProperty("customerName", e != null ? Store.str(e, "enterpriseName") : Store.str(u, "realName"));
            for (String f : new String[]{"receiveName", "receivePhone", "receiveAdress", "address"}) {
                o.addProperty(f, Store.str(a, f));
            }
            o.addProperty("updateTime", Store.now());
            return Reply.ok(true, "订单确认成功");
        });

        r.on("f2f/customer/receive/getAll", q -> {
            List<JsonObject> rows = receives(s, q.user());
            JsonArray list = new JsonArray();
            page(q, rows, "pageSize").forEach(a -> list.add(receiveView(a)));
            return Reply.ok(Reply.listOf(rows.size(), list));
        });

        r.on("f2f/customer/receive/getSelect", q -> {
            JsonArray list = new JsonArray();
            receives(s, q.user()).forEach(a -> list.add(receiveView(a)));
            return Reply.ok(list);
        });

        r.on("f2f/customer/receive/save", q -> {
            JsonObject u = q.user();
            JsonObject a = new JsonObject();
            a.addProperty("receiveId", Math.max(160601, s.nextId("f2fReceives", "receiveId")));
            a.addProperty("buyerUserId", Store.num(u, "buyerUserId", 0));
            a.addProperty("createTime", Store.now());
            fillReceive(s, u, q, a, true);
            s.add("f2fReceives", a);
            return Reply.ok(true, "添加成功");
        });

        r.on("f2f/customer/receive/update", q -> {
            JsonObject u = q.user();
            fillReceive(s, u, q, receive(s, u, q.need("receiveId")), false);
            return Reply.ok(true, "修改成功");
        });

        r.on("f2f/customer/receive/delete", q -> {
            JsonObject u = q.user();
            s.remove("f2fReceives", receive(s, u, q.need("receiveId")));
            return Reply.ok(true, "删除成功");
        });

        registerStaff(r, s);
    }

    /** The shop's staff: the employees of the signed-in owner. */
    private static void registerStaff(Router r, Store s) {
        r.on("api/Mgr/Enterprise/UserList", q -> {
            JsonObject owner = q.user();
            List<JsonObject> rows = s.where("employees", "ownerUserId", Store.str(owner, "buyerUserId"));
            rows.sort(Comparator.comparingLong(e -> Store.num(e, "id", 0)));
            JsonArray list = new JsonArray();
            for (JsonObject e : page(q, rows, "limit")) {
                JsonObject u = s.find("users", "buyerUserId", Store.str(e, "yshopBuyerUserId"));
                JsonObject v = new JsonObject();
                v.addProperty("id", Store.str(e, "id"));
                v.addProperty("yshopBuyerUserId", Store.str(e, "yshopBuyerUserId"));
                v.addProperty("realName", Store.str(e, "realName"));
                v.addProperty("account", u == null ? "" : Store.str(u, "account"));
                v.addProperty("mobile", u == null ? "" : Store.str(u, "phone"));
                v.addProperty("state", Store.num(e, "state", 0));
                list.add(v);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });

        // with an id: the employee's name; without: a new user (checked by SMS code) becomes an employee
        r.on("api/Mgr/Enterprise/AddEditUser", q -> {
            JsonObject owner = q.user();
            if (q.has("id")) {
                JsonObject e = employee(s, owner, "id", q.need("id"));
                e.addProperty("realName", q.need("name"));
                return Reply.ok(true, "修改成功");
            }
            String account = q.need("account");
            String phone = q.need("phone");
            q.need("name");
            if (s.find("users", "account", account) != null) {
                throw new Reply.Refused(400, "用户名已存在");
            }
            if (s.find("users", "phone", phone) != null) {
                throw new Reply.Refused(400, "该手机号已注册，请使用关联用户");
            }
            if (!q.need("pwd").equals(q.str("confirm"))) {
                throw new Reply.Refused(400, "两次输入的密码不一致");
            }
            if (!s.sms.use(phone, q.str("verificationCode"))) {
                throw new Reply.Refused(400, "验证码错误或已失效");
            }
            long id = s.nextId("users", "buyerUserId");
            JsonObject u = new JsonObject();
            u.addProperty("buyerUserId", id);
            u.addProperty("userId", String.valueOf(id));
            u.addProperty("phone", phone);
            u.addProperty("account", account);
            u.addProperty("pwd", q.str("pwd"));
            u.addProperty("name", q.str("name"));
            u.addProperty("realName", q.str("name"));
            u.addProperty("state", 1);
            u.addProperty("ifBlack", 0);
            u.add("shopId", null);
            u.addProperty("businessToken", "");
            u.addProperty("createTime", Store.now());
            s.add("users", u);
            addEmployee(s, owner, id, q.str("name"));
            return Reply.ok(true, "添加成功");
        });

        r.on("api/Mgr/Enterprise/SearchUser", q -> {
            JsonObject u = s.find("users", "phone", q.need("phone"));
            if (u == null) {
                throw new Reply.Refused(404, "未找到该用户");
            }
            JsonObject e = new JsonObject();
            e.addProperty("account", Store.str(u, "account"));
            e.addProperty("buyerUserId", Store.num(u, "buyerUserId", 0));
            e.addProperty("phone", Store.str(u, "phone"));
            return Reply.ok(e);
        });

        r.on("api/Mgr/Enterprise/RelateUser", q -> {
            JsonObject owner = q.user();
            String id = q.need("emploeeId");
            if (id.equals(Store.str(owner, "buyerUserId"))) {
                throw new Reply.Refused(400, "不能关联自己");
            }
            if (s.find("users", "buyerUserId", id) == null) {
                throw new Reply.Refused(404, "未找到该用户");
            }
            if (s.where("employees", "ownerUserId", Store.str(owner, "buyerUserId")).stream()
                    .anyMatch(e -> id.equals(Store.str(e, "yshopBuyerUserId")))) {
                throw new Reply.Refused(400, "该用户已是您的员工");
            }
            addEmployee(s, owner, Long.parseLong(id), q.need("realName"));
            return Reply.ok(true, "关联成功");
        });

        // buyerUserId here is the employee's
        r.on("api/Mgr/Enterprise/Enable", q -> {
            JsonObject e = employee(s, q.user(), "yshopBuyerUserId", q.need("buyerUserId"));
            e.addProperty("state", Store.num(e, "state", 0) == 1 ? 0 : 1);
            return Reply.ok(true, Store.num(e, "state", 0) == 1 ? "已启用" : "已禁用");
        });

        r.on("api/Mgr/Enterprise/DelUserRelate", q -> {
            s.remove("employees", employee(s, q.user(), "yshopBuyerUserId", q.need("emploeeId")));
            return Reply.ok(true, "删除成功");
        });
    }

    /** The user's opened shop, or 40011. */
    private static JsonObject shopOf(Store s, JsonObject u) {
        JsonObject shop = s.find("shopChecks", "buyerUserId", Store.str(u, "buyerUserId"));
        if (shop == null || Store.num(shop, "checkState", 0) != 1) {
            throw new Reply.Refused(40011, "您还没有开通店铺");
        }
        return shop;
    }

    /** The signed-in seller's shop, which must have the face-to-face scope. */
    private static JsonObject seller(Store s, Request q) {
        JsonObject shop = shopOf(s, q.user());
        if (!scopes(s, shop).contains((long) F2F_SCOPE)) {
            throw new Reply.Refused(400, "店铺未开通面对面交易");
        }
        return shop;
    }

    /** The shop's opened scopes: the one it opened with and those the platform has passed since. */
    private static List<Long> scopes(Store s, JsonObject shop) {
        List<Long> ids = new ArrayList<>(List.of(Store.num(shop, "scopeId", 0)));
        for (JsonObject c : s.where("scopeChecks", "shopId", Store.str(shop, "shopId"))) {
            if (Store.num(c, "checkHandle", 0) == 1 && !ids.contains(Store.num(c, "scopeId", 0))) {
                ids.add(Store.num(c, "scopeId", 0));
            }
        }
        return ids;
    }

    private static List<JsonObject> goods(Store s, JsonObject shop) {
        return s.where("f2fProducts", "shopId", Store.str(shop, "shopId"));
    }

    private static JsonObject product(Store s, JsonObject shop, String productId) {
        return goods(s, shop).stream().filter(p -> productId.equals(Store.str(p, "productId"))).findFirst()
                .orElseThrow(() -> new Reply.Refused(404, "商品不存在"));
    }

    /** Copies the goods form into the product after checking it; skus without an id get a new one. */
    private static void fill(Store s, Request q, JsonObject p) {
        String name = q.str("productName");
        if (name == null || name.isBlank()) {
            throw new Reply.Refused(400, "商品名称不能为空");
        }
        if (s.find("categories", "id", q.need("classifyId")) == null) {
            throw new Reply.Refused(400, "商品品类不存在");
        }
        JsonArray images = q.params().getAsJsonArray("images");
        JsonArray names = q.params().getAsJsonArray("names");
        JsonArray skus = q.params().getAsJsonArray("skus");
        if (images == null || images.isEmpty()) {
            throw new Reply.Refused(400, "请上传商品图片");
        }
        if (names == null || names.isEmpty() || skus == null || skus.isEmpty()) {
            throw new Reply.Refused(400, "请设置商品规格");
        }
        long next = 160201;
        for (JsonObject other : s.list("f2fProducts")) {
            for (JsonElement sku : other.getAsJsonArray("skus")) {
                next = Math.max(next, Store.num(sku.getAsJsonObject(), "skuId", 0) + 1);
            }
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : skus) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            if (price(sku).signum() <= 0) {
                throw new Reply.Refused(400, "规格价格须大于0");
            }
            if (Store.num(sku, "skuId", 0) <= 0) {
                sku.addProperty("skuId", next++);
            }
            kept.add(sku);
        }
        p.addProperty("productName", name.trim());
        p.addProperty("unit", q.str("unit") == null ? "" : q.str("unit"));
        p.addProperty("productBrief", q.str("productBrief") == null ? "" : q.str("productBrief"));
        p.addProperty("classifyId", Long.parseLong(q.str("classifyId")));
        p.addProperty("shelveState", q.num("shelveState", 1) == 1 ? 1 : 0);
        p.add("images", images.deepCopy());
        p.add("names", names.deepCopy());
        p.add("skus", kept);
    }

    private static BigDecimal price(JsonObject sku) {
        try {
            return new BigDecimal(Store.str(sku, "price"));
        } catch (RuntimeException notANumber) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal lowest(JsonObject p) {
        BigDecimal low = null;
        for (JsonElement sku : p.getAsJsonArray("skus")) {
            BigDecimal v = price(sku.getAsJsonObject());
            low = low == null || v.compareTo(low) < 0 ? v : low;
        }
        return low;
    }

    /** The sku's values by name, e.g. "5500大卡" or "Φ12/9米" (a single spec's value is its unit). */
    private static String skuValue(JsonObject p, JsonObject sku) {
        List<String> parts = new ArrayList<>();
        for (JsonElement code : sku.getAsJsonArray("skuAttrCodeDTOList")) {
            String valueCode = Store.str(code.getAsJsonObject(), "valueCode");
            for (JsonElement n : p.getAsJsonArray("names")) {
                for (JsonElement v : n.getAsJsonObject().getAsJsonArray("values")) {
                    if (valueCode.equals(Store.str(v.getAsJsonObject(), "valueCode"))) {
                        parts.add(Store.str(v.getAsJsonObject(), "skuValue"));
                    }
                }
            }
        }
        return String.join("/", parts);
    }

    private static String image(Request q, JsonObject p) {
        JsonArray images = p.getAsJsonArray("images");
        return images.isEmpty() ? "" : FileApi.url(q, Store.str(images.get(0).getAsJsonObject(), "imgPath"));
    }

    private static JsonArray images(Request q, JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement i : p.getAsJsonArray("images")) {
            JsonObject e = new JsonObject();
            e.addProperty("imgPath", FileApi.url(q, Store.str(i.getAsJsonObject(), "imgPath")));
            out.add(e);
        }
        return out;
    }

    private static JsonArray skus(Request q, JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            sku.addProperty("image", FileApi.url(q, Store.str(sku, "image") == null ? "" : Store.str(sku, "image")));
            out.add(sku);
        }
        return out;
    }

    /** GoodsEty: a product at its lowest price. */
    private static JsonObject goodsRow(Request q, JsonObject p) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"productId", "productName", "productSeries", "number", "shelveState", "classifyId"}) {
            e.add(f, p.get(f));
        }
        e.addProperty("image", image(q, p));
        e.addProperty("price", lowest(p).toPlainString());
        e.addProperty("value", Store.str(p, "unit"));
        e.add("skuId", p.getAsJsonArray("skus").get(0).getAsJsonObject().get("skuId"));
        e.add("skus", skus(q, p));
        return e;
    }

    /** SettlementEty of the basket {skus: [{skuId, number}]}: each line at its price, and the total. */
    private static JsonObject settlement(Store s, Request q, JsonObject shop) {
        JsonArray basket = q.params().getAsJsonArray("skus");
        if (basket == null || basket.isEmpty()) {
            throw new Reply.Refused(400, "请选择商品");
        }
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement item : basket) {
            String skuId = Store.str(item.getAsJsonObject(), "skuId");
            long number = Store.num(item.getAsJsonObject(), "number", 0);
            JsonObject p = null;
            JsonObject sku = null;
            for (JsonObject candidate : goods(s, shop)) {
                for (JsonElement e : candidate.getAsJsonArray("skus")) {
                    if (Store.str(e.getAsJsonObject(), "skuId").equals(skuId)) {
                        p = candidate;
                        sku = e.getAsJsonObject();
                    }
                }
            }
            if (sku == null) {
                throw new Reply.Refused(404, "商品规格不存在");
            }
            if (Store.num(p, "shelveState", 0) != 1) {
                throw new Reply.Refused(400, "商品已下架：" + Store.str(p, "productName"));
            }
            if (number < 1) {
                throw new Reply.Refused(400, "购买数量须大于0");
            }
            BigDecimal lineTotal = price(sku).multiply(BigDecimal.valueOf(number));
            total = total.add(lineTotal);
            JsonObject line = new JsonObject();
            line.add("productId", p.get("productId"));
            line.addProperty("skuId", Long.parseLong(skuId));
            line.add("productName", p.get("productName"));
            line.addProperty("value", skuValue(p, sku));
            line.addProperty("price", price(sku));
            // an Int in the app's SettlementEty.Sku, which reads nothing of it: the price in whole units
            line.addProperty("originalPrice", price(sku).intValue());
            line.addProperty("number", number);
            line.addProperty("total", lineTotal);
            line.addProperty("image", image(q, p));
            lines.add(line);
        }
        JsonObject e = new JsonObject();
        e.addProperty("shopId", Store.num(shop, "shopId", 0));
        e.addProperty("shopName", Store.str(shop, "shopName"));
        e.add("skus", lines);
        e.add("products", new JsonArray());
        e.addProperty("number", lines.size());
        e.addProperty("total", total);
        return e;
    }

    /** The order of the request's orderIds (its first) in the shop. */
    private static JsonObject order(Store s, JsonObject shop, Request q) {
        JsonArray ids = q.params().getAsJsonArray("orderIds");
        String id = ids == null || ids.isEmpty() ? null : ids.get(0).getAsString();
        JsonObject o = id == null ? null : s.find("f2fOrders", "orderId", id);
        if (o == null || !Store.str(shop, "shopId").equals(Store.str(o, "shopId"))) {
            throw new Reply.Refused(404, "订单不存在");
        }
        return o;
    }

    /** An order the buyer may still take: to collect, and not the buyer's own shop's or another buyer's. */
    private static void open(JsonObject o, JsonObject buyer) {
        long state = Store.num(o, "state", 0);
        if (state != 1) {
            throw new Reply.Refused(400, state == 4 ? "订单已完成" : "订单已取消");
        }
        if (Store.str(o, "shopId").equals(Store.str(buyer, "shopId"))) {
            throw new Reply.Refused(400, "不能购买自己店铺的商品");
        }
        long taker = Store.num(o, "buyerUserId", 0);
        if (taker != 0 && taker != Store.num(buyer, "buyerUserId", 0)) {
            throw new Reply.Refused(400, "订单已被其他买家确认");
        }
    }

    /** One order as the order screens read it (the list, the detail and OrderEty). */
    private static JsonObject orderView(Store s, Request q, JsonObject o) {
        JsonObject shop = s.find("shopChecks", "shopId", Store.str(o, "shopId"));
        JsonObject e = o.deepCopy();
        e.remove("skus");
        e.addProperty("shopName", Store.str(shop, "shopName"));
        e.addProperty("shopLogo", FileApi.url(q, Store.str(shop, "shopLogo")));
        e.addProperty("shopType", 2);
        e.add("orderPrice", o.get("price"));
        e.add("checkPrice", o.get("price"));
        e.addProperty("discountPrice", 0);
        e.addProperty("logisticsPrice", 0);
        JsonArray skus = new JsonArray();
        for (JsonElement i : o.getAsJsonArray("skus")) {
            JsonObject sku = i.getAsJsonObject().deepCopy();
            sku.addProperty("image", FileApi.url(q, Store.str(sku, "image")));
            sku.add("shopId", o.get("shopId"));
            skus.add(sku);
        }
        e.add("skus", skus);
        return e;
    }

    /** OrderEty (and FaceOrderDetailEntity): the order with its QR text and the buyer's address. */
    private static JsonObject orderEty(Store s, Request q, JsonObject o) {
        JsonObject e = new JsonObject();
        JsonArray orders = new JsonArray();
        orders.add(orderView(s, q, o));
        e.add("orders", orders);
        e.add("parentOrderId", o.get("orderId"));
        e.add("qrcodeText", o.get("f2fQrcodeText"));
        return e;
    }

    private static List<JsonObject> receives(Store s, JsonObject u) {
        List<JsonObject> rows = s.where("f2fReceives", "buyerUserId", Store.str(u, "buyerUserId"));
        rows.sort(Comparator.comparingLong((JsonObject a) -> Store.num(a, "ifDefault", 0)).reversed()
                .thenComparing(a -> Store.num(a, "receiveId", 0)));
        return rows;
    }

    private static JsonObject receive(Store s, JsonObject u, String receiveId) {
        return receives(s, u).stream().filter(a -> receiveId.equals(Store.str(a, "receiveId"))).findFirst()
                .orElseThrow(() -> new Reply.Refused(404, "收货地址不存在"));
    }

    /** The form's fields (all of them for a new address, those sent for an update); one default per buyer. */
    private static void fillReceive(Store s, JsonObject u, Request q, JsonObject a, boolean all) {
        for (String f : new String[]{"receiveName", "receivePhone", "receiveAdress", "address"}) {
            if (all || q.has(f)) {
                a.addProperty(f, q.need(f));
            }
        }
        if (all || q.has("label")) {
            a.addProperty("label", q.str("label") == null ? "" : q.str("label"));
        }
        if (all || q.has("ifDefault")) {
            long def = q.num("ifDefault", 0) == 1 ? 1 : 0;
            if (def == 1) {
                receives(s, u).forEach(other -> other.addProperty("ifDefault", 0));
            }
            a.addProperty("ifDefault", def);
        }
        a.addProperty("updateTime", Store.now());
    }

    private static JsonObject receiveView(JsonObject a) {
        JsonObject e = a.deepCopy();
        e.addProperty("defult", Store.num(a, "ifDefault", 0) == 1);
        e.addProperty("receiveType", 0);
        return e;
    }

    private static JsonObject employee(Store s, JsonObject owner, String field, String value) {
        return s.where("employees", "ownerUserId", Store.str(owner, "buyerUserId")).stream()
                .filter(e -> value.equals(Store.str(e, field))).findFirst()
                .orElseThrow(() -> new Reply.Refused(404, "员工不存在"));
    }

    private static void addEmployee(Store s, JsonObject owner, long userId, String realName) {
        JsonObject e = new JsonObject();
        e.addProperty("id", Math.max(160701, s.nextId("employees", "id")));
        e.addProperty("ownerUserId", Store.num(owner, "buyerUserId", 0));
        e.addProperty("yshopBuyerUserId", userId);
        e.addProperty("realName", realName);
        e.addProperty("state", 1);
        e.addProperty("createTime", Store.now());
        s.add("employees", e);
    }

    /** The category and all below it in the platform's tree. */
    private static Set<String> subtree(Store s, String id) {
        Set<String> ids = new HashSet<>();
        List<String> todo = new ArrayList<>(List.of(id));
        while (!todo.isEmpty()) {
            String next = todo.remove(todo.size() - 1);
            if (ids.add(next)) {
                s.where("categories", "parentId", next).forEach(c -> todo.add(Store.str(c, "id")));
            }
        }
        return ids;
    }

    private static <T> List<T> page(Request q, List<T> rows, String sizeName) {
        long size = Math.max(1, q.num(sizeName, 10));
        long from = (Math.max(1, q.num("page", 1)) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }

}
