// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maintenance area: maintenance tasks (activity/homefuntions/maintenance: MaintenanceCache,
 * MaintenanceSyncManager, the uploaders). The abnormal screens (abnormal_task) use MainEndpoints'
 * overdue tasks and abnormal devices, OrderEndpoints' work orders and image server.
 * <p>
 * Collections (seed/maint.json):
 * "maintTasks" {MTASK_ID, MTASK_NAME, MTASK_STIME, MTASK_ETIME, MTASK_ITEM (station id), MTASK_ESTATE
 * (未发布/已发布/执行中/已完成), ISOVERTIME, MP_ID, TASK_USER_ID ("1001,1002"), TASK_USER_NAME, updatedAt,
 * finishTime};
 * "maintBuildings" {BUILDING_ID, BUILDING_NAME, MTASK_ID};
 * "maintAddresses" {BUILDING_ID, BUILD_NAME, ADDRESS_ID, ADDRESS_NAME, ADDRESS_CODE, MTASK_ID};
 * "maintDevices" {MTASK_ID, ADDRESS_ID, ADDRESS_NAME, ADDRESS_CODE, DEVICE_ID, DEVICE_NAME, DEVICE_CODE};
 * "maintStandards" {MTASK_ID, ITEM_ID, DEVICE_ID, DEVICE_CODE, MATTER_POSITION, MATTER_CONTENT,
 * MATTER_METHOD, MATTER_LEVEL (维保项/操作项), ITEM_TYPE, MATTER_METHODID, MRECORD_STATION_BUILD,
 * PIC_PATH_STANDARD};
 * "maintRecords" (written): the MaintenanceCommitBean fields as sent in params_json, plus MRECORD_ID,
 * picUrl, multiple, savedBy;
 * "taskFinishes" (written) {task_type (0 maintenance, 1 route, 2 meter), task_id, finish_time,
 * UN_FINISH_COUNT}; "qrPictures" (written): the QR photo records as sent to saveAppPicture.
 * <p>
 * Counts are worked out from the rows: a device's all_count is its standards that are not 操作项,
 * record_count the ones recorded in maintRecords; an address adds up its devices. Standards already
 * recorded are no longer handed out, and a record marks its task as changed (updatedAt), so the next
 * task list sent with LOCKIN_TIME returns it again.
 * <p>
 * Task times in the seed may be written relative to the day the server answers: "today 08:00",
 * "today+1 08:00", "today-2 17:30"; they go out as "yyyy-MM-dd HH:mm".
 */
public final class MaintEndpoints {
    private MaintEndpoints() {
    }

