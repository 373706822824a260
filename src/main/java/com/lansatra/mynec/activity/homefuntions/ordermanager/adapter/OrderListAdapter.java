/*
 * Renders the order list. Each row shows an order's name, creation time, creator name, contact
 * person and contact, plus a status icon chosen from the order's numeric status. Rows are recycled
 * through a view holder kept in the view's tag, so getView looks up child views only when it
 * inflates a new row.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.OrderItemBean;

import java.util.List;

/**
 * 工单列表的适配器
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<OrderItemBean.Arr0Bean> orderList;

    /**
     * The list is kept by reference, so changes to it appear after the host calls
     * notifyDataSetChanged.
     */
    public OrderListAdapter(Context context, List<OrderItemBean.Arr0Bean> orderList) {
        this.context = context;
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, and the host
        // only calls them when the count is above zero.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListViewHolder holder = null;
        // The holder caches the six child views once per inflated row; a reused row takes them
        // back from its tag.
        if (convertView == null) {
            holder = new OrderListViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_order_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_lv_title_order_list);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_item_lv_date_order_list);
            holder.fromView = (TextView) convertView.findViewById(R.id.tv_item_lv_from_order_list);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_item_lv_type_order_list);
            holder.contactPersonView = (TextView) convertView.findViewById(R.id.tv_item_lv_contact_person_order_list);
            holder.contactView = (TextView) convertView.findViewById(R.id.tv_item_lv_contact_order_list);
            convertView.setTag(holder);
        } else {
            holder = (OrderListViewHolder) convertView.getTag();
        }
        OrderItemBean.Arr0Bean bean = orderList.get(position);
        holder.titleView.setText(bean.getWORKORDER_NAME());
        holder.dateView.setText(bean.getWORKORDER_CREATETIME());
        holder.fromView.setText(bean.getWORKORDER_CREATERNAME());
        holder.contactPersonView.setText(bean.getWORKORDER_CONTACTPERSON());
        holder.contactView.setText(bean.getWORKORDER_CONTACT());
        // The status arrives as a string, and Integer.valueOf throws NumberFormatException for any
        // text that is not a whole number.
        int statusFlag = Integer.valueOf(bean.getWORKORDER_STATUS());
        // Statuses 1 through 10 each get their own icon.
        switch (statusFlag) {
            case 1:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_unsent_mark_icon);
                break;
            case 2:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_sent_mark_icon);
                break;
            case 3:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_received_mark_icon);
                break;
            case 4:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_door_mark_icon);
                break;
            case 5:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_wait_mark_icon);
                break;
            case 6:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_order_mark_icon);
                break;
            case 7:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_finished_mark_icon);
                break;
            case 8:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_cancel_mark_icon);
                break;
            case 9:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_back_mark_icon);
                break;
            case 10:
                holder.typeIcon.setImageResource(R.mipmap.order_status_list_failed_mark_icon);
                break;
        }
        // Statuses 11 through 17 all share one icon. A value outside 1 to 17 sets no image in this
        // call, so a recycled row keeps its earlier icon.
        if (statusFlag == 11 || statusFlag == 12 || statusFlag == 13 || statusFlag == 14 || statusFlag == 15 || statusFlag == 16 || statusFlag == 17) {
            holder.typeIcon.setImageResource(R.mipmap.order_status_list_dispatch_fix_mark_icon);
        }

        return convertView;
    }

    /**
     * Holds one row's child views, so rebinding skips findViewById.
     */
    public static class OrderListViewHolder {
        TextView titleView;
        TextView dateView;
        TextView fromView;
        TextView contactPersonView;
        TextView contactView;
        ImageView typeIcon;
    }

}
