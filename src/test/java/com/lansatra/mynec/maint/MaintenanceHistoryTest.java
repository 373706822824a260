package com.lansatra.mynec.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.DetailsMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.DeviceMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.HistoryMaintenanceRecordActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceStandardActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/** The saved results of a device with their state, and editing one. */
public class MaintenanceHistoryTest extends MaintTestBase {

    /** Scans address A0000102, saves a result for its device's standard, and opens the device's records. */
    private static HistoryMaintenanceRecordActivity saveAndOpenRecords(boolean online) throws Exception {
        DeviceMaintenanceActivity devices = MaintenanceResultsTest.scanAddress(
                MaintenanceResultsTest.openTask("1号楼配电房月度维保"), "A0000102");
        ListView deviceRows = ((PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        tap(deviceRows, 1);
        MaintenanceStandardActivity standards = start(shadowOf(devices).getNextStartedActivityForResult().intent);
        ListView rows = standards.findViewById(R.id.elv_record_task_polling);
        MaintenanceResultsTest.enterResult(rows, 0, "钢丝绳无断股", false);
        if (!online) offline();
        click(rows.getChildAt(0).findViewById(R.id.bt_item_maintenance_standard_save));
        waitFor(() -> DataSupport.where("COMMMIT_STATE = ?", online ? "1" : "2").find(MaintenanceCommitBean.class).size() == 1);
        click(standards, R.id.tv_right_text_title_bar);
        return next(standards);
    }

    private static DetailsMaintenanceActivity edit(HistoryMaintenanceRecordActivity history, String result) {
        ListView list = history.findViewById(R.id.lv_history_record_task_polling);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("钢丝绳无断股", ((android.widget.TextView) row.findViewById(R.id.tv_item_history_maintenance_result)).getText().toString());
        click(row.findViewById(R.id.tv_item_maintenance_history_update));
        DetailsMaintenanceActivity details = start(shadowOf(history).getNextStartedActivityForResult().intent);
        assertEquals("钢丝绳无断股", text(details, R.id.et_maintenance_details_result));
        ((EditText) details.findViewById(R.id.et_maintenance_details_result)).setText(result);
        click(details, R.id.cb_maintenance_details_isImportant);
        click(details, R.id.bt_maintenance_detail_update);
        return details;
    }

    @Test
    public void aSavedResultIsListedAndItsEditIsUploadedOverTheSameRecord() throws Exception {
        HistoryMaintenanceRecordActivity history = saveAndOpenRecords(true);
        String recordId = DataSupport.findAll(MaintenanceCommitBean.class).get(0).getMRECORD_ID();
        DetailsMaintenanceActivity details = edit(history, "钢丝绳有一处断股，已更换");
        waitFor(details::isFinishing);
        assertEquals(10, shadowOf(details).getResultCode());
        waitFor(() -> server.received("/apiMainTenanceTask/saveRecord").size() == 2
                && DataSupport.findAll(MaintenanceCommitBean.class).get(0).getCOMMMIT_STATE() == 1);
        // The server's record was changed, not a second one added.
        assertEquals(2, server.store.all("maintRecords").size());
        assertEquals("钢丝绳有一处断股，已更换", server.store.find("maintRecords", "MRECORD_ID", recordId).get("MATTER_RESULT").getAsString());
        assertEquals("Y", server.store.find("maintRecords", "MRECORD_ID", recordId).get("ISIMPORTANT").getAsString());
        MaintenanceCommitBean local = DataSupport.findAll(MaintenanceCommitBean.class).get(0);
        assertEquals("钢丝绳有一处断股，已更换", local.getMATTER_RESULT());
        assertEquals(recordId, local.getMRECORD_ID());
    }

    @Test
    public void anEditOfflineIsKeptAsChangedAndInvalidTextIsRefused() throws Exception {
        HistoryMaintenanceRecordActivity history = saveAndOpenRecords(false);
        DetailsMaintenanceActivity refused = edit(history, "断\u0001股");
        waitForToast("请输入正确的维保记录!");
        assertTrue(!refused.isFinishing());

        ((EditText) refused.findViewById(R.id.et_maintenance_details_result)).setText("已更换钢丝绳");
        click(refused, R.id.bt_maintenance_detail_update);
        waitFor(refused::isFinishing);
        waitForToast("记录已保存至本地");
        MaintenanceCommitBean local = DataSupport.findAll(MaintenanceCommitBean.class).get(0);
        assertEquals(3, local.getCOMMMIT_STATE());
        assertEquals("已更换钢丝绳", local.getMATTER_RESULT());
        assertEquals(0, server.received("/apiMainTenanceTask/saveRecord").size());
    }
}
