/*
 * Lists maintenance tasks like CurrentMaintenanceAdapter, but the status icon also depends on
 * whether the userId given at construction is among the task's TASK_USER_ID values, and on
 * finishFlag. The overdue icon still comes first whenever a parsed end time has passed and the
 * state is not "已完成". For "已发布" and "执行中", an assigned user sees the state's own icon and anyone
 * else sees yifabu. For "已完成" that substitution applies only when finishFlag is "1", and "未发布"
 * always shows weifabu.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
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

public class MaintenanceTaskAdapter extends BaseAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;
    private List<MaintenanceTaskBean> tasks;
    /**
     * Only ever compared with "1", in the finished-state branch; any other value, null included,
     * shows yiwancheng to every user.
     */
    private String finishFlag;
    /**
     * Compared by equals against each id in TASK_USER_ID, so it must be non-null whenever a task
     * in one of the assigned-state branches is bound.
     */
    private String userId;

    public MaintenanceTaskAdapter(Context context, List<MaintenanceTaskBean> tasks, String finishFlag, String userId) {
        this.context = context;
        this.tasks = tasks;
        this.finishFlag = finishFlag;
        this.userId = userId;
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
        UserTaskViewHolder holder = null;
        if (convertView == null) {
            holder = new UserTaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintenance_task, null);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_startTime);
            holder.endTime = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_endTime);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_name);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_item_maintenance_task_status);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item_maintenance_task);
            holder.type = (TextView) convertView.findViewById(R.id.tv_item_maintenance_task_type);
            holder.cardView = (CardView) convertView.findViewById(R.id.cv_task);
            convertView.setTag(holder);
        } else {
            holder = (UserTaskViewHolder) convertView.getTag();
        }

        MaintenanceTaskBean taskBean = tasks.get(position);
        holder.name.setText(taskBean.getMTASK_NAME());
        String endTime = taskBean.getMTASK_ETIME();
        holder.startTime.setText(taskBean.getMTASK_STIME());
        holder.endTime.setText(endTime);

        Date endDate = null;
        try {
            endDate = dateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String status = taskBean.getMTASK_ESTATE();
        if (status != null) {
            // past the end time and not finished: show as overdue
            if (endDate != null && endDate.before(new Date()) && !status.equals("已完成")) {
                holder.statusIcon.setImageResource(R.drawable.yichaoshi);
            } else {
                switch (status) {
                    case "未发布":
                        holder.statusIcon.setImageResource(R.drawable.weifabu);
                        break;
                    case "已发布":
                        if (isAssignedTo(userId, taskBean, position)) {
                            holder.statusIcon.setImageResource(R.drawable.weiqidong);
                        } else {
                            holder.statusIcon.setImageResource(R.drawable.yifabu);
                        }
                        break;
                    case "执行中":
                        if (isAssignedTo(userId, taskBean, position)) {
                            holder.statusIcon.setImageResource(R.drawable.zhxingzhong);
                        } else {
                            holder.statusIcon.setImageResource(R.drawable.yifabu);
                        }
                        break;
                    case "已完成":
                        // Example: finishFlag "1" and TASK_USER_ID "7,9" give yiwancheng for
                        // userId "9" and yifabu for userId "8".
                        if ("1".equals(finishFlag)) {
                            if (isAssignedTo(userId, taskBean, position)) {
                                holder.statusIcon.setImageResource(R.drawable.yiwancheng);
                            } else {
                                holder.statusIcon.setImageResource(R.drawable.yifabu);
                            }
                            break;
                        } else {
                            holder.statusIcon.setImageResource(R.drawable.yiwancheng);
                        }
                        break;
                }
            }


        }
        return convertView;
    }

    // checks whether the user is one of the task's comma-separated user ids
    private boolean isAssignedTo(String userId, MaintenanceTaskBean bean, int position) {
        // The match is exact, with no trimming: "7, 9" does not match "9" because the second piece
        // is " 9". TASK_USER_ID must be non-null, since contains is called on it directly.
        boolean isAssigned = false;
        String relevantUserId = bean.getTASK_USER_ID();
        if (relevantUserId.contains(",")) {
            // Example: "12,34" splits into "12" and "34"; userId "34" matches at i=1 and returns
            // true at once.
            String[] splits = relevantUserId.split(",");
            for (int i = 0; i < splits.length; i++) {
                if (userId.equals(splits[i])) {
                    isAssigned = true;
                    return isAssigned;
                }
            }
        } else {
            // Without a comma the whole field must equal userId, so an empty field never matches a
            // non-empty id.
            if (userId.equals(relevantUserId)) {
                isAssigned = true;
            }
        }
        return isAssigned;
    }

    private class UserTaskViewHolder {
        private TextView startTime;
        private TextView endTime;
        private TextView name;
        private TextView type;
        private ImageView statusIcon;
        private RelativeLayout container;
        private CardView cardView;
    }
}
