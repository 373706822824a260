/*
 * Checks the overdue sync that runs when the main screen opens. Old local TaskCacheBean rows are
 * replaced by the station's overdue route and meter tasks from the server. AbnormalCountBean rows
 * receive the abnormal task and device counts, and a StringPair with the station name and id is
 * posted on the default EventBus. task and count read the LitePal tables and are also used by
 * StationTest.
 */
package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.crud.DataSupport;

/** The station's overdue tasks and the abnormal task and device counts, with the station event. */
public class OverdueSyncTest extends MainTestBase {

    /** Collects the StringPair events that the counts' screens listen to. */
    public static class Events {
        /**
         * The test reads this list only after waitFor has seen an entry in it.
         */
        final List<StringPair> pairs = new ArrayList<>();

        @Subscribe
        public void on(StringPair pair) {
            pairs.add(pair);
        }
    }

    static TaskCacheBean task(String id) {
        // findFirst gives null when no row has that id, which the assertNull checks rely on.
        return DataSupport.where("RTASK_ID = ?", id).findFirst(TaskCacheBean.class);
    }

    static int count(String name, String stationId) {
        AbnormalCountBean bean = DataSupport.where("name = ? and stationId = ? and userId = ?", name, stationId, "1001")
                .findFirst(AbnormalCountBean.class);
        // -1 marks a missing row, so count(...) >= 0 means the count was stored, even when the
        // count is 0.
        return bean == null ? -1 : bean.getCount();
    }

    @Test
    public void overdueTasksAndAbnormalCountsAreStored() {
        TaskCacheBean ended = new TaskCacheBean();
        ended.setRTASK_ID("R000");
        ended.setRTASK_ETIME("2020年01月01日 00:00:00");
        // A saved task with a past end time. Its disappearance shows the sync clears old local
        // rows before storing the new ones.
        ended.save();
        JsonObject reading = new JsonObject(); // one of the two rules of the overdue meter task 403
        reading.addProperty("MTASK_ID", "403");
        reading.addProperty("RULE_ID", "2001");
        // One record for one of task 403's two rules gives the completion checked below: 1 of 2
        // rules is 50.0.
        server.store.insert("meterRecords", reading, "MRECORD_ID");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            openMain();
            // Waits for both the stored count and the event, which may arrive in either order.
            waitFor(() -> count("abnormalTask", "1") >= 0 && !events.pairs.isEmpty());
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus for later tests,
            // even when the wait fails.
            EventBus.getDefault().unregister(events);
        }
        assertNull(task("R000"));
        // the user's and the unclaimed overdue route and meter tasks of station 1, not another user's
        // (306), nor station 2's (311), nor ended tasks that are done or not overdue, nor the overdue
        // maintenance task MT102 (it has its own list)
        assertNull(task("MT102"));
        assertEquals(3, DataSupport.findAll(TaskCacheBean.class).size());
        TaskCacheBean route = task("304");
        assertEquals(1, route.getRTASK_TYPE());
        assertEquals("1001", route.getUserId());
        assertEquals("0.0", route.getCOMPLETION());
        // Stored overdue route tasks end yesterday at 23:59:59, written with the year, month and
        // day pattern the app uses.
        assertEquals(java.time.LocalDate.now().minusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
                + " 23:59:59", route.getRTASK_ETIME());
        assertEquals("已通过", task("305").getManager_id()); // lisi's application, approved
        TaskCacheBean meter = task("403");
        assertEquals(2, meter.getRTASK_TYPE());
        assertEquals("50.0", meter.getCOMPLETION());
        assertEquals("43", meter.getRP_ID());
        // overdue without an application: 304 and 403; devices without an order: 301 and 302
        assertEquals(2, count("abnormalTask", "1"));
        assertEquals(2, count("abnormalDevice", "1"));
        // The event carries the station name first and its id second.
        assertEquals("1", events.pairs.get(0).getSecond());
        assertEquals("东区物业服务站", events.pairs.get(0).getFirst());
        assertTrue(server.received("/appOutTimeRoutTask/getOutTimeTaskByUserId").get(0).param("userId").equals("1001"));
    }
}
