/*
 * Tests the maintenance flow from the home tile, against the test server and the local LitePal
 * tables. openTask waits for the task download and opens a named task's address tree. scanAddress
 * runs the scanner on an address code and returns the device list it starts. enterResult fills one
 * standard row. A scanner icon shows only to the task's users, and a list-opened device is
 * read-only while a scanned one can be filled in. The scan's photo is uploaded, or kept with its
 * operator fields offline. Saved results are uploaded with their photos and counted on the device,
 * address and task; offline they stay local.
 */
package com.lansatra.mynec.maint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.AddressMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.DeviceMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceStandardActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.fragments.CurrentMaintenanceFragment;
import com.lansatra.mynec.b.CodeHolder;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.sql.UserInformationBean;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A task's buildings and addresses, its devices with the QR scan of an
 * address and its photo, and entering results (text, important flag, photos) saved and uploaded.
 */
public class MaintenanceResultsTest extends MaintTestBase {

    /** From the home tile: the maintenance home, once the download finished, and the task row tapped. */
    static AddressMaintenanceActivity openTask(String taskName) {
        // The cast checks that the maintenance tile opens TaskMaintenanceActivity.
        TaskMaintenanceActivity home = (TaskMaintenanceActivity) openFromHome(TILE_MAINTENANCE);
        CurrentMaintenanceFragment current = fragment(home.getSupportFragmentManager(), CurrentMaintenanceFragment.class);
        // The lock-in time is set once the download has finished; both it and at least one listed
        // task are awaited.
        waitFor(() -> DataSupport.where("loginName = ?", "zhangsan").findFirst(UserInformationBean.class)
                .getMATENANCE_LOCKIN_TIME() != null && items(rows(current)) > 0);
        ListView list = rows(current);
        // Data rows run from position 1 to items(list); the first row whose name matches is
        // tapped.
        for (int i = 1; i <= items(list); i++) {
            if (taskName.equals(((MaintenanceTaskBean) list.getAdapter().getItem(i)).getMTASK_NAME())) {
                tap(list, i);
                return next(home);
            }
        }
        // No row matched, so the test fails with the task name.
        throw new AssertionError(taskName + " is not listed");
    }

    /** The scanner of a task's address list, showing an address code; returns the device list it opens. */
    static DeviceMaintenanceActivity scanAddress(AddressMaintenanceActivity addresses, String code) throws Exception {
        // Granted before the click, since the scanner also photographs the code.
        grantPhotoPermissions();
        click(addresses, R.id.iv_task_detail_scanner);
        Intent scanner = shadowOf(addresses).getNextStartedActivity();
        // The scanner is told which screen started it.
        assertEquals("AddressMaintenanceInformation", scanner.getStringExtra("turnFrom"));
        Intent devices = scan(openScanner(scanner), code);
        // The default false means a true here proves the scan set the flag.
        assertTrue(devices.getBooleanExtra("isScanner", false));
        // The scanner keeps its photo of the code (PhotoWallBean) and then tells the open screens;
        // the device list, started in the meantime, gets the same event.
        waitFor(() -> DataSupport.where("addressCode = ?", code).findFirst(PhotoWallBean.class) != null);
        DeviceMaintenanceActivity list = start(devices);
        // Posted after the list is started, so the new list receives the event too.
        EventBus.getDefault().post(new CodeHolder());
        return list;
    }

    /** Opens a standard row, types its result and, if asked, marks it important. */
    static void enterResult(ListView standards, int row, String result, boolean important) {
        // The main looper is idled so the list's child views exist before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        View item = standards.getChildAt(row);
        // The row is fetched again after the click, since clicking the container can rebuild its
        // view.
        click(item.findViewById(R.id.rl_item_maintenance_standard_container));
        item = standards.getChildAt(row);
        EditText input = item.findViewById(R.id.tv_item_maintenance_standard_remarks);
        long t = android.os.SystemClock.uptimeMillis();
        // A touch down and up on the field, then focus, mirror a user's tap before the text is
        // set.
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        input.requestFocus();
        input.setText(result);
        if (important) {
            click(item.findViewById(R.id.cb_item_maintenance_isImportant));
        }
    }

