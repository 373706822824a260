package com.lansatra.mynec.maint;

import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.sql.UserInformationBean;
import org.junit.Test;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.litepal.crud.DataSupport;
import java.util.Map;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZzDebugTest extends MaintTestBase {
    @Test
    public void a() {
        com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean old = new com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean();
        old.setMTASK_ID("OLD1");
        old.setMTASK_ETIME("2000-01-01 10:00");
        old.save();
        com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean oldRecord = new com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean();
        oldRecord.setMTASK_ID("OLD1");
        oldRecord.save();
        android.app.Activity home = openFromHome(TILE_MAINTENANCE);
        click(home, com.lansatra.mynec.R.id.tv_right_text_title_bar);
        waitFor(() -> DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class)
                .getMATENANCE_LOCKIN_TIME() != null);
    }

    @Test
    public void b() throws Exception {
        java.lang.reflect.Field f = com.lansatra.mynec.network.HttpUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        com.lansatra.mynec.network.HttpUtils h = (com.lansatra.mynec.network.HttpUtils) f.get(null);
        System.out.println("DEBUG START B");
        try { login(); } catch (Throwable t) { System.out.println("DEBUG login failed " + t + " received=" + server.received()); }
        System.out.println("DEBUG running=" + h.getClient().dispatcher().runningCallsCount() + " queued=" + h.getClient().dispatcher().queuedCallsCount());
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().contains("OkHttp")) {
                System.out.println("DEBUG thread " + e.getKey().getName() + " " + e.getKey().getState());
                for (StackTraceElement s : e.getValue()) System.out.println("DEBUG    " + s);
            }
        }
    }
}
