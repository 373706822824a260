// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Duty area: the duty roster (onduty/), staff clock-in and leave (staffclock/) and the six daily
 * reports (reportingmanager/). The clock state the main screen asks for (findPersonClockInfor) is
 * served by MainEndpoints from the "users" row, which clocking here keeps up to date.
 *
 * Collections (seed/duty.json):
 * "dutyShifts" {bantype, bantname, start "HH:mm", end "HH:mm" (an end not after the start is on the
 * next day), color};
 * "dutyRoster" {userNo, stationid, bantype, weekdays [0 = Sunday .. 6]}: who works which shift on
 * which weekdays at which station;
 * "dutyRecords" {dutyid, userNo, stationid, date "yyyy-MM-dd", bantype, shangb, xiab, isAbsence,
 * onCoordinate, offCoordinate}: one shift of one person on one day, made from the roster the first
 * time it is asked for; clock-ins, clock-outs and leave are kept here;
 * "clockAreas" {stationid, BUILDING_NAME, latitude, longitude, radius (m)}: where clocking in counts
 * as inside the station's area;
 * "reportAlarms" {stationid, date "yyyy-MM-dd", handled}: the alarms the alarm report counts. The
 * other reports read other areas' collections: "routeTasks" and "meterTasks" (daily area), "orders"
 * (orders area), "devices" (equipment area), "exceptionDevices" (main area).
 * Clocking in and out and leave also set the "users" row's isclock and personStatus ("1" on duty,
 * "2" on leave, "0" off duty), which the main area's endpoints report to the main screen.
 *
 * The clock of these endpoints is the system property backend.now ("2025-03-10T09:00") when set,
 * else the real time.
 */
public final class DutyEndpoints {
    private DutyEndpoints() {
    }

    static final String NOT_CLOCKED = "未打卡";
    static final String ON_LEAVE = "请假";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter SLASH_DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** Clocking in opens this long before a shift starts. */
    private static final int EARLY_MINUTES = 60;
    /** Clocking out stays open this long after a shift ends. */
    private static final int LATE_HOURS = 4;
    /** Farther than this from the station, clocking is refused (code -6). */
    private static final double MAX_CLOCK_METERS = 3000;

    public static void register(BackendServer s) {
        s.on("/appduty/getOnePersonDuty", req -> personDuty(s, req));
        s.on("/appduty/getAllPersonDuty", req -> allDuty(s, req));
        s.on("/appperson/getDistance", req -> distance(s, req));
        s.on("/appperson/findPersonBantInfo", req -> shiftInfo(s, req));
        s.on("/appperson/updateNewClock", req -> newClock(s, req));
        s.on("/appperson/updateClockInfor", req -> oldClock(s, req));
        s.on("/appperson/updateAbsence", req -> absence(s, req));
        s.on("/appDaily/appRout", req -> taskReport(s, req, DailyEndpoints.ROUTE));
        // The app's meter-reading tab (MeterReportFragment) asks this path for its figures.
        s.on("/appDaily/appApproval", req -> taskReport(s, req, DailyEndpoints.METER));
        s.on("/appDaily/appWorkorder", req -> orderReport(s, req));
        s.on("/appDaily/appAlarm", req -> alarmReport(s, req));
        s.on("/appDaily/appDevice", req -> deviceReport(s, req));
        s.on("/appDaily/appWorkTime", req -> workTimeReport(s, req));
    }

    // ---- roster ----

