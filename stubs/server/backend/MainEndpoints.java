// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Main-screen area: the drawer's person state and head picture, the version check and the APK
 * download, the overdue tasks and abnormal devices of a station, the offline device switches, the
 * password change, the profile, the clock-in state and the busy-state application.
 * Fields this area reads on "users" rows (core.json): status ("空闲"/"繁忙"/other: the work
 * state), personStatus ("1" on duty, "2" on leave, other off duty), gendar, headUrl (a path below
 * /uploadFiles/uploadImgs/), job, phone, mobile, email, isclock (clocked in today), leaderNo and
 * copyNo (userNo of the approver and of the copy person of the user's applications).
 * Collections:
 * "appVersions" {versionNo, context (release notes), isImposed, path (the APK's download path)}:
 * the row with the highest versionNo is the latest,
 * "images" {path, contentType, base64}: pictures served below /uploadFiles/uploadImgs/ (uploaded
 * head pictures land here),
 * "exceptionDevices" {stationId, userId, workorderId ("-1": no order yet), deviceId, deviceName, ...
 * the fields of ExceptionDeviceBean},
 * "deviceSwitches" {deviceId, useState "50" enabled / "51" disabled, time}: the switches received
 * (they also set use_state on the "devices" row of that device_id),
 * "approvals" {approval_id, USER_ID, applicant_time, approval_reason, approval_person,
 * approval_copyper, approval_type, approval_typename, approval_name, copyname, approval_status
 * "110" waiting, approval_statusname}: applications sent from the busy-state screen (and, with a
 * task_id, the daily area's applications for overdue tasks).
 */
public final class MainEndpoints {
    /** The largest head picture the server takes; a larger upload is refused (HTTP 413, an HTML page). */
    static final int MAX_PICTURE_BYTES = 1024 * 1024;
    /** approval_status of an application nobody has decided yet (111 agreed, 112 refused). */
    static final String WAITING = "110";

    private MainEndpoints() {
    }

    public static void register(BackendServer s) {
        s.on("/appperson/state", req -> personState(s, req));
        s.on("/appperson/info", req -> personState(s, req));
        s.on("/appVersionController/last/android", req -> latestVersion(s));
        s.on("/appVersionController/download/*", req -> downloadApk(s, req));
        s.on("/appperson/updatePerState", req -> updatePersonState(req));
        s.on("/appperson/updateUserHeadPicture", req -> updateHeadPicture(s, req));
        s.on("/uploadFiles/uploadImgs/*", req -> image(s, req));
        s.on("/appOutTimeRoutTask/getOutTimeTaskByUserId", req -> overdueTasks(s, req));
        s.on("/routEDevice/listExceptionDevices", req -> exceptionDevices(s, req));
        s.on("/api/device/enabled", req -> switchDevice(s, req, "50"));
        s.on("/api/device/disabled", req -> switchDevice(s, req, "51"));
        s.on("/appperson/updatePassword", req -> updatePassword(req));
        s.on("/appperson/findUserInfor", req -> userInfo(req));
        s.on("/appperson/updateUserInfor", req -> updateUserInfo(req));
        s.on("/appperson/findPersonClockInfor", req -> clockInfo(req));
        s.on("/appApp/approvalPerson", req -> approvalPerson(s, req));
        s.on("/appApp/saveApproval", req -> saveApproval(s, req));
    }

    /** The latest "appVersions" row (highest versionNo); null when there is none. */
    static JsonObject latest(BackendServer s) {
        JsonObject best = null;
        for (JsonObject v : s.store.all("appVersions")) {
            if (best == null || Double.parseDouble(Store.str(v, "versionNo")) > Double.parseDouble(Store.str(best, "versionNo"))) {
                best = v;
            }
        }
        return best;
    }

    /**
     * POST form stationId, mobile (personStateUrl; the twin's personInfoUrl sends mobile only) ->
     * MenuInfoBean {"arr0":[{currentTime, station_id, station_name, status, username,
     * version_path, version_num, personStatus, gendar, headUrl}]} of the session's user.
     */
    static Reply personState(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        JsonObject row = new JsonObject();
        row.addProperty("currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String stationId = req.param("stationId");
        JsonObject station = stationId == null ? null : s.store.find("stations", "stationid", stationId);
        row.addProperty("station_id", stationId);
        row.addProperty("station_name", station == null ? null : Store.str(station, "stationname"));
        row.addProperty("status", Store.str(user, "status"));
        row.addProperty("username", Store.str(user, "username"));
        JsonObject version = latest(s);
        row.addProperty("version_path", version == null ? "" : Store.str(version, "path"));
        row.addProperty("version_num", version == null ? "" : Store.str(version, "versionNo"));
        row.addProperty("personStatus", Store.str(user, "personStatus"));
        row.addProperty("gendar", Store.str(user, "gendar"));
        String head = Store.str(user, "headUrl");
        row.addProperty("headUrl", head == null ? "" : head);
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /** GET ?mobile=android, raw (no envelope): {"appVersion":{versionNo, context, isImposed}}. */
    static Reply latestVersion(BackendServer s) {
        JsonObject version = latest(s);
        JsonObject app = new JsonObject();
        app.addProperty("versionNo", version == null ? "" : Store.str(version, "versionNo"));
        app.addProperty("context", version == null ? "" : Store.str(version, "context"));
        app.addProperty("isImposed", version != null && version.has("isImposed") && version.get("isImposed").getAsBoolean());
        JsonObject body = new JsonObject();
        body.add("appVersion", app);
        return Reply.raw(body);
    }

    /**
     * GET <version path>?mobile=android: the package of the version whose path this is, a zip
     * holding a text entry that names the version (the stand-in has no real build to serve).
     */
    static Reply downloadApk(BackendServer s, Req req) throws IOException {
        JsonObject version = s.store.find("appVersions", "path", req.path);
        if (version == null) return Reply.text(404, "no package at " + req.path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Unlike a real Android package, the zip built here holds only a version.txt naming the
        // version. It has no manifest, so it cannot be installed even though it is served as an
        // APK.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("com.lansatra.mynec " + Store.str(version, "versionNo") + "\n" + Store.str(version, "context"))
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes(bytes.toByteArray(), "application/vnd.android.package-archive");
    }

    /** POST form mobile: ends the session user's busy state -> status "空闲"; result "ok". */
    static Reply updatePersonState(Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        user.addProperty("status", "空闲");
        return Reply.ok("ok");
    }

    /**
     * POST multipart mobile, userno, pictures (the file): kept in "images" as
     * head/<userno>_<n>.<ext>, which becomes the user's headUrl; result the new headUrl. A picture
     * over MAX_PICTURE_BYTES is refused with the server's HTML error page (HTTP 413).
     */
    static Reply updateHeadPicture(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        List<Req.Part> pictures = req.files("pictures");
        String userNo = req.param("userno");
        JsonObject owner = userNo == null ? null : s.store.find("users", "userNo", userNo);
        if (pictures.isEmpty() || owner == null) return Reply.noData();
        Req.Part picture = pictures.get(0);
        if (picture.bytes.length > MAX_PICTURE_BYTES) {
            return Reply.text(413, "<html><body><h1>413 Request Entity Too Large</h1></body></html>");
        }
        String name = picture.filename == null ? "" : picture.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = "head/" + userNo + "_" + s.store.nextId("images", "id") + ext;
        JsonObject image = new JsonObject();
        image.addProperty("path", path);
        image.addProperty("contentType", picture.contentType == null ? "image/png" : picture.contentType);
        image.addProperty("base64", Base64.getEncoder().encodeToString(picture.bytes));
        s.store.insert("images", image, "id");
        owner.addProperty("headUrl", path);
        return Reply.ok(path);
    }

    /** GET /uploadFiles/uploadImgs/<path>: the bytes of the "images" row with that path. */
    static Reply image(BackendServer s, Req req) {
        String path = req.path.substring("/uploadFiles/uploadImgs/".length());
        JsonObject image = s.store.find("images", "path", path);
        if (image == null) return Reply.text(404, "no image " + path);
        return Reply.bytes(Base64.getDecoder().decode(Store.str(image, "base64")), Store.str(image, "contentType"));
    }

    /**
     * GET ?stationId&userId&mobile=android, raw: {"code":"0","data":[tasks]}: the station's overdue
     * tasks (DailyEndpoints.overdueTasks) received by the user or by nobody. Without a session the
     * server answers its login page (HTML), which the app skips.
     */
    static Reply overdueTasks(BackendServer s, Req req) {
        if (req.user() == null) return Reply.raw("<html><body>请先登录</body></html>");
        String userId = req.param("userId");
        JsonArray data = new JsonArray();
        for (JsonObject t : DailyEndpoints.overdueTasks(s, req.param("stationId"))) {
            String receiver = t.has("RTASK_NAME") ? Store.str(t, "RTASK_RECEIVER") : Store.str(t, "MTASK_RECEIVER");
            if (receiver.isEmpty() || Arrays.asList(receiver.split(",")).contains(userId)) data.add(t);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", "0");
        body.add("data", data);
        return Reply.raw(body);
    }

    /** GET ?mobile&userId&stationId -> {"arr0":[exception devices of the station and user]} (maybe empty). */
    static Reply exceptionDevices(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        String stationId = req.param("stationId");
        String userId = req.param("userId");
        List<JsonObject> rows = s.store.where("exceptionDevices",
                d -> Store.str(d, "stationId").equals(stationId) && Store.str(d, "userId").equals(userId));
        return Reply.okArr0(rows);
    }

    /**
     * GET ?deviceIds=<id>&mobile=android: recorded in "deviceSwitches", and the use_state of the
     * "devices" row (the equipment area's) follows; raw {"code":0}.
     */
    static Reply switchDevice(BackendServer s, Req req, String useState) {
        JsonObject sw = new JsonObject();
        sw.addProperty("deviceId", req.param("deviceIds"));
        sw.addProperty("useState", useState);
        sw.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.store.insert("deviceSwitches", sw, "id");
        JsonObject device = s.store.find("devices", "device_id", req.param("deviceIds"));
        if (device != null) device.addProperty("use_state", useState);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        return Reply.raw(body);
    }

    /**
     * POST form mobile, password (old), PASSWD (new) -> {"arr0":[{"code":c}]}: 1 changed, 2 wrong
     * old password, 4 the new one is the old one.
     */
    static Reply updatePassword(Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        String old = req.param("password");
        String now = req.param("PASSWD");
        int code;
        if (old == null || !old.equals(Store.str(user, "password"))) {
            code = 2;
        } else if (old.equals(now)) {
            code = 4;
        } else {
            user.addProperty("password", now);
            code = 1;
        }
        JsonObject row = new JsonObject();
        row.addProperty("code", code);
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /** GET ?mobile -> PersonDataBean {"arr0":[{loginname, username, job, phone, mobile, email}]}. */
    static Reply userInfo(Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        JsonObject row = new JsonObject();
        row.addProperty("loginname", Store.str(user, "loginName"));
        row.addProperty("username", Store.str(user, "username"));
        row.addProperty("job", Store.str(user, "job"));
        row.addProperty("phone", Store.str(user, "phone"));
        row.addProperty("mobile", Store.str(user, "mobile"));
        row.addProperty("email", Store.str(user, "email"));
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /** POST form mobile, PHONE, MOBILE, EMAIL: saved on the user; result {} (the app's "saved"). */
    static Reply updateUserInfo(Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        user.addProperty("phone", req.param("PHONE"));
        user.addProperty("mobile", req.param("MOBILE"));
        user.addProperty("email", req.param("EMAIL"));
        return Reply.emptyOk();
    }

    /** POST form mobile -> {"arr0":[{"isclock":bool}]} of the session's user. */
    static Reply clockInfo(Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        JsonObject row = new JsonObject();
        row.addProperty("isclock", user.has("isclock") && user.get("isclock").getAsBoolean());
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /**
     * GET ?mobile&USER_ID -> CanApprovalBean {"arr0":[{approvalPersonIds, approvalPersonNames,
     * copyPersonIds, copyPersonNames}]} from the user's leaderNo and copyNo; no approver: no data.
     */
    static Reply approvalPerson(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        // The overdue-task approval (OvertimeTaskApprovalActivity) sends station_id only: the session's user.
        JsonObject user = req.param("USER_ID") == null ? req.user() : s.store.find("users", "userNo", req.param("USER_ID"));
        JsonObject leader = user == null ? null : s.store.find("users", "userNo", Store.str(user, "leaderNo"));
        if (leader == null) return Reply.noData();
        JsonObject copy = s.store.find("users", "userNo", Store.str(user, "copyNo"));
        JsonObject row = new JsonObject();
        row.addProperty("approvalPersonIds", Store.str(leader, "userNo"));
        row.addProperty("approvalPersonNames", Store.str(leader, "username"));
        row.addProperty("copyPersonIds", copy == null ? "" : Store.str(copy, "userNo"));
        row.addProperty("copyPersonNames", copy == null ? "" : Store.str(copy, "username"));
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /**
     * POST form mobile, USER_ID, applicant_time, approval_reason, approval_person,
     * approval_copyper, approval_type: a waiting application in "approvals"; result {} (saved).
     */
    static Reply saveApproval(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        String reason = req.param("approval_reason");
        JsonObject applicant = s.store.find("users", "userNo", req.param("USER_ID"));
        if (applicant == null || reason == null || reason.isEmpty()) return Reply.noData();
        application(s, req, applicant, req.param("applicant_time"));
        return Reply.emptyOk();
    }

    /**
     * Stores the applicant's waiting application from the request's approval_reason, approval_person,
     * approval_copyper and approval_type (115 busy state, 113 / 114 an overdue task); returns it.
     */
    static JsonObject application(BackendServer s, Req req, JsonObject applicant, String time) {
        JsonObject approval = new JsonObject();
        for (String f : new String[]{"approval_reason", "approval_person", "approval_copyper", "approval_type"}) {
            approval.addProperty(f, req.param(f));
        }
        String type = req.param("approval_type");
        approval.addProperty("USER_ID", Store.str(applicant, "userNo"));
        approval.addProperty("applicant_time", time);
        approval.addProperty("approval_id", s.store.nextId("approvals", "approval_id"));
        approval.addProperty("approval_typename", "115".equals(type) ? "繁忙" : "113".equals(type) || "114".equals(type) ? "超时任务" : type);
        approval.addProperty("approval_name", Store.str(applicant, "username"));
        JsonObject copy = s.store.find("users", "userNo", req.param("approval_copyper"));
        approval.addProperty("copyname", copy == null ? "" : Store.str(copy, "username"));
        approval.addProperty("approval_status", WAITING);
        approval.addProperty("approval_statusname", "待审批");
        return s.store.insert("approvals", approval, "approval_id");
    }
}
