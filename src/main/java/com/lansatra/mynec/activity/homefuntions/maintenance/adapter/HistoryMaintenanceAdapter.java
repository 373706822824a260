/*
 * Renders maintenance commit records as list rows showing position, level, method, content,
 * result, whether the item is important, a grid of uploaded photos, an optional edit link and a
 * commit-state badge. Recycled rows are reused through a view holder kept in each row's tag. Taps
 * on a photo call the owning activity's showPhotoDialog with that row's photo list and the photo
 * index. Taps on the edit link call openDetails with the row's record. Whether the edit link is
 * shown is fixed when the adapter is created.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.HistoryMaintenanceRecordActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class HistoryMaintenanceAdapter extends BaseAdapter {

    private List<MaintenanceCommitBean> records;
    private HistoryMaintenanceRecordActivity activity;
    /**
     * When true, every row shows the edit link. It cannot change after construction.
     */
    private boolean showUpdate = false;

    public HistoryMaintenanceAdapter(HistoryMaintenanceRecordActivity activity, List<MaintenanceCommitBean> records, boolean showUpdate) {
        this.records = records;
        this.activity = activity;
        this.showUpdate = showUpdate;
    }

    @Override
    public int getCount() {
        // The records list must not be null.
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

        HistoryViewHolder holder = null;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            // Inflating with a null parent means the root view's layout parameters from the XML
            // are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_history_maintenance_record2, null);
            holder.positionView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_position);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_type);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_content);
            holder.checkMethodView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_checkMethod);
            holder.resultView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_result);
            holder.importantView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_isImportant);
            holder.spotGridView = (MyNoScrollGridView) convertView.findViewById(R.id.gv_maintenance_history_spot);
            holder.updateView = (TextView) convertView.findViewById(R.id.tv_item_maintenance_history_update);
            holder.commitTagView = (ImageView) convertView.findViewById(R.id.iv_item_maintenance_history_commit_tag);
            holder.spotStateView = (TextView) convertView.findViewById(R.id.tv_item_history_maintenance_spot_state);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        final MaintenanceCommitBean bean = records.get(position);

        holder.positionView.setText(bean.getMATTER_POSITION());
        holder.typeView.setText(bean.getMATTER_LEVEL());
        holder.checkMethodView.setText(bean.getMATTER_METHOD());
        holder.contentView.setText(bean.getMATTER_CONTENT());
        // A null result clears the previous text on a recycled row.
        if (bean.getMATTER_RESULT() != null) {
            holder.resultView.setText(bean.getMATTER_RESULT());
        } else {
            holder.resultView.setText("");
        }

        // Only an exact "N" shows 否. Null or any other value shows 是.
        if ("N".equals(bean.getISIMPORTANT())) {
            holder.importantView.setText("否");
        } else {
            holder.importantView.setText("是");
        }

        bean.getPIC_PATH_STANDARD();
        final String uploadPics = bean.getPIC_PATH();
        // Rows without photo paths hide both the photo grid and the photo-state label.
        if (uploadPics == null || "".equals(uploadPics)) {
            holder.spotStateView.setVisibility(View.GONE);
            holder.spotGridView.setVisibility(View.GONE);
        } else {
            holder.spotGridView.setVisibility(View.VISIBLE);
            final List<String> photoList = new ArrayList<>();
            // Example: "a.jpg,,b.jpg" splits into "a.jpg", "" and "b.jpg", and the empty entry is
            // skipped, leaving two photos.
            String[] photos = uploadPics.split(",");
            for (String url : photos) {
                if (!"".equals(url)) {
                    photoList.add(url);
                }
            }

            // A new grid adapter is built on each bind, so a recycled row always shows the current
            // record's photos.
            PhotoGridAdapter photoAdapter = new PhotoGridAdapter(activity, photoList, 2);
            holder.spotGridView.setAdapter(photoAdapter);
            holder.spotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    activity.showPhotoDialog(photoList, position);
                }
            });
        }

        // When showUpdate is false, the link keeps the visibility its layout gives it.
        if (showUpdate) {
            holder.updateView.setVisibility(View.VISIBLE);
            holder.updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is final and captured per bind, so each row's link opens its own
                    // record, even on a recycled view.
                    activity.openDetails(bean);
                }
            });
        }

        // 1, 2 and 3 each pick a badge. Any other value leaves the image unchanged, which on a
        // recycled row is the image from the previous record.
        int state = bean.getCOMMMIT_STATE();
        if (state == 1) {
            holder.commitTagView.setImageResource(R.mipmap.yitijaio);
        } else if (state == 2) {
            holder.commitTagView.setImageResource(R.mipmap.weitijiao);
        } else if (state == 3) {
            holder.commitTagView.setImageResource(R.mipmap.history_yixiugai);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById calls.
     */
    private class HistoryViewHolder {

        private TextView positionView;
        private TextView typeView;
        private TextView contentView;
        private TextView checkMethodView;
        private TextView resultView;
        private TextView importantView;
        private MyNoScrollGridView spotGridView;
        private TextView spotStateView;
        private TextView updateView;
        private ImageView commitTagView;
    }
}
