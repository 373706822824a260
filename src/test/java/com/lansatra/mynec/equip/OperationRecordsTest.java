/*
 * Follows a scanned device from its detail screen to its operation records and checks the three
 * record pages. The scan and the detail screen come first because the records screen is started by
 * the detail screen's title-bar button, with the device id in its intent. Each page loads its own
 * list from the fake server, and the test waits on the list adapters. Requests are read back from
 * the server in order, so the index of each request matters.
 */
package com.lansatra.mynec.equip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.EquipmentDetailActivity;
import com.lansatra.mynec.activity.OperationRecordActivity;
import com.lansatra.mynec.fragment.MeterOperaFragment;
import com.lansatra.mynec.fragment.OrderOperaFragment;
import com.lansatra.mynec.fragment.RoutOperaFragment;
import com.lansatra.mynec.javaBean.OperaRecordBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A device's inspection, meter and work-order records, from its detail screen. */
public class OperationRecordsTest extends EquipTest {

    /**
     * Casts an adapter row to the records bean. Inspection, meter and work-order rows all share
     * this bean type, so one helper serves every page.
     */
    private static OperaRecordBean.Arr0Bean row(PullToRefreshListView list, int i) {
        return (OperaRecordBean.Arr0Bean) rows(list).getItem(i);
    }

    @Test
    public void operationRecordsOfADeviceShowByKind() throws Exception {
        // The device code on its own is not passed on: the records intent's deviceId must be the
        // number the detail screen loaded. So the test waits for the device name before it taps
        // the title bar.
        Intent intent = scan(openScannerFromTab(R.id.cv_watch_scanner_fragment), "F0000701");
        EquipmentDetailActivity detail = Robolectric.buildActivity(EquipmentDetailActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.tv_eq_detail_scanner_name);
        waitFor(() -> name.getText().length() > 0);
        detail.findViewById(R.id.tv_right_text_title_bar).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("701", next.getStringExtra("deviceId"));

        OperationRecordActivity records = Robolectric.buildActivity(OperationRecordActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) records.findViewById(R.id.vp_vp_with_tab);
        assertEquals("巡检", pager.getAdapter().getPageTitle(0));
        assertEquals("抄表", pager.getAdapter().getPageTitle(1));
        assertEquals("工单", pager.getAdapter().getPageTitle(2));

        // The inspection and meter pages are checked without moving the pager. Only their row
        // counts and one field of the first row are asserted.
        PullToRefreshListView rout = list(records, RoutOperaFragment.class);
        waitFor(() -> count(rout) == 2);
        assertEquals("2024-06-28 09:00:00", row(rout, 0).getBEGINTIME());
        PullToRefreshListView meter = list(records, MeterOperaFragment.class);
        waitFor(() -> count(meter) == 1);
        assertEquals("未完成", row(meter, 0).getIsFinished());

        // With the pager on page 0, a ViewPager builds only its neighbours, so the work-order
        // fragment exists only after the move and a main-looper idle. That request is the third
        // getDeviceRecord call, after the other two pages, hence index 2.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView orders = list(records, OrderOperaFragment.class);
        waitFor(() -> count(orders) == 1);
        assertEquals("李四", row(orders, 0).getWORKERNAME());
        assertEquals("workorder", server.received("/appdevice/getDeviceRecord").get(2).param("type"));
        assertEquals("701", server.received("/appdevice/getDeviceRecord").get(2).param("DEVICE_ID"));
    }
}
