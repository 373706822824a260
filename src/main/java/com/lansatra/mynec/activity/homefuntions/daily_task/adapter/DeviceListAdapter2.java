/*
 * Binds DeviceListBean items to list rows, reusing inflated rows through a holder that caches
 * their child views. Each row shows the cleaned device name and the total and finished counts. The
 * device's use state splits the unfinished count between two columns, picks the switch image and
 * may override the completion tag. Tapping the switch opens a DeviceStopDialog with the device,
 * its position, the whole list and this adapter, but only when the adapter was built with fromScan
 * set; otherwise a toast is shown.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.dialog.DeviceStopDialog;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.List;

public class DeviceListAdapter2 extends BaseAdapter {
    private Context context;
    private List<DeviceListBean> deviceList;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor; decides whether a row's switch may open the stop dialog.
     */
    private boolean fromScan;

    public DeviceListAdapter2(Context context, List<DeviceListBean> list, boolean fromScan) {
        this.context = context;
        deviceList = list;
        this.fromScan = fromScan;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deviceList.size();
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
        DeviceViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // looked up once; a reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_equipment_list2, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_name2);
            holder.finishedView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_finished2);
            holder.stopView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_stop2);
            holder.allCountView = (TextView) convertView.findViewById(R.id.tv_item_equipment_device_allCount2);
            holder.unfinishedCountView= (TextView) convertView.findViewById(R.id.tv_item_equipment_device_unfinishCount2);
            holder.switchView = (ImageView) convertView.findViewById(R.id.item_device_switch2);
            holder.tagView= (ImageView) convertView.findViewById(R.id.item_device_tag2);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        final DeviceListBean device = deviceList.get(position);
        // Strips carriage returns and line feeds so the name stays on one line, e.g. "Pump\r\nA"
        // becomes "PumpA"; the name must be non-null or replaceAll throws.
        String deviceName = device.getDEVICE_NAME().replaceAll("\r|\n", "");
        holder.nameView.setText(deviceName);
        int finished = device.getRecord_count();
        int unfinished = device.getUnfinished_count();
        int allCount = device.getAll_count();
        // Counts are appended to "" because setText(int) would treat a bare int as a string
        // resource id.
        holder.allCountView.setText(allCount + "");
        holder.finishedView.setText(finished + "");
        // The tag compares finished against total: 5 of 5 gives yiwancheng and 3 of 5 gives
        // daiwancheng, though the use-state branch below can still replace it.
        if(finished==allCount){
            holder.tagView.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiwancheng));
        }else {
            holder.tagView.setImageDrawable(context.getResources().getDrawable(R.mipmap.daiwancheng));
        }
        final String useState = device.getUSE_STATE();
        // Any use state other than "50", null included, moves the unfinished count into the stop
        // column, shows 0 as unfinished, sets the off switch and replaces the tag with yitingyong
        // whatever the counts; e.g. with unfinished 2, stop shows 2 and unfinished shows 0.
        if(!"50".equals(useState)){
            holder.stopView.setText(unfinished + "");
            holder.unfinishedCountView.setText("0");
            holder.switchView.setImageResource(R.mipmap.off);
            holder.tagView.setImageDrawable(context.getResources().getDrawable(R.mipmap.yitingyong));
        }else {
            holder.stopView.setText("0");
            holder.unfinishedCountView.setText(unfinished+"");
            holder.switchView.setImageResource(R.mipmap.on);
        }
        // A new listener is set on every bind so a reused row's switch captures this row's device,
        // position and use state rather than those of the row it showed before.
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromScan) {
                    DeviceStopDialog deviceStopDialog = new DeviceStopDialog(context, R.style.remind_dialog2);
                    // The last argument handed to the dialog is "1" when the state is "50" and "0"
                    // otherwise.
                    if ("50".equals(useState)) {
                        deviceStopDialog.setDialogData(device, position, deviceList, DeviceListAdapter2.this, "1");
                        deviceStopDialog.show();
                    } else {
                        deviceStopDialog.setDialogData(device, position, deviceList, DeviceListAdapter2.this, "0");
                    }
                    deviceStopDialog.show();
                } else {
                    ToastUtils.showToast("注意：只有扫描二维码进入任务才可以设置设备状态！");
                }
            }
        });
        return convertView;
    }

    private class DeviceViewHolder {
        private TextView nameView;
        private TextView finishedView;
        private TextView stopView;
        private TextView allCountView;
        private TextView unfinishedCountView;
        private ImageView switchView;
        private ImageView tagView;
    }
}
