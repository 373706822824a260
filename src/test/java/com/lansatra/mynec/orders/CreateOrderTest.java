/*
 * Walks through 随手报单. It waits for the building and business-class spinners that the server fills,
 * picks options, and types a name and two album photos. It then checks the upload, the saveOrder
 * parameters, and the return to the home screen. Last, it opens the order list's all-orders tab
 * and expects the new order among its rows.
 */
package com.lansatra.mynec.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.AllOrderListFragment;
import com.lansatra.mynec.javaBean.OrderItemBean;

import backend.Req;

import org.junit.Test;

/** 随手报单: building and business class from the server, a name and photos; the order shows in the list. */
public class CreateOrderTest extends OrdersTestBase {

    @Test
    public void createOrderSavesItAndItShowsFirstInTheList() {
        CreateOrderActivity create = (CreateOrderActivity) openFromHome(TILE_CREATE_ORDER);
        Spinner buildings = create.findViewById(R.id.sp_create_order_build);
        Spinner classes = create.findViewById(R.id.sp_create_order_order_type);
        waitFor(() -> buildings.getAdapter() != null);
        // The three buildings are station 1's, and there are five business classes.
        assertEquals(3, buildings.getAdapter().getCount()); // station 1's
        assertEquals(5, classes.getAdapter().getCount());
        assertEquals("张三", text(create, R.id.tv_create_order_create_person));
        // Choosing the third building is what sends address "东区综合楼" and DEVICENO "103" later.
        buildings.setSelection(2);
        classes.setSelection(2);
        settle();
        type(create, R.id.et_create_order_name, "综合楼会议室漏雨");
        pickFromAlbum(create, R.id.gv_create_order_photos);
        // Two photos go up in one upload request, and picUrl then holds two comma-separated paths.
        answerAlbum(create, photo("roof1.png"), photo("roof2.png"));
        click(create, R.id.bt_create_order_commit);
        waitForToast("新建成功！");

        Intent home = shadowOf(create).getNextStartedActivity();
        assertEquals("com.lansatra.mynec.activity.MainActivity", home.getComponent().getClassName());
        assertEquals(2, server.received("/sysfile/api/upload/img").get(0).files("pictures").size());
        Req saved = server.received("/apiWorkOrderInfo/saveOrder").get(0);
        assertEquals("东区综合楼", saved.param("address"));
        assertEquals("103", saved.param("DEVICENO"));
        assertEquals("1", saved.param("stationId"));
        assertEquals("张三", saved.param("createName"));
        assertEquals(2, saved.param("picUrl").split(",").length);

        OrderListActivity list = (OrderListActivity) openFromHome(TILE_ORDERS);
        ((ViewPager) list.findViewById(R.id.vp_vp_with_tab)).setCurrentItem(2);
        waitFor(() -> find(list.getSupportFragmentManager(), AllOrderListFragment.class) != null);
        ListView rows = ((PullToRefreshListView) find(list.getSupportFragmentManager(), AllOrderListFragment.class)
                .getView().findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        // Twelve adapter entries are expected, and position 1 holds the new order with status "1"
        // and a contact number starting with 138.
        waitFor(() -> rows.getAdapter().getCount() == 12);
        OrderItemBean.Arr0Bean first = (OrderItemBean.Arr0Bean) rows.getAdapter().getItem(1);
        assertEquals("综合楼会议室漏雨", first.getWORKORDER_NAME());
        assertEquals("1", first.getWORKORDER_STATUS());
        assertTrue(first.getWORKORDER_CONTACT().startsWith("138"));
    }
}
