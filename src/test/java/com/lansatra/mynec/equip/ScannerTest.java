/*
 * Feeds a decoded code to the two scanner entries on the home tabs and follows the screen each
 * opens. From the watch entry, an F code opens the device detail, which looks the code up through
 * scanCode. An A code opens the address's device list instead, whose rows open the detail by
 * device id and whose pull-up asks for page 2. From the equipment entry an F code opens the
 * start/stop screen, which loads the device's states, saves the chosen ones and finishes. Codes
 * from elsewhere, or of the wrong kind for the entry, are refused with a toast and no request.
 */
package com.lansatra.mynec.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.EquipmentDetailActivity;
import com.lansatra.mynec.activity.EquipmentListActivity;
import com.lansatra.mynec.activity.EquipmentOperaActivity;
import com.lansatra.mynec.javaBean.EquipmentListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The QR scanner (a code the camera sees opens its screen), a device's detail, the devices at an
 * address, and starting or stopping a device.
 */
public class ScannerTest extends EquipTest {

    /**
     * Casts the view to TextView, so an id of another view type throws ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scanningADeviceCodeShowsTheDevice() throws Exception {
        Intent next = scan(openScannerFromTab(R.id.cv_watch_scanner_fragment), "F0000701");
        assertEquals(EquipmentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F0000701", next.getStringExtra("FID"));
        assertTrue(next.getBooleanExtra("isScanner", false));

        // Built with isScanner true, the detail looks the code up through scanCode, unlike the
        // list's rows, which go through deviceInfo by id.
        EquipmentDetailActivity detail = Robolectric.buildActivity(EquipmentDetailActivity.class, next).setup().get();
        waitFor(() -> text(detail, R.id.tv_eq_detail_scanner_name).length() > 0);
        assertEquals("F0000701", server.received("/appdevice/scanCode").get(0).param("FID"));
        assertEquals("1号冷水机组", text(detail, R.id.tv_eq_detail_scanner_name));
        assertEquals("701", text(detail, R.id.tv_eq_detail_scanner_no));
        assertEquals("开利", text(detail, R.id.tv_eq_detail_scanner_brand));
        assertEquals("东区/A座/B1冷冻机房", text(detail, R.id.tv_eq_detail_scanner_install_address));
        assertEquals("李四", text(detail, R.id.tv_eq_detail_scanner_charge));
        assertEquals("启用", text(detail, R.id.tv_eq_detail_scanner_use_state));
        assertEquals("正常", text(detail, R.id.tv_eq_detail_scanner_equipment_state));
        assertEquals("1", text(detail, R.id.tv_eq_detail_scanner_order_num));
        // The used-time field is checked only for its shape: digits, a point, two decimals and 年.
        assertTrue(text(detail, R.id.tv_eq_detail_scanner_used_time).matches("\\d+\\.\\d\\d年"));
    }

    @Test
    public void scanningAnAddressCodeListsItsDevices() throws Exception {
        Intent next = scan(openScannerFromTab(R.id.cv_watch_scanner_fragment), "A0000071");
        assertEquals(EquipmentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0000071", next.getStringExtra("AID"));

        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, next).setup().get();
        PullToRefreshListView devices = (PullToRefreshListView) list.findViewById(R.id.lv_pull_to_refresh);
        // The address has two devices, and row 1 is 1号冷冻水泵.
        waitFor(() -> rows(devices).getCount() == 2);
        assertEquals("1号冷冻水泵", ((EquipmentListBean.Arr0Bean) rows(devices).getItem(1)).getDEVICE_NAME());
        tapRow(devices, 1);
        // A row tap passes the device id as FID with isScanner false, so the detail takes the
        // deviceInfo path.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("702", detailIntent.getStringExtra("FID"));
        assertFalse(detailIntent.getBooleanExtra("isScanner", true));

        EquipmentDetailActivity detail = Robolectric.buildActivity(EquipmentDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> text(detail, R.id.tv_eq_detail_scanner_name).length() > 0);
        assertEquals("702", server.received("/appdevice/deviceInfo").get(0).param("DEVICE_ID"));
        assertEquals("1号冷冻水泵", text(detail, R.id.tv_eq_detail_scanner_name));
        assertEquals("备用", text(detail, R.id.tv_eq_detail_scanner_use_state));
    }

    @Test
    public void pullingUpTheDevicesOfAnAddressLoadsTheNextPage() throws Exception {
        // Tops the address's devices up to eleven, starting from however many the store already
        // holds, so a first page of ten leaves exactly one for page two; the last one added, with
        // i = 10, is 水泵10 with id 810.
        for (int i = server.store.where("devices", "address_code", "A0000071").size(); i < 11; i++) {
            JsonObject device = new JsonObject();
            device.addProperty("device_id", 800 + i);
            device.addProperty("device_name", "水泵" + i);
            device.addProperty("address_code", "A0000071");
            server.store.insert("devices", device, null);
        }
        Intent next = scan(openScannerFromTab(R.id.cv_watch_scanner_fragment), "A0000071");
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, next).setup().get();
        PullToRefreshListView devices = (PullToRefreshListView) list.findViewById(R.id.lv_pull_to_refresh);
        waitFor(() -> count(devices) == 10);
        devices.setRefreshing(false); // spinning, as a released pull leaves it
        pullUp(devices);
        waitFor(() -> count(devices) == 11 && !devices.isRefreshing());
        // The second scanCode request carries pageNo 2, and the new row lands at index 10 after
        // the first ten.
        assertEquals("2", server.received("/appdevice/scanCode").get(1).param("pageNo"));
        assertEquals("水泵10", ((EquipmentListBean.Arr0Bean) rows(devices).getItem(10)).getDEVICE_NAME());
    }

    @Test
    public void scanningADeviceToStartOrStopItSavesItsStates() throws Exception {
        Intent next = scan(openScannerFromTab(R.id.cv_equipment_scanner_fragment), "F0000703");
        assertEquals(EquipmentOperaActivity.class.getName(), next.getComponent().getClassName());

        EquipmentOperaActivity opera = Robolectric.buildActivity(EquipmentOperaActivity.class, next).setup().get();
        waitFor(() -> text(opera, R.id.tv_device_start_or_stop_name).length() > 0);
        assertEquals("F0000703", server.received("/appdevice/findDeviceInfor").get(0).param("device_code"));
        assertEquals("2号变压器", text(opera, R.id.tv_device_start_or_stop_name));
        // The device comes down with the stop and abnormal buttons checked; choosing start and
        // normal then saves use_state 50 and device_state 57, in the request and in the server's
        // stored device.
        assertTrue(((RadioButton) opera.findViewById(R.id.rb_device_use_state_start_or_stop_stop)).isChecked());
        assertTrue(((RadioButton) opera.findViewById(R.id.rb_device_state_start_or_stop_unnormal)).isChecked());

        opera.findViewById(R.id.rb_device_use_state_start_or_stop_start).performClick();
        opera.findViewById(R.id.rb_device_state_start_or_stop_normal).performClick();
        opera.findViewById(R.id.bt_device_start_or_stop_save).performClick();
        // The screen finishes after a successful save, showing 保存成功！ as its latest toast.
        waitFor(opera::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("50", server.received("/appdevice/updateDeviceInfor").get(0).param("use_state"));
        assertEquals("57", server.received("/appdevice/updateDeviceInfor").get(0).param("device_state"));
        assertEquals("50", server.store.find("devices", "device_id", "703").get("use_state").getAsString());
        assertEquals("57", server.store.find("devices", "device_id", "703").get("device_state").getAsString());
    }

    @Test
    public void savingADeviceWhoseStatesNeverCameSendsNothingAndLeavesNoDialog() throws Exception {
        Intent next = scan(openScannerFromTab(R.id.cv_equipment_scanner_fragment), "F0000799");
        EquipmentOperaActivity opera = Robolectric.buildActivity(EquipmentOperaActivity.class, next).setup().get();
        waitFor(() -> !server.received("/appdevice/findDeviceInfor").isEmpty());
        // For F0000799 the lookup ends in the 保存失败 toast; pressing save afterwards must open no
        // dialog and send no update.
        waitFor(() -> ShadowToast.showedToast("保存失败"));
        // Comparing against the count taken just before the click isolates any dialog the click
        // itself would show.
        int dialogs = ShadowDialog.getShownDialogs().size();
        opera.findViewById(R.id.bt_device_start_or_stop_save).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(server.received("/appdevice/updateDeviceInfor").isEmpty());
    }

    @Test
    public void codesThatAreNotTheAppsOrNotForThisScanAreRefused() throws Exception {
        // A link that merely contains a device code is refused by the watch scanner with 无效二维码.
        assertNull(scan(openScannerFromTab(R.id.cv_watch_scanner_fragment), "https://www.example.com/F0000701"));
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());

        // The equipment scanner refuses an address code with the same text ending in ！, and
        // neither refusal reaches scanCode.
        assertNull(scan(openScannerFromTab(R.id.cv_equipment_scanner_fragment), "A0000071"));
        assertEquals("无效二维码！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/appdevice/scanCode").isEmpty());
    }
}
