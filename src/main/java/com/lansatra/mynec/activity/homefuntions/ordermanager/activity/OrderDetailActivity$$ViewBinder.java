/*
 * Wires the order-detail screen's views into an OrderDetailActivity for ButterKnife. bind looks up
 * each view by resource id in the given source, casts it to the field's declared type and stores
 * it on the target. For the action buttons and the title-bar icon, bind also installs a click
 * listener that forwards to the target's onClick. unbind clears the same fields again so the
 * activity stops holding the views. bind must run after the layout is in place, because every
 * lookup here is required.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lansatra.mynec.R;
import com.lansatra.mynec.view.MyListView;
import com.lansatra.mynec.view.MyNoScrollGridView;

/**
 * Lives in the same package as OrderDetailActivity because it writes that class's package-private
 * fields directly. The type bound lets the binder serve that activity or any subclass of it.
 */
public class OrderDetailActivity$$ViewBinder<T extends com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Runs in one pass from top to bottom. findRequiredView throws as soon as an id is absent from
     * the source, and the description string names the field in the message. A layout that lacks
     * any of these ids therefore fails at binding, not later with a null field. The single local
     * view is reused for every lookup, so each listener must be set before the next lookup
     * replaces it.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_bar, "field 'tvTitleBar'");
        target.tvTitleBar = finder.castView(view, R.id.tv_title_bar, "field 'tvTitleBar'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_title, "field 'tvOrderDetailTitle'");
        target.tvOrderDetailTitle = finder.castView(view, R.id.tv_order_detail_title, "field 'tvOrderDetailTitle'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_name, "field 'tvOrderDetailName'");
        target.tvOrderDetailName = finder.castView(view, R.id.tv_order_detail_name, "field 'tvOrderDetailName'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_level, "field 'tvOrderDetailLevel'");
        target.tvOrderDetailLevel = finder.castView(view, R.id.tv_order_detail_level, "field 'tvOrderDetailLevel'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_publish_time, "field 'tvOrderDetailPublishTime'");
        target.tvOrderDetailPublishTime = finder.castView(view, R.id.tv_order_detail_publish_time, "field 'tvOrderDetailPublishTime'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_from, "field 'tvOrderDetailFrom'");
        target.tvOrderDetailFrom = finder.castView(view, R.id.tv_order_detail_from, "field 'tvOrderDetailFrom'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_sponsor, "field 'tvOrderDetailSponsor'");
        target.tvOrderDetailSponsor = finder.castView(view, R.id.tv_order_detail_sponsor, "field 'tvOrderDetailSponsor'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_sponsor_place, "field 'tvOrderDetailSponsorPlace'");
        target.tvOrderDetailSponsorPlace = finder.castView(view, R.id.tv_order_detail_sponsor_place, "field 'tvOrderDetailSponsorPlace'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_deal, "field 'tvOrderDetailDeal'");
        target.tvOrderDetailDeal = finder.castView(view, R.id.tv_order_detail_deal, "field 'tvOrderDetailDeal'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_status, "field 'tvOrderDetailStatus'");
        target.tvOrderDetailStatus = finder.castView(view, R.id.tv_order_detail_status, "field 'tvOrderDetailStatus'");
        // The photo grid and the timeline list are cast to the app's own MyNoScrollGridView and
        // MyListView types. The layout must declare those classes at these ids, or castView fails.
        view = finder.findRequiredView(source, R.id.gv_order_detail_photos, "field 'gvOrderDetailPhotos'");
        target.gvOrderDetailPhotos = finder.castView(view, R.id.gv_order_detail_photos, "field 'gvOrderDetailPhotos'");
        view = finder.findRequiredView(source, R.id.tv_order_detail_content, "field 'tvOrderDetailContent'");
        target.tvOrderDetailContent = finder.castView(view, R.id.tv_order_detail_content, "field 'tvOrderDetailContent'");
        view = finder.findRequiredView(source, R.id.lv_order_detail_time_list, "field 'lvOrderDetailTimeList'");
        target.lvOrderDetailTimeList = finder.castView(view, R.id.lv_order_detail_time_list, "field 'lvOrderDetailTimeList'");
        view = finder.findRequiredView(source, R.id.gv_order_detail_button, "field 'gvOrderDetailButton'");
        target.gvOrderDetailButton = finder.castView(view, R.id.gv_order_detail_button, "field 'gvOrderDetailButton'");
        view = finder.findRequiredView(source, R.id.ll_bt_group_one, "field 'llBtGroupOne'");
        target.llBtGroupOne = finder.castView(view, R.id.ll_bt_group_one, "field 'llBtGroupOne'");
        view = finder.findRequiredView(source, R.id.ll_bt_group_two, "field 'llBtGroupTwo'");
        target.llBtGroupTwo = finder.castView(view, R.id.ll_bt_group_two, "field 'llBtGroupTwo'");
        // From here on, each action button gets both a field and a click listener. The description
        // names the method too, so a missing id reports both uses.
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_back, "field 'btItemOrderDetailBack' and method 'onClick'");
        target.btItemOrderDetailBack = finder.castView(view, R.id.bt_item_order_detail_back, "field 'btItemOrderDetailBack'");
        // DebouncingOnClickListener suppresses a click that arrives before the previous one has
        // been handled, then calls doClick. doClick hands the view to the activity's single
        // onClick, where a switch on the view id picks the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_appointment, "field 'btItemOrderDetailAppointment' and method 'onClick'");
        target.btItemOrderDetailAppointment = finder.castView(view, R.id.bt_item_order_detail_appointment, "field 'btItemOrderDetailAppointment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_reminder, "field 'btItemOrderDetailReminder' and method 'onClick'");
        target.btItemOrderDetailReminder = finder.castView(view, R.id.bt_item_order_detail_reminder, "field 'btItemOrderDetailReminder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_door, "field 'btItemOrderDetailDoor' and method 'onClick'");
        target.btItemOrderDetailDoor = finder.castView(view, R.id.bt_item_order_detail_door, "field 'btItemOrderDetailDoor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_dispatch, "field 'btItemOrderDetailDispatch' and method 'onClick'");
        target.btItemOrderDetailDispatch = finder.castView(view, R.id.bt_item_order_detail_dispatch, "field 'btItemOrderDetailDispatch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_fix, "field 'btItemOrderDetailFix' and method 'onClick'");
        target.btItemOrderDetailFix = finder.castView(view, R.id.bt_item_order_detail_fix, "field 'btItemOrderDetailFix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_orders, "field 'btItemOrderDetailOrders' and method 'onClick'");
        target.btItemOrderDetailOrders = finder.castView(view, R.id.bt_item_order_detail_orders, "field 'btItemOrderDetailOrders'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_cancel, "field 'btItemOrderDetailCancel' and method 'onClick'");
        target.btItemOrderDetailCancel = finder.castView(view, R.id.bt_item_order_detail_cancel, "field 'btItemOrderDetailCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_complete, "field 'btItemOrderDetailComplete' and method 'onClick'");
        target.btItemOrderDetailComplete = finder.castView(view, R.id.bt_item_order_detail_complete, "field 'btItemOrderDetailComplete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The wait button is the last of the ten action buttons that share the same forwarding
        // listener. Adding a button to the activity's @OnClick list needs a matching block like
        // these to take effect.
        view = finder.findRequiredView(source, R.id.bt_item_order_detail_wait, "field 'btItemOrderDetailWait' and method 'onClick'");
        target.btItemOrderDetailWait = finder.castView(view, R.id.bt_item_order_detail_wait, "field 'btItemOrderDetailWait'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // timeLayout and llOrderDetailDeal are plain fields with no listener. The activity toggles
        // the first one's visibility and hands out the second through getDispatcherLayout.
        view = finder.findRequiredView(source, R.id.time_layout, "field 'timeLayout'");
        target.timeLayout = finder.castView(view, R.id.time_layout, "field 'timeLayout'");
        view = finder.findRequiredView(source, R.id.ll_order_detail_deal, "field 'llOrderDetailDeal'");
        target.llOrderDetailDeal = finder.castView(view, R.id.ll_order_detail_deal, "field 'llOrderDetailDeal'");
        // The title-bar icon is looked up only to attach the listener, and no field receives it.
        // So unbind has nothing to clear for it, and its click reaches the finish branch of
        // onClick.
        view = finder.findRequiredView(source, R.id.iv_left_icon_title_bar, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls each field that bind set, in the same order, so the activity no longer references the
     * views. The click listeners stay attached to the views themselves. Code that reads these
     * fields after unbind will see null.
     */
    @Override public void unbind(T target) {
        target.tvTitleBar = null;
        target.tvOrderDetailTitle = null;
        target.tvOrderDetailName = null;
        target.tvOrderDetailLevel = null;
        target.tvOrderDetailPublishTime = null;
        target.tvOrderDetailFrom = null;
        target.tvOrderDetailSponsor = null;
        target.tvOrderDetailSponsorPlace = null;
        target.tvOrderDetailDeal = null;
        target.tvOrderDetailStatus = null;
        target.gvOrderDetailPhotos = null;
        target.tvOrderDetailContent = null;
        target.lvOrderDetailTimeList = null;
        target.gvOrderDetailButton = null;
        target.llBtGroupOne = null;
        target.llBtGroupTwo = null;
        target.btItemOrderDetailBack = null;
        target.btItemOrderDetailAppointment = null;
        target.btItemOrderDetailReminder = null;
        target.btItemOrderDetailDoor = null;
        target.btItemOrderDetailDispatch = null;
        target.btItemOrderDetailFix = null;
        target.btItemOrderDetailOrders = null;
        target.btItemOrderDetailCancel = null;
        target.btItemOrderDetailComplete = null;
        target.btItemOrderDetailWait = null;
        target.timeLayout = null;
        target.llOrderDetailDeal = null;
    }
}
