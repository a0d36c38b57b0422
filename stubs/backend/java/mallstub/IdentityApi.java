/*
 * Registers request handlers on the Router that read and change rows of the shared Store, each
 * found by the signed-in user's buyerUserId from q.user(). Both enterpriseCheck and
 * enterpriseChange go through fill(), which checks the required fields, the 18-character code, the
 * end dates (skipped when the long-term flag is the text "true") and the type id, then copies FORM
 * and resets state to 0. ShopCheck needs an enterprise in state 1 and a shop row that is absent or
 * rejected. It stores the shop form with checkState 0 and gives the user a new businessToken. The
 * scope handlers go through openShop(), which needs checkState 1; the shop's own scopeId counts as
 * opened, a scope with no check row as -2, and any other scope takes its row's checkHandle.
 * Refusals are thrown as Reply.Refused with a code and a message.
 */
package mallstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app's backend: enterprise identity and shop opening. The enterprise application
 * (verifyData, enterpriseConfirm, enterpriseCheck, enterpriseChange), its type options, the region
 * tree, the shop application (ShopCheck, GetShopInfo) and the extra business scopes (scopeList,
 * scopeApply). Data: identity.json. "enterprises" (one per buyerUserId; state 0 under review,
 * 1 passed, 2 rejected with a remark), "enterpriseTypes" (authenType, id, title), "regions" (id,
 * name, parentId; "0" for provinces), "shopChecks" (one per buyerUserId: shopId, scopeId, checkState
 * 0 under review, 1 opened, 2 rejected), "scopes" (scopeId, scopeName) and "scopeChecks" (shopId,
 * scopeId, checkHandle -1 pending, 0 refused, 1 opened; reason). Only the platform reviews: nothing
 * here passes an application by itself.
 */
public final class IdentityApi implements Area {
    /** enterpriseConfirm's code for each application state (no application: 40017). */
    private static final int[] CONFIRM_CODES = {40014, 200, 40015};
    private static final String[] CONFIRM_MESSAGES = {"企业认证审核中", "企业认证已通过", "企业认证失败"};
    private static final String[] FORM = {"administratorsName", "administratorsPhone", "authenType", "enterpriseName",
            "enterpriseCode", "enterpriseRegion", "enterpriseRegionCode", "enterpriseAdress", "enterpriseStartTime",
            "enterpriseEndTime", "enterpriseIsLongTerm", "enterpriseLicense", "enterpriseOperator", "enterpriseCardType",
            "enterpriseIdCard", "enterpriseCardStartTime", "enterpriseCardEndTime", "enterpriseCardIsLongTerm",
            "enterpriseCardPositive", "enterpriseCardSide", "enterpriseTypeId"};
    private static final String[] REQUIRED = {"administratorsName", "administratorsPhone", "enterpriseName",
            "enterpriseCode", "enterpriseRegion", "enterpriseAdress", "enterpriseStartTime", "enterpriseLicense",
            "enterpriseOperator", "enterpriseIdCard", "enterpriseCardStartTime", "enterpriseCardPositive",
            "enterpriseCardSide", "enterpriseTypeId"};
    private static final String[] SHOP_FORM = {"shopName", "shopPhone", "shopAdressProvince", "shopAdressCity",
            "shopAdressTown", "shopAdressDetail", "shopIntroduce", "shopWechat", "shopLogo", "areaCodes", "scopeId"};

    @Override
    public void register(Router r, Store s) {
        // EnterpriseEntity of the signed-in user; none yet is 40017
        r.on("api/Mgr/Enterprise/verifyData", q -> {
            JsonObject u = q.user();
            JsonObject e = enterprise(s, u);
            if (e == null) {
                throw new Reply.Refused(40017, "您还不是企业用户");
            }
            JsonObject data = e.deepCopy();
            data.addProperty("userId", Store.str(u, "userId"));
            data.addProperty("shopId", Store.str(u, "shopId"));
            for (String photo : new String[]{"enterpriseLicense", "enterpriseCardPositive", "enterpriseCardSide"}) {
                data.addProperty(photo, FileApi.url(q, Store.str(e, photo)));
            }
            return Reply.ok(data);
        });

        // the state as a code, with the phone the form starts from
        r.on("api/Mgr/Enterprise/enterpriseConfirm", q -> {
            JsonObject u = q.user();
            JsonObject e = enterprise(s, u);
            JsonObject data = new JsonObject();
            data.addProperty("administratorsPhone", Store.str(e == null ? u : e, e == null ? "phone" : "administratorsPhone"));
            if (e == null) {
                return Reply.envelope(40017, "您还不是企业用户，请先进行企业认证", data);
            }
            int state = (int) Store.num(e, "state", 0);
            String message = CONFIRM_MESSAGES[state] + (state == 2 ? "：" + Store.str(e, "remark") : "");
            return Reply.envelope(CONFIRM_CODES[state], message, data);
        });

        r.on("api/Mgr/EnterpriseType/GetTypeOptionList", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : s.where("enterpriseTypes", "authenType", q.need("authenType"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(t, "id"));
                o.addProperty("title", Store.str(t, "title"));
                list.add(o);
            }
            return Reply.ok(list);
        });

