package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's backend: the home screen, the app centre and the quick actions. The
 * home banner (gateway), the transaction-figure cards (monitor), the project-user check and the
 * central-kitchen account (user platform), and the scopes of the user's shop that the F2F quick
 * actions read (mall API). The enterprise and shop checks, the market boards, the portal modules
 * and the goods channels are served by the identity, market and mall stand-ins. Data: home.json
 * ("homeBanners"; "tradeSectors" and "tradeRecords"; "projectUsers" (buyerUserId, projUserId);
 * "kitchenAccounts" (phone, account, state 1 open); and the quick actions' users with their
 * enterprises, shop ("shopChecks": scopeId is its business scope, extra scopes opened for it are
 * "scopeChecks" with checkHandle 1, named by "scopes") and portal-module grants).
 */
public final class HomeApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("platform-manage/public/appContent/getImage", q -> banners(s, q));
        r.on("monitor/getTotalAmount", q -> Reply.ok(totals(s)));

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

        r.on("f2f/shop/shopScope", q -> Reply.ok(shopScopes(s, q.user())));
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

    /** ShopScopeEntity rows: the opened shop's own scope and the extra scopes opened for it. */
    private static JsonArray shopScopes(Store s, JsonObject user) {
        JsonArray out = new JsonArray();
        JsonObject shop = s.find("shopChecks", "buyerUserId", Store.str(user, "buyerUserId"));
        if (shop == null || Store.num(shop, "checkState", 0) != 1) {
            return out;
        }
        List<String> scopes = new ArrayList<>();
        scopes.add(Store.str(shop, "scopeId"));
        s.where("scopeChecks", "shopId", Store.str(shop, "shopId")).stream()
                .filter(c -> Store.num(c, "checkHandle", -1) == 1)
                .forEach(c -> scopes.add(Store.str(c, "scopeId")));
        for (String id : scopes) {
            JsonObject named = s.find("scopes", "scopeId", id);
            JsonObject e = new JsonObject();
            e.addProperty("scopeId", Long.parseLong(id));
            e.addProperty("scopeName", named == null ? "" : Store.str(named, "scopeName"));
            e.addProperty("shopId", Store.num(shop, "shopId", 0));
            out.add(e);
        }
        return out;
    }
}
