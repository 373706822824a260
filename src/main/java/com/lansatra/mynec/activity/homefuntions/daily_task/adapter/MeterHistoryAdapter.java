/*
 * Binds meter-reading records to rows of the history list owned by a MeterHistoryActivity, reusing
 * inflated rows through a holder that caches child views. Each row shows the rule name, creation
 * time, alarm range, unit, current value and remark as labelled text, plus icons for the record's
 * state and commit state. When the adapter is editable, an update button hands the row's record to
 * the activity's openDetail. The comma-separated picture paths fill a photo grid whose taps go to
 * the activity's showPhotos. setRecords swaps in a new list and redraws.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterHistoryActivity;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MeterHistoryAdapter extends BaseAdapter {
    private List<MeterCommitBean> records;
    private MeterHistoryActivity activity;
    private boolean editable;

    public MeterHistoryAdapter(MeterHistoryActivity activity, List<MeterCommitBean> records, boolean editable) {
        this.records = records;
        this.activity = activity;
        this.editable = editable;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the list view asks getCount
     * and getView again; without the call it would keep drawing rows from the old list.
     */
    public void setRecords(List<MeterCommitBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeterViewHolder holder;
        // A null convertView means there is no row to reuse; otherwise the holder saved in the tag
        // comes back and every view below is rebound, so each branch has to set its view fully.
        if (convertView == null) {
            holder = new MeterViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_history_task_meter_record2, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_history_record_meter_name);
            holder.commitStateImage= (ImageView) convertView.findViewById(R.id.iv_history_commit_state);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_history_record_meter_time);
            holder.remarkView = (TextView) convertView.findViewById(R.id.tv_item_history_record_meter_remark);
            holder.updateButton = (TextView) convertView.findViewById(R.id.bt_item_history_record_meter_update);
            holder.normalBgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_record_meter_normal_bg);
            holder.minView = (TextView) convertView.findViewById(R.id.tv_item_history_record_range_min);
            holder.maxView = (TextView) convertView.findViewById(R.id.tv_item_history_record_meter_range_max);
            holder.currentView = (TextView) convertView.findViewById(R.id.tv_item_history_record_meter_current);
            holder.unitView = (TextView) convertView.findViewById(R.id.tv_item_history_record_meter_unit);
            holder.photoGrid = (MyNoScrollGridView) convertView.findViewById(R.id.gv_item_history_record_meter_photo);
            holder.deviceStateImage= (ImageView) convertView.findViewById(R.id.iv_history_device_state);
            convertView.setTag(holder);
        } else {
            holder = (MeterViewHolder) convertView.getTag();
        }
        final MeterCommitBean record = records.get(position);
        holder.nameView.setText(record.getRULE_NAME());
        String metered_is_normal = record.getMRECORD_IS_RECT();
        // Only the exact value "N" gets history_zhengchang; any other value, null included, gets
        // history_yichang.
        if ("N".equals(metered_is_normal)) {
            holder.deviceStateImage.setImageResource(R.mipmap.history_zhengchang);
        } else {
            holder.deviceStateImage.setImageResource(R.mipmap.history_yichang);
        }
        holder.timeView.setText("创建时间 : " + record.getMRECORD_CREATE_TIME());
        holder.minView.setText("正常范围值(最小值) : " + record.getALARM_MIN());
        holder.maxView.setText("正常范围值(最大值) : " + record.getALARM_MAX());
        holder.unitView.setText("单位 :\u3000" + record.getUNIT());
        // With a null current value or remark only the label is shown.
        if (record.getCURRENT_VALUE() != null) {
            holder.currentView.setText("当前值 : " + record.getCURRENT_VALUE());
        } else {
            holder.currentView.setText("当前值 : ");
        }
       if (record.getMRECORD_REMARKS()!=null){
           holder.remarkView.setText("抄表记录 : " + record.getMRECORD_REMARKS());
       } else {
           holder.remarkView.setText("抄表记录 : ");
       }

        // The update button is shown only when editable and the state is not "S"; otherwise it
        // is hidden and its listener cleared.
        if (editable && !"S".equals(metered_is_normal)) {
            holder.updateButton.setVisibility(View.VISIBLE);
            // The listener captures this bind's final record, so tapping a reused row opens the
            // record it now shows.
            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openDetail(record);
                }
            });
        } else {
            holder.updateButton.setVisibility(View.GONE);
            holder.updateButton.setOnClickListener(null);
        }
        String pics = record.getRECORD_PICTURES();
        if (pics != null) {
            // Splits on commas and drops empty pieces, e.g. "a.jpg,,b.jpg" gives the two paths
            // "a.jpg" and "b.jpg".
            String[] paths = pics.split(",");
            final List<String> photos = new ArrayList<>();
            for (String path : paths) {
                if (!"".equals(path))
                    photos.add(path);
            }
            // A null picture field clears the grid's adapter and click handler below.
            PhotoGridAdapter adapter = new PhotoGridAdapter(activity, photos, 2);
            holder.photoGrid.setAdapter(adapter);
            holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped photo's index in the grid, shadowing the row
                    // position, and it is passed with the filtered photo list so the index lines
                    // up with the grid's items.
                    activity.showPhotos(photos, position);
                }
            });
        } else {
            // Clearing both matters for reused rows, which would otherwise keep the previous
            // record's photos and tap handler.
            holder.photoGrid.setAdapter(null);
            holder.photoGrid.setOnItemClickListener(null);
        }
        int commitState = record.getCOMMIT_STATE();
        // Commit states 1, 2 and 3 each pick an icon; any other value sets none, so a reused row
        // keeps the icon it showed last.
        if(commitState==1){
            holder.commitStateImage.setImageResource(R.mipmap.yitijaio);
        }else if(commitState==2){
            holder.commitStateImage.setImageResource(R.mipmap.weitijiao);
        }else if(commitState==3){
            holder.commitStateImage.setImageResource(R.mipmap.history_yixiugai);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class MeterViewHolder {
        private TextView nameView, timeView, remarkView, minView, maxView, currentView, unitView;
        private TextView updateButton;
        private RelativeLayout normalBgLayout;
        private MyNoScrollGridView photoGrid;
        private ImageView deviceStateImage;
        private ImageView commitStateImage;
    }
}
