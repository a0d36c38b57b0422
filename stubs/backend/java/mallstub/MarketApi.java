package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: market prices (the market host) and the portal-module
 * permissions (UserPortalAppModuleAuth, login host). Data: market.json.
 * "marketClassifies" (classifyId, classifyName, parentId: "0" for a market, the market's id for a
 * category; sort, unit on markets), "marketProducts" (classifyId of the category, productName,
 * recommend), "marketPrices" (classifyId, productName, date, and price and/or morningPrice,
 * afternoonPrice, eveningPrice; seed rows give "day", an offset from today, which becomes the
 * date at start), "productFollows" (userId, classifyId, productName), "portalModules" (id, name,
 * type, parentId) and "portalModuleGrants" (userId, moduleId).
 * A quote's value is its price, or the mean of its session prices. The latest quote and the one
 * before it give the rise and fall (status 1 / 0 / -1); the boards compare today's quote with the
 * last one before today. Missing figures are "-1", as the app expects.
 */
public final class MarketApi implements Area {

    @Override
    public void register(Router r, Store s) {
        for (JsonObject p : s.list("marketPrices")) {
            if (!p.has("date") && p.has("day")) {
                p.addProperty("date", LocalDate.now().plusDays(Store.num(p, "day", 0)).toString());
            }
        }

        r.on("productClassify/getAllClassify", q -> Reply.ok(children(s, "0").stream().map(m -> {
            JsonObject e = classify(m);
            JsonArray child = new JsonArray();
            children(s, Store.str(m, "classifyId")).forEach(c -> {
                JsonObject ce = classify(c);
                ce.add("child", new JsonArray());
                child.add(ce);
            });
            e.add("child", child);
            return e;
        }).collect(Collectors.toList())));

        r.on("productClassify/getClassifyById", q -> Reply.ok(children(s, q.need("classifyId")).stream()
                .map(MarketApi::classify).collect(Collectors.toList())));

        r.on("platformProduct/gePriceState", q -> Reply.ok(products(s, q.need("classifyId")).stream()
                .filter(p -> today(s, p) != null).map(p -> upDown(s, p)).collect(Collectors.toList())));

        r.on("platformProduct/getAllPriceState", q -> Reply.ok(products(s, q.need("classifyId")).stream()
                .map(p -> upDown(s, p)).collect(Collectors.toList())));

        r.on("platformProduct/getMarketData", q -> {
            String name = q.str("productName");
            return Reply.ok(products(s, q.need("classifyId")).stream()
                    .filter(p -> name == null || Store.str(p, "productName").contains(name))
                    .map(p -> {
                        JsonObject t = today(s, p);
                        JsonObject e = key(p);
                        for (String f : new String[]{"price", "morningPrice", "afternoonPrice", "eveningPrice"}) {
                            e.addProperty(f, t == null || money(t, f) == null ? "-1" : fmt(money(t, f)));
                        }
                        return e;
                    }).collect(Collectors.toList()));
        });

        // 保存报价: today's quote of a product of a category; a new name adds the product
        r.on("platformProduct/save", q -> {
            q.user();
            JsonObject category = q.has("classifyId") ? s.find("marketClassifies", "classifyId", q.str("classifyId")) : null;
            if (category == null || "0".equals(Store.str(category, "parentId"))) {
                throw new Reply.Refused(400, "请选择品类");
            }
            String name = q.need("productName").trim();
            JsonObject quote = new JsonObject();
            for (String f : new String[]{"price", "morningPrice", "afternoonPrice", "eveningPrice"}) {
                String v = q.str(f);
                if (v != null && !v.isBlank()) {
                    try {
                        BigDecimal price = new BigDecimal(v.trim());
                        if (price.signum() < 0) {
                            throw new NumberFormatException();
                        }
                        quote.addProperty(f, fmt(price));
                    } catch (NumberFormatException e) {
                        throw new Reply.Refused(400, "价格格式不正确");
                    }
                }
            }
            if (quote.size() == 0) {
                throw new Reply.Refused(400, "请输入价格");
            }
            JsonObject product = product(s, q.str("classifyId"), name);
            boolean added = product == null;
            if (added) {
                product = new JsonObject();
                product.addProperty("classifyId", q.str("classifyId"));
                product.addProperty("productName", name);
                product.addProperty("recommend", false);
                s.add("marketProducts", product);
            }
            JsonObject t = today(s, product);
            if (t == null) {
                t = key(product);
                t.addProperty("date", LocalDate.now().toString());
                s.add("marketPrices", t);
            }
            for (String f : quote.keySet()) {
                t.add(f, quote.get(f));
            }
            return Reply.ok(true, added ? "添加成功" : "修改成功");
        });

        r.on("productFollow/getListProduct", q -> {
            JsonObject u = s.userOf(q.token());
            List<JsonObject> rows = sorted(s, products(s, q.need("classifyId")).stream()
                    .filter(p -> latest(s, p) != null).collect(Collectors.toList()), q);
            int page = (int) Math.max(1, q.num("page", 1));
            int size = (int) Math.max(1, q.num("pageSize", 20));
            JsonObject e = new JsonObject();
            e.addProperty("current", page);
            e.addProperty("size", size);
            e.addProperty("total", rows.size());
            e.add("records", page(rows, page, size, p -> {
                JsonObject x = quoteOf(s, p);
                x.addProperty("isConcerned", u != null && follow(s, Store.str(u, "userId"), p) != null);
                x.addProperty("priceSort", q.num("priceSort", 0));
                x.addProperty("rangeSort", q.num("rangeSort", 0));
                return x;
            }));
            return Reply.ok(e);
        });

        r.on("productFollow/getRecommend", q -> {
            JsonObject e = new JsonObject();
            e.add("userFollowList", Reply.GSON.toJsonTree(s.where("productFollows", "userId", q.str("userId")).stream()
                    .map(f -> product(s, Store.str(f, "classifyId"), Store.str(f, "productName")))
                    .map(p -> recommend(s, p)).collect(Collectors.toList())));
            e.add("recommendList", Reply.GSON.toJsonTree(s.list("marketProducts").stream()
                    .filter(p -> p.has("recommend") && p.get("recommend").getAsBoolean())
                    .map(p -> recommend(s, p)).collect(Collectors.toList())));
            e.add("newsList", Reply.GSON.toJsonTree(s.list("marketPrices").stream()
                    .filter(p -> value(p) != null && !LocalDate.parse(Store.str(p, "date")).isAfter(LocalDate.now()))
                    .sorted(Comparator.comparing((JsonObject p) -> Store.str(p, "date")).reversed()).limit(10)
                    .map(p -> {
                        JsonObject n = key(p);
                        n.addProperty("price", fmt(value(p)));
                        n.addProperty("time", Store.str(p, "date"));
                        return n;
                    }).collect(Collectors.toList())));
            return Reply.ok(e);
        });

        r.on("productFollow/search", q -> {
            String name = q.need("productName");
            return Reply.ok(s.list("marketProducts").stream().filter(p -> Store.str(p, "productName").contains(name)).map(p -> {
                JsonObject e = key(p);
                JsonObject c = s.find("marketClassifies", "classifyId", Store.str(p, "classifyId"));
                e.addProperty("productNameShow", Store.str(p, "productName") + "（" + Store.str(c, "classifyName") + "）");
                return e;
            }).collect(Collectors.toList()));
        });

        r.on("productFollow/getAllProduct", q -> Reply.ok(s.list("marketClassifies").stream()
                .filter(c -> !"0".equals(Store.str(c, "parentId")))
                .map(c -> {
                    JsonObject e = new JsonObject();
                    e.addProperty("typeName", Store.str(c, "classifyName"));
                    e.add("tabs", Reply.GSON.toJsonTree(s.where("marketProducts", "classifyId", Store.str(c, "classifyId"))
                            .stream().map(MarketApi::key).collect(Collectors.toList())));
                    return e;
                }).filter(e -> e.getAsJsonArray("tabs").size() > 0).collect(Collectors.toList())));

        r.on("productFollow/getProductDetail", q -> {
            JsonObject p = product(s, q.need("classifyId"), q.need("productName"));
            if (p == null) {
                throw new Reply.Refused(404, "产品不存在");
            }
            return Reply.ok(detail(s, p, q.str("userId")));
        });

        r.on("productFollow/follow", q -> {
            String userId = Store.str(q.user(), "userId");
            JsonElement list = q.params().get("productDetailParamList");
            int added = 0;
            for (JsonElement el : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
                JsonObject item = el.getAsJsonObject();
                JsonObject p = product(s, Store.str(item, "classifyId"), Store.str(item, "productName"));
                if (p == null) {
                    throw new Reply.Refused(404, "产品不存在");
                }
                if (follow(s, userId, p) == null) {
                    JsonObject f = key(p);
                    f.addProperty("userId", userId);
                    f.addProperty("createTime", Store.now());
                    s.add("productFollows", f);
                    added++;
                }
            }
            if (added == 0) {
                throw new Reply.Refused(400, "已关注，请勿重复关注");
            }
            return Reply.ok(true, "关注成功");
        });

        r.on("productFollow/reFollow", q -> {
            String userId = Store.str(q.user(), "userId");
            JsonObject f = follow(s, userId, key(q.need("classifyId"), q.need("productName")));
            if (f == null) {
                throw new Reply.Refused(400, "未关注该产品");
            }
            s.remove("productFollows", f);
            return Reply.ok(true, "已取消关注");
        });

        r.on("productFollow/myFollow", q -> {
            List<JsonObject> rows = s.where("productFollows", "userId", Store.str(q.user(), "userId")).stream()
                    .map(f -> product(s, Store.str(f, "classifyId"), Store.str(f, "productName")))
                    .collect(Collectors.toList());
            JsonObject e = new JsonObject();
            e.add("records", page(sorted(s, rows, q), (int) Math.max(1, q.num("page", 1)), (int) Math.max(1, q.num("pageSize", 15)), p -> {
                JsonObject x = quoteOf(s, p);
                x.addProperty("unit", unit(s, p));
                return x;
            }));
            return Reply.ok(e);
        });

        // the portal modules of a type ("0" monitoring, "1" price management, ...) granted to the user
        r.on("api/Mgr/UserPortalAppModuleAuth/getUserPortalModuleList", q -> {
            String userId = Store.str(q.user(), "userId");
            List<String> granted = s.where("portalModuleGrants", "userId", userId).stream()
                    .map(g -> Store.str(g, "moduleId")).collect(Collectors.toList());
            return Reply.ok(s.where("portalModules", "type", q.need("type")).stream()
                    .filter(m -> Store.str(m, "parentId") == null && granted.contains(Store.str(m, "id")))
                    .map(m -> {
                        JsonObject e = new JsonObject();
                        e.addProperty("id", Store.str(m, "id"));
                        e.addProperty("name", Store.str(m, "name"));
                        JsonArray children = new JsonArray();
                        s.where("portalModules", "parentId", Store.str(m, "id")).stream()
                                .filter(c -> granted.contains(Store.str(c, "id"))).forEach(c -> {
                                    JsonObject ce = new JsonObject();
                                    ce.addProperty("id", Store.str(c, "id"));
                                    ce.addProperty("name", Store.str(c, "name"));
                                    ce.add("children", new JsonArray());
                                    children.add(ce);
                                });
                        e.add("children", children);
                        return e;
                    }).collect(Collectors.toList()));
        });
    }