    public static void register(BackendServer s) {
        s.on("/appMainTenanceTask/newListTask", req -> taskList(s, req));
        s.on("/appMainTenanceTask/getBuilding", req -> buildings(s, req));
        s.on("/appMainTenanceTask/getDevice", req -> devices(s, req));
        s.on("/appMainTenanceTask/getStandard", req -> standards(s, req));
        s.on("/apiMainTenanceTask/saveRecord", req -> saveRecord(s, req));
        s.on("/appMainTenanceTask/updateMaintenanceCountAndStatus", req -> updateStatus(s, req));
        // Also used by the daily tasks (route and meter): the time stamp, a task's finish time and
        // the QR photo record of an address.
        s.on("/appRoutTask/getTime", req -> time());
        s.on("/appRoutTask/updateTaskFinishTime", req -> finishTime(s, req));
        s.on("/appRoutTask/saveAppPicture", req -> savePicture(s, req));
    }

    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)? (\\d{2}:\\d{2})");

    /** A seed time as the app stores it: "today-1 08:00" -> "2024-05-06 08:00"; other text unchanged. */
    static String minutes(String value) {
        Date d = relative(value);
        return d == null ? value : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    private static Date relative(String value) {
        Matcher m = value == null ? null : RELATIVE.matcher(value);
        if (m == null || !m.matches()) return null;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2).substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(m.group(2).substring(3)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        return c.getTime();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean same(JsonObject row, String field, String value) {
        return value != null && value.equals(Store.str(row, field));
    }

    private static boolean isOperation(JsonObject standard) {
        return "操作项".equals(Store.str(standard, "MATTER_LEVEL"));
    }

    /** The ITEM_IDs recorded for a device of a task. */
    private static Set<String> recordedItems(BackendServer s, String taskId, String deviceCode) {
        Set<String> items = new HashSet<>();
        for (JsonObject r : s.store.where("maintRecords", o -> same(o, "MTASK_ID", taskId) && same(o, "DEVICE_CODE", deviceCode))) {
            items.add(Store.str(r, "ITEM_ID"));
        }
        return items;
    }

    /** {all, recorded} of a device's standards that need a result. */
    private static int[] deviceCounts(BackendServer s, String taskId, String deviceCode) {
        Set<String> recorded = recordedItems(s, taskId, deviceCode);
        int all = 0, done = 0;
        for (JsonObject st : s.store.where("maintStandards", o -> same(o, "MTASK_ID", taskId) && same(o, "DEVICE_CODE", deviceCode))) {
            if (isOperation(st)) continue;
            all++;
            if (recorded.contains(Store.str(st, "ITEM_ID"))) done++;
        }
        return new int[]{all, done};
    }

    /** {all, recorded} of the standards that need a result, over all devices of a task. */
    static int[] taskCounts(BackendServer s, String taskId) {
        int[] sum = new int[2];
        for (JsonObject d : s.store.where("maintDevices", o -> same(o, "MTASK_ID", taskId))) {
            int[] c = deviceCounts(s, taskId, Store.str(d, "DEVICE_CODE"));
            sum[0] += c[0];
            sum[1] += c[1];
        }
        return sum;
    }

    private static JsonObject device(BackendServer s, JsonObject row) {
        JsonObject d = row.deepCopy();
        int[] c = deviceCounts(s, Store.str(row, "MTASK_ID"), Store.str(row, "DEVICE_CODE"));
        d.addProperty("all_count", c[0]);
        d.addProperty("record_count", c[1]);
        d.addProperty("unfinished_count", c[0] - c[1]);
        return d;
    }

    private static JsonObject address(BackendServer s, JsonObject row) {
        JsonObject a = row.deepCopy();
        String taskId = Store.str(row, "MTASK_ID");
        int all = 0, done = 0;
        for (JsonObject d : s.store.where("maintDevices", o -> same(o, "MTASK_ID", taskId)
                && same(o, "ADDRESS_CODE", Store.str(row, "ADDRESS_CODE")))) {
            int[] c = deviceCounts(s, taskId, Store.str(d, "DEVICE_CODE"));
            all += c[0];
            done += c[1];
        }
        a.addProperty("allCount", all);
        a.addProperty("finishCount", done);
        a.addProperty("unfinishCount", all - done);
        return a;
    }

    /**
     * GET mobile, style, stationId, isManage (0: only the tasks of the session's user), MT_ROLE_IDS,
     * LOCKIN_TIME (only tasks changed since). -> {"arr0":[tasks]} (empty arr0 when none).
     */
    static Reply taskList(BackendServer s, Req req) {
        String stationId = req.param("stationId");
        JsonObject user = req.user();
        String userNo = user == null ? null : Store.str(user, "userNo");
        boolean own = "0".equals(req.param("isManage"));
        String lockin = req.param("LOCKIN_TIME");
        JsonArray out = new JsonArray();
        for (JsonObject t : s.store.where("maintTasks", o -> same(o, "MTASK_ITEM", stationId))) {
            if (own && !Arrays.asList(String.valueOf(Store.str(t, "TASK_USER_ID")).split(",")).contains(userNo)) continue;
            String changed = Store.str(t, "updatedAt");
            if (lockin != null && (changed == null || changed.compareTo(lockin) < 0)) continue;
            JsonObject task = t.deepCopy();
            task.addProperty("MTASK_STIME", minutes(Store.str(t, "MTASK_STIME")));
            task.addProperty("MTASK_ETIME", minutes(Store.str(t, "MTASK_ETIME")));
            out.add(task);
        }
        return Reply.okArr0(out);
    }

    /** GET mobile, MTASK_ID -> {"arr0":[{building..., "address":[addresses with counts]}]}. */
    static Reply buildings(BackendServer s, Req req) {
        String taskId = req.param("MTASK_ID");
        JsonArray out = new JsonArray();
        for (JsonObject b : s.store.where("maintBuildings", o -> same(o, "MTASK_ID", taskId))) {
            JsonObject building = b.deepCopy();
            JsonArray addresses = new JsonArray();
            for (JsonObject a : s.store.where("maintAddresses", o -> same(o, "MTASK_ID", taskId)
                    && same(o, "BUILDING_ID", Store.str(b, "BUILDING_ID")))) {
                addresses.add(address(s, a));
            }
            building.add("address", addresses);
            out.add(building);
        }
        return Reply.okArr0(out);
    }

    /** GET mobile, ADDRESS_ID, ADDRESS_CODE, ADDRESS_NAME, MTASK_ID -> {"arr0":[devices with counts]}. */
    static Reply devices(BackendServer s, Req req) {
        String taskId = req.param("MTASK_ID");
        String code = req.param("ADDRESS_CODE");
        JsonArray out = new JsonArray();
        for (JsonObject d : s.store.where("maintDevices", o -> same(o, "MTASK_ID", taskId) && same(o, "ADDRESS_CODE", code))) {
            out.add(device(s, d));
        }
        return Reply.okArr0(out);
    }

    /** GET mobile, MTASK_ID, DEVICE_ID, DEVICE_CODE -> {"arr0":[standards not yet recorded]}. */
    static Reply standards(BackendServer s, Req req) {
        String taskId = req.param("MTASK_ID");
        String code = req.param("DEVICE_CODE");
        Set<String> recorded = recordedItems(s, taskId, code);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : s.store.where("maintStandards", o -> same(o, "MTASK_ID", taskId) && same(o, "DEVICE_CODE", code))) {
            if (isOperation(st) || !recorded.contains(Store.str(st, "ITEM_ID"))) out.add(st);
        }
        return Reply.okArr0(out);
    }

    /**
     * POST multipart mobile, params_json (a MaintenanceCommitBean), multiple (Y/N), picUrl (with photos).
     * A bean with the MRECORD_ID of a stored record replaces it (an edit); else a new record is kept.
     * The task turns 执行中 and counts as changed. -> {"arr0":[{"MRECORD_ID":id}]}.
     */
    static Reply saveRecord(BackendServer s, Req req) {
        String json = req.param("params_json");
        if (json == null) return Reply.noData();
        JsonObject bean = JsonParser.parseString(json).getAsJsonObject();
        String id = Store.str(bean, "MRECORD_ID");
        JsonObject stored = id == null || id.isEmpty() ? null : s.store.find("maintRecords", "MRECORD_ID", id);
        if (stored == null) {
            id = String.valueOf(s.store.nextId("maintRecords", "MRECORD_ID"));
            stored = s.store.insert("maintRecords", new JsonObject(), null);
        }
        for (Map.Entry<String, JsonElement> e : bean.entrySet()) stored.add(e.getKey(), e.getValue());
        stored.addProperty("MRECORD_ID", id);
        stored.addProperty("picUrl", req.param("picUrl"));
        stored.addProperty("multiple", req.param("multiple"));
        JsonObject user = req.user();
        stored.addProperty("savedBy", user == null ? null : Store.str(user, "userNo"));

        JsonObject task = s.store.find("maintTasks", "MTASK_ID", Store.str(bean, "MTASK_ID"));
        if (task != null) {
            if ("已发布".equals(Store.str(task, "MTASK_ESTATE"))) task.addProperty("MTASK_ESTATE", "执行中");
            task.addProperty("updatedAt", now());
        }
        JsonObject r = new JsonObject();
        r.addProperty("MRECORD_ID", id);
        JsonArray arr0 = new JsonArray();
        arr0.add(r);
        return Reply.okArr0(arr0);
    }

    /**
     * POST form mobile, task_id, device_ids: works the task's state out again (已完成 when every
     * standard that needs a result is recorded, else 执行中). -> {"resultCode":0,"result":{}}, the
     * reply MaintenanceCommitter counts as success.
     */
    static Reply updateStatus(BackendServer s, Req req) {
        String taskId = req.param("task_id");
        JsonObject task = s.store.find("maintTasks", "MTASK_ID", taskId);
        if (task == null) return Reply.noData();
        int[] c = taskCounts(s, taskId);
        task.addProperty("MTASK_ESTATE", c[1] == c[0] ? "已完成" : "执行中");
        task.addProperty("updatedAt", now());
        return Reply.emptyOk();
    }

    /** GET mobile -> {"arr0":[{"LOCKIN_TIME":now}]}: the stamp sent back as LOCKIN_TIME by the next task list. */
    static Reply time() {
        JsonObject t = new JsonObject();
        t.addProperty("LOCKIN_TIME", now());
        JsonArray arr0 = new JsonArray();
        arr0.add(t);
        return Reply.okArr0(arr0);
    }

    /**
     * GET mobile, task_type, task_id, finish_time, UN_FINISH_COUNT: kept in "taskFinishes"; a
     * maintenance task (type 0) turns 已完成 with that finish time. -> raw {"resultCode":"0"}.
     */
    static Reply finishTime(BackendServer s, Req req) {
        JsonObject f = new JsonObject();
        for (String k : new String[]{"task_type", "task_id", "finish_time", "UN_FINISH_COUNT"}) f.addProperty(k, req.param(k));
        s.store.insert("taskFinishes", f, null);
        JsonObject task = "0".equals(req.param("task_type")) ? s.store.find("maintTasks", "MTASK_ID", req.param("task_id")) : null;
        if (task != null) {
            task.addProperty("MTASK_ESTATE", "已完成");
            task.addProperty("finishTime", req.param("finish_time"));
            task.addProperty("updatedAt", now());
        }
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", "0");
        return Reply.raw(body);
    }

    /**
     * GET mobile, person_name, person_id, task_id, address_code, address_id, address_name, device_id,
     * qr_code_picture, rp_id, station_id, task_stime, task_etime, task_name, create_time, task_type,
     * build_id: kept in "qrPictures". -> raw {"resultCode":"0"}.
     */
    static Reply savePicture(BackendServer s, Req req) {
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : req.params().entrySet()) p.addProperty(e.getKey(), e.getValue());
        s.store.insert("qrPictures", p, "id");
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", "0");
        return Reply.raw(body);
    }
}
