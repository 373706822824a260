/*
 * Inspects device 1#变压器 (DEV-0101) of task 301 at address ADDR-0011. openDevice101 scans the
 * address, checks the device list and builds RouteStandardTaskActivity from the intent that opens
 * DEV-0101. The test adds a gallery photo to the first standard and saves it as normal, then marks
 * the next standard abnormal and saves it. It then checks the upload and record requests, the
 * local commit rows and the move to the next device at the address.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AddressInformationActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.fragments.CurrentTaskFragment;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Req;

/**
 * A task's buildings and addresses, the devices at a scanned address, and the
 * inspection of a device (normal or abnormal per standard, remark, photos), saved and sent.
 */
public class RouteInspectionTest extends DailyTestBase {

    /** Task 301: its buildings, its address 1号楼B1配电室 scanned, device 1#变压器 opened. */
    private RouteStandardTaskActivity openDevice101(TaskActivity tasks) throws Exception {
        DeviceListActivity devices = scanAddress(tasks, "301", "ADDR-0011");
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        // The list's loading header and footer around 1#变压器 and 低压配电柜.
        assertEquals(4, list.getAdapter().getCount());
        // The device list must know it was reached by scanning, which the isScanner extra of its
        // intent shows.
        assertTrue(devices.getIntent().getBooleanExtra("isScanner", false));
        Intent standards = openDevice(devices, "DEV-0101");
        assertEquals(RouteStandardTaskActivity.class.getName(), standards.getComponent().getClassName());
        return Robolectric.buildActivity(RouteStandardTaskActivity.class, standards).setup().get();
    }

    @Test
    public void inspectingADeviceSavesEachStandardWithItsPhotosAndSendsIt() throws Exception {
        TaskActivity tasks = openTasks();
        RouteStandardTaskActivity inspection = openDevice101(tasks);
        // The scan kept a photo of the address's QR code.
        waitFor(() -> DataSupport.where("addressCode = ?", "ADDR-0011").findFirst(PhotoWallBean.class) != null);

        ExpandableListView standards = inspection.findViewById(R.id.elv_record_task_polling);
        RouteStandardExpandAdapter adapter = (RouteStandardExpandAdapter) standards.getExpandableListAdapter();
        // The standards are the adapter's groups, with 外观 first and 温度 second.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("外观", adapter.getGroup(0));

        // A photo from the gallery for 外观: the add cell, 从相册选择, the picker's answer.
        View item = adapter.getChildView(0, 0, true, null, standards);
        GridView spot = item.findViewById(R.id.gv_polling_task_photo_spot);
        // The add cell is the grid's last position, count - 1. Clicking it opens the dialog with
        // 从相册选择.
        spot.performItemClick(null, spot.getAdapter().getCount() - 1, 0);
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.ll_select_from_photos).performClick();
        Intent picker = next(inspection);
        assertEquals(SelectPhotosActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(List.of(photo("meter.png").getAbsolutePath()));
        // The picker's answer is faked: RESULT_OK, with the chosen paths under "pickPhotos".
        shadowOf(inspection).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pickPhotos", picked));
        // Group 0's photo path list reaching two entries shows that the picked photo was taken in.
        waitFor(() -> adapter.photoPaths.get(0).size() == 2);

        // The save goes through the same row whose grid got the photo, so standard 1001 is sent
        // with its picture.
        item.findViewById(R.id.bt_item_polling_standard_save).performClick();
        waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", "1001") != null);
        // 温度 moved up: found abnormal, saved without photos.
        View next = adapter.getChildView(0, 0, true, null, standards);
        next.findViewById(R.id.bt_record_polling_abnormal).performClick();
        next.findViewById(R.id.bt_item_polling_standard_save).performClick();
        waitFor(() -> server.store.find("routeRecords", "STANDARD_ID", "1002") != null);

        Req withPhoto = server.received("/apiRoutTask/saveRoutRecord").get(0);
        // The first record request is for 1001, the one with the photo; its picUrl starts with
        // upload/img/. The single upload request carried one file under "pictures".
        assertTrue(withPhoto.param("picUrl").startsWith("upload/img/"));
        assertEquals(1, server.received("/sysfile/api/upload/img").get(0).files("pictures").size());
        // PRECORD_IS_RECT is "N" for the standard saved as normal and "Y" for the one marked
        // abnormal.
        assertEquals("N", server.store.find("routeRecords", "STANDARD_ID", "1001").get("PRECORD_IS_RECT").getAsString());
        assertEquals("Y", server.store.find("routeRecords", "STANDARD_ID", "1002").get("PRECORD_IS_RECT").getAsString());
        waitFor(() -> DataSupport.where("COMMIT_STATE = 1").find(RouteTaskCommitBean.class).size() == 2);
        RouteTaskCommitBean saved = DataSupport.where("STANDARD_ID = ?", "1001").findFirst(RouteTaskCommitBean.class);
        // The local row of 1001 now holds a record id and user id 1001 after committing.
        assertNotNull(saved.getPRECORD_ID());
        assertEquals("1001", saved.getUserId());
        // The device is done: the screen goes on with the next device at the address.
        waitFor(() -> ShadowToast.showedToast("当前巡检设备为：低压配电柜"));
        // record_count of DEV-0101 in task 301 is 2, one for each saved standard.
        assertEquals(2, DataSupport.where("RTASK_ID = ? and DEVICE_CODE = ?", "301", "DEV-0101").findFirst(DeviceListBean.class).getRecord_count());
    }
}
