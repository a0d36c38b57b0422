package mallstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: accounts. SMS codes, SMS and password login, registration,
 * password reset, the profile (getUser / updateUser) and account cancellation. Users are the
 * "users" collection (accounts.json): buyerUserId (int), userId (text), phone, account, pwd, name,
 * realName, headImage, sex, birthday, state, ifBlack, shopId, businessToken (the app's
 * tokenExtra). The unread count comes from the "notices" collection (buyerUserId, ifRead 0/1).
 */
public final class AccountApi implements Area {

    @Override
    public void register(Router r, Store s) {
        // 短信发送 (register, SMS login, cancellation) and 忘记密码验证码 (type 3)
        r.on("union/SendSms", q -> sendCode(s, q));
        r.on("union/SendSmsCode", q -> sendCode(s, q));

        // SMS login: only a registered phone; new users register through UnionRegister
        r.on("api/Mgr/User/UnionLogin", q -> {
            String phone = q.need("phone");
            JsonObject u = s.find("users", "phone", phone);
            if (u == null) {
                throw new Reply.Refused(404, "该手机号未注册，请先注册");
            }
            checkCode(s, phone, q.need("verificationCode"));
            return Reply.ok(login(s, u), "登录成功");
        });

        // account or phone + password
        r.on("api/Mgr/User/UnionLoginPwdApp", q -> {
            String account = q.need("account");
            JsonObject u = s.find("users", "account", account);
            if (u == null) {
                u = s.find("users", "phone", account);
            }
            if (u == null || !q.need("pwd").equals(Store.str(u, "pwd"))) {
                throw new Reply.Refused(400, "账号或密码错误");
            }
            return Reply.ok(login(s, u), "登录成功");
        });

        r.on("api/Mgr/User/UnionRegister", q -> {
            String phone = q.need("phone");
            String code = q.need("verificationCode");
            String account = q.need("account");
            String pwd = q.need("pwd");
            if (!pwd.equals(q.need("confirm"))) {
                throw new Reply.Refused(400, "两次输入的密码不一致");
            }
            if (s.find("users", "phone", phone) != null) {
                throw new Reply.Refused(400, "该手机号已注册");
            }
            if (s.find("users", "account", account) != null) {
                throw new Reply.Refused(400, "该账号已存在");
            }
            checkCode(s, phone, code);
            JsonObject u = new JsonObject();
            u.addProperty("buyerUserId", s.nextId("users", "buyerUserId"));
            u.addProperty("userId", String.valueOf(s.nextId("users", "userId")));
            u.addProperty("phone", phone);
            u.addProperty("account", account);
            u.addProperty("pwd", pwd);
            u.addProperty("type", q.str("type"));
            u.addProperty("name", "");
            u.addProperty("realName", "");
            u.addProperty("headImage", "");
            u.addProperty("sex", 0);
            u.addProperty("birthday", "");
            u.addProperty("state", 0);
            u.addProperty("ifBlack", 0);
            u.add("shopId", null);
            u.addProperty("createTime", Store.now());
            s.add("users", u);
            return Reply.ok(login(s, u), "注册成功");
        });

        // forgotten password: phone + SMS code
        r.on("api/Mgr/User/resetPwd", q -> {
            String mobile = q.need("mobile");
            JsonObject u = s.find("users", "phone", mobile);
            if (u == null) {
                throw new Reply.Refused(404, "该手机号未注册");
            }
            String pwd = q.need("newPwd");
            if (!pwd.equals(q.need("confirmPwd"))) {
                throw new Reply.Refused(400, "两次输入的密码不一致");
            }
            checkCode(s, mobile, q.need("messageCode"));
            u.addProperty("pwd", pwd);
            return Reply.ok(true, "密码修改成功");
        });

        r.on("api/Mgr/User/getUser", q -> Reply.ok(userInfo(s, q.user())));

        r.on("api/Mgr/User/updateUser", q -> {
            JsonObject u = q.user();
            for (String unique : new String[]{"account", "phone"}) {
                JsonObject other = q.has(unique) ? s.find("users", unique, q.str(unique)) : null;
                if (other != null && other != u) {
                    throw new Reply.Refused(400, "account".equals(unique) ? "该账号已存在" : "该手机号已注册");
                }
            }
            for (String field : new String[]{"headImage", "account", "phone", "sex", "birthday", "name", "realName"}) {
                if (q.has(field)) {
                    u.add(field, q.params().get(field));
                }
            }
            return Reply.ok(userInfo(s, u), "修改成功");
        });

        // 注销用户提交: the signed-in user's phone + SMS code; the user stays until complete
        r.on("platform-uc/cancelUser/submit", q -> {
            JsonObject u = q.user();
            String mobile = q.need("mobile");
            if (!mobile.equals(Store.str(u, "phone"))) {
                throw new Reply.Refused(400, "手机号与当前账号不一致");
            }
            checkCode(s, mobile, q.need("messageCode"));
            u.addProperty("cancelTime", Store.now());
            return Reply.ok(true, "注销申请已提交");
        });

        // 注销用户完成: removes the user who submitted and ends their sessions
        r.on("platform-uc/cancelUser/complete", q -> {
            JsonObject u = q.user();
            String userId = Store.str(u, "userId");
            if (q.has("userId") && !q.str("userId").equals(userId)) {
                throw new Reply.Refused(400, "用户信息不一致");
            }
            if (!u.has("cancelTime")) {
                throw new Reply.Refused(400, "请先提交注销申请");
            }
            s.remove("users", u);
            s.signOutAll(userId);
            return Reply.ok(true, "账号已注销");
        });
    }

    private static Reply sendCode(Store s, Request q) {
        s.sms.send(q.need("mobile"));
        return Reply.ok(true, "验证码已发送");
    }

    private static void checkCode(Store s, String phone, String code) {
        if (!s.sms.use(phone, code)) {
            throw new Reply.Refused(400, "验证码错误或已失效");
        }
    }

    /** LoginEntity: a new session for the user. */
    private static JsonObject login(Store s, JsonObject u) {
        JsonObject e = new JsonObject();
        e.addProperty("token", s.signIn(u));
        String extra = Store.str(u, "businessToken");
        e.addProperty("tokenExtra", extra == null ? "" : extra);
        e.addProperty("ifFirst", u.has("lastLoginTime") ? 0 : 1);
        u.addProperty("lastLoginTime", Store.now());
        for (String f : new String[]{"buyerUserId", "userId", "phone", "shopId", "headImage", "ifBlack", "state",
                "wechatName", "wechatOpenId"}) {
            copy(u, e, f);
        }
        return e;
    }

    /** UserInfoEntity: the profile, with id = userId and the number of unread notices. */
    private static JsonObject userInfo(Store s, JsonObject u) {
        JsonObject e = new JsonObject();
        for (String f : new String[]{"account", "birthday", "buyerUserId", "headImage", "name", "phone", "realName", "sex"}) {
            copy(u, e, f);
        }
        e.addProperty("id", Store.str(u, "userId"));
        long notRead = s.where("notices", "buyerUserId", Store.str(u, "buyerUserId")).stream()
                .filter(n -> Store.num(n, "ifRead", 0) == 0).count();
        e.addProperty("notRead", notRead);
        return e;
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        JsonElement v = from.get(field);
        if (v != null) {
            to.add(field, v);
        }
    }
}
