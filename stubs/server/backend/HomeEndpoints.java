// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Home area: notices and their attachments, the message list, the work-order statistics of the
 * home card (counted from the order area's "orders" {WORKORDER_STATUS, WORKORDER_CREATETIME
 * [, WORKORDER_ENDTIME]}) and the live-monitoring web page.
 * Collections:
 * "notices" {notice_id, notice_station, notice_title, notice_content (HTML), notice_time "yyyy-MM-dd HH:mm"},
 * "noticeFiles" {notice_id, file_name, file_path (below /appNotice/file/), text or base64 (the bytes)},
 * "messages" {userno, messageId, messageType, messageTitle, pushContent, pushTime},
 * "monitorBuildings" {buildId, stationId, buildName} (the buildings of the live-monitoring page).
 */
public final class HomeEndpoints {
    /** Rows per page of the notice and message lists. */
    static final int PAGE_SIZE = 10;
    /** WORKORDER_STATUS of a finished order (OrderListAdapter: 7 = finished, 8 = cancelled). */
    static final String FINISHED = "7";
    static final String CANCELLED = "8";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private HomeEndpoints() {
    }

    public static void register(BackendServer s) {
        s.on("/appNotice/noticeList", req -> noticeList(s, req));
        s.on("/appNotice/noticeFileList", req -> noticeFileList(s, req));
        s.on("/appNotice/file/*", req -> noticeFile(s, req));
        s.on("/appMessage/getMessage", req -> messages(s, req));
        s.on("/appWorkOrderInfo/findAllCount", req -> orderCount(s, req));
        s.on("/appRun/index.html", req -> monitorPage(s, req));
    }

    /**
     * GET notice_station, currentPage: the station's notices, newest first, one page. No more
     * notices -> resultCode 0 with {} (empty); a station the server doesn't know -> resultCode 1.
     */
    static Reply noticeList(BackendServer s, Req req) {
        String station = req.param("notice_station");
        if (s.store.find("stations", "stationid", station) == null) return Reply.noData();
        List<JsonObject> rows = s.store.where("notices", "notice_station", station);
        rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "notice_time"))).reversed());
        List<JsonObject> page = page(rows, req.param("currentPage"));
        if (page.isEmpty()) return Reply.emptyOk();
        JsonArray arr0 = new JsonArray();
        for (JsonObject o : page) {
            JsonObject n = new JsonObject();
            for (String f : new String[]{"notice_id", "notice_title", "notice_content", "notice_time"}) {
                n.addProperty(f, Store.str(o, f));
            }
            arr0.add(n);
        }
        return Reply.okArr0(arr0);
    }

    /** GET notice_id: the notice's attachments {file_name, file_path}; none -> empty. */
    static Reply noticeFileList(BackendServer s, Req req) {
        JsonArray arr0 = new JsonArray();
        for (JsonObject o : s.store.where("noticeFiles", "notice_id", req.param("notice_id"))) {
            JsonObject f = new JsonObject();
            f.addProperty("file_name", Store.str(o, "file_name"));
            f.addProperty("file_path", Store.str(o, "file_path"));
            arr0.add(f);
        }
        return arr0.size() == 0 ? Reply.emptyOk() : Reply.okArr0(arr0);
    }

    /** GET /appNotice/file/...: the attachment's bytes (raw, no envelope). */
    static Reply noticeFile(BackendServer s, Req req) {
        JsonObject o = s.store.find("noticeFiles", "file_path", req.path);
        if (o == null) return Reply.text(404, "no file " + req.path);
        byte[] bytes = o.has("base64") ? Base64.getDecoder().decode(Store.str(o, "base64"))
                : String.valueOf(Store.str(o, "text")).getBytes(StandardCharsets.UTF_8);
        String name = Store.str(o, "file_name").toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        return Reply.bytes(bytes, type);
    }

    /** GET userno, page: the user's messages, newest first, one page; no more -> empty. */
    static Reply messages(BackendServer s, Req req) {
        List<JsonObject> rows = s.store.where("messages", "userno", req.param("userno"));
        rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "pushTime"))).reversed());
        List<JsonObject> page = page(rows, req.param("page"));
        if (page.isEmpty()) return Reply.emptyOk();
        JsonArray arr0 = new JsonArray();
        for (JsonObject o : page) {
            JsonObject m = o.deepCopy();
            m.remove("userno");
            arr0.add(m);
        }
        return Reply.okArr0(arr0);
    }

    /**
     * POST [CurrentDate=yyyy-MM-dd] (default today): counts of the orders created that day.
     * finshed = status 7; nofinshed = the others but cancelled (8); of those, expiretime = past
     * their WORKORDER_ENDTIME (default: the end of the day they were created), normal = the rest.
     */
    static Reply orderCount(BackendServer s, Req req) {
        String date = req.param("CurrentDate");
        LocalDate day = date == null || date.isEmpty() ? LocalDate.now() : LocalDate.parse(date, DAY);
        String prefix = day.format(DAY);
        List<JsonObject> orders = s.store.all("orders");
        LocalDateTime now = LocalDateTime.now();
        int finished = 0, unfinished = 0, expired = 0;
        for (JsonObject o : orders) {
            String created = Store.str(o, "WORKORDER_CREATETIME");
            if (created == null || !created.startsWith(prefix)) continue;
            String status = Store.str(o, "WORKORDER_STATUS");
            if (FINISHED.equals(status)) {
                finished++;
            } else if (!CANCELLED.equals(status)) {
                unfinished++;
                String end = Store.str(o, "WORKORDER_ENDTIME");
                LocalDateTime deadline = end == null ? day.plusDays(1).atStartOfDay()
                        : LocalDateTime.parse(end.length() == 16 ? end + ":00" : end,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                if (!now.isBefore(deadline)) expired++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("finshed", finished);
        c.addProperty("nofinshed", unfinished);
        c.addProperty("expiretime", expired);
        c.addProperty("normal", unfinished - expired);
        c.addProperty("year", String.valueOf(day.getYear()));
        c.addProperty("mouth", String.valueOf(day.getMonthValue()));
        c.addProperty("day", String.valueOf(day.getDayOfMonth()));
        JsonArray arr0 = new JsonArray();
        arr0.add(c);
        return Reply.okArr0(arr0);
    }

    /**
     * GET stationIds=1,2[&buildId=]: the live-monitoring page (HTML) of those stations' buildings.
     * Each building links firstclick://shareClick?buildId=<id>, which the app keeps as the chosen one.
     */
    static Reply monitorPage(BackendServer s, Req req) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>实时监测</title></head><body>");
        String ids = req.param("stationIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject st = s.store.find("stations", "stationid", id.trim());
            if (st == null) continue;
            html.append("<h3>").append(Store.str(st, "stationname")).append("</h3>");
            for (JsonObject b : s.store.where("monitorBuildings", "stationId", id.trim())) {
                boolean chosen = Store.str(b, "buildId").equals(req.param("buildId"));
                html.append("<p><a href=\"firstclick://shareClick?buildId=").append(Store.str(b, "buildId")).append("\">")
                        .append(Store.str(b, "buildName")).append(chosen ? " ✓" : "").append("</a></p>");
            }
        }
        html.append("</body></html>");
        return Reply.bytes(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Rows of 1-based page n (PAGE_SIZE each); a missing or bad number means page 1. */
    static List<JsonObject> page(List<JsonObject> rows, String n) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(n));
        } catch (RuntimeException e) {
            p = 1;
        }
        int from = (p - 1) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }
}
