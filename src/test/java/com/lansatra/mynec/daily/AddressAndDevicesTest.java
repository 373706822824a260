/*
 * The tests log in through DailyTestBase helpers and open the task list. They then open task 301
 * (inspection) or 401 (meter reading) and either tap an address or scan its code. The photo of a
 * scanned address is kept locally as a PhotoWallBean row whose upLoadCount the tests poll: 1 once
 * kept, 2 once sent. Offline cases turn the network off, then turn it on and send a connectivity
 * broadcast so the kept photos go out. Each test checks what the server stored in collections such
 * as qrPictures and routeRecords.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AddressInformationActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.b.CodeHolder;
import com.lansatra.mynec.dialog.TaskRemindDialog;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.sql.PhotoWallBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

/**
 * A task's buildings and addresses (AddressInformationActivity), the devices at an
 * address (DeviceListActivity), the photo of a scanned address's QR code, and the reminder of the
 * other tasks at an address once its devices are done (TaskRemindDialog).
 */
public class AddressAndDevicesTest extends DailyTestBase {

    @Test
    public void aTasksAddressesOpenTheirDevicesReadOnlyWhenNotScanned() {
        TaskActivity tasks = openTasks();
        download(tasks);
        AddressInformationActivity addresses = openTask(tasks, "301");
        assertEquals("1号楼配电及水箱巡检", ((TextView) addresses.findViewById(R.id.tv_task_detail_title)).getText().toString());
        ExpandableListView list = addresses.findViewById(R.id.elv_address_manage);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("1号楼", adapter.getGroup(0));
        BuildAddressChildBean room = (BuildAddressChildBean) adapter.getChild(0, 0);
        assertEquals("1号楼B1配电室", room.getADDRESS_NAME());
        // Three unfinished devices are counted at this room.
        assertEquals(3, room.getUnfinishCount());

        list.expandGroup(0);
        // performItemClick takes a flat list position, which maps to child (0,0) only after group
        // 0 is expanded.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(adapter.getChildView(0, 0, false, null, list), flat, 0);
        Intent devicesIntent = next(addresses);
        assertEquals(DeviceListActivity.class.getName(), devicesIntent.getComponent().getClassName());
        // The default is true, so a missing extra also fails this check.
        assertFalse(devicesIntent.getBooleanExtra("isScanner", true));
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, devicesIntent).setup().get();
        RouteStandardTaskActivity inspection = Robolectric.buildActivity(RouteStandardTaskActivity.class,
                openDevice(devices, "DEV-0101")).setup().get();
        ExpandableListView standards = inspection.findViewById(R.id.elv_record_task_polling);
        // Builds the row for the first standard of the first device, as the list would display it.
        View item = ((RouteStandardExpandAdapter) standards.getExpandableListAdapter()).getChildView(0, 0, true, null, standards);
        // Not started by a scan: nothing can be recorded.
        assertEquals(View.GONE, item.findViewById(R.id.bt_item_polling_standard_save).getVisibility());
        assertEquals(View.GONE, inspection.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void aScannedAddressPhotoTakenOfflineIsRecordedOnTheServerLater() throws Exception {
        TaskActivity tasks = openTasks();
        download(tasks);
        AddressInformationActivity addresses = openTask(tasks, "301");
        network(false);
        scanAt(addresses, "ADDR-0011");
        waitFor(() -> DataSupport.where("addressCode = ?", "ADDR-0011").findFirst(PhotoWallBean.class) != null);
        // A count of 1 means the photo is kept but not yet sent.
        assertEquals(1, DataSupport.where("addressCode = ?", "ADDR-0011").findFirst(PhotoWallBean.class).getUpLoadCount());

        network(true);
        // This broadcast makes the app send the kept photo.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Count 2 marks the row as sent.
        waitFor(() -> DataSupport.where("addressCode = ?", "ADDR-0011").findFirst(PhotoWallBean.class).getUpLoadCount() == 2);
        JsonObject recorded = server.store.find("qrPictures", "address_code", "ADDR-0011");
        assertEquals("301", recorded.get("task_id").getAsString());
        // 1001 is the logged-in user's id on the server.
        assertEquals("1001", recorded.get("person_id").getAsString());
        // The server stores the uploaded file's path, not the local one.
        assertTrue(recorded.get("qr_code_picture").getAsString().startsWith("upload/img/"));
    }

    @Test
    public void anAddressNameWithAHashReachesTheServerWholeOnlineAndOffline() throws Exception {
        // The name is changed before the tasks are opened, so the app gets it with a '#'. Left
        // unencoded in a URL, a '#' would cut the value off there, so both the online send and the
        // offline resend are checked.
        server.store.find("dailyAddresses", "ADDRESS_CODE", "ADDR-0011").addProperty("ADDRESS_NAME", "7#楼屋面风机房");
        TaskActivity tasks = openTasks();
        // Sent at once from the device list (route task 301), then kept offline (meter task 401).
        scanOnline(tasks, "301", "ADDR-0011");
        // The online send must finish before the network goes off for task 401.
        waitFor(() -> DataSupport.where("taskId = ?", "301").findFirst(PhotoWallBean.class).getUpLoadCount() == 2);
        AddressInformationActivity meters = openTask(tasks, "401");
        network(false);
        scanAt(meters, "ADDR-0011");
        waitFor(() -> DataSupport.where("taskId = ?", "401").findFirst(PhotoWallBean.class) != null);
        network(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Task 401's record is the last to arrive, so both are on the server after this.
        waitFor(() -> server.store.find("qrPictures", "task_id", "401") != null);
        for (String task : new String[]{"301", "401"}) {
            JsonObject recorded = server.store.find("qrPictures", "task_id", task);
            assertEquals("7#楼屋面风机房", recorded.get("address_name").getAsString());
            assertTrue(recorded.get("qr_code_picture").getAsString().startsWith("upload/img/"));
        }
    }

    @Test
    public void twoAddressPhotosTakenOfflineAreBothSentAndEachFileDeleted() throws Exception {
        TaskActivity tasks = openTasks();
        download(tasks);
        AddressInformationActivity addresses = openTask(tasks, "301");
        network(false);
        for (String code : new String[]{"ADDR-0011", "ADDR-0012"}) {
            // Each scan is awaited before the next, so two separate rows are kept.
            scanAt(addresses, code);
            waitFor(() -> DataSupport.where("addressCode = ?", code).findFirst(PhotoWallBean.class) != null);
        }
        List<PhotoWallBean> photos = DataSupport.findAll(PhotoWallBean.class);
        assertEquals(2, photos.size());

        network(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both rows must be marked sent before the server is checked.
        waitFor(() -> DataSupport.where("upLoadCount = 2").find(PhotoWallBean.class).size() == 2);
        assertEquals(2, server.store.all("qrPictures").size());
        for (PhotoWallBean photo : photos) {
            // The local path is the assertion message. Every file is removed once sent.
            assertFalse(photo.getPicture_path(), new File(photo.getPicture_path()).exists());
        }
    }

    @Test
    public void aScannedAddressPhotoCarriesTheTasksOwnStartAndEnd() throws Exception {
        scanOnline(openTasks(), "301", "ADDR-0011");
        waitFor(() -> server.store.find("qrPictures", "address_code", "ADDR-0011") != null);
        JsonObject recorded = server.store.find("qrPictures", "address_code", "ADDR-0011");
        // Task 301 runs today from 00:00:00 to 23:59:59.
        String today = LocalDate.now().toString();
        // The times come from the task, not from the moment of the scan.
        assertEquals(today + " 00:00:00", recorded.get("task_stime").getAsString());
        assertEquals(today + " 23:59:59", recorded.get("task_etime").getAsString());
    }

    /**
     * Scans an address of a task with the network on; the device list sends the photo that the
     * scanner keeps. The scanner's event may come before the list is open, so it is posted again
     * once the photo is kept, as MaintenanceResultsTest.scanAddress does.
     */
    private void scanOnline(TaskActivity tasks, String taskId, String code) throws Exception {
        scanAddress(tasks, taskId, code);
        waitFor(() -> DataSupport.where("taskId = ? and addressCode = ?", taskId, code).findFirst(PhotoWallBean.class) != null);
        // An empty CodeHolder makes the device list handle the scan again.
        EventBus.getDefault().post(new CodeHolder());
    }

    @Test
    public void whenEveryDeviceOfAScannedAddressIsDoneTheMeterTaskThereIsOffered() throws Exception {
        TaskActivity tasks = openTasks();
        // Opened by a scan, so this time standards can be recorded.
        DeviceListActivity devices = scanAddress(tasks, "301", "ADDR-0011");
        RouteStandardTaskActivity inspection = Robolectric.buildActivity(RouteStandardTaskActivity.class,
                openDevice(devices, "DEV-0101")).setup().get();
        ExpandableListView standards = inspection.findViewById(R.id.elv_record_task_polling);
        RouteStandardExpandAdapter adapter = (RouteStandardExpandAdapter) standards.getExpandableListAdapter();
        for (String standard : new String[]{"1001", "1002"}) {
            // The same row (0,0) is clicked twice and the server receives 1001 and then 1002, so
            // after each save the first row holds the next standard.
            adapter.getChildView(0, 0, true, null, standards).findViewById(R.id.bt_item_polling_standard_save).performClick();
            waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", standard) != null);
        }
        // The screen goes on with 低压配电柜, the other device at the address.
        waitFor(() -> ShadowToast.showedToast("当前巡检设备为：低压配电柜"));
        // The list switches to the next device, which has a single group.
        waitFor(() -> ((RouteStandardExpandAdapter) standards.getExpandableListAdapter()).getGroupCount() == 1);
        ((RouteStandardExpandAdapter) standards.getExpandableListAdapter()).getChildView(0, 0, true, null, standards)
                .findViewById(R.id.bt_item_polling_standard_save).performClick();
        waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", "1003") != null);

        // Back on the device list: every device is done, and 配电室电表抄表 (401) waits at this address.
        devicesController.pause().stop().restart().resume();
        // The dialog appears asynchronously, so the test waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaskRemindDialog && ShadowDialog.getLatestDialog().isShowing());
        TaskRemindDialog remind = (TaskRemindDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前地址有1个未完成抄表任务，是否处理？", ((TextView) remind.findViewById(R.id.tv_immediate_content)).getText().toString());
        remind.findViewById(R.id.btn_ok).performClick();
        Intent meter = next(devices);
        assertEquals(DeviceListActivity.class.getName(), meter.getComponent().getClassName());
        assertEquals("401", meter.getStringExtra("taskId"));
        // Confirming reopens the device list for task 401 at the same address, with type 2.
        assertEquals(2, meter.getIntExtra("type", 0));
        assertEquals("ADDR-0011", meter.getStringExtra("addressCode"));
    }
}
