/*
 * Feeds a ListView with one row per duty-staff entry, showing its duty type and its two clock
 * status texts. getView inflates a row only when no recycled view is given. It caches the row's
 * three text views in a ViewHolder stored as the view tag, so recycled rows skip findViewById.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.DutyStaffBean;

import java.util.List;

public class StaffClockAdapter extends BaseAdapter {
    private Context context;
    private List<DutyStaffBean.ListInforBean> items;
    private LayoutInflater inflater;
    private int[] colors = new int[]{Color.rgb(0xca, 0xe7, 0x7f),
            Color.rgb(0xfa, 0xab, 0x5e), Color.rgb(0xb6, 0x7f, 0xe7)};

    public StaffClockAdapter(Context context,
                             List<DutyStaffBean.ListInforBean> arr0_list) {
        this.context = context;
        this.items = arr0_list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_staff_clock, null);
            holder.dutyType = (TextView) convertView
                    .findViewById(R.id.tv_item_lv_staff_duty_type);
            holder.goToWork = (TextView) convertView
                    .findViewById(R.id.tv_duty_staff_go_to_work);
            holder.offDuty = (TextView) convertView
                    .findViewById(R.id.tv_duty_staff_off_duty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Turns each literal backslash-n pair in the duty type text into a real line break, so the
        // type can span several lines.
        holder.dutyType.setText(items.get(position).getBantype().replace("\\n","\n"));
        String bantype = items.get(position).getShangb();
        // The getShangb status 旷工 is shown as 未打卡; any other value, including every getXiab value,
        // is displayed unchanged.
        if("旷工".equals(bantype)){
            bantype="未打卡";
        }
        holder.goToWork.setText(bantype);
        holder.offDuty.setText(items.get(position).getXiab());
        return convertView;
    }

    public static class ViewHolder {
        TextView dutyType;
        TextView goToWork;
        TextView offDuty;
    }
}
