// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Daily-task area: route inspection (巡检) and meter reading (抄表) tasks (activity/homefuntions/
 * daily_task, dialog/DeviceStopDialog): the task lists and claiming, the download of a task's
 * buildings, addresses, devices, standards and meter rules, the record, order, statistics and
 * QR-photo uploads, the overdue route and meter tasks and their applications.
 * <p>
 * Collections (seed/daily.json):
 * <ul>
 * <li>"routeTasks" / "meterTasks" {RTASK_ID, RTASK_NAME, RP_ID, stationId, stationname, RTASK_STIME,
 * RTASK_ETIME, HASCHANGED, receiver (userNo, null = not claimed yet), devices [DEVICE_ID...],
 * changedAt}. Times are "yyyy-MM-dd HH:mm:ss" or relative to the server's day:
 * "today 08:00:00", "+1d 08:00:00", "-2d 18:00:00"; the app gets them as "yyyy年MM月dd日 HH:mm:ss".
 * changedAt ("yyyy-MM-dd HH:mm:ss") is set when a task is claimed or gets records: a download that
 * sends LOCKIN_TIME gets only the tasks changed since then.</li>
 * <li>"dailyBuildings" {BUILDING_ID, BUILDING_NAME}, "dailyAddresses" {ADDRESS_ID, ADDRESS_NAME,
 * ADDRESS_CODE (its QR code), BUILDING_ID}, "dailyDevices" {DEVICE_ID, DEVICE_NAME, DEVICE_CODE,
 * ADDRESS_ID, USE_STATE "50" in use / "51" stopped}. A device's state is the last of the main
 * area's "deviceSwitches" for it (/api/device/enabled, /disabled), else its USE_STATE.</li>
 * <li>"routeStandards" {STANDARD_ID, DEVICE_ID, CHECK_POSITION, CHECK_METHOD, CONTENT_REQUIRE,
 * CHECK_LEVEL, ALARM_LEVEL, PIC_PATH_STANDARD}, "meterRules" {rule_id, device_id, rule_name,
 * rule_type, type, unit, alarm_min, alarm_max, warning_min, warning_max, state_alarm, ALARM_LEVEL,
 * note}: what a device is checked or read for. A task's standard or rule is done once a record
 * for it is stored; the task's RTASK_ESTATE is worked out from that (route 106 not started, 107
 * under way, 108 done; meter 126, 125, 127).</li>
 * <li>Stored uploads: "routeRecords" (the RouteTaskCommitBean JSON as sent, with PRECORD_ID,
 * picUrl, userNo), "meterRecords" (MeterCommitBean JSON, MRECORD_ID), "taskStatistics" {kind,
 * TASK_ID, DEVICE_ID, UN_FINISH_COUNT, FINISH_COUNT}, "deviceProgress" (updateCount); an
 * application for an overdue task is one of the main area's "approvals", with its task_id. Orders
 * sent from records go to the orders area's "orders" (OrderEndpoints.newOrder); their id is
 * written on the record and on the device's open rows of the main area's "exceptionDevices".</li>
 * </ul>
 * The time stamp (getTime), a task's finish time (updateTaskFinishTime, kept in "taskFinishes") and
 * the QR photo of an address (saveAppPicture, kept in "qrPictures") are served by MaintEndpoints.
 */
public final class DailyEndpoints {
    private DailyEndpoints() {
    }

    static final DateTimeFormatter DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter CHINESE = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss");
    static final String ROUTE = "routeTasks";
    static final String METER = "meterTasks";

