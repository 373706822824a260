// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Approvals and equipment area: the three approval lists, an approval's detail and its decision;
 * a device by its QR code or id, the devices at an address code, a device's start/stop state and
 * its records.
 * Collections:
 * "approvals" {approval_id, USER_ID (applicant's userNo), applicant_time, approval_reason,
 * approval_person (approver's userNo), approval_copyper (copy person's userNo or ""), approval_type
 * ("115" busy state), approval_typename, approval_name (applicant's name), copyname,
 * approval_status ("110" waiting, "111" agreed, "112" refused), approval_statusname, and once
 * decided approval_note; task_id when it asks for an overdue task): also written by MainEndpoints
 * (the busy-state application) and DailyEndpoints (an overdue task's application),
 * "devices" {device_id, device_code ("F..." as on its QR code), device_name, device_brand,
 * device_model, product_time, install_time, enable_time (yyyy-MM-dd), address_code ("A..." as on
 * the address's QR code), address_name, device_path, station_id, stationname, building_name,
 * userno (responsible person), next_rout, next_meter, use_state ("50" in use, "52" standby, "51"
 * stopped), device_state ("57" normal, "58" abnormal)},
 * "deviceRecords" {device_id, type ("rout", "meter", "workorder"), BEGINTIME, WORKERNAME,
 * FINISHTIME, isFinished}.
 * Every request needs a logged-in session (else resultCode 2).
 */
public final class EquipEndpoints {
    /** Rows per page of the paged lists (approvals, devices at an address, device records). */
    static final int PAGE_SIZE = 10;

    private EquipEndpoints() {
    }

    public static void register(BackendServer s) {
        s.on("/appApproval/findAllCount", req -> approvalList(s, req));
        s.on("/appApproval/approvalInfo", req -> approvalInfo(s, req));
        s.on("/appApproval/updateStatueById", req -> decideApproval(s, req));
        s.on("/appdevice/scanCode", req -> scanCode(s, req));
        s.on("/appdevice/deviceInfo", req -> deviceInfo(s, req));
        s.on("/appdevice/findDeviceInfor", req -> findDeviceInfo(s, req));
        s.on("/appdevice/updateDeviceInfor", req -> updateDeviceInfo(s, req));
        s.on("/appdevice/getDeviceRecord", req -> deviceRecords(s, req));
    }

    /**
     * POST page ("1" mine, "2" waiting for my decision, "3" copied to me), pageNo: one page of
     * approvals, newest first; past the last page an empty arr0.
     */
    static Reply approvalList(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        String me = Store.str(user, "userNo");
        String page = req.param("page");
        List<JsonObject> rows = s.store.where("approvals", a -> {
            if ("1".equals(page)) return me.equals(Store.str(a, "USER_ID"));
            if ("2".equals(page)) return me.equals(Store.str(a, "approval_person"))
                    && MainEndpoints.WAITING.equals(Store.str(a, "approval_status"));
            return "3".equals(page) && me.equals(Store.str(a, "approval_copyper"));
        });
        rows.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "applicant_time")).reversed());
        JsonArray arr0 = new JsonArray();
        for (JsonObject a : page(rows, req.param("pageNo"))) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"approval_id", "approval_name", "approval_status", "approval_statusname",
                    "approval_typename", "applicant_time", "approval_copyper", "approval_reason", "copyname"}) {
                row.add(f, a.get(f));
            }
            arr0.add(row);
        }
        return Reply.okArr0(arr0);
    }

    /** POST approval_id: the approval with its applicant's and approver's names; unknown: no data. */
    static Reply approvalInfo(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        JsonObject a = s.store.find("approvals", "approval_id", req.param("approval_id"));
        if (a == null) return Reply.noData();
        JsonObject row = new JsonObject();
        row.add("approval_id", a.get("approval_id"));
        row.addProperty("applicantPersonName", name(s, Store.str(a, "USER_ID")));
        row.addProperty("applicationTime", Store.str(a, "applicant_time"));
        row.addProperty("approvalname", name(s, Store.str(a, "approval_person")));
        for (String f : new String[]{"approval_typename", "copyname", "approval_reason", "approval_type",
                "approval_status", "approval_copyper"}) {
            row.add(f, a.get(f));
        }
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /**
     * POST approval_id, statue ("111" agree, "112" refuse), approval_note, approval_type: decides
     * a waiting approval of which the user is the approver; result {} (done). An agreed busy-state
     * application ("115") makes its applicant busy. Anything else: no data.
     */
    static Reply decideApproval(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        JsonObject a = s.store.find("approvals", "approval_id", req.param("approval_id"));
        String statue = req.param("statue");
        if (a == null || !Objects.equals(Store.str(user, "userNo"), Store.str(a, "approval_person"))
                || !MainEndpoints.WAITING.equals(Store.str(a, "approval_status"))
                || !("111".equals(statue) || "112".equals(statue))) {
            return Reply.noData();
        }
        a.addProperty("approval_status", statue);
        a.addProperty("approval_statusname", "111".equals(statue) ? "已通过" : "未通过");
        a.addProperty("approval_note", req.param("approval_note"));
        if ("111".equals(statue) && "115".equals(Store.str(a, "approval_type"))) {
            JsonObject applicant = s.store.find("users", "userNo", Store.str(a, "USER_ID"));
            if (applicant != null) applicant.addProperty("status", "繁忙");
        }
        return Reply.emptyOk();
    }

    /**
     * POST FID (a device's code): the device's detail; unknown code: no data.
     * POST AID (an address's code), pageNo: one page of the devices there, {DEVICE_ID, DEVICE_NAME}.
     */
    static Reply scanCode(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        String fid = req.param("FID");
        if (fid != null) {
            return detail(s, s.store.find("devices", "device_code", fid));
        }
        List<JsonObject> rows = s.store.where("devices", "address_code", req.param("AID"));
        JsonArray arr0 = new JsonArray();
        for (JsonObject d : page(rows, req.param("pageNo"))) {
            JsonObject row = new JsonObject();
            row.add("DEVICE_ID", d.get("device_id"));
            row.add("DEVICE_NAME", d.get("device_name"));
            arr0.add(row);
        }
        return Reply.okArr0(arr0);
    }

    /** POST DEVICE_ID: the device's detail; unknown id: no data. */
    static Reply deviceInfo(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        return detail(s, s.store.find("devices", "device_id", req.param("DEVICE_ID")));
    }

    /**
     * EquipmentDetailBean: the device's fields with its states by name, its responsible person's
     * name, the years since it was enabled (use_date) and its number of work orders.
     */
    static Reply detail(BackendServer s, JsonObject d) {
        if (d == null) return Reply.noData();
        JsonObject row = new JsonObject();
        for (String f : new String[]{"device_id", "device_name", "device_code", "device_brand", "device_model",
                "product_time", "device_path", "stationname", "building_name", "next_rout", "next_meter"}) {
            row.add(f, d.get(f));
        }
        row.addProperty("username", name(s, Store.str(d, "userno")));
        row.addProperty("use_state", useStateName(Store.str(d, "use_state")));
        row.addProperty("device_state", "57".equals(Store.str(d, "device_state")) ? "正常" : "异常");
        row.addProperty("use_date", yearsSince(Store.str(d, "enable_time")));
        row.addProperty("workorder_count", records(s, Store.str(d, "device_id"), "workorder").size());
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /** GET device_code: the device for the start/stop screen, states by name; unknown: no data. */
    static Reply findDeviceInfo(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        JsonObject d = s.store.find("devices", "device_code", req.param("device_code"));
        if (d == null) return Reply.noData();
        JsonObject row = new JsonObject();
        for (String f : new String[]{"device_id", "device_name", "device_path", "userno", "install_time", "enable_time"}) {
            row.add(f, d.get(f));
        }
        row.add("deviceno", d.get("device_code"));
        row.addProperty("use_state", useStateName(Store.str(d, "use_state")));
        row.addProperty("device_state", "57".equals(Store.str(d, "device_state")) ? "正常" : "异常");
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /**
     * GET use_state (50/52/51), device_state (57/58), device_id: stores the device's states and
     * answers resultCode 1 with "{}", which the app takes as saved (DeviceOperaModel.againRequest
     * counts a reply with data as a failure). An unknown device or state: a reply with a message.
     */
    static Reply updateDeviceInfo(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        JsonObject d = s.store.find("devices", "device_id", req.param("device_id"));
        String use = req.param("use_state");
        String state = req.param("device_state");
        if (d == null || !List.of("50", "51", "52").contains(use) || !List.of("57", "58").contains(state)) {
            return Reply.ok("设备或状态不存在");
        }
        d.addProperty("use_state", use);
        d.addProperty("device_state", state);
        return Reply.noData();
    }

    /** GET DEVICE_ID, type (rout/meter/workorder), pageNo: one page of the device's records. */
    static Reply deviceRecords(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        List<JsonObject> rows = records(s, req.param("DEVICE_ID"), req.param("type"));
        rows.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "BEGINTIME")).reversed());
        JsonArray arr0 = new JsonArray();
        for (JsonObject r : page(rows, req.param("pageNo"))) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"BEGINTIME", "WORKERNAME", "FINISHTIME", "isFinished"}) {
                row.add(f, r.get(f));
            }
            arr0.add(row);
        }
        return Reply.okArr0(arr0);
    }

    static List<JsonObject> records(BackendServer s, String deviceId, String type) {
        return s.store.where("deviceRecords", r -> Objects.equals(Store.str(r, "device_id"), deviceId)
                && Objects.equals(Store.str(r, "type"), type));
    }

    /** Rows of page pageNo (1-based; a missing or bad number is page 1). */
    static List<JsonObject> page(List<JsonObject> rows, String pageNo) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageNo));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    static String name(BackendServer s, String userNo) {
        JsonObject u = userNo == null ? null : s.store.find("users", "userNo", userNo);
        return u == null ? "" : Store.str(u, "username");
    }

    static String useStateName(String code) {
        return "50".equals(code) ? "启用" : "52".equals(code) ? "备用" : "停用";
    }

    /** Years (to two places) from a yyyy-MM-dd date to today; 0 when there is none. */
    static double yearsSince(String date) {
        if (date == null) return 0;
        try {
            Date from = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            double days = (System.currentTimeMillis() - from.getTime()) / 86400000.0;
            return Math.round(days / 365.25 * 100) / 100.0;
        } catch (ParseException e) {
            return 0;
        }
    }
}
