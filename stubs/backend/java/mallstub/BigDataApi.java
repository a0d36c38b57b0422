package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: the big-data figures of the record host (staticData/...) and the
 * cycling summary of the smart-bike host (index/getSummary). Data: bigdata.json.
 * "dataTypes" (id, parentId: "0" at the top, title, unit, sort; rank: true on a board of rankings),
 * "dataAreas" (name, parent; home: true on the platform's own county) and "dataRecords" (typeId of a
 * leaf type, area, month "yyyy-MM", value, count). A type's figure for an area and a month is the sum
 * over the leaf types under it and the areas under that area. "rides" (day: an offset from today,
 * mileage in km; discharge in kg, where it differs from DISCHARGE_KG_PER_KM a km) give the cycling figures.
 */
public final class BigDataApi implements Area {
    private static final BigDecimal DISCHARGE_KG_PER_KM = new BigDecimal("0.2");

    @Override
    public void register(Router r, Store s) {
        r.on("staticData/getAllType", q -> Reply.ok(children(s, "0").stream().map(t -> node(s, t)).collect(Collectors.toList())));

        // the home county's figures of a top type and of each type under it, against the month before
        r.on("staticData/getSummaryValue", q -> {
            JsonObject type = type(s, q.need("typeId"));
            List<String> months = months(s, type);
            String month = months.isEmpty() ? "" : months.get(0);
            String before = months.size() < 2 ? "" : months.get(1);
            String home = Store.str(s.find("dataAreas", "home", true), "name");
            List<JsonObject> items = new ArrayList<>(List.of(type));
            items.addAll(children(s, Store.str(type, "id")));
            return Reply.ok(items.stream().map(t -> Boolean.TRUE.toString().equals(Store.str(type, "rank"))
                    ? rank(s, t, home, month, before) : value(s, t, home, month, before)).collect(Collectors.toList()));
        });

        // a type's table: one row an area (indented by its depth), one column a month, newest first
        r.on("staticData/getDataList", q -> {
            JsonObject type = type(s, q.need("typeId"));
            List<String> months = months(s, type).stream().limit(14).collect(Collectors.toList());
            JsonArray header = new JsonArray();
            header.add("地区(" + unit(s, type) + ")");
            months.forEach(header::add);
            JsonArray rows = new JsonArray();
            addRows(s, type, months, null, 0, rows);
            JsonObject e = new JsonObject();
            e.add("headerList", header);
            e.add("columnList", rows);
            return Reply.ok(e);
        });

        r.on("index/getSummary", q -> {
            BigDecimal today = mileage(s, 0);
            BigDecimal change = today.subtract(mileage(s, -1));
            BigDecimal saved = discharge(s, 0);
            BigDecimal savedChange = saved.subtract(discharge(s, -1));
            JsonObject e = new JsonObject();
            e.addProperty("todayMileageCount", fmt(today));
            e.addProperty("dayOnDayIncreaseMileageCount", fmt(change));
            e.addProperty("dayOnDayIncreaseMileageCountMrk", change.signum());
            e.addProperty("reduceDischargeCount", fmt(saved));
            e.addProperty("dayOnDayIncreaseDischargeCount", fmt(savedChange));
            e.addProperty("dayOnDayIncreaseDischargeCountMrk", savedChange.signum());
            return Reply.ok(e);
        });
    }

    private static JsonObject type(Store s, String id) {
        JsonObject t = s.find("dataTypes", "id", id);
        if (t == null) {
            throw new Reply.Refused(404, "数据类型不存在");
        }
        return t;
    }

    private static List<JsonObject> children(Store s, String parentId) {
        return s.where("dataTypes", "parentId", parentId).stream()
                .sorted(Comparator.comparingLong(t -> Store.num(t, "sort", 0))).collect(Collectors.toList());
    }

    /** TreeNodeEty {id, parentId, title, children}. */
    private static JsonObject node(Store s, JsonObject t) {
        JsonObject e = new JsonObject();
        e.addProperty("id", Store.str(t, "id"));
        e.addProperty("parentId", Store.str(t, "parentId"));
        e.addProperty("title", Store.str(t, "title"));
        JsonArray list = new JsonArray();
        children(s, Store.str(t, "id")).forEach(c -> list.add(node(s, c)));
        e.add("children", list);
        return e;
    }

    private static List<String> leaves(Store s, JsonObject t) {
        List<JsonObject> children = children(s, Store.str(t, "id"));
        if (children.isEmpty()) {
            return List.of(Store.str(t, "id"));
        }
        return children.stream().flatMap(c -> leaves(s, c).stream()).collect(Collectors.toList());
    }