        // a first application; it waits for the platform's review
        r.on("api/Mgr/Enterprise/enterpriseCheck", q -> {
            JsonObject u = q.user();
            if (enterprise(s, u) != null) {
                throw new Reply.Refused(400, "已提交过企业认证，请勿重复提交");
            }
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(s.nextId("enterprises", "id")));
            e.addProperty("buyerUserId", Store.num(u, "buyerUserId", 0));
            e.addProperty("createTime", Store.now());
            fill(s, q, e);
            s.add("enterprises", e);
            return Reply.ok(true, "提交成功，请等待平台审核");
        });

        // a rejected application sent again
        r.on("api/Mgr/Enterprise/enterpriseChange", q -> {
            JsonObject e = enterprise(s, q.user());
            if (e == null || !q.need("id").equals(Store.str(e, "id"))) {
                throw new Reply.Refused(404, "认证信息不存在");
            }
            if (Store.num(e, "state", 0) != 2) {
                throw new Reply.Refused(400, "当前认证状态不能修改");
            }
            fill(s, q, e);
            return Reply.ok(true, "重新提交成功，请等待平台审核");
        });

        r.on("api/Mgr/region/getProvinceList", q -> Reply.ok(regions(s, "0")));
        r.on("api/Mgr/region/getChildren", q -> Reply.ok(regions(s, q.need("regionId"))));

        // a shop for a passed enterprise, or one sent again after a rejection; replaces tokenExtra
        r.on("api/Mgr/Enterprise/ShopCheck", q -> {
            JsonObject u = q.user();
            JsonObject e = enterprise(s, u);
            if (e == null || Store.num(e, "state", 0) != 1) {
                throw new Reply.Refused(40017, "请先完成企业认证");
            }
            JsonObject shop = s.find("shopChecks", "buyerUserId", Store.str(u, "buyerUserId"));
            if (shop != null && Store.num(shop, "checkState", 0) != 2) {
                throw new Reply.Refused(400, "已提交过开店申请");
            }
            q.need("shopName");
            q.need("shopPhone");
            JsonElement areas = q.params().get("areaCodes");
            if (areas == null || !areas.isJsonArray() || areas.getAsJsonArray().isEmpty()) {
                throw new Reply.Refused(400, "请选择经营区域");
            }
            for (JsonElement code : areas.getAsJsonArray()) {
                if (s.find("supportAreas", "areaCode", code.getAsString()) == null) {
                    throw new Reply.Refused(400, "不支持的经营区域: " + code.getAsString());
                }
            }
            if (s.find("scopes", "scopeId", q.need("scopeId")) == null) {
                throw new Reply.Refused(400, "经营范围不存在");
            }
            if (shop == null) {
                shop = new JsonObject();
                shop.addProperty("shopId", Math.max(s.nextId("shopChecks", "shopId"), s.nextId("shops", "shopId")));
                shop.addProperty("buyerUserId", Store.num(u, "buyerUserId", 0));
                s.add("shopChecks", shop);
            }
            for (String f : SHOP_FORM) {
                shop.add(f, q.params().get(f));
            }
            shop.addProperty("checkState", 0);
            shop.addProperty("createTime", Store.now());
            u.addProperty("businessToken", s.randomHex(16));
            JsonObject data = new JsonObject();
            data.addProperty("businessToken", Store.str(u, "businessToken"));
            return Reply.ok(data, "开店申请已提交");
        });

        // the enterprise's state first, then the shop's
        r.on("api/Mgr/Enterprise/GetShopInfo", q -> {
            JsonObject u = q.user();
            JsonObject e = enterprise(s, u);
            if (e == null) {
                throw new Reply.Refused(40017, "您还不是企业用户");
            }
            int state = (int) Store.num(e, "state", 0);
            if (state != 1) {
                throw new Reply.Refused(CONFIRM_CODES[state], CONFIRM_MESSAGES[state]);
            }
            JsonObject shop = s.find("shopChecks", "buyerUserId", Store.str(u, "buyerUserId"));
            if (shop == null) {
                throw new Reply.Refused(40011, "您还没有开通店铺");
            }
            JsonObject data = new JsonObject();
            data.addProperty("checkState", Store.num(shop, "checkState", 0));
            data.addProperty("shopId", Store.num(shop, "shopId", 0));
            return Reply.ok(data);
        });

        r.on("shopscopecheck/scopeList", q -> {
            JsonObject shop = openShop(s, q);
            JsonArray list = new JsonArray();
            for (JsonObject scope : s.list("scopes")) {
                JsonObject check = scopeCheck(s, shop, Store.str(scope, "scopeId"));
                JsonObject o = new JsonObject();
                o.addProperty("scopeId", Store.num(scope, "scopeId", 0));
                o.addProperty("scopeName", Store.str(scope, "scopeName"));
                o.addProperty("checkHandle", Store.str(shop, "scopeId").equals(Store.str(scope, "scopeId")) ? 1
                        : check == null ? -2 : Store.num(check, "checkHandle", -2));
                o.addProperty("reason", check == null ? "" : Store.str(check, "reason"));
                list.add(o);
            }
            return Reply.ok(list);
        });

        r.on("shopscopecheck/scopeApply", q -> {
            JsonObject shop = openShop(s, q);
            String scopeId = q.need("scopeId");
            if (s.find("scopes", "scopeId", scopeId) == null) {
                throw new Reply.Refused(400, "经营范围不存在");
            }
            JsonObject check = scopeCheck(s, shop, scopeId);
            long handle = scopeId.equals(Store.str(shop, "scopeId")) ? 1 : check == null ? -2 : Store.num(check, "checkHandle", -2);
            if (handle == 1) {
                throw new Reply.Refused(400, "该业务已开通");
            }
            if (handle == -1) {
                throw new Reply.Refused(400, "该业务正在审核中，请耐心等待");
            }
            if (check == null) {
                check = new JsonObject();
                check.addProperty("shopId", Store.num(shop, "shopId", 0));
                check.addProperty("scopeId", Long.parseLong(scopeId));
                s.add("scopeChecks", check);
            }
            check.addProperty("checkHandle", -1);
            check.addProperty("reason", "");
            check.addProperty("createTime", Store.now());
            return Reply.ok(true, "申请已提交，请等待平台审核");
        });
    }

    private static JsonObject enterprise(Store s, JsonObject user) {
        return s.find("enterprises", "buyerUserId", Store.str(user, "buyerUserId"));
    }

    /** Copies the enterprise form into the application after checking it; the review starts again. */
    private static void fill(Store s, Request q, JsonObject e) {
        for (String f : REQUIRED) {
            q.need(f);
        }
        if (q.need("enterpriseCode").length() != 18) {
            throw new Reply.Refused(400, "社会信用代码/组织机构代码填写不正确");
        }
        for (String[] period : new String[][]{{"enterpriseIsLongTerm", "enterpriseEndTime"},
                {"enterpriseCardIsLongTerm", "enterpriseCardEndTime"}}) {
            if (!"true".equals(q.str(period[0]))) {
                q.need(period[1]);
            }
        }
        if (s.find("enterpriseTypes", "id", q.str("enterpriseTypeId")) == null) {
            throw new Reply.Refused(400, "企业类型不存在");
        }
        for (String f : FORM) {
            e.add(f, q.params().get(f));
        }
        e.addProperty("state", 0);
        e.addProperty("remark", "");
        e.addProperty("updateTime", Store.now());
    }

    private static JsonArray regions(Store s, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject region : s.where("regions", "parentId", parentId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(region, "id"));
            o.addProperty("name", Store.str(region, "name"));
            list.add(o);
        }
        return list;
    }

    /** The signed-in user's shop, which must have been opened (40011 otherwise). */
    private static JsonObject openShop(Store s, Request q) {
        JsonObject shop = s.find("shopChecks", "buyerUserId", Store.str(q.user(), "buyerUserId"));
        if (shop == null || Store.num(shop, "checkState", 0) != 1) {
            throw new Reply.Refused(40011, "店铺尚未开通");
        }
        return shop;
    }

    private static JsonObject scopeCheck(Store s, JsonObject shop, String scopeId) {
        List<JsonObject> rows = s.where("scopeChecks", "shopId", Store.str(shop, "shopId"));
        return rows.stream().filter(c -> scopeId.equals(Store.str(c, "scopeId"))).findFirst().orElse(null);
    }
}
