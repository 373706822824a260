/*
 * Binds task entries to list rows and keeps a per-position selection flag in checkedMap. getView
 * picks each row's status icon, background and receiver label by a fixed precedence: selected
 * first, then claimed by a receiver, then neither. It also labels the task type. Callers change
 * selection through setChecked, which redraws the list, and read it through isChecked or the
 * public map.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.TaskInfoBean;

import java.util.HashMap;
import java.util.List;

public class TaskInfoAdapter extends BaseAdapter {
    private Context context;
    private List<TaskInfoBean.Arr0Bean> tasks;
    /**
     * Keyed by list position, not by task, so a flag stays with its index if the list is reordered
     * or replaced; nothing here clears it, and several positions can be true at once.
     */
    public HashMap<Integer, Boolean> checkedMap;

    public TaskInfoAdapter(Context context, List<TaskInfoBean.Arr0Bean> tasks) {
        this.context = context;
        this.tasks = tasks;
        checkedMap = new HashMap<>();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_task, null);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_startTime);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_endTime);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_name);
            holder.statusView = (ImageView) convertView.findViewById(R.id.iv_item_daily_task_status);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_daily_task);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_type);
            holder.receiverView = (TextView) convertView.findViewById(R.id.tv_receiver);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        final TaskInfoBean.Arr0Bean task = tasks.get(position);
        holder.nameView.setText(task.getRTASK_NAME());
        holder.startTimeView.setText(task.getRTASK_STIME());
        holder.endTimeView.setText(task.getRTASK_ETIME());
        // A selected row hides the receiver label even when the task has a receiver; only the
        // branch that shows the label sets its text, and the other branches hide it so a reused
        // row's old text never appears.
        if (isChecked(position)) {
            holder.statusView.setImageResource(R.drawable.yixuanzhong);
            holder.rowLayout.setBackgroundResource(R.color.main_bule_color);
            holder.receiverView.setVisibility(View.GONE);
        } else if (task.getRECEIVER_NAME() != null) {
            holder.statusView.setImageResource(R.drawable.yilingqu);
            holder.rowLayout.setBackgroundResource(R.color.white);
            holder.receiverView.setVisibility(View.VISIBLE);
            holder.receiverView.setText("领取人：" + task.getRECEIVER_NAME());
        } else {
            holder.statusView.setImageResource(R.drawable.weilingqu);
            holder.rowLayout.setBackgroundResource(R.color.white);
            holder.receiverView.setVisibility(View.GONE);
        }
        // Only type 1 gets the first label; every other value falls to the second.
        if (task.getRTASK_TYPE() == 1) {
            holder.typeView.setText("巡检任务");
        } else {
            holder.typeView.setText("抄表任务");
        }
        return convertView;
    }

    public boolean isChecked(int position) {
        // A position that was never set has no entry and reads as false, e.g. isChecked(4) stays
        // false until setChecked(4, true).
        return checkedMap.get(position) != null ? checkedMap.get(position) : false;
    }


    public void setChecked(int position, boolean checked) {
        // notifyDataSetChanged makes the list rebind its rows, so the icon and background change
        // at once.
        checkedMap.put(position, checked);
        notifyDataSetChanged();
    }

    private class TaskViewHolder {
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView nameView;
        private TextView receiverView;
        private ImageView statusView;
        private RelativeLayout rowLayout;
        private TextView typeView;
    }
}