    private static List<JsonObject> children(Store s, String parentId) {
        return s.where("marketClassifies", "parentId", parentId).stream()
                .sorted(Comparator.comparingLong(c -> Store.num(c, "sort", 0))).collect(Collectors.toList());
    }

    private static JsonObject classify(JsonObject c) {
        JsonObject e = new JsonObject();
        e.addProperty("classifyId", Store.str(c, "classifyId"));
        e.addProperty("classifyName", Store.str(c, "classifyName"));
        return e;
    }

    /** The products of a category, or of every category of a market. */
    private static List<JsonObject> products(Store s, String classifyId) {
        List<String> ids = new ArrayList<>(List.of(classifyId));
        children(s, classifyId).forEach(c -> ids.add(Store.str(c, "classifyId")));
        return s.list("marketProducts").stream().filter(p -> ids.contains(Store.str(p, "classifyId"))).collect(Collectors.toList());
    }

    private static JsonObject product(Store s, String classifyId, String name) {
        return s.where("marketProducts", "classifyId", classifyId).stream()
                .filter(p -> Store.str(p, "productName").equals(name)).findFirst().orElse(null);
    }

    private static JsonObject follow(Store s, String userId, JsonObject p) {
        return s.where("productFollows", "userId", userId).stream().filter(f -> same(f, p)).findFirst().orElse(null);
    }

