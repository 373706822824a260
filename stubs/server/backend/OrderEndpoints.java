// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders area: work orders with their dispatches, logs and photos (ordermanager/, declarationform/),
 * the staff list of the contact pickers, the create-order choices, and the image server
 * (upload and download) that every photo upload of the app goes to.
 * <p>
 * Collections (seed/orders.json):
 * <ul>
 * <li>"orders" {WORKORDER_ID (number), WORKORDER_NAME, WORKORDER_MEMO, WORKORDER_SOURCE (code, see
 * {@link #SOURCES}), WORKORDER_LEVEL, WORKORDER_CREATETIME ("yyyy-MM-dd HH:mm:ss"),
 * WORKORDER_CREATERNAME, WORKORDER_CREATERNO (userNo), WORKORDER_CONTACTPERSON, WORKORDER_CONTACT,
 * WORKORDER_ADDRESS, WORKORDER_STATUS (number, see {@link #STATUS}), WORKORDER_WORKSTATION (station
 * id), DEVICENO, DEVICE_ID, DISPATCH_ID / DISPATCH_WORKERID / DISPATCH_WORKERNAME (the current
 * dispatch, "" when none), BOOK_REASON, BOOK_TIME, BOOK_ALARMTIME, FINISH_TIME, FINISH_IDS,
 * FINISH_NAMES}</li>
 * <li>"orderDispatches" {DISPATCH_ID, WORKORDER_ID, DISPATCH_WORKERID, DISPATCH_WORKERNAME,
 * DISPATCH_TIME, DISPATCH_PERSONNAME}; "orderLogs" {LOG_ID, WORKORDER_ID, LOG_TIME, LOG_TYPE, LOG_MEMO,
 * LOG_PERSONNAME}; "orderPictures" {PICTURE_ID, WORKORDER_ID, PICTURE_TYPE, PICTURE_PATH};
 * "orderReminders" {REMINDER_ID, WORKORDER_ID, content, UserId, UserName, time, personName}</li>
 * <li>"orderBuildings" {BUILDING_ID, BUILDING_NAME, STATION_ID}; "businessClasses" {DEVICENO,
 * DEVICENAME}; "userMobiles" {userNo, MOBILE} (phone numbers of the core "users")</li>
 * <li>"uploadedImages" {id, name ("upload/img/..."), contentType, data (base64)}: served at
 * imageBaseUrl + "/data/" + name. A work order photo's PICTURE_PATH is {@link #DISK_PREFIX} + "/" +
 * name, the form the app cuts 28 characters from.</li>
 * </ul>
 * Who may do what on an order (the detail's buttonRight, and the check of each action): the current
 * dispatch's worker accepts, goes on site, books, waits for material, returns and completes; a
 * manager (a role of LEVEL 8 or more) of the order's station dispatches, presses, cancels and sends
 * for repair. An action the order's state doesn't allow answers resultCode 1.
 */
public final class OrderEndpoints {
    private OrderEndpoints() {
    }

    /** Where the image server keeps its files; PICTURE_PATH starts with it (28 characters). */
    static final String DISK_PREFIX = "/var/www/nec-sysfile/storage";

    /** Status codes of WORKORDER_STATUS and their names (list icons 1-17; the detail shows the name). */
    static final Map<Integer, String> STATUS = new LinkedHashMap<>();
    /** Source codes of WORKORDER_SOURCE ("3" comes from 随手报单) and their names. */
    static final Map<String, String> SOURCES = new LinkedHashMap<>();

    static {
        String[] names = {"未派单", "已派单", "已接单", "已上门", "待料", "预约", "完成", "取消", "退单", "未通过", "派修"};
        for (int i = 0; i < names.length; i++) STATUS.put(i + 1, names[i]);
        SOURCES.put("1", "巡检发单");
        SOURCES.put("2", "抄表发单");
        SOURCES.put("3", "随手报单");
        SOURCES.put("4", "客服报单");
    }

    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] RIGHTS = {"wExpected", "wReminder", "wAppointment", "wComplete", "wDoor",
            "wOrders", "wCancel", "wBack", "wDispatch", "wFix"};

    public static void register(BackendServer s) {
        s.on("/appWorkOrderInfo/findAllByParam", req -> list(s, req));
        s.on("/appWorkOrderInfo/getOneWorkOrderDetails", req -> detail(s, req));
        s.on("/appworkorderdispatch/taking", req -> simpleAction(s, req, req.param("WORKORDER_ID"), "wOrders", 3, "接单", "已接单"));
        s.on("/appworkorderdispatch/goHome", req -> simpleAction(s, req, req.param("WORKORDER_ID"), "wDoor", 4, "上门", "已上门"));
        s.on("/appWorkOrderInfo/initWorkorderInfoPId", req -> simpleAction(s, req, req.param("workorderId"), "wFix", 11, "派修", "已派修"));
        s.on("/appworkorderdispatch/saveDispatch", req -> dispatch(s, req));
        s.on("/appworkorderdispatch/getUser", req -> users(s, req));
        s.on("/appworkorderdispatch/saveReminder", req -> remind(s, req));
        s.on("/apiWorkorderdispatch/saveBespeak", req -> book(s, req));
        s.on("/apiWorkorderdispatch/savePicture", req -> record(s, req));
        s.on("/apiWorkorderdispatch/saveFinish", req -> finish(s, req));
        s.on("/appWorkOrderInfo/createOrder", req -> createChoices(s, req));
        s.on("/apiWorkOrderInfo/saveOrder", req -> saveOrder(s, req));
        s.on("/sysfile/api/upload/img", req -> upload(s, req));
        s.on("/data/*", req -> download(s, req));
    }

    // ---- lists and detail ----

    /**
     * POST mobile, WORKORDER_STATUS = a tab title ("待接单", "待处理", "全部"), pageNo. Rows of the
     * logged-in user, newest first, 10 a page: {"arr0":[{WORKORDER_ID, WORKORDER_NAME,
     * WORKORDER_CREATETIME, WORKORDER_CREATERNAME, WORKORDER_CONTACTPERSON, WORKORDER_CONTACT,
     * WORKORDER_STATUS (code), WORKORDER_STATUSNAME}]}. An empty first page is an empty arr0 (the
     * list empties); an empty later page is "{}" (no more).
     */
    static Reply list(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        String tab = req.param("WORKORDER_STATUS");
        int page = parseInt(req.param("pageNo"), 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.store.all("orders")) {
            int status = status(o);
            boolean worker = userNo(user).equals(Store.str(o, "DISPATCH_WORKERID"));
            boolean manager = isManager(user, o);
            boolean show;
            if ("待接单".equals(tab)) {
                show = worker && status == 2;
            } else if ("待处理".equals(tab)) {
                show = (worker && status >= 3 && status <= 6) || (manager && (status == 1 || status == 9));
            } else {
                show = worker || stationIds(user).contains(Store.str(o, "WORKORDER_WORKSTATION"));
            }
            if (show) rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "WORKORDER_CREATETIME")).reversed()
                .thenComparing(o -> -parseInt(Store.str(o, "WORKORDER_ID"), 0)));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= rows.size() && page > 1) return Reply.emptyOk();
        JsonArray arr0 = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, rows.size()); i++) {
            JsonObject o = rows.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("WORKORDER_ID", Store.str(o, "WORKORDER_ID"));
            r.addProperty("WORKORDER_NAME", Store.str(o, "WORKORDER_NAME"));
            r.addProperty("WORKORDER_CREATETIME", Store.str(o, "WORKORDER_CREATETIME"));
            r.addProperty("WORKORDER_CREATERNAME", Store.str(o, "WORKORDER_CREATERNAME"));
            r.addProperty("WORKORDER_CONTACTPERSON", Store.str(o, "WORKORDER_CONTACTPERSON"));
            r.addProperty("WORKORDER_CONTACT", Store.str(o, "WORKORDER_CONTACT"));
            r.addProperty("WORKORDER_STATUS", String.valueOf(status(o)));
            r.addProperty("WORKORDER_STATUSNAME", STATUS.get(status(o)));
            arr0.add(r);
        }
        return Reply.okArr0(arr0);
    }

    /**
     * POST WORKORDER_ID. {"arr0":[{"data":{"workOrderInfo":{...}, "dispd":{DISPATCH_WORKERNAME},
     * "workOrderLogList":[oldest first], "picListData":[{PICTURE_PATH}], "buttonRight":{...}}}]};
     * the status is sent as its name, the source as its name. Unknown order: resultCode 1.
     */
    static Reply detail(BackendServer s, Req req) {
        JsonObject o = order(s, req.param("WORKORDER_ID"));
        if (o == null) return Reply.noData();
        JsonObject info = new JsonObject();
        for (String f : new String[]{"WORKORDER_NAME", "WORKORDER_MEMO", "WORKORDER_LEVEL", "WORKORDER_CREATETIME",
                "WORKORDER_CREATERNAME", "WORKORDER_ADDRESS", "WORKORDER_WORKSTATION", "DISPATCH_ID"}) {
            info.addProperty(f, orEmpty(Store.str(o, f)));
        }
        info.addProperty("WORKORDER_ID", Store.str(o, "WORKORDER_ID"));
        info.addProperty("WORKORDER_SOURCE", SOURCES.getOrDefault(Store.str(o, "WORKORDER_SOURCE"), orEmpty(Store.str(o, "WORKORDER_SOURCE"))));
        info.addProperty("WORKORDER_STATUS", STATUS.get(status(o)));
        JsonObject dispd = new JsonObject();
        dispd.addProperty("DISPATCH_WORKERNAME", orEmpty(Store.str(o, "DISPATCH_WORKERNAME")));
        JsonArray logs = new JsonArray();
        for (JsonObject l : s.store.where("orderLogs", "WORKORDER_ID", Store.str(o, "WORKORDER_ID"))) {
            JsonObject r = new JsonObject();
            for (String f : new String[]{"LOG_TIME", "LOG_TYPE", "LOG_MEMO", "LOG_PERSONNAME"}) r.addProperty(f, orEmpty(Store.str(l, f)));
            logs.add(r);
        }
        JsonArray pics = new JsonArray();
        for (JsonObject p : s.store.where("orderPictures", "WORKORDER_ID", Store.str(o, "WORKORDER_ID"))) {
            JsonObject r = new JsonObject();
            r.addProperty("PICTURE_PATH", Store.str(p, "PICTURE_PATH"));
            pics.add(r);
        }
        JsonObject rights = new JsonObject();
        Map<String, Boolean> allowed = rights(req.user(), o);
        for (String r : RIGHTS) rights.addProperty(r, allowed.get(r) ? 1 : 0);
        JsonObject data = new JsonObject();
        data.add("workOrderInfo", info);
        data.add("dispd", dispd);
        data.add("workOrderLogList", logs);
        data.add("picListData", pics);
        data.add("buttonRight", rights);
        JsonObject item = new JsonObject();
        item.add("data", data);
        JsonArray arr0 = new JsonArray();
        arr0.add(item);
        return Reply.okArr0(arr0);
    }

    /** What the user may do on the order now (the detail's buttonRight; each action checks its own). */
    static Map<String, Boolean> rights(JsonObject user, JsonObject o) {
        int st = status(o);
        boolean worker = user != null && userNo(user).equals(Store.str(o, "DISPATCH_WORKERID"));
        boolean manager = user != null && isManager(user, o);
        Map<String, Boolean> r = new LinkedHashMap<>();
        r.put("wDispatch", manager && (st == 1 || st == 2 || st == 9));
        r.put("wCancel", manager && (st == 1 || st == 2 || st == 3 || st == 9));
        r.put("wFix", manager && (st == 1 || st == 9));
        r.put("wReminder", manager && st >= 2 && st <= 6);
        r.put("wOrders", worker && st == 2);
        r.put("wBack", worker && (st == 2 || st == 3));
        r.put("wDoor", worker && (st == 3 || st == 5 || st == 6));
        r.put("wAppointment", worker && st >= 3 && st <= 5);
        r.put("wExpected", worker && (st == 4 || st == 6));
        r.put("wComplete", worker && st >= 3 && st <= 6);
        return r;
    }

    // ---- actions ----

    /** An action that only moves the order to a new state (accept, on site, send for repair): "{}" when done. */
    static Reply simpleAction(BackendServer s, Req req, String orderId, String right, int newStatus, String logType, String memo) {
        JsonObject o = order(s, orderId);
        JsonObject user = req.user();
        if (o == null || !rights(user, o).get(right)) return Reply.noData();
        setStatus(o, newStatus);
        log(s, o, user, logType, memo);
        return Reply.emptyOk();
    }

    /** POST STATIONID, WORKORDER_ID, DISPATCH_WORKERID (userNo), DISPATCH_WORKERNAME: a new dispatch, status 已派单. */
    static Reply dispatch(BackendServer s, Req req) {
        JsonObject o = order(s, req.param("WORKORDER_ID"));
        JsonObject user = req.user();
        String workerId = req.param("DISPATCH_WORKERID");
        if (o == null || !rights(user, o).get("wDispatch") || workerId == null || workerId.isEmpty()) return Reply.noData();
        newDispatch(s, o, workerId, req.param("DISPATCH_WORKERNAME"), user);
        setStatus(o, 2);
        log(s, o, user, "派单", "派单给" + req.param("DISPATCH_WORKERNAME"));
        return Reply.emptyOk();
    }

    /** POST STATIONID, WORKORDER_ID, DISPATCH_ID, content, UserId, UserName (comma-joined): a reminder. */
    static Reply remind(BackendServer s, Req req) {
        JsonObject o = order(s, req.param("WORKORDER_ID"));
        JsonObject user = req.user();
        if (o == null || !rights(user, o).get("wReminder")) return Reply.noData();
        JsonObject r = new JsonObject();
        r.addProperty("WORKORDER_ID", Store.str(o, "WORKORDER_ID"));
        r.addProperty("content", req.param("content"));
        r.addProperty("UserId", orEmpty(req.param("UserId")));
        r.addProperty("UserName", orEmpty(req.param("UserName")));
        r.addProperty("time", now());
        r.addProperty("personName", Store.str(user, "username"));
        s.store.insert("orderReminders", r, "REMINDER_ID");
        String names = orEmpty(req.param("UserName"));
        log(s, o, user, "催单", req.param("content") + (names.isEmpty() ? "" : "（提醒：" + names + "）"));
        return Reply.emptyOk();
    }

    /**
     * Multipart STATIONID, WORKORDER_ID, DISPATCH_ID, BOOK_REASON (76-79), BOOK_TIME, BOOK_ALARMTIME,
     * content, [picUrl]: the appointment, status 预约.
     */
    static Reply book(BackendServer s, Req req) {
        JsonObject o = order(s, req.param("WORKORDER_ID"));
        JsonObject user = req.user();
        if (o == null || !rights(user, o).get("wAppointment")) return Reply.noData();
        o.addProperty("BOOK_REASON", req.param("BOOK_REASON"));
        o.addProperty("BOOK_TIME", req.param("BOOK_TIME"));
        o.addProperty("BOOK_ALARMTIME", req.param("BOOK_ALARMTIME"));
        setStatus(o, 6);
        addPictures(s, o, req.param("picUrl"), "bespeak");
        log(s, o, user, "预约", "预约时间" + req.param("BOOK_TIME") + "，" + req.param("content"));
        return Reply.emptyOk();
    }

    /**
     * Multipart STATIONID, WORKORDER_ID, DISPATCH_ID, type, content, [picUrl]: type "wait" = 待料,
     * "chargeback" = 退单 (the dispatch ends), "cancel" = 取消.
     */
    static Reply record(BackendServer s, Req req) {
        JsonObject o = order(s, req.param("WORKORDER_ID"));
        JsonObject user = req.user();
        String type = req.param("type");
        String right = "wait".equals(type) ? "wExpected" : "chargeback".equals(type) ? "wBack" : "cancel".equals(type) ? "wCancel" : null;
        if (o == null || right == null || !rights(user, o).get(right)) return Reply.noData();
        addPictures(s, o, req.param("picUrl"), type);
        if ("wait".equals(type)) {
            setStatus(o, 5);
            log(s, o, user, "待料", req.param("content"));
        } else if ("chargeback".equals(type)) {
            setStatus(o, 9);
            log(s, o, user, "退单", req.param("content"));
            o.addProperty("DISPATCH_ID", "");
            o.addProperty("DISPATCH_WORKERID", "");
            o.addProperty("DISPATCH_WORKERNAME", "");
        } else {
            setStatus(o, 8);
            log(s, o, user, "撤单", req.param("content"));
        }
        return Reply.emptyOk();
    }

    /**
     * Multipart STATIONID, WORKORDER_ID, DISPATCH_ID, ids, names (helpers, comma-joined), content,
     * [picUrl]: status 完成. The worker completes an order in hand; whoever created a 未派单 order
     * may complete it at once (随手报单 / 异常发单 followed by 完成), and becomes its worker.
     */
    static Reply finish(BackendServer s, Req req) {
        JsonObject o = order(s, req.param("WORKORDER_ID"));
        JsonObject user = req.user();
        if (o == null || user == null) return Reply.noData();
        boolean selfFinish = status(o) == 1 && userNo(user).equals(Store.str(o, "WORKORDER_CREATERNO"));
        if (!rights(user, o).get("wComplete") && !selfFinish) return Reply.noData();
        if (selfFinish) newDispatch(s, o, userNo(user), Store.str(user, "username"), user);
        o.addProperty("FINISH_TIME", now());
        o.addProperty("FINISH_IDS", orEmpty(req.param("ids")));
        o.addProperty("FINISH_NAMES", orEmpty(req.param("names")));
        setStatus(o, 7);
        addPictures(s, o, req.param("picUrl"), "finish");
        String names = orEmpty(req.param("names"));
        log(s, o, user, "完成", req.param("content") + (names.isEmpty() ? "" : "（协助：" + names + "）"));
        return Reply.emptyOk();
    }

    // ---- create order ----

    /** POST station_id: {"arr0":[{currentDate, builds:[{BUILDING_ID, BUILDING_NAME}], businessClass:[{DEVICENAME, DEVICENO}]}]}. */
    static Reply createChoices(BackendServer s, Req req) {
        JsonArray builds = new JsonArray();
        for (JsonObject b : s.store.where("orderBuildings", "STATION_ID", req.param("station_id"))) {
            JsonObject r = new JsonObject();
            r.add("BUILDING_ID", b.get("BUILDING_ID"));
            r.add("BUILDING_NAME", b.get("BUILDING_NAME"));
            builds.add(r);
        }
        JsonObject item = new JsonObject();
        item.addProperty("currentDate", now().substring(0, 16));
        item.add("builds", builds);
        item.add("businessClass", Reply.array(s.store.all("businessClasses")));
        JsonArray arr0 = new JsonArray();
        arr0.add(item);
        return Reply.okArr0(arr0);
    }

    /**
     * Multipart name, stationId, DEVICENO, stationName, address, createName, source, [picUrl]: a new
     * order (未派单) created by the logged-in user; answers {"arr0":[{"workorderid":id}]}.
     */
    static Reply saveOrder(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        JsonObject o = newOrder(s, req, req.param("source"));
        JsonObject r = new JsonObject();
        r.addProperty("workorderid", Store.str(o, "WORKORDER_ID"));
        JsonArray arr0 = new JsonArray();
        arr0.add(r);
        return Reply.okArr0(arr0);
    }

    /**
     * Adds a new work order (未派单) from a request's fields name, stationId, stationName, address,
     * createName, [memo], [DEVICENO], [deviceId], [picUrl], created by the request's user, with a
     * "新建" log; returns the row. Other areas that create orders (e.g. an order sent from a task)
     * call this so their orders show in the order lists.
     */
    public static JsonObject newOrder(BackendServer s, Req req, String source) {
        JsonObject user = req.user();
        JsonObject o = new JsonObject();
        o.addProperty("WORKORDER_NAME", req.param("name"));
        o.addProperty("WORKORDER_MEMO", orEmpty(req.param("memo") != null ? req.param("memo") : req.param("name")));
        o.addProperty("WORKORDER_SOURCE", orEmpty(source));
        o.addProperty("WORKORDER_LEVEL", "一般");
        o.addProperty("WORKORDER_CREATETIME", now());
        String creator = req.param("createName") != null ? req.param("createName") : user == null ? "" : Store.str(user, "username");
        o.addProperty("WORKORDER_CREATERNAME", creator);
        o.addProperty("WORKORDER_CREATERNO", user == null ? "" : userNo(user));
        o.addProperty("WORKORDER_CONTACTPERSON", creator);
        o.addProperty("WORKORDER_CONTACT", user == null ? "" : mobile(s, userNo(user)));
        o.addProperty("WORKORDER_ADDRESS", orEmpty(req.param("address")));
        o.addProperty("WORKORDER_STATUS", 1);
        o.addProperty("WORKORDER_WORKSTATION", orEmpty(req.param("stationId")));
        o.addProperty("DEVICENO", orEmpty(req.param("DEVICENO")));
        o.addProperty("DEVICE_ID", orEmpty(req.param("deviceId")));
        o.addProperty("DISPATCH_ID", "");
        o.addProperty("DISPATCH_WORKERID", "");
        o.addProperty("DISPATCH_WORKERNAME", "");
        s.store.insert("orders", o, "WORKORDER_ID");
        addPictures(s, o, req.param("picUrl"), "create");
        log(s, o, user, "新建", creator + "新建工单");
        return o;
    }

    /** POST STATIONID: the station's staff, {"arr0":[{USERNO, USERNAME, MOBILE}]}. */
    static Reply users(BackendServer s, Req req) {
        String station = req.param("STATIONID");
        JsonArray arr0 = new JsonArray();
        for (JsonObject u : s.store.all("users")) {
            if (!stationIds(u).contains(station)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("USERNO", userNo(u));
            r.addProperty("USERNAME", Store.str(u, "username"));
            r.addProperty("MOBILE", mobile(s, userNo(u)));
            arr0.add(r);
        }
        return Reply.okArr0(arr0);
    }

    // ---- image server ----

    /** Multipart parts "pictures": stored; answers raw {"picUrls":["upload/img/<id>_<file name>", ...]}. */
    static Reply upload(BackendServer s, Req req) {
        JsonArray urls = new JsonArray();
        for (Req.Part p : req.files("pictures")) {
            int id = s.store.nextId("uploadedImages", "id");
            JsonObject img = new JsonObject();
            img.addProperty("id", id);
            img.addProperty("name", "upload/img/" + id + "_" + p.filename);
            img.addProperty("contentType", p.contentType);
            img.addProperty("data", Base64.getEncoder().encodeToString(p.bytes));
            s.store.insert("uploadedImages", img, "id");
            urls.add(Store.str(img, "name"));
        }
        JsonObject body = new JsonObject();
        body.add("picUrls", urls);
        return Reply.raw(body);
    }

    /** GET /data/<name>: an uploaded image. */
    static Reply download(BackendServer s, Req req) {
        JsonObject img = s.store.find("uploadedImages", "name", req.path.substring("/data/".length()));
        if (img == null) return Reply.text(404, "no image " + req.path);
        String type = Store.str(img, "contentType");
        return Reply.bytes(Base64.getDecoder().decode(Store.str(img, "data")), type == null ? "image/png" : type);
    }

    // ---- helpers ----

    static JsonObject order(BackendServer s, String id) {
        return id == null ? null : s.store.find("orders", "WORKORDER_ID", id);
    }

    static int status(JsonObject o) {
        return parseInt(Store.str(o, "WORKORDER_STATUS"), 0);
    }

    static void setStatus(JsonObject o, int status) {
        o.addProperty("WORKORDER_STATUS", status);
    }

    static void newDispatch(BackendServer s, JsonObject o, String workerId, String workerName, JsonObject by) {
        JsonObject d = new JsonObject();
        d.addProperty("WORKORDER_ID", Store.str(o, "WORKORDER_ID"));
        d.addProperty("DISPATCH_WORKERID", workerId);
        d.addProperty("DISPATCH_WORKERNAME", orEmpty(workerName));
        d.addProperty("DISPATCH_TIME", now());
        d.addProperty("DISPATCH_PERSONNAME", by == null ? "" : Store.str(by, "username"));
        s.store.insert("orderDispatches", d, "DISPATCH_ID");
        o.addProperty("DISPATCH_ID", Store.str(d, "DISPATCH_ID"));
        o.addProperty("DISPATCH_WORKERID", workerId);
        o.addProperty("DISPATCH_WORKERNAME", orEmpty(workerName));
    }

    static void log(BackendServer s, JsonObject o, JsonObject user, String type, String memo) {
        JsonObject l = new JsonObject();
        l.addProperty("WORKORDER_ID", Store.str(o, "WORKORDER_ID"));
        l.addProperty("LOG_TIME", now());
        l.addProperty("LOG_TYPE", type);
        l.addProperty("LOG_MEMO", orEmpty(memo));
        l.addProperty("LOG_PERSONNAME", user == null ? "" : Store.str(user, "username"));
        s.store.insert("orderLogs", l, "LOG_ID");
    }

    /** picUrl: comma-joined names the image upload answered; each becomes a photo of the order. */
    static void addPictures(BackendServer s, JsonObject o, String picUrl, String type) {
        if (picUrl == null || picUrl.isEmpty()) return;
        for (String url : picUrl.split(",")) {
            if (url.isEmpty()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("WORKORDER_ID", Store.str(o, "WORKORDER_ID"));
            p.addProperty("PICTURE_TYPE", type);
            p.addProperty("PICTURE_PATH", DISK_PREFIX + (url.startsWith("/") ? "" : "/") + url);
            s.store.insert("orderPictures", p, "PICTURE_ID");
        }
    }

    static String userNo(JsonObject user) {
        return orEmpty(Store.str(user, "userNo"));
    }

    static String mobile(BackendServer s, String userNo) {
        JsonObject m = s.store.find("userMobiles", "userNo", userNo);
        return m == null ? "" : orEmpty(Store.str(m, "MOBILE"));
    }

    static Set<String> stationIds(JsonObject user) {
        Set<String> ids = new HashSet<>();
        JsonElement e = user.get("stationIds");
        if (e != null && e.isJsonArray()) for (JsonElement id : e.getAsJsonArray()) ids.add(id.getAsString());
        return ids;
    }

    /** A manager of the order's station: one of the user's roles has LEVEL 8 or more. */
    static boolean isManager(JsonObject user, JsonObject o) {
        if (!stationIds(user).contains(Store.str(o, "WORKORDER_WORKSTATION"))) return false;
        JsonElement roles = user.get("pageRoleList");
        if (roles == null || !roles.isJsonArray()) return false;
        for (JsonElement r : roles.getAsJsonArray()) {
            if (parseInt(Store.str(r.getAsJsonObject(), "LEVEL"), 0) >= 8) return true;
        }
        return false;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    static int parseInt(String v, int otherwise) {
        try {
            return v == null ? otherwise : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
