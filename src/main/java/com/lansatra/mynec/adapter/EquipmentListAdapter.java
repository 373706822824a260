/*
 * Adapts the devices found for a scanned address code to a ListView. Each row, inflated from
 * item_lv_equipment_list or reused, shows the device name and the device id after a label.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.EquipmentListBean;

import java.util.List;

/**
 * 扫描地址码后的设备列表适配器：设备名称和编号
 */
public class EquipmentListAdapter extends BaseAdapter {

    private List<EquipmentListBean.Arr0Bean> devices;
    private LayoutInflater inflater;

    public EquipmentListAdapter(Context context, List<EquipmentListBean.Arr0Bean> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView index the list without checks and
        // depend on this count to stay in range.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both text fields are overwritten below, so nothing
        // from an earlier position stays visible.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_equipment_list, parent, false);
        }
        EquipmentListBean.Arr0Bean device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_equipment_name)).setText(device.getDEVICE_NAME());
        ((TextView) convertView.findViewById(R.id.tv_item_equipment_id)).setText("设备编号: " + device.getDEVICE_ID());
        return convertView;
    }
}
