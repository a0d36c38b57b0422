/*
 * Registers browsing handlers, which check no grant, and management handlers, which first call
 * manager(); manager() refuses with 403 unless a portalModuleGrants row for the user's userId
 * holds MODULE. Nodes are looked up through node(), which refuses with 404, and listed through
 * children(), ordered by sort and then id. nodes() shapes them as flat rows, while tree() and
 * selectNode() build recursive subtrees. Save walks the parent chain up from the new parent to
 * refuse cycles. SaveMap replaces every link on the node's side for the given type with one link
 * per distinct id. Del refuses a node that has children, then drops its links and its enterprise
 * rows.
 */
package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: the industry chain (login host). Browsing (IndustryService: the
 * categories, a node's children, its upstream and downstream map, its enterprises, search) and
 * management (IndustryMgr: the whole tree, a node's details, save, delete, the links and search),
 * the latter for users granted the chain's portal module. Data: industry.json. "industries" (id,
 * title, iconUrl, intro, parentId: "" for a category, sort), "industryLinks" (upstreamId,
 * downstreamId: one pair a link) and "industryEnterprises" (industryId, enterpriseId of the
 * "enterprises" rows). A node's parent is never the node or one below it; a node with children is
 * not deleted; a node is not linked to itself, and a pair is linked once.
 */
public final class IndustryApi implements Area {
    static final String MODULE = "978fe15469084e1d8e679cbe6a95679e";
    private static final String[] ENTERPRISE_TEXTS = {"accountBankCard", "accountBankName", "accountBankRegion",
            "accountOpenBank", "administratorsPhone", "createTime", "enterpriseAdress", "enterpriseCardEndTime",
            "enterpriseCardPositive", "enterpriseCardSide", "enterpriseCardStartTime", "enterpriseCode",
            "enterpriseEndTime", "enterpriseIdCard", "enterpriseLicense", "enterpriseLogo", "enterpriseName",
            "enterpriseRegion", "enterpriseStartTime", "id", "periodAmount", "platformIds", "remark", "servicePhone",
            "serviceProviding", "shopAbbreviation", "shopBackstageImage", "shopId", "shopIndexImage", "updateTime",
            "usedAmount", "yshopShopId"};

    @Override
    public void register(Router r, Store s) {
        r.on("api/Mgr/IndustryService/List", q -> Reply.ok(nodes(s, children(s, ""))));
        r.on("api/Mgr/IndustryService/Tree", q -> Reply.ok(nodes(s, children(s, Store.str(node(s, q.need("id")), "id")))));
        r.on("api/Mgr/IndustryService/Search", q -> Reply.ok(search(s, q)));

        r.on("api/Mgr/IndustryService/getMap", q -> {
            JsonObject n = node(s, q.need("id"));
            JsonObject map = new JsonObject();
            map.addProperty("name", Store.str(n, "title"));
            map.add("lsBeforeIndustry", nodes(s, linked(s, Store.str(n, "id"), 0)));
            map.add("lsAfterIndustry", nodes(s, linked(s, Store.str(n, "id"), 1)));
            return Reply.ok(map);
        });

        r.on("api/Mgr/IndustryService/getEntpriseList", q -> {
            String id = Store.str(node(s, q.need("id")), "id");
            List<JsonObject> rows = s.where("industryEnterprises", "industryId", id).stream()
                    .map(l -> s.find("enterprises", "id", Store.str(l, "enterpriseId")))
                    .filter(e -> e != null).collect(Collectors.toList());
            int limit = (int) Math.max(1, q.num("limit", 10));
            int from = (int) Math.min(rows.size(), (Math.max(1, q.num("page", 1)) - 1) * limit);
            JsonArray list = new JsonArray();
            rows.subList(from, Math.min(rows.size(), from + limit)).forEach(e -> list.add(enterprise(s, e)));
            JsonObject page = new JsonObject();
            page.add("list", list);
            return Reply.ok(page);
        });

        r.on("api/Mgr/IndustryMgr/List", q -> {
            manager(s, q);
            return Reply.ok(tree(s, ""));
        });

        r.on("api/Mgr/IndustryMgr/Detail", q -> {
            manager(s, q);
            JsonObject n = node(s, q.need("id"));
            JsonObject d = selectNode(s, n, false);
            JsonObject parent = s.find("industries", "id", Store.str(n, "parentId"));
            d.addProperty("parentTitle", parent == null ? "" : Store.str(parent, "title"));
            return Reply.ok(d);
        });

        r.on("api/Mgr/IndustryMgr/Search", q -> {
            manager(s, q);
            return Reply.ok(search(s, q));
        });

        // a new node (no id) or changes to one
        r.on("api/Mgr/IndustryMgr/Save", q -> {
            manager(s, q);
            String title = opt(q, "title").trim();
            if (title.isEmpty()) {
                throw new Reply.Refused(400, "请输入产业名称");
            }
            String id = opt(q, "id");
            JsonObject n = id.isEmpty() ? null : node(s, id);
            String parentId = opt(q, "parentId");
            if (!parentId.isEmpty()) {
                node(s, parentId);
                for (String p = parentId; !p.isEmpty(); p = Store.str(s.find("industries", "id", p), "parentId")) {
                    if (p.equals(id)) {
                        throw new Reply.Refused(400, "上级产业不能是本产业或其下级产业");
                    }
                }
            }
            if (n == null) {
                n = new JsonObject();
                n.addProperty("id", String.valueOf(s.nextId("industries", "id")));
                s.add("industries", n);
            }
            n.addProperty("title", title);
            n.addProperty("iconUrl", opt(q, "iconUrl"));
            n.addProperty("intro", opt(q, "intro"));
            n.addProperty("parentId", parentId);
            n.addProperty("sort", q.num("sort", 0));
            return Reply.ok(Store.str(n, "id"), "保存成功");
        });

        r.on("api/Mgr/IndustryMgr/Del", q -> {
            manager(s, q);
            JsonObject n = node(s, q.need("id"));
            String id = Store.str(n, "id");
            if (!children(s, id).isEmpty()) {
                throw new Reply.Refused(400, "该产业下还有下级产业，不能删除");
            }
            s.remove("industries", n);
            s.list("industryLinks").removeIf(l -> id.equals(Store.str(l, "upstreamId")) || id.equals(Store.str(l, "downstreamId")));
            s.list("industryEnterprises").removeIf(l -> id.equals(Store.str(l, "industryId")));
            return Reply.ok(true, "删除成功");
        });

        // type 0: the node's upstream nodes, 1: its downstream nodes
        r.on("api/Mgr/IndustryMgr/getMap", q -> {
            manager(s, q);
            return Reply.ok(nodes(s, linked(s, Store.str(node(s, q.need("id")), "id"), type(q))));
        });

        // the node's whole upstream (type 0) or downstream (type 1) list becomes mapIds
        r.on("api/Mgr/IndustryMgr/SaveMap", q -> {
            manager(s, q);
            String id = Store.str(node(s, q.need("id")), "id");
            int type = type(q);
            Set<String> ids = new LinkedHashSet<>();
            for (String m : opt(q, "mapIds").split(",")) {
                if (!m.isBlank()) {
                    ids.add(Store.str(node(s, m.trim()), "id"));
                }
            }
            if (ids.contains(id)) {
                throw new Reply.Refused(400, "产业不能关联自身");
            }
            String self = type == 0 ? "downstreamId" : "upstreamId";
            String other = type == 0 ? "upstreamId" : "downstreamId";
            s.list("industryLinks").removeIf(l -> id.equals(Store.str(l, self)));
            for (String m : ids) {
                JsonObject l = new JsonObject();
                l.addProperty(self, id);
                l.addProperty(other, m);
                s.add("industryLinks", l);
            }
            return Reply.ok(true, "保存成功");
        });
    }

    /** The signed-in user, who must hold the chain's management module. */
    private static void manager(Store s, Request q) {
        String userId = Store.str(q.user(), "userId");
        boolean granted = s.where("portalModuleGrants", "userId", userId).stream()
                .anyMatch(g -> MODULE.equals(Store.str(g, "moduleId")));
        if (!granted) {
            throw new Reply.Refused(403, "没有产业链管理权限");
        }
    }

    /** A parameter as text, "" if it is not there. */
    private static String opt(Request q, String name) {
        return q.str(name) == null ? "" : q.str(name);
    }

    private static int type(Request q) {
        long type = q.num("type", -1);
        if (type != 0 && type != 1) {
            throw new Reply.Refused(400, "type 只能是 0（上游）或 1（下游）");
        }
        return (int) type;
    }

    private static JsonObject node(Store s, String id) {
        JsonObject n = s.find("industries", "id", id);
        if (n == null) {
            throw new Reply.Refused(404, "产业不存在");
        }
        return n;
    }

    private static List<JsonObject> children(Store s, String parentId) {
        return s.where("industries", "parentId", parentId).stream()
                .sorted(Comparator.comparingLong((JsonObject n) -> Store.num(n, "sort", 0))
                        .thenComparingLong(n -> Store.num(n, "id", 0)))
                .collect(Collectors.toList());
    }

    /** The nodes upstream (type 0) or downstream (type 1) of the node. */
    private static List<JsonObject> linked(Store s, String id, int type) {
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonObject l : s.where("industryLinks", type == 0 ? "downstreamId" : "upstreamId", id)) {
            JsonObject n = s.find("industries", "id", Store.str(l, type == 0 ? "upstreamId" : "downstreamId"));
            if (n != null) {
                nodes.add(n);
            }
        }
        return nodes;
    }

    private static JsonArray search(Store s, Request q) {
        String keyword = opt(q, "keyword").trim();
        return nodes(s, s.list("industries").stream().filter(n -> Store.str(n, "title").contains(keyword))
                .collect(Collectors.toList()));
    }

    /** TreeNodeEty rows. */
    private static JsonArray nodes(Store s, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject e = new JsonObject();
            e.addProperty("id", Store.str(n, "id"));
            e.addProperty("title", Store.str(n, "title"));
            e.addProperty("iconUrl", Store.str(n, "iconUrl"));
            e.addProperty("hasChildren", !children(s, Store.str(n, "id")).isEmpty());
            list.add(e);
        }
        return list;
    }

    /** SelectTreeNodeEty rows under the parent, each with its whole subtree. */
    private static JsonArray tree(Store s, String parentId) {
        JsonArray list = new JsonArray();
        children(s, parentId).forEach(n -> list.add(selectNode(s, n, true)));
        return list;
    }

    private static JsonObject selectNode(Store s, JsonObject n, boolean withChildren) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"id", "title", "iconUrl", "intro", "parentId"}) {
            e.addProperty(f, Store.str(n, f) == null ? "" : Store.str(n, f));
        }
        e.addProperty("sort", Store.num(n, "sort", 0));
        e.add("children", withChildren ? tree(s, Store.str(n, "id")) : new JsonArray());
        return e;
    }

    /** EnterpriseEty: the enterprise's texts ("" when it has none) and the industries it is in. */
    private static JsonObject enterprise(Store s, JsonObject row) {
        JsonObject e = new JsonObject();
        for (String f : ENTERPRISE_TEXTS) {
            e.addProperty(f, Store.str(row, f) == null ? "" : Store.str(row, f));
        }
        for (String f : new String[]{"administratorsEmail", "administratorsName", "enterpriseOperator"}) {
            e.addProperty(f, Store.str(row, f));
        }
        for (String f : new String[]{"enterpriseCardType", "state", "authenType"}) {
            e.addProperty(f, Store.num(row, f, 0));
        }
        List<JsonObject> industries = s.where("industryEnterprises", "enterpriseId", Store.str(row, "id")).stream()
                .map(l -> s.find("industries", "id", Store.str(l, "industryId"))).filter(n -> n != null)
                .collect(Collectors.toList());
        e.addProperty("industryIds", industries.stream().map(n -> Store.str(n, "id")).collect(Collectors.joining(",")));
        e.addProperty("industryTitles", industries.stream().map(n -> Store.str(n, "title")).collect(Collectors.joining(",")));
        return e;
    }
}
