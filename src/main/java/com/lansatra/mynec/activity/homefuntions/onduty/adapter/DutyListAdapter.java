/*
 * Lists one row per person in a duty roster: a name followed by seven day columns from Sunday to
 * Saturday. getView fills each row from a bean's var2 (the name) and var3 to var9 (Sunday to
 * Saturday). formatLines turns each day's "|"-separated entries into one line per entry. Rows are
 * recycled through a DutyViewHolder stored in the view's tag.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.AllDutyBean;

import java.util.List;

public class DutyListAdapter extends BaseAdapter {

    /**
     * Read directly by getCount and getView, so it must not be null.
     */
    private List<AllDutyBean.AllDutyListBean> dutyList;
    private Context context;

    public DutyListAdapter(Context context, List<AllDutyBean.AllDutyListBean> list){
        this.context = context;
        this.dutyList=list;
    }
    @Override
    public int getCount() {
        return dutyList.size();
    }

    @Override
    public Object getItem(int i) {
        return dutyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DutyViewHolder holder ;
        if(view==null){
            holder=new DutyViewHolder();
            // Inflated with no parent, so the root LayoutParams from the XML are not applied.
            view=LayoutInflater.from(context).inflate(R.layout.item_calendar_lv_all_onduty,null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_item_allduty_name);
            holder.sunView = (TextView) view.findViewById(R.id.tv_item_allduty_SUN);
            holder.monView = (TextView) view.findViewById(R.id.tv_item_allduty_MON);
            holder.tueView = (TextView) view.findViewById(R.id.tv_item_allduty_TUE);
            holder.wedView = (TextView) view.findViewById(R.id.tv_item_allduty_WED);
            holder.thuView = (TextView) view.findViewById(R.id.tv_item_allduty_THU);
            holder.friView = (TextView) view.findViewById(R.id.tv_item_allduty_FRI);
            holder.satView = (TextView) view.findViewById(R.id.tv_item_allduty_SAT);
            // The tag lets a recycled row skip the findViewById lookups in the else branch.
            view.setTag(holder);
        }else{
            holder=(DutyViewHolder) view.getTag();
        }
        // Each bean maps to one row in list order.
        AllDutyBean.AllDutyListBean bean = dutyList.get(i);
        holder.nameView.setText(bean.getVar2());
        holder.sunView.setText(formatLines(bean.getVar3()));
        holder.monView.setText(formatLines(bean.getVar4()));
        holder.tueView.setText(formatLines(bean.getVar5()));
        holder.wedView.setText(formatLines(bean.getVar6()));
        holder.thuView.setText(formatLines(bean.getVar7()));
        holder.friView.setText(formatLines(bean.getVar8()));
        holder.satView.setText(formatLines(bean.getVar9()));

        return view;
    }

    /**
     * Splits on a literal "|", escaped because split takes a regex, and joins the parts with
     * newlines, with none after the last: "A|B" becomes "A\nB". A null input gives an empty
     * buffer. String.split drops trailing empty parts, so "A|" shows only "A".
     */
    private StringBuffer formatLines(String str){
        StringBuffer stringBuffer=new StringBuffer();
        if(str!=null){
            String[] split = str.split("\\|");
            if(split!=null){
                for (int i=0;i<split.length;i++){
                    String s = split[i];
                    if(i<split.length-1){
                        stringBuffer.append(s+"\n");
                    }else{
                        stringBuffer.append(s);
                    }
                }
            }
        }
        return stringBuffer;
    }
    /**
     * Caches the eight text views of one row so recycled rows can reuse them.
     */
    private class DutyViewHolder{
        private TextView nameView;
        private TextView sunView;
        private TextView monView;
        private TextView tueView;
        private TextView wedView;
        private TextView thuView;
        private TextView friView;
        private TextView satView;

    }
}