    /**
     * POST mobile, starttime, endtime (MM/dd/yyyy), STATION_ID. The signed-in person's shifts day by
     * day: {"arr0":[{"var2":name, "var3":{color, schedule} for the first day, ...}]}, several shifts
     * of a day joined with "|", a day off as an empty schedule on white. No shift at all: no data.
     */
    static Reply personDuty(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        LocalDate start = LocalDate.parse(req.param("starttime"), SLASH_DAY);
        LocalDate end = LocalDate.parse(req.param("endtime"), SLASH_DAY);
        String station = req.param("STATION_ID");
        JsonObject row = new JsonObject();
        row.addProperty("var2", Store.str(user, "username"));
        boolean any = false;
        int i = 3;
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1), i++) {
            List<String> names = new ArrayList<>();
            List<String> colors = new ArrayList<>();
            for (JsonObject duty : shifts(s, Store.str(user, "userNo"), station, d)) {
                JsonObject shift = shift(s, duty);
                boolean leave = bool(duty, "isAbsence");
                names.add(Store.str(shift, "bantname") + (leave ? "(假)" : ""));
                colors.add(leave ? "#BDBDBD" : Store.str(shift, "color"));
            }
            any |= !names.isEmpty();
            JsonObject day = new JsonObject();
            day.addProperty("color", names.isEmpty() ? "#FFFFFF" : String.join("|", colors));
            day.addProperty("schedule", String.join("|", names));
            row.add("var" + i, day);
        }
        if (!any) return Reply.noData();
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        JsonObject result = new JsonObject();
        result.add("arr0", arr0);
        return Reply.ok(result);
    }

    /**
     * POST mobile, starttime, endtime (a week, Sunday to Saturday, MM/dd/yyyy), STATION_ID. Every
     * person on the station's roster: {"arr0":[{"var2":name, "var3":Sunday's shifts, ..., "var9":
     * Saturday's}]}, shifts joined with "|", leave marked "(假)". Nobody on the roster: no data.
     */
    static Reply allDuty(BackendServer s, Req req) {
        if (req.user() == null) return Reply.loginExpired();
        LocalDate start = LocalDate.parse(req.param("starttime"), SLASH_DAY);
        String station = req.param("STATION_ID");
        List<String> people = new ArrayList<>();
        for (JsonObject r : s.store.where("dutyRoster", "stationid", station)) {
            String userNo = Store.str(r, "userNo");
            if (!people.contains(userNo)) people.add(userNo);
        }
        people.sort(Comparator.naturalOrder());
        JsonArray arr0 = new JsonArray();
        for (String userNo : people) {
            JsonObject user = s.store.find("users", "userNo", userNo);
            JsonObject row = new JsonObject();
            row.addProperty("var2", user == null ? userNo : Store.str(user, "username"));
            for (int i = 0; i < 7; i++) {
                List<String> names = new ArrayList<>();
                for (JsonObject duty : shifts(s, userNo, station, start.plusDays(i))) {
                    names.add(Store.str(shift(s, duty), "bantname") + (bool(duty, "isAbsence") ? "(假)" : ""));
                }
                row.addProperty("var" + (3 + i), String.join("|", names));
            }
            arr0.add(row);
        }
        return arr0.size() == 0 ? Reply.noData() : Reply.okArr0(arr0);
    }

    // ---- clock-in ----

    /**
     * GET latitude, longitude, stationId (raw body): {"result":{"arr0":[{"flag":1 inside the area
     * else 0, "building":{"BUILDING_NAME"} of the nearest area holding the point, or null,
     * "distance": metres to the station}]}}. An unknown station gives an empty arr0.
     */
    static Reply distance(BackendServer s, Req req) {
        JsonArray arr0 = new JsonArray();
        JsonObject station = s.store.find("stations", "stationid", req.param("stationId"));
        double lat = number(req.param("latitude")), lng = number(req.param("longitude"));
        if (station != null) {
            JsonObject inside = null;
            double best = Double.MAX_VALUE;
            for (JsonObject area : s.store.where("clockAreas", "stationid", req.param("stationId"))) {
                double d = meters(lat, lng, area.get("latitude").getAsDouble(), area.get("longitude").getAsDouble());
                if (d <= area.get("radius").getAsDouble() && d < best) {
                    best = d;
                    inside = area;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("flag", inside == null ? 0 : 1);
            if (inside == null) {
                row.add("building", JsonNull.INSTANCE);
            } else {
                JsonObject building = new JsonObject();
                building.addProperty("BUILDING_NAME", Store.str(inside, "BUILDING_NAME"));
                row.add("building", building);
            }
            row.addProperty("distance", Math.round(stationMeters(station, lat + "," + lng)));
            arr0.add(row);
        }
        return raw(arr0);
    }

    /**
     * POST stationId, mobile: today's shifts of the signed-in person at the station:
     * {"arr0":[{"code":0,"result":{time, workButton, sum, workType, userName, date, week,
     * listInfor:[{dutyid, bantype, bantname, bantdate, shangb, xiab, isAbsence, onFlag, offFlag}]}}]}.
     */
    static Reply shiftInfo(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        return Reply.ok(codeResult(0, dayInfo(s, user, req.param("stationId"))));
    }

    /**
     * GET workType (1 in, 2 out), coordinate "lat,lng", stationId, dutyId (raw body):
     * {"result":{"arr0":[{"code":c,"result":{"listInfor":[...]}}]}}, c = 0 done (the list shows it),
     * -1 too early / -2 too late to clock in, -3 too early / -4 too late to clock out (or not clocked
     * in), -5 already clocked, -6 farther than 3 km from the station, -7 on leave, -8 no such shift of
     * this person, -9 not signed in.
     */
    static Reply newClock(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return raw(codeResult(-9, null));
        JsonObject duty = s.store.find("dutyRecords", "dutyid", req.param("dutyId"));
        if (duty == null || !Objects.equals(Store.str(duty, "userNo"), Store.str(user, "userNo"))) {
            return raw(codeResult(-8, null));
        }
        int code = clock(s, duty, "2".equals(req.param("workType")) ? 2 : 1, req.param("coordinate"));
        JsonObject result = null;
        if (code == 0) {
            result = new JsonObject();
            result.add("listInfor", dayInfo(s, user, req.param("stationId")).get("listInfor"));
        }
        return raw(codeResult(code, result));
    }

    /**
     * The older clock screen (GET mobile, workType, coordinate) and StaffModel (POST mobile,
     * station_id, coordinate, no workType): clocks the next shift of today, in (1) or out (2); without
     * a workType out when a shift is open, else in. Reply as findPersonBantInfo with the code; no
     * shift today: no data.
     */
    static Reply oldClock(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        String station = req.param("station_id");
        List<JsonObject> today = shifts(s, Store.str(user, "userNo"), station, now().toLocalDate());
        if (today.isEmpty()) return Reply.noData();
        String type = req.param("workType");
        int workType = type != null ? ("2".equals(type) ? 2 : 1) : (open(today) != null ? 2 : 1);
        JsonObject target = null;
        for (JsonObject d : today) {
            if (workType == 1 && !bool(d, "isAbsence") && NOT_CLOCKED.equals(Store.str(d, "shangb"))) {
                target = d;
                break;
            }
        }
        if (workType == 2) target = open(today);
        int code;
        if (target != null) {
            code = clock(s, target, workType, req.param("coordinate"));
        } else {
            code = workType == 2 && hasUnclocked(today) ? -3 : -5;
        }
        return Reply.ok(codeResult(code, dayInfo(s, user, station)));
    }

    /**
     * GET dutyIds "12,15", mobile (raw body; the app takes a resultCode of 0 as done): the signed-in
     * person's listed shifts not yet clocked in become leave. {"resultCode":0,"result":{"count":n}}.
     */
    static Reply absence(BackendServer s, Req req) {
        JsonObject user = req.user();
        if (user == null) return Reply.loginExpired();
        int count = 0;
        String ids = req.param("dutyIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject duty = s.store.find("dutyRecords", "dutyid", id.trim());
            if (duty == null || !Objects.equals(Store.str(duty, "userNo"), Store.str(user, "userNo"))
                    || !NOT_CLOCKED.equals(Store.str(duty, "shangb"))) {
                continue;
            }
            duty.addProperty("isAbsence", true);
            duty.addProperty("shangb", ON_LEAVE);
            duty.addProperty("xiab", ON_LEAVE);
            if (now().toLocalDate().toString().equals(Store.str(duty, "date"))) setStatus(s, duty, "2");
            count++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        return Reply.ok(result);
    }

    // ---- reports ----

    /**
     * GET mobile, stationid, thisTime (yyyy-MM-dd, also unpadded) -> [{finish, nofinish, allCount}
     * of the day's tasks, the same of the device faults found that day (handled = sent as a work
     * order)]. A day without data gives zeros. Tasks: the daily area's "routeTasks" / "meterTasks"
     * starting that day at the station, finished when all their standards / rules are recorded
     * (DailyEndpoints.state); faults: the main area's "exceptionDevices" (rout "1" = found on a
     * patrol, else on meter reading; handled when workorderId is not "-1").
     */
    static Reply taskReport(BackendServer s, Req req, String kind) {
        String station = req.param("stationid"), day = reportDay(req.param("thisTime"));
        boolean patrol = DailyEndpoints.ROUTE.equals(kind);
        int faults = 0, handled = 0;
        for (JsonObject r : s.store.where("exceptionDevices", "stationId", station)) {
            if (!dayOf(Store.str(r, "checkTime")).equals(day) || patrol != "1".equals(Store.str(r, "rout"))) continue;
            faults++;
            if (!"-1".equals(Store.str(r, "workorderId"))) handled++;
        }
        JsonArray arr0 = new JsonArray();
        arr0.add(counts(finishedTasks(s, kind, station, day), tasksOf(s, kind, station, day).size()));
        arr0.add(counts(handled, faults));
        return Reply.okArr0(arr0);
    }

    /**
     * GET mobile, stationid, thisTime -> [{finish, nofinish, allCount}] of the work orders (the
     * orders area's "orders") created that day at the station, finished = status 7 (完成).
     */
    static Reply orderReport(BackendServer s, Req req) {
        String day = reportDay(req.param("thisTime"));
        int all = 0, done = 0;
        for (JsonObject o : s.store.where("orders", "WORKORDER_WORKSTATION", req.param("stationid"))) {
            if (!dayOf(Store.str(o, "WORKORDER_CREATETIME")).equals(day)) continue;
            all++;
            if ("7".equals(Store.str(o, "WORKORDER_STATUS"))) done++;
        }
        JsonArray arr0 = new JsonArray();
        arr0.add(counts(done, all));
        return Reply.okArr0(arr0);
    }

    /** GET mobile, stationid, thisTime -> [{finish: handled, nofinish, allCount}] of the day's "reportAlarms". */
    static Reply alarmReport(BackendServer s, Req req) {
        String day = reportDay(req.param("thisTime"));
        int all = 0, done = 0;
        for (JsonObject r : s.store.where("reportAlarms", "stationid", req.param("stationid"))) {
            if (!day.equals(Store.str(r, "date"))) continue;
            all++;
            if (bool(r, "handled")) done++;
        }
        JsonArray arr0 = new JsonArray();
        arr0.add(counts(done, all));
        return Reply.okArr0(arr0);
    }

    /**
     * GET mobile, stationid -> the station's devices (the equipment area's "devices") by use state,
     * [{count, val: 启用 / 备用 / 停用}], states without devices left out.
     */
    static Reply deviceReport(BackendServer s, Req req) {
        String[] codes = {"50", "52", "51"}, names = {"启用", "备用", "停用"};
        JsonArray arr0 = new JsonArray();
        for (int i = 0; i < codes.length; i++) {
            int count = 0;
            for (JsonObject d : s.store.where("devices", "station_id", req.param("stationid"))) {
                if (codes[i].equals(Store.str(d, "use_state"))) count++;
            }
            if (count == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("count", count);
            row.addProperty("val", names[i]);
            arr0.add(row);
        }
        return Reply.okArr0(arr0);
    }

    /**
     * GET mobile, stationid, thisTime -> the work finished that day by kind: [{pollingList: patrol
     * tasks, workerList: work orders (FINISH_TIME that day), meterReadList: meter-reading tasks}].
     */
    static Reply workTimeReport(BackendServer s, Req req) {
        String station = req.param("stationid"), day = reportDay(req.param("thisTime"));
        int orders = 0;
        for (JsonObject o : s.store.where("orders", "WORKORDER_WORKSTATION", station)) {
            if ("7".equals(Store.str(o, "WORKORDER_STATUS")) && dayOf(Store.str(o, "FINISH_TIME")).equals(day)) orders++;
        }
        JsonObject row = new JsonObject();
        row.addProperty("pollingList", finishedTasks(s, DailyEndpoints.ROUTE, station, day));
        row.addProperty("workerList", orders);
        row.addProperty("meterReadList", finishedTasks(s, DailyEndpoints.METER, station, day));
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        return Reply.okArr0(arr0);
    }

    /** The daily area's route or meter tasks of a station starting on a day. */
    private static List<JsonObject> tasksOf(BackendServer s, String kind, String station, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.store.where(kind, "stationId", station)) {
            if (DailyEndpoints.time(Store.str(t, "RTASK_STIME")).toLocalDate().toString().equals(day)) out.add(t);
        }
        return out;
    }

    /** How many of them are finished (route state 108, meter 127). */
    private static int finishedTasks(BackendServer s, String kind, String station, String day) {
        int n = 0;
        for (JsonObject t : tasksOf(s, kind, station, day)) {
            String state = DailyEndpoints.state(s, t, kind);
            if ("108".equals(state) || "127".equals(state)) n++;
        }
        return n;
    }

    private static JsonObject counts(int done, int all) {
        JsonObject o = new JsonObject();
        o.addProperty("finish", done);
        o.addProperty("nofinish", all - done);
        o.addProperty("allCount", all);
        return o;
    }

    /** The date part of "yyyy-MM-dd HH:mm:ss"; "" when missing. */
    private static String dayOf(String stamp) {
        return stamp == null || stamp.length() < 10 ? "" : stamp.substring(0, 10);
    }

    /** "2025-3-5", "2025-03-5", "2025-03-05" -> "2025-03-05"; missing: today. */
    private static String reportDay(String text) {
        if (text == null || text.isEmpty()) return now().toLocalDate().toString();
        String[] p = text.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
    }

    // ---- shifts ----

    /** The server's clock: -Dbackend.now=2025-03-10T09:00 when set, else the real time. */
    static LocalDateTime now() {
        String fixed = System.getProperty("backend.now");
        return fixed == null || fixed.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(fixed);
    }

    /** A person's shifts on a day (at one station, or all when station is null), by start time. */
    static List<JsonObject> shifts(BackendServer s, String userNo, String station, LocalDate day) {
        int weekday = day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.store.where("dutyRoster", "userNo", userNo)) {
            if (station != null && !station.equals(Store.str(r, "stationid"))) continue;
            boolean works = false;
            for (JsonElement w : r.getAsJsonArray("weekdays")) works |= w.getAsInt() == weekday;
            if (works) out.add(record(s, userNo, r.get("stationid").getAsInt(), day, Store.str(r, "bantype")));
        }
        out.sort(Comparator.comparing(d -> start(s, d)));
        return out;
    }

    /** The record of one shift of a person on a day, made (not clocked, not on leave) when first asked for. */
    private static JsonObject record(BackendServer s, String userNo, int station, LocalDate day, String bantype) {
        for (JsonObject r : s.store.where("dutyRecords", "userNo", userNo)) {
            if (day.toString().equals(Store.str(r, "date")) && bantype.equals(Store.str(r, "bantype"))
                    && String.valueOf(station).equals(Store.str(r, "stationid"))) {
                return r;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("userNo", userNo);
        r.addProperty("stationid", station);
        r.addProperty("date", day.toString());
        r.addProperty("bantype", bantype);
        r.addProperty("shangb", NOT_CLOCKED);
        r.addProperty("xiab", NOT_CLOCKED);
        r.addProperty("isAbsence", false);
        return s.store.insert("dutyRecords", r, "dutyid");
    }

    private static JsonObject shift(BackendServer s, JsonObject duty) {
        return s.store.find("dutyShifts", "bantype", Store.str(duty, "bantype"));
    }

    private static LocalDateTime start(BackendServer s, JsonObject duty) {
        return LocalDate.parse(Store.str(duty, "date")).atTime(LocalTime.parse(Store.str(shift(s, duty), "start")));
    }

    private static LocalDateTime end(BackendServer s, JsonObject duty) {
        JsonObject shift = shift(s, duty);
        LocalTime from = LocalTime.parse(Store.str(shift, "start")), to = LocalTime.parse(Store.str(shift, "end"));
        LocalDate day = LocalDate.parse(Store.str(duty, "date"));
        return (to.isAfter(from) ? day : day.plusDays(1)).atTime(to);
    }

    /**
     * Clocks a shift in (1) or out (2) now at coordinate "lat,lng"; returns the code (0 = done).
     * The time goes into shangb / xiab, with "(迟到)" after the start and "(早退)" before the end.
     */
    private static int clock(BackendServer s, JsonObject duty, int workType, String coordinate) {
        if (bool(duty, "isAbsence")) return -7;
        JsonObject station = s.store.find("stations", "stationid", Store.str(duty, "stationid"));
        if (station != null && stationMeters(station, coordinate) > MAX_CLOCK_METERS) return -6;
        LocalDateTime now = now(), start = start(s, duty), end = end(s, duty);
        String time = now.format(TIME);
        if (workType == 1) {
            if (!NOT_CLOCKED.equals(Store.str(duty, "shangb"))) return -5;
            if (now.isBefore(start.minusMinutes(EARLY_MINUTES))) return -1;
            if (now.isAfter(end)) return -2;
            duty.addProperty("shangb", time + (now.isAfter(start) ? "(迟到)" : ""));
            duty.addProperty("onCoordinate", coordinate);
            setStatus(s, duty, "1");
        } else {
            if (!NOT_CLOCKED.equals(Store.str(duty, "xiab"))) return -5;
            if (NOT_CLOCKED.equals(Store.str(duty, "shangb")) || now.isBefore(start)) return -3;
            if (now.isAfter(end.plusHours(LATE_HOURS))) return -4;
            duty.addProperty("xiab", time + (now.isBefore(end) ? "(早退)" : ""));
            duty.addProperty("offCoordinate", coordinate);
            setStatus(s, duty, "0");
        }
        return 0;
    }

    /** The person's work state on the "users" row: "1" on duty (and isclock), "2" on leave, "0" off duty. */
    private static void setStatus(BackendServer s, JsonObject duty, String status) {
        JsonObject user = s.store.find("users", "userNo", Store.str(duty, "userNo"));
        if (user == null) return;
        if ("2".equals(status) && "1".equals(Store.str(user, "personStatus"))) return;
        user.addProperty("personStatus", status);
        if ("1".equals(status)) user.addProperty("isclock", true);
    }

    /** The DutyStaffBean of today for a person at a station (all stations when null). */
    private static JsonObject dayInfo(BackendServer s, JsonObject user, String station) {
        LocalDateTime now = now();
        LocalDate today = now.toLocalDate();
        List<JsonObject> duties = new ArrayList<>();
        // yesterday's shifts still open for clocking out come first
        for (JsonObject d : shifts(s, Store.str(user, "userNo"), station, today.minusDays(1))) {
            if (offFlag(s, d, now)) duties.add(d);
        }
        duties.addAll(shifts(s, Store.str(user, "userNo"), station, today));
        JsonArray list = new JsonArray();
        int sum = 0;
        for (JsonObject d : duties) {
            JsonObject shift = shift(s, d);
            JsonObject row = new JsonObject();
            row.addProperty("dutyid", Store.str(d, "dutyid"));
            row.addProperty("bantype", Store.str(shift, "bantname") + "\\n" + Store.str(shift, "start") + "-" + Store.str(shift, "end"));
            row.addProperty("bantname", Store.str(shift, "bantname"));
            row.addProperty("bantdate", start(s, d).format(STAMP) + "," + end(s, d).format(STAMP));
            row.addProperty("shangb", Store.str(d, "shangb"));
            row.addProperty("xiab", Store.str(d, "xiab"));
            row.addProperty("isAbsence", bool(d, "isAbsence"));
            row.addProperty("onFlag", onFlag(s, d, now));
            row.addProperty("offFlag", offFlag(s, d, now));
            list.add(row);
            if (clocked(Store.str(d, "shangb"))) sum++;
            if (clocked(Store.str(d, "xiab"))) sum++;
        }
        JsonObject open = open(duties);
        boolean leave = false;
        for (JsonObject d : duties) leave |= bool(d, "isAbsence");
        JsonObject info = new JsonObject();
        info.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        info.addProperty("workButton", duties.isEmpty() ? "今日无值班" : open != null ? "下班打卡" : "上班打卡");
        info.addProperty("sum", sum);
        info.addProperty("workType", open != null ? "上班中" : leave ? ON_LEAVE : "未上班");
        info.addProperty("userName", Store.str(user, "username"));
        info.addProperty("date", today.format(DAY));
        info.addProperty("week", WEEK[today.getDayOfWeek().getValue() % 7]);
        info.add("listInfor", list);
        return info;
    }

    private static boolean onFlag(BackendServer s, JsonObject d, LocalDateTime now) {
        return !bool(d, "isAbsence") && NOT_CLOCKED.equals(Store.str(d, "shangb"))
                && !now.isBefore(start(s, d).minusMinutes(EARLY_MINUTES)) && !now.isAfter(end(s, d));
    }

    private static boolean offFlag(BackendServer s, JsonObject d, LocalDateTime now) {
        return !bool(d, "isAbsence") && clocked(Store.str(d, "shangb")) && NOT_CLOCKED.equals(Store.str(d, "xiab"))
                && !now.isBefore(start(s, d)) && !now.isAfter(end(s, d).plusHours(LATE_HOURS));
    }

    /** The first shift clocked in and not out; null if none. */
    private static JsonObject open(List<JsonObject> duties) {
        for (JsonObject d : duties) {
            if (clocked(Store.str(d, "shangb")) && NOT_CLOCKED.equals(Store.str(d, "xiab"))) return d;
        }
        return null;
    }

    private static boolean hasUnclocked(List<JsonObject> duties) {
        for (JsonObject d : duties) {
            if (!bool(d, "isAbsence") && NOT_CLOCKED.equals(Store.str(d, "shangb"))) return true;
        }
        return false;
    }

    private static boolean clocked(String state) {
        return state != null && !NOT_CLOCKED.equals(state) && !ON_LEAVE.equals(state);
    }

    // ---- helpers ----

    /** {"arr0":[{"code":code,"result":result}]} (result left out when null). */
    private static JsonObject codeResult(int code, JsonObject result) {
        JsonObject row = new JsonObject();
        row.addProperty("code", code);
        if (result != null) row.add("result", result);
        JsonArray arr0 = new JsonArray();
        arr0.add(row);
        JsonObject o = new JsonObject();
        o.add("arr0", arr0);
        return o;
    }

    /** A raw body {"result":{"arr0":...}} for the endpoints the app parses whole. */
    private static Reply raw(JsonObject arr0Holder) {
        JsonObject body = new JsonObject();
        body.add("result", arr0Holder);
        return Reply.raw(body);
    }

    private static Reply raw(JsonArray arr0) {
        JsonObject o = new JsonObject();
        o.add("arr0", arr0);
        return raw(o);
    }

    private static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Metres from the station (its coordinate is "lng,lat") to a point "lat,lng"; no point: infinitely far. */
    private static double stationMeters(JsonObject station, String latLng) {
        String c = Store.str(station, "coordinate");
        if (c == null || latLng == null || !latLng.contains(",")) return Double.MAX_VALUE;
        String[] st = c.split(","), p = latLng.split(",");
        return meters(number(p[0]), number(p[1]), number(st[1]), number(st[0]));
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