    @Test
    public void addressesAndDevicesOfATaskShowTheirCountsAndTheScannerToTheTasksUsers() {
        // zhangsan is the second of the task's three users.
        AddressMaintenanceActivity addresses = openTask("1号楼配电房月度维保");
        assertEquals("1号楼配电房月度维保", text(addresses, R.id.tv_task_detail_title));
        assertTrue(shown(addresses.findViewById(R.id.iv_task_detail_scanner)));
        ExpandableListView tree = addresses.findViewById(R.id.elv_address_manage);
        // One building group holding two addresses. The first address counts 3 devices, all still
        // unfinished.
        assertEquals(1, tree.getExpandableListAdapter().getGroupCount());
        assertEquals("1号楼", tree.getExpandableListAdapter().getGroup(0));
        assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));
        View child = tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
        assertEquals("1号楼配电房", ((TextView) child.findViewById(R.id.tv_child_address_maintenance_name)).getText().toString());
        assertEquals("3", ((TextView) child.findViewById(R.id.tv_child_address_maintenance_allCount)).getText().toString());
        assertEquals("3", ((TextView) child.findViewById(R.id.tv_child_maintenance_unfinished)).getText().toString());

        tree.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group and position 1 its first child.
        tree.performItemClick(child, 1, 0);
        DeviceMaintenanceActivity devices = next(addresses);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        assertEquals(2, items(list));
        assertEquals("1#变压器", ((DeviceMaintenanceBean) list.getAdapter().getItem(1)).getDEVICE_NAME());
        // Opened from the list (not by a scan): the standards can only be looked at.
        tap(list, 1);
        Intent standards = shadowOf(devices).getNextStartedActivityForResult().intent;
        assertEquals("F0000501", standards.getStringExtra("deviceCode"));
        // The default true means a false here proves the extra was explicitly false.
        assertFalse(standards.getBooleanExtra("isScanner", true));
    }

    @Test
    public void theScannerIsHiddenFromWhoIsNotAUserOfTheTask() {
        MaintenanceTaskBean task = new MaintenanceTaskBean();
        task.setMTASK_ID("T9");
        task.setMTASK_ESTATE("已发布");
        // Only users 1002 and 1003; the current user, 1001, is set below before the screen starts.
        task.setTASK_USER_ID("1002,1003");
        assertTrue(task.save());
        Intent intent = new Intent(app(), AddressMaintenanceActivity.class).putExtra("MTASK_ID", "T9").putExtra("index", "1");
        // Must be saved before start, since the screen compares it with the task's users.
        com.lansatra.mynec.config.PreferenceHelper.saveString(app(), "userNo", "1001");
        AddressMaintenanceActivity addresses = start(intent);
        assertFalse(shown(addresses.findViewById(R.id.iv_task_detail_scanner)));
    }

    @Test
    public void scanningADeviceCodeOpensItsStandardsReadyToFillIn() throws Exception {
        AddressMaintenanceActivity addresses = openTask("1号楼配电房月度维保");
        grantPhotoPermissions();
        click(addresses, R.id.iv_task_detail_scanner);
        // A device code sends the scanner straight to the standards, with no device list.
        Intent standards = scan(openScanner(shadowOf(addresses).getNextStartedActivity()), "F0000502");
        MaintenanceStandardActivity screen = start(standards);
        assertEquals("低压配电柜", text(screen, R.id.tv_polling_task_deviceName));
        assertEquals("1号楼配电房", standards.getStringExtra("address"));
        assertTrue(standards.getBooleanExtra("isScanner", false));
    }

    @Test
    public void scanningAnAddressListsItsDevicesAndUploadsThePhotoOfTheCode() throws Exception {
        AddressMaintenanceActivity addresses = openTask("1号楼配电房月度维保");
        DeviceMaintenanceActivity devices = scanAddress(addresses, "A0000101");
        // The image upload comes first, then the record linking the picture to task MT101, address
        // A0000101 and device 501.
        waitFor(() -> server.received("/appRoutTask/saveAppPicture").size() == 1);
        assertEquals(1, server.received("/sysfile/api/upload/img").size());
        JsonObject record = server.store.all("qrPictures").get(0);
        assertEquals("MT101", record.get("task_id").getAsString());
        assertEquals("A0000101", record.get("address_code").getAsString());
        assertEquals("501", record.get("device_id").getAsString());
        assertEquals("0", record.get("task_type").getAsString());
        // Two once the upload is done; the offline test below leaves it at 1.
        waitFor(() -> DataSupport.where("addressCode = ?", "A0000101").findFirst(PhotoWallBean.class).getUpLoadCount() == 2);
        // The station reached the scanner from the task list through the address list.
        assertEquals("1", DataSupport.where("addressCode = ?", "A0000101").findFirst(PhotoWallBean.class).getStationId());
        assertNotNull(devices);
    }

    @Test
    public void scanningOfflineKeepsWhoTookThePhotoForLater() throws Exception {
        AddressMaintenanceActivity addresses = openTask("1号楼配电房月度维保");
        offline();
        scanAddress(addresses, "A0000101");
        // The scanner left no device (-1); the device list stamps its first device and the operator fields.
        waitFor(() -> "501".equals(DataSupport.where("addressCode = ?", "A0000101").findFirst(PhotoWallBean.class).getDeviceId()));
        PhotoWallBean photo = DataSupport.where("addressCode = ?", "A0000101").findFirst(PhotoWallBean.class);
        assertEquals("1001", photo.getPersonId());
        assertEquals("MP11", photo.getRpId());
        assertEquals("1", photo.getStationId());
        assertEquals(1, photo.getUpLoadCount());
        // Nothing is sent while offline.
        assertEquals(0, server.received("/appRoutTask/saveAppPicture").size());
    }

    @Test
    public void resultsEnteredAfterAScanAreSavedUploadedAndTheNextDeviceFollows() throws Exception {
        AddressMaintenanceActivity addresses = openTask("1号楼配电房月度维保");
        DeviceMaintenanceActivity devices = scanAddress(addresses, "A0000101");
        ListView deviceRows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        tap(deviceRows, 1);
        MaintenanceStandardActivity standards = start(shadowOf(devices).getNextStartedActivityForResult().intent);
        assertEquals("1#变压器", text(standards, R.id.tv_polling_task_deviceName));
        // The save-all button shows only for a screen opened by a scan.
        assertTrue(shown(standards.findViewById(R.id.btn_save)));
        ListView rows = standards.findViewById(R.id.elv_record_task_polling);
        assertEquals(3, rows.getAdapter().getCount());

        enterResult(rows, 0, "绝缘电阻 500MΩ", true);
        // A photo for the first standard, from the album.
        GridView photos = rows.getChildAt(0).findViewById(R.id.gv_item_maintenance_spot);
        // The last grid cell is the add cell; tapping it offers the picker dialog.
        tap(photos, photos.getAdapter().getCount() - 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photos));
        answerAlbum(standards, photo("meter.png"));
        // Two cells: the picked photo plus the add cell.
        waitFor(() -> ((GridView) rows.getChildAt(0).findViewById(R.id.gv_item_maintenance_spot)).getAdapter().getCount() == 2);

        click(standards, R.id.btn_save);
        // Save all uploads two results, and both local rows reach state 1.
        waitFor(() -> server.received("/apiMainTenanceTask/saveRecord").size() == 2
                && DataSupport.where("COMMMIT_STATE = 1").find(MaintenanceCommitBean.class).size() == 2);
        JsonObject first = server.store.find("maintRecords", "ITEM_ID", "9001");
        assertEquals("绝缘电阻 500MΩ", first.get("MATTER_RESULT").getAsString());
        assertEquals("Y", first.get("ISIMPORTANT").getAsString());
        assertEquals("1001", first.get("MRECORD_HANDLE_ID").getAsString());
        // The picture's path comes from the image upload.
        assertTrue(first.get("picUrl").getAsString().startsWith("upload/img/"));
        assertEquals("N", server.store.find("maintRecords", "ITEM_ID", "9002").get("ISIMPORTANT").getAsString());
        // A first result moves the server's task to the running state.
        assertEquals("执行中", task("MT101").get("MTASK_ESTATE").getAsString());
        // Locally: the device and address count the two results, the task runs, and the screen
        // moves on to the address's next device.
        assertEquals(2, DataSupport.where("DEVICE_CODE = ?", "F0000501").findFirst(DeviceMaintenanceBean.class).getRecord_count());
        assertEquals(2, DataSupport.where("ADDRESS_CODE = ?", "A0000101").findFirst(AddressMaintenanceBean.class).getFinishCount());
        assertEquals("执行中", DataSupport.where("MTASK_ID = ?", "MT101").findFirst(MaintenanceTaskBean.class).getMTASK_ESTATE());
        // The screen moves on to the address's next device once the results are saved.
        waitFor(() -> "低压配电柜".equals(text(standards, R.id.tv_polling_task_deviceName)));
    }

    @Test
    public void resultsSavedOfflineWaitUnsentAndAPhotoRowTakesFiveAtMost() throws Exception {
        AddressMaintenanceActivity addresses = openTask("1号楼配电房月度维保");
        // Address A0000102's device is F0000503, counted below.
        DeviceMaintenanceActivity devices = scanAddress(addresses, "A0000102");
        ListView deviceRows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        tap(deviceRows, 1);
        MaintenanceStandardActivity standards = start(shadowOf(devices).getNextStartedActivityForResult().intent);
        ListView rows = standards.findViewById(R.id.elv_record_task_polling);
        enterResult(rows, 0, "钢丝绳无断股", false);

        GridView photos = rows.getChildAt(0).findViewById(R.id.gv_item_maintenance_spot);
        tap(photos, photos.getAdapter().getCount() - 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_from_photos));
        answerAlbum(standards, photo("1.png"), photo("2.png"), photo("3.png"), photo("4.png"), photo("5.png"));
        // Six cells: five photos plus the add cell.
        waitFor(() -> ((GridView) rows.getChildAt(0).findViewById(R.id.gv_item_maintenance_spot)).getAdapter().getCount() == 6);
        GridView full = rows.getChildAt(0).findViewById(R.id.gv_item_maintenance_spot);
        // Tapping add with five photos already present is refused with a toast.
        tap(full, full.getAdapter().getCount() - 1);
        waitForToast("最多选择5张图片！");

        // Offline only now, so the photos are picked while online and the save stays local.
        offline();
        click(rows.getChildAt(0).findViewById(R.id.bt_item_maintenance_standard_save));
        waitFor(() -> DataSupport.findAll(MaintenanceCommitBean.class).size() == 1);
        MaintenanceCommitBean saved = DataSupport.findAll(MaintenanceCommitBean.class).get(0);
        // State 2 marks a result saved offline; uploaded results reach 1.
        assertEquals(2, saved.getCOMMMIT_STATE());
        assertEquals("钢丝绳无断股", saved.getMATTER_RESULT());
        // Example: ",a,b,c,d,e" splits into 6 parts; minus the leading empty entry, that makes 5
        // photos.
        assertEquals(5, saved.getPIC_PATH().split(",").length - 1); // the row's list starts with an empty entry
        assertEquals(0, server.received("/apiMainTenanceTask/saveRecord").size());
        // The local count rises even though nothing was sent.
        assertEquals(1, DataSupport.where("DEVICE_CODE = ?", "F0000503").findFirst(DeviceMaintenanceBean.class).getRecord_count());
        List<MaintenanceTaskBean> task = DataSupport.where("MTASK_ID = ?", "MT101").find(MaintenanceTaskBean.class);
        // The local task also shows the running state, without any server call.
        assertEquals("执行中", task.get(0).getMTASK_ESTATE());
    }
}
