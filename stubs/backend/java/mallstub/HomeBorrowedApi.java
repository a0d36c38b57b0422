package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the app's backend: the calls of other areas that the home screen and the quick
 * actions rest on, until those areas' stand-ins are merged (then this file, home-borrowed.json and
 * its line in StubServer.AREAS go). The enterprise check and the shop info (identity area; data
 * "enterprises": buyerUserId, state 0 under review / 1 passed / 2 rejected with a remark;
 * "shopChecks": buyerUserId, shopId, checkState), the market classes and their price states
 * (market area; "marketClassifies": parentId "0" for a market, "marketProducts" and
 * "marketPrices": classifyId, productName, day as an offset from today, price) and the user's
 * portal modules ("portalModules": id, name, type, parentId; "portalModuleGrants": userId, moduleId).
 */
public final class HomeBorrowedApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("productClassify/getAllClassify", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : classes(s, "0")) {
                JsonObject e = m.deepCopy();
                JsonArray child = new JsonArray();
                classes(s, Store.str(m, "classifyId")).forEach(child::add);
                e.add("child", child);
                out.add(e);
            }
            return Reply.ok(out);
        });
        r.on("platformProduct/gePriceState", q -> Reply.ok(priceStates(s, q.need("classifyId"))));

        r.on("api/Mgr/UserPortalAppModuleAuth/getUserPortalModuleList", q -> {
            List<String> granted = new ArrayList<>();
            s.where("portalModuleGrants", "userId", Store.str(q.user(), "userId")).forEach(g -> granted.add(Store.str(g, "moduleId")));
            return Reply.ok(modules(s, q.need("type"), null, granted));
        });
    }

    private static List<JsonObject> classes(Store s, String parent) {
        List<JsonObject> rows = new ArrayList<>(s.where("marketClassifies", "parentId", parent));
        rows.sort(Comparator.comparingLong(c -> Store.num(c, "sort", 0)));
        return rows;
    }

    /**
     * MarketUpDownEntity rows of the products of the market (or category): today's price is the
     * latest quote, beforePrice the one before it ("-1" when there is none); priceState is 1 up,
     * -1 down, 0 flat.
     */
    private static JsonArray priceStates(Store s, String classifyId) {
        List<String> ids = new ArrayList<>(List.of(classifyId));
        classes(s, classifyId).forEach(c -> ids.add(Store.str(c, "classifyId")));
        JsonArray out = new JsonArray();
        for (JsonObject p : s.list("marketProducts")) {
            String name = Store.str(p, "productName");
            if (!ids.contains(Store.str(p, "classifyId"))) {
                continue;
            }
            List<JsonObject> quotes = new ArrayList<>(s.where("marketPrices", "productName", name));
            quotes.removeIf(x -> !Store.str(p, "classifyId").equals(Store.str(x, "classifyId")));
            if (quotes.isEmpty()) {
                continue;
            }
            quotes.sort(Comparator.comparingLong(x -> Store.num(x, "day", 0)));
            JsonObject today = quotes.get(quotes.size() - 1);
            JsonObject before = quotes.size() > 1 ? quotes.get(quotes.size() - 2) : null;
            JsonObject e = new JsonObject();
            e.addProperty("productName", name);
            e.addProperty("classifyId", Store.str(p, "classifyId"));
            e.addProperty("date", LocalDate.now().plusDays(Store.num(today, "day", 0)).toString());
            e.addProperty("todayPrice", Store.str(today, "price"));
            e.addProperty("beforePrice", before == null ? "-1" : Store.str(before, "price"));
            e.addProperty("priceState", before == null ? "0" : String.valueOf((int) Math.signum(
                    Double.parseDouble(Store.str(today, "price")) - Double.parseDouble(Store.str(before, "price")))));
            out.add(e);
        }
        return out;
    }

    /** UserPortalModuleEty tree: the granted modules of the type under parent (null: the top ones). */
    private static JsonArray modules(Store s, String type, String parent, List<String> granted) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.where("portalModules", "type", type)) {
            String id = Store.str(m, "id");
            if (Objects.equals(parent, Store.str(m, "parentId")) && granted.contains(id)) {
                JsonObject e = new JsonObject();
                e.addProperty("id", id);
                e.addProperty("name", Store.str(m, "name"));
                e.add("children", modules(s, type, id, granted));
                out.add(e);
            }
        }
        return out;
    }
}
