/*
 * Exercises the appointment, wait-for-material and return screens that open from an order's
 * detail. Each screen takes a typed reason and, in some cases, album photos. The tests then check
 * the upload and save requests on the mock server, the order status the server stored, and how the
 * screen finishes. `pickTime` fills a time field through the picker dialog that a click opens.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.AppointWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.WaitWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork.ReturnWorkActivity;
import com.lansatra.mynec.config.ApiUrls;

import backend.Req;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

/** Appointment, waiting for material and return, each with its reason and photos. */
public class AppointWaitReturnTest extends OrdersTestBase {

    @Test
    public void appointmentSendsReasonTimesAndAPhoto() throws Exception {
        OrderDetailActivity detail = openDetail(2);
        click(detail, R.id.bt_item_order_detail_appointment);
        AppointWorkActivity appoint = next(detail);
        // The test expects this reason option to be sent as BOOK_REASON "77".
        click(appoint, R.id.orderBy2);
        // A single Calendar is set to tomorrow at 09:30 for the appointment, and then moved to
        // 08:00 for the reminder. Its minute stays 30, so the reminder is 08:30. This works
        // because `pickTime` takes a `Date` copy when it is called.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        pickTime(appoint, R.id.tv_appoint_time, tomorrow);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        pickTime(appoint, R.id.tv_remind_time, tomorrow);
        type(appoint, R.id.appoin_press_work_text, "业主明早在家");
        pickFromAlbum(appoint, R.id.appoin_work_gridView1);
        // Answering the album pick with one photo leads to exactly one file in the upload request.
        answerAlbum(appoint, photo("lamp.png"));
        click(appoint, R.id.bt_appoin_work_ok);
        waitForToast("预约成功！");

        // After saving, the screen starts the order list with CLEAR_TOP set.
        Intent back = shadowOf(appoint).getNextStartedActivity();
        assertEquals("com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity", back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, server.received("/sysfile/api/upload/img").get(0).files("pictures").size());
        Req booked = server.received("/apiWorkorderdispatch/saveBespeak").get(0);
        assertEquals("77", booked.param("BOOK_REASON"));
        // Only the time of day is checked, because the date part depends on the day the test runs.
        assertTrue(booked.param("BOOK_TIME").endsWith(" 09:30:00"));
        assertTrue(booked.param("BOOK_ALARMTIME").endsWith(" 08:30:00"));
        assertEquals("业主明早在家", booked.param("content"));
        // Once the appointment is saved, the server's stored status is 6.
        assertEquals(6, status(2));

        // The photo is the order's now, served back under the image URL the detail loads.
        OrderDetailActivity again = openDetail(2);
        assertEquals("预约", text(again, R.id.tv_order_detail_status));
        List<JsonObject> pictures = server.store.where("orderPictures", "WORKORDER_ID", "2");
        assertEquals(1, pictures.size());
        String path = pictures.get(0).get("PICTURE_PATH").getAsString();
        // Removes the first 28 characters of the stored path and puts imageBaseUrl plus "/data" in
        // front. The served file must be as long as the uploaded one. try-with-resources closes
        // the stream.
        try (InputStream in = new URL(ApiUrls.imageBaseUrl + "/data" + path.substring(28)).openStream()) {
            assertEquals(server.received("/sysfile/api/upload/img").get(0).files("pictures").get(0).bytes.length, in.readAllBytes().length);
        }
    }

    @Test
    public void waitingForMaterialWithoutPhotosSendsNoUpload() {
        OrderDetailActivity detail = openDetail(3);
        click(detail, R.id.bt_item_order_detail_wait);
        WaitWorkActivity wait = next(detail);
        type(wait, R.id.wait_press_work_text, "等待更换阀门");
        click(wait, R.id.bt_wait_work_ok);
        waitForToast("上传成功！");
        Req sent = server.received("/apiWorkorderdispatch/savePicture").get(0);
        assertEquals("wait", sent.param("type"));
        assertEquals("等待更换阀门", sent.param("content"));
        // With no photos, no picUrl is sent and no upload request is made.
        assertNull(sent.param("picUrl"));
        assertTrue(server.received("/sysfile/api/upload/img").isEmpty());
        assertEquals(5, status(3));
    }

    @Test
    public void returnEndsTheDispatchAndTheDetailReloads() {
        OrderDetailActivity detail = openDetail(1);
        click(detail, R.id.bt_item_order_detail_back);
        ReturnWorkActivity ret = next(detail);
        type(ret, R.id.return_press_work_text, "不属于本人负责区域");
        click(ret, R.id.bt_return_work_ok);
        waitForToast("退单成功！");
        // The return screen finishes with result code 12.
        assertEquals(12, shadowOf(ret).getResultCode());
        assertEquals("chargeback", server.received("/apiWorkorderdispatch/savePicture").get(0).param("type"));

        // Pausing and resuming the detail's controller makes the detail load again, so the new
        // status and buttons appear.
        detailScreen.pause().resume();
        waitForText(detail, R.id.tv_order_detail_status, "退单");
        // After the return, the dealing area hides and the dispatch button shows again.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_detail_deal).getVisibility());
        assertTrue(shown(detail, R.id.bt_item_order_detail_dispatch));
    }

    /**
     * Clicks the field, takes the latest dialog as the `TimePickerView`, sets the time, and
     * confirms with `button1`. This relies on the click having opened the picker as the newest
     * dialog.
     */
    private static void pickTime(AppointWorkActivity screen, int field, Calendar time) {
        click(screen, field);
        TimePickerView picker = (TimePickerView) ShadowDialog.getLatestDialog();
        picker.setTime(time.getTime());
        picker.findViewById(android.R.id.button1).performClick();
    }
}
