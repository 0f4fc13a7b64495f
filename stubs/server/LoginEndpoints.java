/* Stand-in server endpoints (see StubServer): passport (B-side login, codes, binding, sessions), country codes and member sign-in. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static JSONArray accounts;
    private static final Map<String, JSONObject> tickets = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> verified = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();

    /** The last code the server sent to this phone number or email. */
    public static String sentCode(String target) {
        return lastCodes.get(target);
    }

    /** The last request body that reached the route with this path suffix. */
    public static JSONObject lastRequest(String pathSuffix) {
        return lastRequests.get(pathSuffix);
    }

    static void install(StubServer server) {
        accounts = JSON.parseArray(StubServer.data("login_accounts.json"));
        tickets.clear();
        codes.clear();
        lastCodes.clear();
        verified.clear();
        lastRequests.clear();
        route(server, "/16505/SMLogin", req -> {
            JSONObject data = req.getJSONObject("Data");
            if (empty(req.getJSONObject("AccountHead").getString("Token"))) {
                return reply(1, "请先完成安全验证", null);
            }
            JSONObject account = find("account", data.getString("loginAccount"));
            if (account == null || !account.getString("password").equals(data.getString("verifyCode"))) {
                return reply(403, "用户名或密码错误", null);
            }
            return login(account, data.getString("sysID"), data.getBooleanValue("needCtripTicket"));
        });
        route(server, "/16505/SMTokenLogin", req -> {
            JSONObject check = verified.remove(String.valueOf(req.getString("token")));
            JSONObject account = check == null ? null : check.getJSONObject("account");
            if (account == null) {
                return reply(404, "该手机号未注册", null);
            }
            return login(account, req.getString("sysID"), true);
        });
        route(server, "/11448/SMSendDynLoginPhoneCode", req -> sendCode(req, req.getString("mobilePhone")));
        route(server, "/11448/SMSendPhoneCode", req -> sendCode(req, req.getString("mobilePhone")));
        route(server, "/11448/SMSendEmailCode", req -> sendCode(req, req.getString("email")));
        route(server, "/11448/checkPhoneCode", req -> checkCode(req, req.getString("mobilePhone"), req.getString("countryCode")));
        route(server, "/11448/checkEmailCode", req -> checkCode(req, req.getString("email"), null));
        route(server, "/16328/SMChangeMobilePhone", req -> bind(req, "mobile"));
        route(server, "/16328/SMChangeEmail", req -> bind(req, "email"));
        route(server, "/16505/SMGetAccountInfo.json", req -> accountInfo(find("account", req.getJSONObject("Data").getString("account"))));
        route(server, "/16505/SMGetAccountInfoByMobile.json", req -> accountInfo(find("mobile", req.getJSONObject("Data").getString("mobilephone"))));
        route(server, "/163281/SMResetPassword.json", req -> {
            JSONObject data = req.getJSONObject("Data");
            JSONObject check = verified.remove(String.valueOf(data.getString("token")));
            JSONObject account = check == null ? null : check.getJSONObject("account");
            if (account == null) {
                return reply(403, "验证已失效，请重新获取验证码", null);
            }
            if (empty(data.getString("newPassword"))) {
                return reply(2, "密码不能为空", null);
            }
            account.put("password", data.getString("newPassword"));
            if ("firstLogin".equals(account.getString("status"))) {
                account.put("status", "normal");
            }
            return reply(0, "密码修改成功", null);
        });
        route(server, "/16397/json/checkSession", req -> {
            JSONObject r = new JSONObject();
            boolean valid = tickets.containsKey(String.valueOf(req.getString("token")));
            r.put("resultCode", valid ? 0 : 1);
            r.put("resultMsg", valid ? "有效" : "登录已失效");
            return StubServer.Response.json(r);
        });
        server.route("/12687/GetCountryCode.json", req -> StubServer.Response.json(JSON.parseObject(StubServer.data("login_country_codes.json"))));
        route(server, "/member/login.json", req -> {
            JSONArray members = JSON.parseArray(StubServer.data("login_members.json"));
            for (int i = 0; i < members.size(); i++) {
                JSONObject m = members.getJSONObject(i);
                if (m.getString("userName").equals(req.getString("userName")) && m.getString("password").equals(req.getString("password"))) {
                    m.remove("password");
                    m.put("telephone", m.getString("bindedMobilePhone"));
                    m.put("ticket", UUID.randomUUID().toString());
                    JSONObject r = new JSONObject();
                    r.put("returnCode", 0);
                    r.put("user", m);
                    return StubServer.Response.json(r);
                }
            }
            JSONObject r = new JSONObject();
            r.put("returnCode", 1);
            r.put("message", "用户名或密码错误");
            return StubServer.Response.json(r);
        });
    }

    interface JsonHandler {
        StubServer.Response handle(JSONObject body) throws Exception;
    }

    private static void route(StubServer server, String suffix, JsonHandler handler) {
        server.route(suffix, req -> {
            JSONObject body = req.json();
            lastRequests.put(suffix, body);
            return handler.handle(body);
        });
    }

    private static StubServer.Response reply(int code, String message, JSONObject result) {
        JSONObject r = new JSONObject();
        r.put("returnCode", code);
        r.put("message", message);
        r.put("result", result == null ? "" : result.toJSONString());
        r.put("requestId", UUID.randomUUID().toString());
        return StubServer.Response.json(r);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject find(String field, String value) {
        for (int i = 0; i < accounts.size(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (!empty(value) && value.equals(a.getString(field))) {
                return a;
            }
        }
        return null;
    }

    private static String newTicket(JSONObject account) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, account);
        return ticket;
    }

    /** 0 with the tickets, 401 for a first login, 501 (with a ticket for binding) when no phone is bound. */
    private static StubServer.Response login(JSONObject account, String sysId, boolean needCtripTicket) {
        if (!account.getJSONArray("sysid").contains(sysId)) {
            return reply(402, "该账号无权登录此系统", null);
        }
        JSONObject result = new JSONObject();
        result.put("accountName", account.getString("account"));
        if ("firstLogin".equals(account.getString("status"))) {
            return reply(401, "首次登录请设置密码", result);
        }
        result.put("bticket", newTicket(account));
        if ("unbound".equals(account.getString("status"))) {
            return reply(501, "请先绑定手机", result);
        }
        result.put("buid", account.getString("buid"));
        result.put("bindMobilePhone", account.getString("mobile"));
        result.put("countryCode", account.getString("countryCode"));
        if (needCtripTicket) {
            result.put("cuid", account.getString("cuid"));
            result.put("cticket", UUID.randomUUID().toString().replace("-", ""));
        }
        return reply(0, "", result);
    }

    private static StubServer.Response sendCode(JSONObject req, String target) {
        if (empty(req.getJSONObject("AccountHead").getString("Token"))) {
            return reply(1, "请先完成安全验证", null);
        }
        if (empty(target)) {
            return reply(2, "请输入手机号或邮箱", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(req.getString("messageCode") + ":" + target, code);
        lastCodes.put(target, code);
        return reply(0, "验证码已发送", null);
    }

    private static StubServer.Response checkCode(JSONObject req, String target, String countryCode) {
        String code = codes.get(req.getString(req.containsKey("sceneCode") ? "sceneCode" : "messageCode") + ":" + target);
        if (code == null || !code.equals(req.getString("code"))) {
            return reply(201, "验证码错误", null);
        }
        codes.values().remove(code);
        JSONObject check = new JSONObject();
        check.put("target", target);
        check.put("countryCode", countryCode);
        JSONObject account = tickets.get(String.valueOf(req.getJSONObject("AccountHead").getString("Token")));
        check.put("account", account != null ? account : find(countryCode == null ? "email" : "mobile", target));
        String token = UUID.randomUUID().toString();
        verified.put(token, check);
        JSONObject result = new JSONObject();
        result.put("token", token);
        return reply(0, "", result);
    }

    private static StubServer.Response bind(JSONObject req, String field) {
        JSONObject check = verified.remove(String.valueOf(req.getString("token")));
        JSONObject account = check == null ? null : check.getJSONObject("account");
        if (account == null) {
            return reply(403, "验证已失效，请重新获取验证码", null);
        }
        account.put(field, check.getString("target"));
        if ("mobile".equals(field)) {
            account.put("countryCode", check.getString("countryCode"));
        }
        account.put("status", "normal");
        return login(account, account.getJSONArray("sysid").getString(0), true);
    }

    private static StubServer.Response accountInfo(JSONObject account) {
        if (account == null) {
            return reply(404, "账号不存在", null);
        }
        JSONObject result = new JSONObject();
        result.put("accountName", account.getString("account"));
        result.put("bindMobilePhone", account.getString("mobile"));
        result.put("countryCode", account.getString("countryCode"));
        result.put("bindEmail", account.getString("email"));
        return reply(0, "", result);
    }
}