    private static String unit(Store s, JsonObject p) {
        JsonObject c = s.find("marketClassifies", "classifyId", Store.str(p, "classifyId"));
        JsonObject market = c == null ? null : s.find("marketClassifies", "classifyId", Store.str(c, "parentId"));
        return market == null || Store.str(market, "unit") == null ? "元/斤" : Store.str(market, "unit");
    }

    private static boolean same(JsonObject a, JsonObject b) {
        return Store.str(a, "classifyId").equals(Store.str(b, "classifyId"))
                && Store.str(a, "productName").equals(Store.str(b, "productName"));
    }

    private static JsonObject key(JsonObject row) {
        return key(Store.str(row, "classifyId"), Store.str(row, "productName"));
    }

    private static JsonObject key(String classifyId, String productName) {
        JsonObject e = new JsonObject();
        e.addProperty("classifyId", classifyId);
        e.addProperty("productName", productName);
        return e;
    }

    /** The product's quotes up to today, newest first. */
    private static List<JsonObject> quotes(Store s, JsonObject p) {
        LocalDate today = LocalDate.now();
        return s.list("marketPrices").stream()
                .filter(x -> same(x, p) && value(x) != null && !LocalDate.parse(Store.str(x, "date")).isAfter(today))
                .sorted(Comparator.comparing((JsonObject x) -> Store.str(x, "date")).reversed())
                .collect(Collectors.toList());
    }

