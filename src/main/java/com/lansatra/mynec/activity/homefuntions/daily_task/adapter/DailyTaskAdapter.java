/*
 * Binds a list of TaskCacheBean records to rows of the item_daily_task layout. getView reuses each
 * row's ViewHolder and fills in the name, the start and end times and the type label. It then
 * picks a status image from the state code. The end time is parsed with a shared SimpleDateFormat.
 * When a task's end has passed and its state is neither "108" nor "127", the status image is
 * swapped for yichaoshi.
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
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 定义每日任务列表适配器---巡检任务和抄表任务
 */

public class DailyTaskAdapter extends BaseAdapter {

    //上下文对象
    private Context context;

    //需要展示的列表集合
    private List<TaskCacheBean> tasks;

    //解析后的结束时间
    private Date parsedDate;
    //创建一个解析时间的对象
    private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy年MM月dd日 HH:mm:ss" );
    //提供自己的构造函数
    public DailyTaskAdapter(Context context, List<TaskCacheBean> tasks){
        // The list is kept by reference, not copied, so getCount and getView read whatever the
        // caller's list holds at the time.
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get( position );
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order and change when rows are
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row inflates the layout and stores a ViewHolder as its tag, while a recycled row
        // reads that tag back. This is why every view below is set again on each call, overwriting
        // the previous task's values.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_task, null);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.tv_item_daily_task_startTime);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.tv_item_daily_task_endTime);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_daily_task_name);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_item_daily_task_status);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_daily_task);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_item_daily_task_type);
            holder.receiverText = (TextView) convertView.findViewById(R.id.tv_receiver);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //隐藏接收人
        holder.receiverText.setVisibility( View.GONE );

        //获取集合中某个bean的对象的数据
        final TaskCacheBean bean = tasks.get( position );
        //巡检名称
        holder.nameText.setText( bean.getRTASK_NAME() );
        //开始时间
        holder.startTimeText.setText( bean.getRTASK_STIME() );
        //结束时间
        holder.endTimeText.setText( bean.getRTASK_ETIME() );

        // The state codes map to three images. "106", "126" and any unlisted code show weikaishi,
        // "107" and "125" show zhxingzhong, and "108" and "127" show yiwancheng. A null state sets
        // no image here.
        if (bean.getRTASK_ESTATE() != null) {
            //任务状态
            switch (bean.getRTASK_ESTATE()) {
                  case "106":
                    holder.statusImage.setImageResource( R.drawable.weikaishi );
                    break;
                  case "107":
                    holder.statusImage.setImageResource( R.drawable.zhxingzhong );
                    break;
                  case "108":
                    holder.statusImage.setImageResource( R.drawable.yiwancheng );
                    break;
                  case "125":
                    holder.statusImage.setImageResource( R.drawable.zhxingzhong );
                    break;
                  case "126":
                      holder.statusImage.setImageResource( R.drawable.weikaishi );
                      break;
                  case "127":
                      holder.statusImage.setImageResource( R.drawable.yiwancheng );
                      break;
                  default:
                      holder.statusImage.setImageResource( R.drawable.weikaishi );
                      break;
                }
        }
        //将字符串转换为时间类型
        if (bean.getRTASK_ETIME() != null) {
            // The end time must match yyyy年MM月dd日 HH:mm:ss. A string in any other form throws
            // ParseException, which is printed, and the image chosen above stays.
            String endTime = bean.getRTASK_ETIME();
            try {
                parsedDate = dateFormat.parse(endTime);
                // The overdue image replaces the state image only when the end is earlier than now
                // and the state is not "108" or "127", the two codes drawn as yiwancheng. A
                // finished task keeps its image after its end time.
                if (parsedDate.before(new Date()) && !"108".equals(bean.getRTASK_ESTATE()) && !"127".equals(bean.getRTASK_ESTATE())) {
                    //当前时间超过结束时间且任务状态没有完成时状态赋值为-超时
                    holder.statusImage.setImageResource(R.drawable.yichaoshi);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //判断是巡检任务还是抄表任务
        if (bean.getRTASK_TYPE() == 1){
            //任务类型--巡检任务
            holder.typeText.setText("巡检任务");
        }else{
            //任务类型--抄表任务
            holder.typeText.setText("抄表任务");
        }

        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder{

        //开始时间
        private TextView startTimeText;
        //结束时间
        private TextView endTimeText;
        //任务名称
        private TextView nameText;
        //任务状态
        private ImageView statusImage;
        private RelativeLayout itemLayout;
        //任务类型
        private TextView typeText;
        //接收人
        private TextView receiverText;
    }
}