    public static void register(BackendServer s) {
        s.on("/appRoutTask/listTask", req -> listTasks(s, req));
        s.on("/appRoutTask/drawTask", req -> claim(s, req));
        s.on("/appRoutTask/routTask/device/useState", req -> useStates(s, req, ROUTE));
        s.on("/appRoutTask/meterTask/device/useState", req -> useStates(s, req, METER));
        s.on("/appRoutTask/getBuilding", req -> buildings(s, req));
        s.on("/appRoutTask/getDevice", req -> devices(s, req));
        s.on("/appRoutTask/getStandardOrRule", req -> standards(s, req));
        s.on("/appRoutTask/getMeterTaskRuleList", req -> rules(s, req));
        s.on("/apiRoutTask/saveRoutRecord", req -> saveRecord(s, req, ROUTE));
        s.on("/apiRoutTask/saveMeterRecord", req -> saveRecord(s, req, METER));
        s.on("/apiRoutTask/saveOrder", req -> saveOrder(s, req));
        s.on("/appRoutTask/updateRoutTaskCountAndStatus", req -> statistics(s, req, "routeJson"));
        s.on("/appRoutTask/updateMeterTaskCountAndStatus", req -> statistics(s, req, "meterJson"));
        s.on("/appRoutTask/updateCount", req -> deviceProgress(s, req));
        s.on("/apiRoutTask/saveApproval", req -> saveApproval(s, req));
        s.on("/appOutTimeRoutTask/getOutTimeTask", req -> overdue(s, req));
    }

    // ---- tasks ----

    /**
     * GET mobile, STATION_ID, style, [LOCKIN_TIME]. style "draw" (claim list): the station's tasks
     * not ended yet, unclaimed ones with RECEIVER_NAME null. Otherwise (the task download): the
     * station's tasks claimed by the session's user, only those changed since LOCKIN_TIME when it
     * is sent. Both as {"arr0":[TaskCacheBean rows]}; no task gives resultCode 0 with an empty arr0.
     */
    static Reply listTasks(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        String station = req.param("STATION_ID");
        String since = req.param("LOCKIN_TIME");
        boolean draw = "draw".equals(req.param("style"));
        JsonArray arr0 = new JsonArray();
        for (String kind : new String[]{ROUTE, METER}) {
            for (JsonObject t : s.store.where(kind, "stationId", station)) {
                if (draw) {
                    if (time(Store.str(t, "RTASK_ETIME")).isBefore(LocalDateTime.now())) continue;
                } else {
                    if (!Store.str(user, "userNo").equals(Store.str(t, "receiver"))) continue;
                    String changed = Store.str(t, "changedAt");
                    if (since != null && !since.isEmpty() && (changed == null || changed.compareTo(since) < 0)) continue;
                }
                arr0.add(taskRow(s, t, kind));
            }
        }
        return Reply.okArr0(arr0);
    }

    /** A task as TaskCacheBean / TaskInfoBean read it. */
    static JsonObject taskRow(BackendServer s, JsonObject t, String kind) {
        JsonObject r = new JsonObject();
        r.addProperty("RTASK_ID", Store.str(t, "RTASK_ID"));
        r.addProperty("RTASK_NAME", Store.str(t, "RTASK_NAME"));
        r.addProperty("RTASK_TYPE", ROUTE.equals(kind) ? 1 : 2);
        r.addProperty("RP_ID", Store.str(t, "RP_ID"));
        r.addProperty("HASCHANGED", Store.str(t, "HASCHANGED"));
        r.addProperty("RTASK_ITEM", Store.str(t, "stationId"));
        r.addProperty("stationname", Store.str(t, "stationname"));
        r.addProperty("RTASK_STIME", time(Store.str(t, "RTASK_STIME")).format(CHINESE));
        r.addProperty("RTASK_ETIME", time(Store.str(t, "RTASK_ETIME")).format(CHINESE));
        r.addProperty("RTASK_ESTATE", state(s, t, kind));
        String receiver = Store.str(t, "receiver");
        JsonObject who = receiver == null ? null : s.store.find("users", "userNo", receiver);
        r.addProperty("userId", receiver);
        r.addProperty("RECEIVER_NAME", who == null ? null : Store.str(who, "username"));
        r.addProperty("ISDELETED", "N");
        return r;
    }

