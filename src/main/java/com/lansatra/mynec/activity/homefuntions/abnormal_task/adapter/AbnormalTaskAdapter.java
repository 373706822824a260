/*
 * Supplies rows for a list of TaskCacheBean tasks, reusing inflated rows through a ViewHolder tag.
 * Each row shows task type, claim status, name, time range and completion. The approval area
 * depends on Manager_id: 待审批 shows a non-clickable 审批中 label, null shows a 提交审批 button, and any
 * other value hides the area. Pressing the button builds an Intent for
 * OvertimeTaskApprovalActivity and hands it to the registered OnCommitListener. The adapter does
 * not start that activity itself, so the host decides how to launch it.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.OvertimeTaskApprovalActivity;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.util.List;

public class AbnormalTaskAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null. getCount treats null as empty, while getItem and getView expect a list to be
     * present.
     */
    private List<TaskCacheBean> tasks;

    public AbnormalTaskAdapter(Context context, List<TaskCacheBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    /**
     * Only swaps the reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setTasks(List<TaskCacheBean> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. A recycled row keeps the view
        // state of the item it showed before.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_task_abnormal, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item_daily_task);
            holder.taskName = (TextView) convertView.findViewById(R.id.tv_item_daily_task_overtime_name);
            holder.commitButton = (TextView) convertView.findViewById(R.id.tv_item_daily_task_overtime_commit);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_receiver_status);
            holder.percent = (TextView) convertView.findViewById(R.id.tv_finish_percent);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_item_start_time);
            holder.stopTime = (TextView) convertView.findViewById(R.id.tv_item_stop_time);
            holder.receiver = (TextView) convertView.findViewById(R.id.tv_receiver);
            holder.taskType = (TextView) convertView.findViewById(R.id.tv_task_type);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaskCacheBean task = tasks.get(position);
        // Type 1 is labelled as an inspection-task timeout; every other value gets the
        // meter-reading timeout label.
        if (task.getRTASK_TYPE() == 1) {
            holder.taskType.setText("巡检任务超时");
        } else {
            holder.taskType.setText("抄表任务超时");
        }
        // A non-null receiver counts as claimed and shows the claimed icon and the receiver name.
        // Otherwise the label is removed from the layout, while the receiver slot keeps its space
        // as INVISIBLE.
        if (task.getTASK_RECEIVER() != null) {
            //已领取
            holder.statusIcon.setBackgroundResource(R.drawable.yc_yilingqu);
            holder.title.setVisibility(View.VISIBLE);
            holder.receiver.setVisibility(View.VISIBLE);
            holder.receiver.setText(task.getTASK_RECEIVER());
        } else {
            //没领取
            holder.statusIcon.setBackgroundResource(R.drawable.yc_weilinqu);
            holder.title.setVisibility(View.GONE);
            holder.receiver.setVisibility(View.INVISIBLE);
        }
        if (task.getRTASK_NAME() != null) {
            holder.taskName.setText(task.getRTASK_NAME());
        }
        // The two times are written only when both are present.
        if (task.getRTASK_STIME() != null && task.getRTASK_ETIME() != null) {
            holder.startTime.setText(task.getRTASK_STIME());
            holder.stopTime.setText(task.getRTASK_ETIME());
        }
        holder.percent.setText(task.getCOMPLETION());
        // Comparing with the literal first means a null Manager_id cannot throw here, so the null
        // case reaches the next branch.
        if ("待审批".equals(task.getManager_id())) {
            holder.container.setVisibility(View.VISIBLE);
            holder.commitButton.setVisibility(View.VISIBLE);
            holder.commitButton.setText("审批中");
            holder.commitButton.setTextColor(Color.parseColor("#dd1812"));
            holder.commitButton.setBackgroundColor(Color.WHITE);
            // This state is only a status label, so the button is made unclickable even if a
            // listener from a recycled row is still attached.
            holder.commitButton.setClickable(false);
        } else if (task.getManager_id() == null) {
            holder.container.setVisibility(View.VISIBLE);
            holder.commitButton.setVisibility(View.VISIBLE);
            holder.commitButton.setText("提交审批");
            holder.commitButton.setTextColor(Color.parseColor("#3987d4"));
            holder.commitButton.setBackgroundResource(R.drawable.bg_commit_sp);
            holder.commitButton.setClickable(true);
            // The listener captures this row's task. Re-binding a recycled row replaces the
            // listener with one for the current task.
            holder.commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OvertimeTaskApprovalActivity.class);
                    intent.putExtra("taskName", task.getRTASK_NAME());
                    intent.putExtra("taskId", task.getRTASK_ID());
                    Log.i("info", "startTime 为" + task.getRTASK_STIME());
                    intent.putExtra("startTime", task.getRTASK_STIME());
                    intent.putExtra("endTime", task.getRTASK_ETIME());
                    // The type is passed as a string; for example, type 1 becomes "1".
                    intent.putExtra("overtype", task.getRTASK_TYPE() + "");
                    // With no listener set, the click builds the Intent and nothing uses it.
                    if (commitListener != null) {
                        commitListener.onCommit(intent);
                    }
                }
            });
        } else {
            // Any other Manager_id hides the whole approval container.
            holder.container.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so the findViewById lookups run once per inflated row, not on
     * every bind.
     */
    private class ViewHolder {
        private RelativeLayout container;
        private TextView taskName;
        private TextView commitButton;
        private ImageView statusIcon;
        private TextView percent;
        private TextView startTime;
        private TextView stopTime;
        private TextView receiver;
        private TextView taskType;
        private TextView title;
    }

    /**
     * Package-visible, and null until setCommitListener is called.
     */
    OnCommitListener commitListener;

    public void setCommitListener(OnCommitListener listener) {
        this.commitListener = listener;
    }

    /**
     * Receives the prepared approval Intent, and the host chooses how to start it.
     */
    public interface OnCommitListener {
        void onCommit(Intent intent);
    }
}
