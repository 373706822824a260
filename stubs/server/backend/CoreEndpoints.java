// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Core area: login (request/LoginPresenter and activity/login/signin/LoginPresenter) and the
 * phone-info log posted after login.
 * Collections: "users" {loginName, password, username, userNo, pageRoleList (array of roles
 * {LEVEL, ROLENAME, ROLENO, STATIONID, STATIONNAME, TREEIDS}), stationIds [ids]},
 * "stations" {stationid, stationname, address, areano, coordinate, stationlevel, stationno,
 * stationtype}, "appLogs" (phone-info bodies as sent, plus "id").
 */
public final class CoreEndpoints {
    private CoreEndpoints() {
    }

    public static void register(BackendServer s) {
        s.on("/applogin/login_login", req -> login(s, req));
        s.on("/acme-log/app/saveAppLog", req -> saveAppLog(s, req));
        s.on("/log/app/saveAppLog", req -> saveAppLog(s, req));
    }

    /**
     * POST form mobile=android, KEYDATA="loginName,password". Wrong -> resultCode 1, "{}".
     * Right -> Set-Cookie JSESSIONID and {"arr0":[{pageRoleList, USERNAME, USERNO}], "arr1":[stations]}.
     * pageRoleList goes out as a string holding the roles' JSON: the app saves it with getString
     * and later parses it with Gson as List<UserMessageBean>.
     */
    static Reply login(BackendServer s, Req req) {
        String key = req.param("KEYDATA");
        int comma = key == null ? -1 : key.indexOf(',');
        if (comma < 0) return Reply.noData();
        String name = key.substring(0, comma).trim();
        String password = key.substring(comma + 1);
        JsonObject user = s.store.find("users", "loginName", name);
        if (user == null || !password.equals(Store.str(user, "password"))) return Reply.noData();

        JsonObject info = new JsonObject();
        JsonElement roles = user.get("pageRoleList");
        info.addProperty("pageRoleList", roles == null || roles.isJsonNull() ? "[]"
                : roles.isJsonPrimitive() ? roles.getAsString() : roles.toString());
        info.addProperty("USERNAME", Store.str(user, "username"));
        info.addProperty("USERNO", Store.str(user, "userNo"));
        JsonArray arr0 = new JsonArray();
        arr0.add(info);

        JsonArray arr1 = new JsonArray();
        if (user.has("stationIds")) {
            for (JsonElement id : user.getAsJsonArray("stationIds")) {
                JsonObject station = s.store.find("stations", "stationid", id.getAsString());
                if (station != null) arr1.add(station.deepCopy());
            }
        }
        JsonObject result = new JsonObject();
        result.add("arr0", arr0);
        result.add("arr1", arr1);
        return Reply.ok(result).header("Set-Cookie", "JSESSIONID=" + s.newSession(name) + "; Path=/");
    }

    /**
     * POST JSON PhoneInfo {appVersion, loginIp, loginNetType, phoneType, sysType, phoneSysVersion,
     * phoneDevice, userId}: kept in "appLogs". The reply carries code 0 and also resultCode 0,
     * the field the app's (unreachable) reply check looks for.
     */
    static Reply saveAppLog(BackendServer s, Req req) {
        JsonObject log = req.json();
        if (log == null) {
            log = new JsonObject();
            log.addProperty("raw", req.text());
        }
        log.addProperty("path", req.path);
        s.store.insert("appLogs", log, "id");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("resultCode", 0);
        return Reply.raw(reply);
    }
}