    /** POST form mobile, tasks "id1,id2": the session's user claims the unclaimed ones; result {}. */
    static Reply claim(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        int claimed = 0;
        String ids = req.param("tasks");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject t = task(s, id.trim());
            if (t != null && Store.str(t, "receiver") == null) {
                t.addProperty("receiver", Store.str(user, "userNo"));
                touch(t);
                claimed++;
            }
        }
        return claimed > 0 ? Reply.emptyOk() : Reply.noData();
    }

    /** GET taskId, mobile; raw {"device":[{"deviceId":n,"usestate":"50"}]} for the task's devices. */
    static Reply useStates(BackendServer s, Req req, String kind) {
        JsonObject t = s.store.find(kind, "RTASK_ID", req.param("taskId"));
        JsonArray list = new JsonArray();
        if (t != null) {
            for (JsonObject d : devicesOf(s, t)) {
                JsonObject o = new JsonObject();
                o.addProperty("deviceId", d.get("DEVICE_ID").getAsInt());
                o.addProperty("usestate", useState(s, d));
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("device", list);
        return Reply.raw(body);
    }

    /**
     * GET mobile, HASCHANGED, RP_ID + TASK_ID (route) or MPLAN_ID + MTASK_ID (meter): the task's
     * buildings with their addresses and the addresses' counts of standards or rules (all, done,
     * not done).
     */
    static Reply buildings(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        boolean route = req.param("TASK_ID") != null;
        String kind = route ? ROUTE : METER;
        JsonObject t = s.store.find(kind, "RTASK_ID", route ? req.param("TASK_ID") : req.param("MTASK_ID"));
        if (t == null) return Reply.noData();
        String taskId = Store.str(t, "RTASK_ID");
        Set<String> addressIds = new LinkedHashSet<>();
        for (JsonObject d : devicesOf(s, t)) addressIds.add(Store.str(d, "ADDRESS_ID"));
        List<JsonObject> buildings = new ArrayList<>();
        for (String addressId : addressIds) {
            JsonObject a = s.store.find("dailyAddresses", "ADDRESS_ID", addressId);
            JsonObject b = s.store.find("dailyBuildings", "BUILDING_ID", Store.str(a, "BUILDING_ID"));
            JsonObject row = null;
            for (JsonObject o : buildings) {
                if (Store.str(o, "BUILDING_ID").equals(Store.str(b, "BUILDING_ID"))) row = o;
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("BUILDING_ID", b.get("BUILDING_ID").getAsInt());
                row.addProperty("BUILDING_NAME", Store.str(b, "BUILDING_NAME"));
                row.addProperty("RP_ID", Store.str(t, "RP_ID"));
                row.addProperty("RTASK_ID", taskId);
                row.addProperty("type", route ? 1 : 2);
                row.addProperty("HASCHANGED", Store.str(t, "HASCHANGED"));
                row.add("address", new JsonArray());
                buildings.add(row);
            }
            int all = 0;
            int done = 0;
            for (JsonObject d : devicesOf(s, t)) {
                if (!addressId.equals(Store.str(d, "ADDRESS_ID"))) continue;
                for (JsonObject item : items(s, d, kind)) {
                    all++;
                    if (recorded(s, kind, taskId, item)) done++;
                }
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("ADDRESS_ID", a.get("ADDRESS_ID").getAsInt());
            ad.addProperty("ADDRESS_NAME", Store.str(a, "ADDRESS_NAME"));
            ad.addProperty("ADDRESS_CODE", Store.str(a, "ADDRESS_CODE"));
            ad.addProperty("RTASK_ID", taskId);
            ad.addProperty("BUILDING_ID", Store.str(b, "BUILDING_ID"));
            ad.addProperty("BUILDING_NAME", Store.str(b, "BUILDING_NAME"));
            ad.addProperty("allCount", all);
            ad.addProperty("finishCount", done);
            ad.addProperty("unfinishCount", all - done);
            row.getAsJsonArray("address").add(ad);
        }
        return Reply.okArr0(buildings);
    }

    /**
     * GET mobile, ADDRESS_ID, ADDRESS_CODE, ADDRESS_NAME, BUILD_NAME, HASCHANGED, RP_ID + TASK_ID or
     * MPLAN_ID + MTASK_ID: the task's devices at the address (DeviceListBean rows with their counts).
     */
    static Reply devices(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        boolean route = req.param("TASK_ID") != null;
        String kind = route ? ROUTE : METER;
        JsonObject t = s.store.find(kind, "RTASK_ID", route ? req.param("TASK_ID") : req.param("MTASK_ID"));
        if (t == null) return Reply.noData();
        String taskId = Store.str(t, "RTASK_ID");
        JsonArray arr0 = new JsonArray();
        for (JsonObject d : devicesOf(s, t)) {
            if (!Store.str(d, "ADDRESS_ID").equals(req.param("ADDRESS_ID"))) continue;
            JsonObject a = s.store.find("dailyAddresses", "ADDRESS_ID", Store.str(d, "ADDRESS_ID"));
            JsonObject b = s.store.find("dailyBuildings", "BUILDING_ID", Store.str(a, "BUILDING_ID"));
            int all = 0;
            int done = 0;
            for (JsonObject item : items(s, d, kind)) {
                all++;
                if (recorded(s, kind, taskId, item)) done++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("DEVICE_ID", d.get("DEVICE_ID").getAsInt());
            r.addProperty("DEVICE_NAME", Store.str(d, "DEVICE_NAME"));
            r.addProperty("DEVICE_CODE", Store.str(d, "DEVICE_CODE"));
            r.addProperty("ADDRESS_ID", Store.str(a, "ADDRESS_ID"));
            r.addProperty("ADDRESS_CODE", Store.str(a, "ADDRESS_CODE"));
            r.addProperty("ADDRESS_NAME", Store.str(a, "ADDRESS_NAME"));
            r.addProperty("BUILD_NAME", Store.str(b, "BUILDING_NAME"));
            r.addProperty("RTASK_ID", taskId);
            r.addProperty("RP_ID", Store.str(t, "RP_ID"));
            r.addProperty("HASCHANGED", Store.str(t, "HASCHANGED"));
            r.addProperty("type", route ? 1 : 2);
            r.addProperty("USE_STATE", useState(s, d));
            r.addProperty("all_count", all);
            r.addProperty("record_count", done);
            r.addProperty("unfinished_count", all - done);
            arr0.add(r);
        }
        return Reply.okArr0(arr0);
    }

    /**
     * GET mobile, TASK_ID, DEVICE_ID, DEVICE_CODE, HASCHANGED: arr0[0] = {DEVICE_ID, DEVICE_CODE,
     * TASK_ID, standards:[the device's standards not yet recorded in the task]}. A stopped device's
     * standards come with USE_STATE "停用", else "启用".
     */
    static Reply standards(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        JsonObject t = s.store.find(ROUTE, "RTASK_ID", req.param("TASK_ID"));
        JsonObject d = s.store.find("dailyDevices", "DEVICE_ID", req.param("DEVICE_ID"));
        if (t == null || d == null) return Reply.noData();
        String taskId = Store.str(t, "RTASK_ID");
        JsonObject a = s.store.find("dailyAddresses", "ADDRESS_ID", Store.str(d, "ADDRESS_ID"));
        JsonObject b = s.store.find("dailyBuildings", "BUILDING_ID", Store.str(a, "BUILDING_ID"));
        String state = "50".equals(useState(s, d)) ? "启用" : "停用";
        JsonArray list = new JsonArray();
        for (JsonObject std : items(s, d, ROUTE)) {
            if (recorded(s, ROUTE, taskId, std)) continue;
            JsonObject o = std.deepCopy();
            o.addProperty("DEVICE_ID", Store.str(d, "DEVICE_ID"));
            o.addProperty("DEVICE_CODE", Store.str(d, "DEVICE_CODE"));
            o.addProperty("DEVICE_NAME", Store.str(d, "DEVICE_NAME"));
            o.addProperty("TASK_ID", taskId);
            o.addProperty("BUILDING_ID", Store.str(b, "BUILDING_ID"));
            o.addProperty("BUILDING_NAME", Store.str(b, "BUILDING_NAME"));
            o.addProperty("ADDRESS_ID", Store.str(a, "ADDRESS_ID"));
            o.addProperty("USE_STATE", state);
            list.add(o);
        }
        JsonObject row = new JsonObject();
        row.addProperty("DEVICE_ID", d.get("DEVICE_ID").getAsInt());
        row.addProperty("DEVICE_CODE", Store.str(d, "DEVICE_CODE"));
        row.addProperty("TASK_ID", taskId);
        row.add("standards", list);
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /**
     * GET mobile, task_id, device_id, device_code: arr0[0] = {task_id, device_id, device_code,
     * rule_list:[the device's rules not yet read in the task, with use_state = the device's state]}.
     */
    static Reply rules(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        JsonObject t = s.store.find(METER, "RTASK_ID", req.param("task_id"));
        JsonObject d = s.store.find("dailyDevices", "DEVICE_ID", req.param("device_id"));
        if (t == null || d == null) return Reply.noData();
        String taskId = Store.str(t, "RTASK_ID");
        JsonObject a = s.store.find("dailyAddresses", "ADDRESS_ID", Store.str(d, "ADDRESS_ID"));
        JsonObject b = s.store.find("dailyBuildings", "BUILDING_ID", Store.str(a, "BUILDING_ID"));
        JsonArray list = new JsonArray();
        for (JsonObject rule : items(s, d, METER)) {
            if (recorded(s, METER, taskId, rule)) continue;
            JsonObject o = rule.deepCopy();
            o.addProperty("device_code", Store.str(d, "DEVICE_CODE"));
            o.addProperty("device_name", Store.str(d, "DEVICE_NAME"));
            o.addProperty("device_state", useState(s, d));
            o.addProperty("use_state", useState(s, d));
            o.addProperty("building_name", Store.str(b, "BUILDING_NAME"));
            o.addProperty("address_name", Store.str(a, "ADDRESS_NAME"));
            o.addProperty("address_id", Store.str(a, "ADDRESS_ID"));
            o.addProperty("station_id", Store.str(t, "stationId"));
            o.addProperty("station_name", Store.str(t, "stationname"));
            o.addProperty("plan_id", Store.str(t, "RP_ID"));
            o.addProperty("isdeleted", "N");
            o.addProperty("task_id", taskId);
            list.add(o);
        }
        JsonObject row = new JsonObject();
        row.addProperty("task_id", taskId);
        row.addProperty("device_id", d.get("DEVICE_ID").getAsInt());
        row.addProperty("device_code", Store.str(d, "DEVICE_CODE"));
        row.add("rule_list", list);
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    // ---- uploads ----

    /**
     * POST multipart mobile, params_json (a RouteTaskCommitBean or MeterCommitBean), multiple,
     * [picUrl]: stored (a record that carries the id of a stored one replaces it); answers
     * {"arr0":[{"PRECORD_ID"|"MRECORD_ID": id}]}. A record of a task that isn't the user's: no data.
     */
    static Reply saveRecord(BackendServer s, Req req, String kind) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        boolean route = ROUTE.equals(kind);
        String idField = route ? "PRECORD_ID" : "MRECORD_ID";
        String collection = route ? "routeRecords" : "meterRecords";
        JsonObject record;
        try {
            record = JsonParser.parseString(req.param("params_json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.noData();
        }
        JsonObject t = s.store.find(kind, "RTASK_ID", Store.str(record, route ? "RTASK_ID" : "MTASK_ID"));
        if (t == null || !Store.str(user, "userNo").equals(Store.str(t, "receiver"))) return Reply.noData();
        record.addProperty("picUrl", req.param("picUrl"));
        record.addProperty("userNo", Store.str(user, "userNo"));
        String id = Store.str(record, idField);
        JsonObject old = id == null || id.isEmpty() || "0".equals(id) ? null : s.store.find(collection, idField, id);
        if (old != null) {
            s.store.delete(collection, o -> o == old);
        } else {
            record.remove(idField);
        }
        s.store.insert(collection, record, idField);
        touch(t);
        JsonObject r = new JsonObject();
        r.addProperty(idField, Store.str(record, idField));
        JsonArray arr0 = new JsonArray();
        arr0.add(r);
        return Reply.okArr0(arr0);
    }

    /**
     * POST multipart mobile, name, address, stationId, createName, source ("1" inspection, "2" meter),
     * stationName, memo, deviceId, [precordId | mrecordId], [picUrl]: a new work order in the orders
     * area; its id goes on the record it came from and on the device's abnormal records that had no
     * order yet. Answers {"arr0":[{"workorder_id": id}]}.
     */
    static Reply saveOrder(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        if (req.param("name") == null || req.param("name").isEmpty()) return Reply.noData();
        JsonObject order = OrderEndpoints.newOrder(s, req, req.param("source"));
        String orderId = Store.str(order, "WORKORDER_ID");
        JsonObject record = req.param("precordId") != null ? s.store.find("routeRecords", "PRECORD_ID", req.param("precordId"))
                : req.param("mrecordId") != null ? s.store.find("meterRecords", "MRECORD_ID", req.param("mrecordId")) : null;
        if (record != null) {
            record.addProperty(req.param("precordId") != null ? "PRECORD_WORKORDER_ID" : "MRECORD_WORKORDER_ID", orderId);
        }
        // The device's abnormal records without an order (the main area's "exceptionDevices") get it.
        for (JsonObject d : s.store.where("exceptionDevices", "deviceId", req.param("deviceId"))) {
            if ("-1".equals(Store.str(d, "workorderId"))) d.addProperty("workorderId", orderId);
        }
        JsonObject r = new JsonObject();
        r.addProperty("workorder_id", orderId);
        JsonArray arr0 = new JsonArray();
        arr0.add(r);
        return Reply.okArr0(arr0);
    }

    /** POST form mobile, routeJson / meterJson = [{TASK_ID, DEVICE_ID, UN_FINISH_COUNT, FINISH_COUNT}]: kept; result {}. */
    static Reply statistics(BackendServer s, Req req, String field) {
        if (req.user() == null) return Reply.loginExpired();
        JsonElement list;
        try {
            list = JsonParser.parseString(req.param(field));
        } catch (RuntimeException e) {
            return Reply.noData();
        }
        if (!list.isJsonArray()) return Reply.noData();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("kind", "routeJson".equals(field) ? "route" : "meter");
            s.store.insert("taskStatistics", o, null);
        }
        return Reply.emptyOk();
    }

    /** GET mobile, TASK_ID, DEVICE_ID, UN_FINISH_COUNT, FINISH_COUNT: kept; raw {"resultCode":"0"}. */
    static Reply deviceProgress(BackendServer s, Req req) {
        if (req.user() == null) return Reply.raw("<html><body>请先登录</body></html>");
        JsonObject o = new JsonObject();
        for (String f : new String[]{"TASK_ID", "DEVICE_ID", "UN_FINISH_COUNT", "FINISH_COUNT"}) o.addProperty(f, req.param(f));
        s.store.insert("deviceProgress", o, null);
        return resultCode();
    }

    /**
     * POST multipart mobile, task_id, approval_reason, approval_person, approval_type (113 route, 114
     * meter), approval_copyper, station_id: the session user's application for an overdue task, one
     * of the main area's "approvals" with the task_id, 待审批; result {}.
     */
    static Reply saveApproval(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        String reason = req.param("approval_reason");
        if (req.param("task_id") == null || reason == null || reason.isEmpty()) return Reply.noData();
        MainEndpoints.application(s, req, user, LocalDateTime.now().format(DASH)).addProperty("task_id", req.param("task_id"));
        return Reply.emptyOk();
    }

    /**
     * GET stationId, mobile (raw): {"resultCode":0,"result":{"arr0":[...]}} the station's overdue
     * tasks (overdueTasks) with times {"time": epoch ms}.
     */
    static Reply overdue(BackendServer s, Req req) {
        if (req.user() == null) return Reply.raw("<html><body>请先登录</body></html>");
        JsonArray arr0 = new JsonArray();
        for (JsonObject o : overdueTasks(s, req.param("stationId"))) {
            String p = o.has("RTASK_ID") ? "RTASK_" : "MTASK_";
            for (String f : new String[]{p + "STIME", p + "ETIME"}) {
                JsonObject time = new JsonObject();
                time.addProperty("time", Store.str(o, f));
                o.add(f, time);
            }
            arr0.add(o);
        }
        return Reply.okArr0(arr0);
    }

    /**
     * The station's route and meter tasks that ended unfinished, as AbnormalTaskBean reads them:
     * route rows RTASK_*, meter rows MTASK_*, times in epoch ms, COMPLETION (route a percentage,
     * meter a fraction), *_RECEIVER the receiving userNo(s) ("" for nobody) and *_CHECK_S the state
     * of the task's last application (null when none).
     */
    static List<JsonObject> overdueTasks(BackendServer s, String stationId) {
        List<JsonObject> out = new ArrayList<>();
        for (String kind : new String[]{ROUTE, METER}) {
            boolean route = ROUTE.equals(kind);
            for (JsonObject t : s.store.where(kind, "stationId", stationId)) {
                int[] c = progress(s, t, kind);
                String state = state(c, kind);
                if (!time(Store.str(t, "RTASK_ETIME")).isBefore(LocalDateTime.now()) || "108".equals(state) || "127".equals(state)) {
                    continue;
                }
                String receiver = Store.str(t, "receiver");
                JsonObject who = receiver == null ? null : s.store.find("users", "userNo", receiver);
                double share = c[0] == 0 ? 0 : (double) c[1] / c[0];
                String p = route ? "RTASK_" : "MTASK_";
                String id = Store.str(t, "RTASK_ID");
                JsonObject o = new JsonObject();
                o.addProperty(p + "ID", id);
                o.addProperty(p + "NAME", Store.str(t, "RTASK_NAME"));
                o.addProperty(p + "RECEIVER", receiver == null ? "" : receiver);
                o.addProperty("F_" + p + "RECEIVER", who == null ? null : Store.str(who, "username"));
                o.addProperty(p + "STIME", String.valueOf(millis(Store.str(t, "RTASK_STIME"))));
                o.addProperty(p + "ETIME", String.valueOf(millis(Store.str(t, "RTASK_ETIME"))));
                JsonObject last = null;
                for (JsonObject a : s.store.where("approvals", "task_id", id)) last = a;
                o.addProperty(p + "CHECK", last == null ? "0" : "1");
                o.add(p + "CHECK_S", last == null ? JsonNull.INSTANCE : last.get("approval_statusname"));
                o.addProperty(p + "ESTATE", state);
                o.addProperty(p + "ITEM", stationId);
                o.addProperty(route ? "RP_ID" : "MPLAN_ID", Store.str(t, "RP_ID"));
                o.addProperty("COMPLETION", route ? String.format("%.1f", share * 100) : String.valueOf(share));
                o.addProperty("HASCHANGED", Store.str(t, "HASCHANGED"));
                o.addProperty("STATIONAME", Store.str(t, "stationname"));
                out.add(o);
            }
        }
        return out;
    }

    // ---- helpers ----

    static JsonObject task(BackendServer s, String id) {
        JsonObject t = s.store.find(ROUTE, "RTASK_ID", id);
        return t != null ? t : s.store.find(METER, "RTASK_ID", id);
    }

    static void touch(JsonObject task) {
        task.addProperty("changedAt", LocalDateTime.now().format(DASH));
    }

    static List<JsonObject> devicesOf(BackendServer s, JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        if (task.has("devices")) {
            for (JsonElement id : task.getAsJsonArray("devices")) {
                JsonObject d = s.store.find("dailyDevices", "DEVICE_ID", id.getAsString());
                if (d != null) out.add(d);
            }
        }
        return out;
    }

    /** The standards (route) or rules (meter) of a device. */
    static List<JsonObject> items(BackendServer s, JsonObject device, String kind) {
        String id = Store.str(device, "DEVICE_ID");
        return ROUTE.equals(kind) ? s.store.where("routeStandards", "DEVICE_ID", id) : s.store.where("meterRules", "device_id", id);
    }

    /** Whether a record of the task for this standard / rule is stored. */
    static boolean recorded(BackendServer s, String kind, String taskId, JsonObject item) {
        if (ROUTE.equals(kind)) {
            String std = Store.str(item, "STANDARD_ID");
            return !s.store.where("routeRecords", r -> taskId.equals(Store.str(r, "RTASK_ID")) && std.equals(Store.str(r, "STANDARD_ID"))).isEmpty();
        }
        String rule = Store.str(item, "rule_id");
        return !s.store.where("meterRecords", r -> taskId.equals(Store.str(r, "MTASK_ID")) && rule.equals(Store.str(r, "RULE_ID"))).isEmpty();
    }

    /** {all, done}: the task's standards (route) or rules (meter), and those recorded. */
    static int[] progress(BackendServer s, JsonObject t, String kind) {
        int all = 0;
        int done = 0;
        for (JsonObject d : devicesOf(s, t)) {
            for (JsonObject item : items(s, d, kind)) {
                all++;
                if (recorded(s, kind, Store.str(t, "RTASK_ID"), item)) done++;
            }
        }
        return new int[]{all, done};
    }

    /** RTASK_ESTATE from the task's records: route 106/107/108, meter 126/125/127. */
    static String state(BackendServer s, JsonObject t, String kind) {
        return state(progress(s, t, kind), kind);
    }

    /** RTASK_ESTATE from a task's {all, done} progress. */
    static String state(int[] c, String kind) {
        int all = c[0];
        int done = c[1];
        boolean route = ROUTE.equals(kind);
        if (done == 0) return route ? "106" : "126";
        return done < all ? (route ? "107" : "125") : (route ? "108" : "127");
    }

    /** A device's use state: the last switch the app sent for it, else its own USE_STATE. */
    static String useState(BackendServer s, JsonObject device) {
        String state = Store.str(device, "USE_STATE");
        for (JsonObject sw : s.store.where("deviceSwitches", "deviceId", Store.str(device, "DEVICE_ID"))) {
            state = Store.str(sw, "useState");
        }
        return state;
    }

    /** A seed time: "yyyy-MM-dd HH:mm:ss", or "today HH:mm:ss" / "+Nd HH:mm:ss" / "-Nd HH:mm:ss". */
    static LocalDateTime time(String text) {
        String[] parts = text.trim().split(" ");
        if (parts[0].equals("today") || parts[0].endsWith("d")) {
            int days = parts[0].equals("today") ? 0 : Integer.parseInt(parts[0].substring(0, parts[0].length() - 1).replace("+", ""));
            return LocalDate.now().plusDays(days).atTime(LocalTime.parse(parts[1]));
        }
        return LocalDateTime.parse(text.trim(), DASH);
    }

    static long millis(String text) {
        return time(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static Reply resultCode() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0");
        return Reply.raw(o);
    }
}