    private static JsonObject today(Store s, JsonObject p) {
        String today = LocalDate.now().toString();
        return s.list("marketPrices").stream().filter(x -> same(x, p) && today.equals(Store.str(x, "date")))
                .findFirst().orElse(null);
    }

    private static JsonObject latest(Store s, JsonObject p) {
        List<JsonObject> q = quotes(s, p);
        return q.isEmpty() ? null : q.get(0);
    }

    private static JsonObject previous(Store s, JsonObject p) {
        List<JsonObject> q = quotes(s, p);
        return q.size() < 2 ? null : q.get(1);
    }

    /** The last quote dated before today. */
    private static JsonObject beforeToday(Store s, JsonObject p) {
        String today = LocalDate.now().toString();
        return quotes(s, p).stream().filter(x -> !today.equals(Store.str(x, "date"))).findFirst().orElse(null);
    }

    private static BigDecimal money(JsonObject row, String field) {
        String v = row == null ? null : Store.str(row, field);
        return v == null || v.isBlank() ? null : new BigDecimal(v);
    }

    /** A quote's price, or the mean of its session prices. */
    private static BigDecimal value(JsonObject row) {
        if (money(row, "price") != null) {
            return money(row, "price");
        }
        List<BigDecimal> sessions = new ArrayList<>();
        for (String f : new String[]{"morningPrice", "afternoonPrice", "eveningPrice"}) {
            if (money(row, f) != null) {
                sessions.add(money(row, f));
            }
        }
        return sessions.isEmpty() ? null : sessions.stream().reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(BigDecimal.valueOf(sessions.size()), 2, RoundingMode.HALF_UP);
    }

    private static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int state(BigDecimal now, BigDecimal before) {
        return now == null || before == null ? 0 : now.compareTo(before);
    }

    /** The change of the latest quote against the one before it, in percent (null without both). */
    private static BigDecimal percent(Store s, JsonObject p) {
        BigDecimal now = value(latest(s, p));
        BigDecimal before = value(previous(s, p));
        if (now == null || before == null || before.signum() == 0) {
            return null;
        }
        return now.subtract(before).multiply(BigDecimal.valueOf(100)).divide(before, 2, RoundingMode.HALF_UP);
    }

    private static String signed(BigDecimal v) {
        return (v.signum() > 0 ? "+" : "") + fmt(v);
    }

    /** price, priceShow, range, rangeShow and status of the latest quote. */
    private static JsonObject quoteOf(Store s, JsonObject p) {
        JsonObject e = key(p);
        BigDecimal now = value(latest(s, p));
        BigDecimal pct = percent(s, p);
        e.addProperty("price", now == null ? "-1" : fmt(now));
        e.addProperty("priceShow", now == null ? "--" : fmt(now));
        e.addProperty("range", pct == null ? "0.00" : fmt(pct));
        e.addProperty("rangeShow", pct == null ? "--" : signed(pct) + "%");
        e.addProperty("status", state(now, value(previous(s, p))));
        return e;
    }

    private static JsonObject recommend(Store s, JsonObject p) {
        JsonObject x = quoteOf(s, p);
        JsonObject e = key(p);
        e.addProperty("isRecommend", p.has("recommend") && p.get("recommend").getAsBoolean());
        e.add("price", x.get("price"));
        e.add("range", x.get("rangeShow"));
        e.add("status", x.get("status"));
        return e;
    }

