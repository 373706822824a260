/*
 * Checks the scanner when it is started by a task's address screen rather than a tab. The extras
 * of fromRouteTask() or fromMaintenanceTask() decide whether a code is read as a route-task or a
 * maintenance-task scan. The task's address must be saved locally with LitePal first, because the
 * scan is matched against those rows. A matched scan starts the next screen and stores a
 * PhotoWallBean row keyed by task id and address code, which scanPhoto() polls for.
 */
package com.lansatra.mynec.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.DeviceMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceStandardActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The task scans: the scanner opened from a route task's or a maintenance task's address
 * screen (with the extras those screens give it) opens their next screen and keeps the scan's
 * photo for the task.
 */
public class TaskScanTest extends EquipTest {

    /** As AddressInformationActivity starts the scanner for route task 301. */
    private Intent fromRouteTask() {
        // Route-task extras: a numeric type of 1 and times in the Chinese year-month-day pattern
        // with seconds. The type reaches both the next intent and the stored photo.
        return new Intent(context, CaptureActivity.class)
                .putExtra("taskId", "301").putExtra("type", 1).putExtra("hasChanged", "0")
                .putExtra("taskName", "1号楼配电及水箱巡检").putExtra("turnFrom", "AddressInformation")
                .putExtra("stationID", "1").putExtra("stationname", "东区物业服务站")
                .putExtra("startTime", "2024年07月01日 00:00:00").putExtra("endTime", "2024年07月01日 23:59:59")
                .putExtra("rpId", "31");
    }

    /** As AddressMaintenanceActivity starts the scanner for maintenance task MT101. */
    private Intent fromMaintenanceTask() {
        // Maintenance-task extras differ from the route ones. There is no type extra, times use
        // the dash pattern with minutes, and turnFrom names the maintenance screen.
        return new Intent(context, CaptureActivity.class)
                .putExtra("taskId", "MT101").putExtra("taskName", "1号楼配电房月度维保")
                .putExtra("startTime", "2024-07-01 00:00").putExtra("endTime", "2024-07-31 23:59")
                .putExtra("stationID", "1").putExtra("stationname", "东区物业服务站").putExtra("rpId", "")
                .putExtra("turnFrom", "AddressMaintenanceInformation");
    }

    private static PhotoWallBean scanPhoto(String taskId, String code) {
        // Returns the first stored photo for the task and code, or null. The null lets waitFor
        // poll until the photo has been written.
        List<PhotoWallBean> photos = DataSupport.where("taskId = ? and addressCode = ?", taskId, code).find(PhotoWallBean.class);
        return photos.isEmpty() ? null : photos.get(0);
    }

    @Test
    public void aRouteTaskScanOpensTheDevicesAtTheAddressAndKeepsTheScanPhoto() throws Exception {
        openMain();
        // The address row ties code ADDR-0011 to task 301 and building 1号楼. Without it, the scan
        // would be refused as an address missing from the page, like ADDR-0012 below.
        BuildAddressChildBean address = new BuildAddressChildBean();
        address.setRTASK_ID("301");
        address.setADDRESS_ID(11);
        address.setADDRESS_NAME("1号楼B1配电室");
        address.setADDRESS_CODE("ADDR-0011");
        address.setBUILDING_ID("1");
        address.setBUILDING_NAME("1号楼");
        address.save();

        CaptureActivity capture = openScanner(fromRouteTask());
        // Opening the scanner for a route task asks the server for its devices' use states. The
        // test waits for that call before scanning.
        waitFor(() -> server.received("/appRoutTask/routTask/device/useState").size() == 1);
        assertEquals("301", server.received("/appRoutTask/routTask/device/useState").get(0).param("taskId"));
        Intent next = scan(capture, "ADDR-0011");
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ADDR-0011", next.getStringExtra("addressCode"));
        assertEquals("301", next.getStringExtra("taskId"));
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("1号楼", next.getStringExtra("buildName"));
        assertTrue(next.getBooleanExtra("isScanner", false));

        // The photo is written after the next screen starts, so the test waits for it. Its address
        // id, type and building come from the saved address row and the intent's type.
        waitFor(() -> scanPhoto("301", "ADDR-0011") != null);
        PhotoWallBean photo = scanPhoto("301", "ADDR-0011");
        assertEquals("11", photo.getAddressId());
        assertEquals("1", photo.getType());
        assertEquals("1号楼", photo.getBuildName());

        // A device code is refused as not belonging to the task. An address code with no saved row
        // gets the second toast. Each case opens a fresh scanner.
        assertNull(scan(openScanner(fromRouteTask()), "F0000701"));
        assertEquals("不是该任务的合法地址", ShadowToast.getTextOfLatestToast());
        assertNull(scan(openScanner(fromRouteTask()), "ADDR-0012"));
        assertEquals("当前页面没有所扫描的地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMaintenanceTaskScanOpensTheAddressOrTheDeviceStandards() throws Exception {
        openMain();
        AddressMaintenanceBean address = new AddressMaintenanceBean();
        address.setMTASK_ID("MT101");
        address.setADDRESS_ID(101);
        address.setADDRESS_NAME("1号楼配电房");
        address.setADDRESS_CODE("ADDR-101");
        address.setBUILDING_ID("11");
        address.setBUILD_NAME("1号楼");
        address.save();

        // For a maintenance task, an address code opens the address's devices and passes the task
        // id as MTASK_ID.
        Intent next = scan(openScanner(fromMaintenanceTask()), "ADDR-101");
        assertEquals(DeviceMaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ADDR-101", next.getStringExtra("addressCode"));
        assertEquals("MT101", next.getStringExtra("MTASK_ID"));
        assertTrue(next.getBooleanExtra("isScanner", false));
        waitFor(() -> scanPhoto("MT101", "ADDR-101") != null);
        assertEquals("0", scanPhoto("MT101", "ADDR-101").getType());

        // A device code opens its maintenance standards instead, with the task id as taskId. No
        // address row is needed for this code.
        next = scan(openScanner(fromMaintenanceTask()), "F0000501");
        assertEquals(MaintenanceStandardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F0000501", next.getStringExtra("deviceCode"));
        assertEquals("MT101", next.getStringExtra("taskId"));
        assertTrue(next.getBooleanExtra("isScanner", false));
    }
}
