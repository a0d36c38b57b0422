package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's backend: the home screen, the app centre and the quick actions. The
 * home banner (gateway), the transaction-figure cards (monitor), the market classes and their
 * price states (market API), the goods channels and their goods (mall and B2C APIs), the user's
 * portal modules, the project-user check and the central-kitchen account (user platform). Also
 * the enterprise, shop and shop-scope checks the quick actions and the goods channels rest on.
 * Data: home.json ("homeBanners", "tradeSectors", "tradeRecords", "marketClassifies",
 * "marketProducts", "marketQuotes", "categories", "products", "portalModules", "moduleGrants",
 * "projectUsers", "kitchenAccounts", "enterprises", "shops", "shopScopes").
 */
public final class HomeApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("platform-manage/public/appContent/getImage", q -> banners(s, q));
        r.on("monitor/getTotalAmount", q -> Reply.ok(totals(s)));

        r.on("productClassify/getAllClassify", q -> Reply.ok(tree(s, "marketClassifies", "classifyId", "parentId", "child", "0")));
        r.on("platformProduct/gePriceState", q -> Reply.ok(priceStates(s, q.need("classifyId"))));

        r.on("canvas/getClassify", q -> Reply.ok(tree(s, "categories", "id", "parentId", "childs", "0")));
        r.on("classify/getClaasifyProducts", q -> Reply.ok(channelGoods(s, q)));

        r.on("api/Mgr/UserPortalAppModuleAuth/getUserPortalModuleList", q -> Reply.ok(modules(s, q.user(), q.need("type"))));
        r.on("api/Mgr/User/ProjMatchUserEntCheck", q -> {
            JsonObject p = s.find("projectUsers", "buyerUserId", Store.str(q.user(), "buyerUserId"));
            if (p == null) {
                throw new Reply.Refused(400, "当前用户与所选企业不匹配");
            }
            return Reply.ok(Store.str(p, "projUserId"));
        });
        r.on("api/Mgr/CentralKitchenApi/getAccountInfo", q -> {
            q.user();
            return Reply.ok(kitchenAccount(s, q.need("userPhone")));
        });

        r.on("api/Mgr/Enterprise/enterpriseConfirm", q -> {
            JsonObject e = verifiedEnterprise(s, q.user());
            JsonObject d = new JsonObject();
            d.addProperty("administratorsPhone", Store.str(e, "administratorsPhone"));
            d.addProperty("enterpriseName", Store.str(e, "enterpriseName"));
            return Reply.ok(d);
        });
        r.on("api/Mgr/Enterprise/GetShopInfo", q -> {
            JsonObject u = q.user();
            verifiedEnterprise(s, u);
            JsonObject shop = s.find("shops", "buyerUserId", Store.str(u, "buyerUserId"));
            if (shop == null) {
                throw new Reply.Refused(40011, "您还未开通店铺");
            }
            JsonObject d = new JsonObject();
            d.addProperty("checkState", Store.num(shop, "checkState", 0));
            d.addProperty("shopId", Store.num(shop, "shopId", 0));
            return Reply.ok(d);
        });
        r.on("f2f/shop/shopScope", q -> {
            JsonObject shop = s.find("shops", "buyerUserId", Store.str(q.user(), "buyerUserId"));
            return Reply.ok(shop == null ? new ArrayList<>() : s.where("shopScopes", "shopId", Store.str(shop, "shopId")));
        });
    }

    /** BannerEntity rows: the banners on show, in their order; image as a URL of this server. */
    private static Reply banners(Store s, Request q) {
        JsonArray out = new JsonArray();
        s.where("homeBanners", "state", 1).stream()
                .sorted(Comparator.comparingLong(b -> Store.num(b, "sort", 0)))
                .forEach(b -> {
                    JsonObject e = new JsonObject();
                    e.addProperty("id", Store.str(b, "id"));
                    e.addProperty("title", Store.str(b, "title"));
                    e.addProperty("image", q.baseUrl() + "download/" + Store.str(b, "image"));
                    out.add(e);
                });
        return Reply.ok(out);
    }

    /**
     * TransactionDataEntity cards, one a sector in its order. measure "total" sums every trade,
     * "orders" counts them, "daily" is the total over the days traded, "sector" sums the sector's
     * trades; money is shown in 万元.
     */
    private static JsonArray totals(Store s) {
        List<JsonObject> trades = s.list("tradeRecords");
        double all = trades.stream().mapToDouble(t -> Store.num(t, "amount", 0)).sum();
        long days = trades.stream().map(t -> Store.str(t, "day")).distinct().count();
        JsonArray out = new JsonArray();
        s.list("tradeSectors").stream()
                .sorted(Comparator.comparingLong(c -> Store.num(c, "sort", 0)))
                .forEach(c -> {
                    String acronym = Store.str(c, "acronym");
                    String value;
                    switch (Store.str(c, "measure")) {
                        case "orders":
                            value = String.valueOf(trades.size());
                            break;
                        case "total":
                            value = wan(all);
                            break;
                        case "daily":
                            value = wan(days == 0 ? 0 : all / days);
                            break;
                        default:
                            value = wan(s.where("tradeRecords", "sector", acronym).stream()
                                    .mapToDouble(t -> Store.num(t, "amount", 0)).sum());
                    }
                    JsonObject e = new JsonObject();
                    e.addProperty("title", Store.str(c, "title"));
                    e.addProperty("acronym", acronym);
                    e.addProperty("value", value);
                    e.addProperty("unit", Store.str(c, "unit"));
                    out.add(e);
                });
        return out;
    }

    private static String wan(double yuan) {
        return String.format("%.2f", yuan / 10000);
    }

    /** The rows under parent (by sort), each with its own rows under childKey. */
    private static JsonArray tree(Store s, String collection, String idKey, String parentKey, String childKey, String parent) {
        JsonArray out = new JsonArray();
        s.where(collection, parentKey, parent).stream()
                .sorted(Comparator.comparingLong(c -> Store.num(c, "sort", 0)))
                .forEach(c -> {
                    JsonObject e = c.deepCopy();
                    e.add(childKey, tree(s, collection, idKey, parentKey, childKey, Store.str(c, idKey)));
                    out.add(e);
                });
        return out;
    }

    /** The ids of the class and every class below it. */
    private static Set<String> subtree(Store s, String collection, String parentKey, String idKey, String id) {
        Set<String> ids = new TreeSet<>();
        ids.add(id);
        for (JsonObject c : s.where(collection, parentKey, id)) {
            ids.addAll(subtree(s, collection, parentKey, idKey, Store.str(c, idKey)));
        }
        return ids;
    }

    /**
     * MarketUpDownEntity rows of the products in the class (and below): today's price is the
     * latest quote, the one before it the earlier price ("-1" when there is none); priceState is
     * 1 up, -1 down, 0 flat.
     */
    private static JsonArray priceStates(Store s, String classifyId) {
        Set<String> classes = subtree(s, "marketClassifies", "parentId", "classifyId", classifyId);
        JsonArray out = new JsonArray();
        for (JsonObject p : s.list("marketProducts")) {
            if (!classes.contains(Store.str(p, "classifyId"))) {
                continue;
            }
            List<JsonObject> quotes = new ArrayList<>(s.where("marketQuotes", "productId", Store.str(p, "productId")));
            if (quotes.isEmpty()) {
                continue;
            }
            quotes.sort(Comparator.comparing(x -> Store.str(x, "date")));
            JsonObject today = quotes.get(quotes.size() - 1);
            JsonObject before = quotes.size() > 1 ? quotes.get(quotes.size() - 2) : null;
            double now = Double.parseDouble(Store.str(today, "price"));
            JsonObject e = new JsonObject();
            e.addProperty("productName", Store.str(p, "productName"));
            e.addProperty("classifyId", Store.str(p, "classifyId"));
            e.addProperty("date", Store.str(today, "date"));
            e.addProperty("todayPrice", Store.str(today, "price"));
            e.addProperty("beforePrice", before == null ? "-1" : Store.str(before, "price"));
            e.addProperty("priceState", before == null ? "0"
                    : String.valueOf((int) Math.signum(now - Double.parseDouble(Store.str(before, "price")))));
            out.add(e);
        }
        return out;
    }

    /**
     * HomeDataListEntity: the goods on sale in the class given by classifyId, or in any of the
     * comma-separated classifyIds (each with the classes below it), a page of pageSize.
     */
    private static JsonObject channelGoods(Store s, Request q) {
        String ids = q.str("classifyIds") == null || q.str("classifyIds").isEmpty() ? q.str("classifyId") : q.str("classifyIds");
        Set<String> classes = new TreeSet<>();
        for (String id : (ids == null || ids.isEmpty() ? "0" : ids).split(",")) {
            classes.addAll(subtree(s, "categories", "parentId", "id", id.trim()));
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject p : s.list("products")) {
            if (classes.contains(Store.str(p, "classifyId")) && Store.num(p, "state", 1) == 1) {
                goods.add(p);
            }
        }
        goods.sort(Comparator.comparingLong(p -> Store.num(p, "productId", 0)));
        long page = Math.max(1, q.num("page", 1));
        long size = Math.max(1, q.num("pageSize", 10));
        JsonArray list = new JsonArray();
        goods.stream().skip((page - 1) * size).limit(size).forEach(list::add);
        JsonObject d = new JsonObject();
        d.addProperty("total", goods.size());
        d.add("list", list);
        return d;
    }

    /** UserPortalModuleEty tree: the modules of the type granted to the user. */
    private static JsonArray modules(Store s, JsonObject user, String type) {
        List<String> granted = new ArrayList<>();
        s.where("moduleGrants", "buyerUserId", Store.str(user, "buyerUserId")).forEach(g -> granted.add(Store.str(g, "moduleId")));
        return grantedModules(s, type, "0", granted);
    }

    private static JsonArray grantedModules(Store s, String type, String parent, List<String> granted) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.where("portalModules", "parentId", parent)) {
            if (type.equals(Store.str(m, "type")) && granted.contains(Store.str(m, "id"))) {
                JsonObject e = new JsonObject();
                e.addProperty("id", Store.str(m, "id"));
                e.addProperty("name", Store.str(m, "name"));
                e.add("children", grantedModules(s, type, Store.str(m, "id"), granted));
                out.add(e);
            }
        }
        return out;
    }

    /** CentralKitchenEntity: code "0" with the mini program path for an open account, else a message. */
    private static JsonObject kitchenAccount(Store s, String phone) {
        JsonObject a = s.find("kitchenAccounts", "phone", phone);
        boolean open = a != null && Store.num(a, "state", 0) == 1;
        JsonObject d = new JsonObject();
        d.addProperty("code", open ? "0" : "1");
        d.addProperty("msg", open ? "" : a == null ? "您暂未开通青禾央厨配送账户" : "您的青禾央厨配送账户已停用");
        d.addProperty("exMsg", "");
        d.addProperty("jsonData", open ? "pages/index/index?account=" + Store.str(a, "account") : "");
        JsonObject account = new JsonObject();
        if (open) {
            account.addProperty("account", Store.str(a, "account"));
        }
        d.add("data", account);
        return d;
    }

    /** The user's enterprise when its verification passed; otherwise the codes the app branches on. */
    private static JsonObject verifiedEnterprise(Store s, JsonObject user) {
        JsonObject e = s.find("enterprises", "buyerUserId", Store.str(user, "buyerUserId"));
        if (e == null) {
            throw new Reply.Refused(40017, "您还不是企业用户");
        }
        switch ((int) Store.num(e, "state", 0)) {
            case 1:
                return e;
            case 2:
                throw new Reply.Refused(40015, "企业认证失败：" + Store.str(e, "reason"));
            default:
                throw new Reply.Refused(40014, "企业认证审核中");
        }
    }
}