    private static String unit(Store s, JsonObject t) {
        return Store.str(t, "unit") != null ? Store.str(t, "unit") : unit(s, type(s, Store.str(t, "parentId")));
    }

    /** The months the type has records of, newest first. */
    private static List<String> months(Store s, JsonObject t) {
        List<String> leaves = leaves(s, t);
        return s.list("dataRecords").stream().filter(x -> leaves.contains(Store.str(x, "typeId")))
                .map(x -> Store.str(x, "month")).distinct().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }

    private static List<String> areasUnder(Store s, String area) {
        List<String> all = new ArrayList<>(List.of(area));
        s.where("dataAreas", "parent", area).forEach(a -> all.addAll(areasUnder(s, Store.str(a, "name"))));
        return all;
    }

    /** {value, count} of a type for an area and a month. */
    private static BigDecimal[] total(Store s, JsonObject t, String area, String month) {
        List<String> leaves = leaves(s, t);
        List<String> areas = areasUnder(s, area);
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal count = BigDecimal.ZERO;
        for (JsonObject x : s.where("dataRecords", "month", month)) {
            if (leaves.contains(Store.str(x, "typeId")) && areas.contains(Store.str(x, "area"))) {
                value = value.add(new BigDecimal(Store.str(x, "value")));
                count = count.add(new BigDecimal(Store.str(x, "count")));
            }
        }
        return new BigDecimal[]{value, count};
    }

    /** CoreDataEty of a figure: the value, its count and the change against the month before. */
    private static JsonObject value(Store s, JsonObject t, String home, String month, String before) {
        BigDecimal[] now = total(s, t, home, month);
        BigDecimal then = total(s, t, home, before)[0];
        JsonObject e = core(t, fmt(now[0]), unit(s, t), fmt(now[1]));
        if (then.signum() == 0) {
            e.addProperty("ratio", " ");
            e.addProperty("status", 0);
        } else {
            BigDecimal pct = now[0].subtract(then).multiply(BigDecimal.valueOf(100)).divide(then, 1, RoundingMode.HALF_UP);
            e.addProperty("ratio", fmt(pct.abs()) + "%");
            e.addProperty("status", pct.signum());
        }
        return e;
    }

    /** CoreDataEty of a ranking: the home county's place among its neighbours, and how many places it moved. */
    private static JsonObject rank(Store s, JsonObject t, String home, String month, String before) {
        int now = place(s, t, home, month);
        int then = place(s, t, home, before);
        JsonObject e = core(t, String.valueOf(now), "名", fmt(total(s, t, home, month)[1]));
        e.addProperty("ratio", Math.abs(then - now) + "名");
        e.addProperty("status", Integer.signum(then - now));
        return e;
    }

    private static int place(Store s, JsonObject t, String home, String month) {
        BigDecimal mine = total(s, t, home, month)[0];
        String parent = Store.str(s.find("dataAreas", "name", home), "parent");
        return 1 + (int) s.where("dataAreas", "parent", parent).stream()
                .filter(a -> total(s, t, Store.str(a, "name"), month)[0].compareTo(mine) > 0).count();
    }

    private static JsonObject core(JsonObject t, String value, String unit, String num) {
        JsonObject e = new JsonObject();
        e.addProperty("title", Store.str(t, "title"));
        e.addProperty("value", value);
        e.addProperty("unit", unit);
        e.addProperty("num", num);
        return e;
    }

    /** Column {column1..: the area, then its figure of each month; level}, for each area under parent. */
    private static void addRows(Store s, JsonObject t, List<String> months, String parent, int level, JsonArray rows) {
        for (JsonObject a : s.list("dataAreas")) {
            if (String.valueOf(parent).equals(String.valueOf(Store.str(a, "parent")))) {
                String name = Store.str(a, "name");
                JsonObject row = new JsonObject();
                row.addProperty("column1", name);
                for (int i = 0; i < months.size(); i++) {
                    row.addProperty("column" + (i + 2), fmt(total(s, t, name, months.get(i))[0]));
                }
                row.addProperty("level", level);
                rows.add(row);
                addRows(s, t, months, name, level + 1, rows);
            }
        }
    }

    private static BigDecimal mileage(Store s, int day) {
        return s.where("rides", "day", day).stream().map(x -> new BigDecimal(Store.str(x, "mileage")))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static BigDecimal discharge(Store s, int day) {
        return s.where("rides", "day", day).stream().map(x -> x.has("discharge") ? new BigDecimal(Store.str(x, "discharge"))
                : new BigDecimal(Store.str(x, "mileage")).multiply(DISCHARGE_KG_PER_KM)).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static String fmt(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }
}