    /** MarketUpDownEntity: today's quote against the last one before today. */
    private static JsonObject upDown(Store s, JsonObject p) {
        JsonObject t = today(s, p);
        JsonObject b = beforeToday(s, p);
        JsonObject e = key(p);
        e.addProperty("date", LocalDate.now().toString());
        for (String f : new String[]{"morningPrice", "afternoonPrice", "eveningPrice"}) {
            e.addProperty(f, money(t, f) == null ? "-1" : fmt(money(t, f)));
            e.addProperty(f + "State", String.valueOf(state(money(t, f), money(b, f))));
        }
        e.addProperty("todayPrice", value(t) == null ? "-1" : fmt(value(t)));
        e.addProperty("beforePrice", value(b) == null ? "-1" : fmt(value(b)));
        e.addProperty("priceState", String.valueOf(state(value(t), value(b))));
        return e;
    }

    /**
     * ProductInfoEntity: today's average, the change of the latest quote, the 7-day average and the
     * lowest and highest quote of the last 30 days (today included).
     */
    private static JsonObject detail(Store s, JsonObject p, String userId) {
        LocalDate today = LocalDate.now();
        List<JsonObject> all = quotes(s, p);
        List<BigDecimal> week = all.stream().filter(x -> !LocalDate.parse(Store.str(x, "date")).isBefore(today.minusDays(6)))
                .map(MarketApi::value).collect(Collectors.toList());
        List<JsonObject> month = all.stream().filter(x -> !LocalDate.parse(Store.str(x, "date")).isBefore(today.minusDays(29)))
                .collect(Collectors.toList());
        JsonObject min = month.stream().min(Comparator.comparing(MarketApi::value)).orElse(null);
        JsonObject max = month.stream().max(Comparator.comparing(MarketApi::value)).orElse(null);
        BigDecimal now = value(latest(s, p));
        BigDecimal before = value(previous(s, p));
        BigDecimal pct = percent(s, p);
        JsonObject e = new JsonObject();
        e.addProperty("tavgPrice", value(today(s, p)) == null ? "-1" : fmt(value(today(s, p))));
        e.addProperty("range", now == null || before == null ? "-1" : signed(now.subtract(before)));
        e.addProperty("percent", pct == null ? "-1" : signed(pct) + "%");
        e.addProperty("sevenDayAvg", week.isEmpty() ? "-1" : fmt(week.stream().reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(BigDecimal.valueOf(week.size()), 2, RoundingMode.HALF_UP)));
        e.addProperty("minPrice", min == null ? "-1" : fmt(value(min)));
        e.addProperty("minDate", min == null ? "-1" : Store.str(min, "date"));
        e.addProperty("maxPrice", max == null ? "-1" : fmt(value(max)));
        e.addProperty("maxDate", max == null ? "-1" : Store.str(max, "date"));
        e.addProperty("unit", unit(s, p));
        e.addProperty("updateTime", all.isEmpty() ? "-1" : Store.str(all.get(0), "date"));
        e.addProperty("isConcerned", userId != null && follow(s, userId, p) != null);
        e.addProperty("status", state(now, before));
        return e;
    }

    /**
     * Sorts by the latest price (priceSort) or by the change (rangeSort): 1 ascending, 2 descending;
     * products without that figure come last. Otherwise the list keeps its order.
     */
    private static List<JsonObject> sorted(Store s, List<JsonObject> rows, Request q) {
        long priceSort = q.num("priceSort", 0);
        long rangeSort = q.num("rangeSort", 0);
        Function<JsonObject, BigDecimal> by = priceSort != 0 ? p -> value(latest(s, p)) : rangeSort != 0 ? p -> percent(s, p) : null;
        if (by == null) {
            return rows;
        }
        Comparator<BigDecimal> order = (priceSort != 0 ? priceSort : rangeSort) == 2 ? Comparator.reverseOrder() : Comparator.naturalOrder();
        return rows.stream().sorted(Comparator.comparing(by, Comparator.nullsLast(order))).collect(Collectors.toList());
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size, Function<JsonObject, JsonObject> map) {
        JsonArray a = new JsonArray();
        rows.stream().skip((long) (page - 1) * size).limit(size).map(map).forEach(a::add);
        return a;
    }
}
