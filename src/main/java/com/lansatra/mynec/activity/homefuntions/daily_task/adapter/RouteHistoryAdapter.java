/*
 * Shows inspection history records as rows. Each row has the check text, a normal or abnormal
 * image chosen from the record state, the alarm level, the creation time, the method, remarks, the
 * device name, a photo grid and a commit-state image. Taps are handed to the hosting
 * RouteHistoryActivity. The update button calls openRouteDetail with the row's record, and a photo
 * tap calls showImagePreview with that row's photo list and the tapped index. The editable flag
 * given at construction decides whether update buttons can appear at all.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteHistoryActivity;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是---巡检历史记录适配器
 *          包含了历史记录的展示(巡检信息和图片)
 *          包含了修改巡检结果(调用activity中的方法)
 */

public class RouteHistoryAdapter extends BaseAdapter {

    //上下文对象
    private RouteHistoryActivity activity;

    //数据源-----需要展示在列表上
    private List<RouteTaskCommitBean> records;

    private boolean editable;

    //提供set方法修改数据源
    public void updateData(List<RouteTaskCommitBean> records){
        // Clears and refills the list held since construction, which is the caller's own list, not
        // a copy. The argument must therefore be a different list: passing that same list would
        // empty it before addAll reads it.
        this.records.clear();
        this.records.addAll(records);
        this.notifyDataSetChanged();
    }

    //提供自己的构造函数
    public RouteHistoryAdapter(RouteHistoryActivity activity, List<RouteTaskCommitBean> records, boolean editable){
        this.records = records;
        this.activity = activity;
        this.editable = editable;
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

        ViewHolder holder = null;
        // A new row inflates the layout and stores its ViewHolder as the tag, while a recycled row
        // reads it back. As a result, every view set below may still hold an earlier record's
        // values until it is overwritten.
        if (convertView == null){
            holder = new ViewHolder();
            //加载布局文件
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_history_task_polling_record2, null);
            holder.recordText = (TextView) convertView.findViewById(R.id.tv_item_history_record_text2);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_history_record_time2);
            holder.alarmLevelText = (TextView) convertView.findViewById(R.id.tv_item_history_record_alarmLevel2);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_item_history_record_remark2);
            holder.checkMethodText = (TextView) convertView.findViewById(R.id.tv_item_history_record_checkMethod2);
            holder.spotStateText = (TextView) convertView.findViewById(R.id.tv_item_history_routerecord_spot_state2);
            holder.updateText = (TextView) convertView.findViewById(R.id.bt_item_history_record_update2);
            holder.deviceNameText = (TextView) convertView.findViewById(R.id.tv_item_history_record_deviceName2);
            holder.photoGrid = (MyNoScrollGridView) convertView.findViewById(R.id.gv_polling_history_spot2);
            holder.commitStateImage = (ImageView) convertView.findViewById(R.id.iv_history_commit_state);
            //正常/异常图片
            holder.deviceStateImage = (ImageView) convertView.findViewById(R.id.iv_history_device_state2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //获取集合中bean的对象
        final RouteTaskCommitBean bean = records.get(position);
        holder.recordText.setText( bean.getPRECORD_CHECK() );

        //异常状态
        String state = bean.getPRECORD_IS_RECT();
        // Only the exact string "N" shows history_zhengchang. Null, "S" or any other value shows
        // history_yichang.
        if ("N".equals(state)){
            holder.deviceStateImage.setImageResource(R.mipmap.history_zhengchang);
        }else{
            holder.deviceStateImage.setImageResource(R.mipmap.history_yichang);
        }

        //预警级别
        holder.alarmLevelText.setText("预警级别 : " + bean.getPRECORD_ALARM_LEVEL());

        //巡检时间---创建日期
        holder.timeText.setText(bean.getPRECORD_CREATE_TIME());
        holder.checkMethodText.setText( "检查方法: " + bean.getPRECORD_METHOD() );

        //巡检备注---巡检记录
        if (bean.getPRECORD_REMARKS() != null) {
            // A null remark clears the text, so a recycled row shows no older record's remark.
            holder.remarkText.setText("巡检记录 : " + bean.getPRECORD_REMARKS());
        } else {
            holder.remarkText.setText("");
        }

        // Records with state "S" never get the update button. The view is hidden and its listener
        // cleared in the other case, so a recycled row keeps nothing from an earlier record.
        if (editable && !"S".equals(state)){
            holder.updateText.setVisibility( View.VISIBLE );
            holder.updateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the bean captured in this bind, so a recycled row's button
                    // opens the record the row shows now.
                    activity.openRouteDetail( bean );
                }
            });
        } else {
            holder.updateText.setVisibility( View.GONE );
            holder.updateText.setOnClickListener(null);
        }

        // Carriage returns and line feeds are stripped so the name stays on one line; for example,
        // "Pump\r\nA" becomes "PumpA".
        String deviceName = bean.getDeviceName().replaceAll("\r|\n","");
        holder.deviceNameText.setText( "设备名称 : " + deviceName );

        //图片路径---回显出原来的图片
        String pictures = bean.getRecordImages();

        // Null or empty picture paths hide both the label and the grid.
        if ( pictures == null || "".equals(pictures) ){
            holder.spotStateText.setVisibility( View.GONE );
            holder.photoGrid.setVisibility( View.GONE );
        }else{
            holder.photoGrid.setVisibility( View.VISIBLE );
            final List<String> photos = new ArrayList<>();
            // Splits on commas and skips empty pieces; for example, "a.jpg,,b.jpg," gives a.jpg
            // and b.jpg.
            String[] photoArr = pictures.split(",");
            for (String photoArr1 : photoArr) {
                if (("").equals(photoArr1)) {
                    continue;
                }
                photos.add(photoArr1);
            }

            // A new PhotoGridAdapter in mode 2 is built on every bind over this row's own list.
            final PhotoGridAdapter photoAdapter = new PhotoGridAdapter(activity, photos, 2);
            holder.photoGrid.setAdapter(photoAdapter);
            holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener closes over this row's list, so the tapped grid position goes
                    // to the activity together with the photos this row shows.
                    activity.showImagePreview(photos, position);
                }
            });
            holder.photoGrid.setVisibility( View.VISIBLE );
        }

        //提交状态
        int state2 = bean.getCOMMIT_STATE();
        // Commit states 1, 2 and 3 each pick an image. Any other value sets none and leaves the
        // image the view already had.
        if (state2 == 1) {
            holder.commitStateImage.setImageResource(R.mipmap.yitijaio);
        }else if (state2 == 2){
            holder.commitStateImage.setImageResource(R.mipmap.weitijiao);
        }
        if (state2 == 3) {
            holder.commitStateImage.setImageResource(R.mipmap.history_yixiugai);
        }

        return convertView;
    }

    private class ViewHolder{
        private TextView recordText;
        private TextView timeText;
        private TextView alarmLevelText;
        private TextView remarkText;
        private TextView checkMethodText;
        private TextView spotStateText;
        private TextView updateText;
        private TextView deviceNameText;
        //九宫格
        private MyNoScrollGridView photoGrid;
        private ImageView commitStateImage;
        private ImageView deviceStateImage;
    }
}
