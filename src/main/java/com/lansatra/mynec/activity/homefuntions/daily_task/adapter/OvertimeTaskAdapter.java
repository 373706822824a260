/*
 * Lists cached tasks, showing each task's name, its start and end time on two lines, and a status
 * badge chosen from getManager_id. "待审批" (pending approval) and "未通过" (rejected) show a fixed,
 * non-clickable badge. A null value shows a "提交审批" (submit for approval) button, and any other
 * value hides the badge. The button builds an Intent for OvertimeTaskApprovalActivity and passes
 * it to the registered ApprovalListener instead of starting it, so the listener decides how to
 * launch it.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.OvertimeTaskApprovalActivity;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.util.List;

public class OvertimeTaskAdapter extends BaseAdapter {

    private Context context;
    private List<TaskCacheBean> items;
    /**
     * Receives the approval Intent; while it is null, pressing the submit button does nothing.
     */
    ApprovalListener approvalListener;

    public void setItems(List<TaskCacheBean> items) {
        this.items = items;
    }

    public OvertimeTaskAdapter(Context context, List<TaskCacheBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_task_overtime, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_overtime_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_overtime_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_item_daily_task_overtime_commit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaskCacheBean task = items.get(position);
        if (task.getRTASK_NAME() != null) {
            holder.nameView.setText(task.getRTASK_NAME());
        }
        if (task.getRTASK_STIME()!=null&&task.getRTASK_ETIME()!=null){
            // The space and newline put the start time above the end time in the same view.
            holder.timeView.setText(task.getRTASK_STIME() + " \n" + task.getRTASK_ETIME());
        }
        if ("待审批".equals(task.getManager_id())) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("待审批");
            holder.statusView.setBackgroundResource(R.drawable.bg_over_time_wait);
            // A recycled view may still carry a submit click listener from another row; marking it
            // not clickable keeps that listener from firing.
            holder.statusView.setClickable(false);
        } else if ("未通过".equals(task.getManager_id())) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("未通过");
            holder.statusView.setBackgroundResource(R.drawable.bg_over_time_no);
            holder.statusView.setClickable(false);
        } else if (task.getManager_id() == null) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("提交审批");
            holder.statusView.setBackgroundResource(R.drawable.bg_over_time_commit);
            holder.statusView.setClickable(true);
            // A new listener is set on each bind, so the task captured in it is always the one for
            // this row.
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OvertimeTaskApprovalActivity.class);
                    intent.putExtra("taskName", task.getRTASK_NAME());
                    intent.putExtra("taskId", task.getRTASK_ID());
                    Log.i("info", "startTime 为" + task.getRTASK_STIME());
                    intent.putExtra("startTime", task.getRTASK_STIME());
                    intent.putExtra("endTime", task.getRTASK_ETIME());
                    // Appending "" turns the task type into a String extra.
                    intent.putExtra("overtype", task.getRTASK_TYPE()+"");
                    if (approvalListener != null) {
                        approvalListener.onApprovalRequested(intent);
                    }
                }
            });
        } else {
            // Any other status hides the badge entirely.
            holder.statusView.setVisibility(View.GONE);
        }


        return convertView;
    }

    public void setApprovalListener(ApprovalListener approvalListener) {
        this.approvalListener = approvalListener;
    }

    /**
     * Lets the host decide how to launch the approval screen, for example to start it for a
     * result.
     */
    public interface ApprovalListener {
        void onApprovalRequested(Intent intent);
    }

    private class ViewHolder {
        private TextView timeView;
        private TextView nameView;
        private TextView statusView;
    }
}
