/*
 * Turns a list of device beans into rows that show the device name, the completed count, the total
 * count and the remaining count, plus a badge that shows completed or pending. getView reuses
 * recycled rows through a view holder kept in the row's tag, so the child views are looked up only
 * when a row is first inflated.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;

import java.util.List;

/**
 * 维护任务里—点击地址后出现的名字，以及下面任务的百分比布局的适配器
 */

public class DeviceMaintenanceAdapter extends BaseAdapter {

    private List<DeviceMaintenanceBean> deviceList;
    private Context context;
    private LayoutInflater inflater;

    public DeviceMaintenanceAdapter(Context context, List<DeviceMaintenanceBean> list) {
        this.context = context;
        this.deviceList = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DeviceViewHolder holder = null;

        if (convertView == null) {
            holder = new DeviceViewHolder();
            // Inflating with a null parent means the root view's layout parameters from the XML
            // are not applied.
            convertView = inflater.inflate(R.layout.item_lv_device_maintenance_list2, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_name);
            holder.finishedView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_finished);
            holder.allCountView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_allCount);
            holder.unfinishedView = (TextView) convertView.findViewById(R.id.tv_item_maintenance_device_unfinished);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_maintenance_device);
            holder.tagView = (ImageView) convertView.findViewById(R.id.item_device_tag);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        DeviceMaintenanceBean deviceMaintenanceBean = deviceList.get(position);
        String deviceName = deviceMaintenanceBean.getDEVICE_NAME();
        // Removes every carriage return and line feed so the name prints on one line. A null
        // DEVICE_NAME would fail here.
        deviceName = deviceName.replaceAll("\r|\n", "");
        holder.nameView.setText(deviceName);
        // Concatenating with "" passes a String, because setText(int) would treat the count as a
        // string resource id.
        holder.finishedView.setText("" + deviceMaintenanceBean.getRecord_count());
        holder.allCountView.setText("" + deviceMaintenanceBean.getAll_count());
        // Example: all 10, recorded 7 gives 3 and the pending badge. Recorded 12 gives -2, which
        // counts as done and shows "-2" as the remaining count.
        int noDoCount = deviceMaintenanceBean.getAll_count() - deviceMaintenanceBean.getRecord_count();
        if (noDoCount <= 0) {
            holder.tagView.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiwancheng));
        } else {
            holder.tagView.setImageDrawable(context.getResources().getDrawable(R.mipmap.daiwancheng));
        }
        holder.unfinishedView.setText("" + noDoCount);
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById calls.
     */
    private class DeviceViewHolder {

        private TextView nameView;
        private TextView finishedView;
        private TextView allCountView;
        private TextView unfinishedView;
        private LinearLayout itemLayout;
        private ImageView tagView;
    }
}
