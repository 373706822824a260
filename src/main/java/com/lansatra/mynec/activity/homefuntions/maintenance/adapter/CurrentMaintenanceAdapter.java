/*
 * Lists maintenance tasks in a ListView, one row per MaintenanceTaskBean, showing the task name,
 * the start and end time strings and a status icon. Rows are recycled through a TaskViewHolder
 * kept as the view's tag. The icon is the overdue drawable when the end time parses, lies before
 * the current time and the state is not "已完成"; otherwise it is picked from the state string.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CurrentMaintenanceAdapter extends BaseAdapter {
    /**
     * Must match the MTASK_ETIME text; an end time in any other form fails to parse, leaving
     * endDate null so the overdue check is skipped and the state alone picks the icon.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;
    private List<MaintenanceTaskBean> tasks;

    public CurrentMaintenanceAdapter(Context context, List<MaintenanceTaskBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row builds its holder and stores it as the tag; a recycled row reads it back, so
        // findViewById runs once per inflated view.
        TaskViewHolder holder = null;
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintenance_task, null);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_startTime);
            holder.endTime = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_endTime);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_name);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_item_maintenance_task_status);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item_maintenance_task);
            holder.type = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_type);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        MaintenanceTaskBean taskBean = tasks.get(position);
        holder.name.setText(taskBean.getMTASK_NAME());
        String endTime = taskBean.getMTASK_ETIME();
        // Start and end times are shown as the raw strings; only the end time is parsed.
        holder.startTime.setText(taskBean.getMTASK_STIME());
        holder.endTime.setText(endTime);

        Date endDate = null;
        try {
            endDate = dateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String status = taskBean.getMTASK_ESTATE();
        // With a null state no icon is set at all, and a recycled row keeps whatever icon it
        // showed before; the same holds for any state other than the three cases below.
        if (status != null) {
            // past the end time and not finished: show as overdue
            if (endDate != null && endDate.before(new Date()) && !status.equals("已完成")) {
                holder.statusIcon.setImageResource(R.drawable.yichaoshi);
            } else {
                // Example: state "执行中" with an end time in the past gets the yichaoshi drawable
                // above; the same state with a future or unparseable end time reaches this switch
                // and gets zhxingzhong.
                switch (status) {
                    case "已发布":
                        holder.statusIcon.setImageResource(R.drawable.weiqidong);
                        break;
                    case "执行中":
                        holder.statusIcon.setImageResource(R.drawable.zhxingzhong);
                        break;
                    case "已完成":
                        holder.statusIcon.setImageResource(R.drawable.yiwancheng);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Views looked up once per inflated row and reused on every bind of that row.
     */
    private class TaskViewHolder {
        private TextView startTime;
        private TextView endTime;
        private TextView name;
        private TextView type;
        private ImageView statusIcon;
        private RelativeLayout container;
    }
}
