package com.lansatra.mynec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.litepal.crud.DataSupport;

/** Job 6: the station's overdue tasks and the abnormal task and device counts, with the station event. */
public class OverdueSyncTest extends MainTestBase {

    /** Collects the StringPair events that the counts' screens listen to. */
    public static class Events {
        final List<StringPair> pairs = new ArrayList<>();

        @Subscribe
        public void on(StringPair pair) {
            pairs.add(pair);
        }
    }

    static TaskCacheBean task(String id) {
        return DataSupport.where("RTASK_ID = ?", id).findFirst(TaskCacheBean.class);
    }

    static int count(String name, String stationId) {
        AbnormalCountBean bean = DataSupport.where("name = ? and stationId = ? and userId = ?", name, stationId, "1001")
                .findFirst(AbnormalCountBean.class);
        return bean == null ? -1 : bean.getCount();
    }

    @Test
    public void overdueTasksAndAbnormalCountsAreStored() {
        TaskCacheBean ended = new TaskCacheBean();
        ended.setRTASK_ID("R000");
        ended.setRTASK_ETIME("2020年01月01日 00:00:00");
        ended.save();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            openMain();
            waitFor(() -> count("abnormalTask", "1") >= 0 && !events.pairs.isEmpty());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertNull(task("R000"));
        // the user's and the unclaimed tasks of station 1, not another user's (R103) nor station 2's
        assertEquals(3, DataSupport.findAll(TaskCacheBean.class).size());
        TaskCacheBean route = task("R101");
        assertEquals(1, route.getRTASK_TYPE());
        assertEquals("1001", route.getUserId());
        assertEquals("60.0", route.getCOMPLETION());
        assertEquals(DateUtils.formatChineseDate(1710028800000L), route.getRTASK_ETIME());
        assertEquals("1003", task("R102").getManager_id());
        TaskCacheBean meter = task("M201");
        assertEquals(2, meter.getRTASK_TYPE());
        assertEquals("45.6", meter.getCOMPLETION());
        assertEquals("21", meter.getRP_ID());
        // overdue without a manager: R101 and M201; devices without an order: 301 and 302
        assertEquals(2, count("abnormalTask", "1"));
        assertEquals(2, count("abnormalDevice", "1"));
        assertEquals("1", events.pairs.get(0).getSecond());
        assertEquals("东区物业服务站", events.pairs.get(0).getFirst());
        assertTrue(server.received("/appOutTimeRoutTask/getOutTimeTaskByUserId").get(0).param("userId").equals("1001"));
    }
}
