/*
 * Binds each FunctionBean to a list row that shows an icon chosen by its function name, the name
 * itself, and a tick icon reflecting checkStatus. Tapping the tick icon flips checkStatus on the
 * bean held in the list and saves the new value to that bean's table row by id. It also sets
 * HomePageFragment.needReloadFunctions so the home page knows its menu may have changed. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.lansatra.mynec.activity.homefuntions.morefuntions.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.fragment.HomePageFragment;
import com.lansatra.mynec.sql.FunctionBean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FunctionListAdapter extends BaseAdapter {

    private Context context;
    private List<FunctionBean> functions;
    private LayoutInflater inflater;
    private String point;//标识从哪个页面过来


    public FunctionListAdapter(Context context, List<FunctionBean> functions, String point) {
        this.context = context;
        this.functions = functions;
        this.inflater = LayoutInflater.from(context);
        this.point = point;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of an exception here.
        return functions == null ? 0 : functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its child views looked up, once; a recycled row
        // reuses the holder saved in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_more_functions, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_more_functions_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_more_functions_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_home_abn_count2);//异常管理角标数量
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_more_functions_status);

            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder) convertView.getTag();

        }

        String name = functions.get(position).getFunctionName();

        // Names are matched exactly, and a name not listed here leaves whatever icon a recycled
        // row last showed. A null name would make this switch throw.
        switch (name) {
            case "日常任务":
                viewHolder.countView.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.inspection_main_gv_home_icon);
                break;

            case "异常管理":
                viewHolder.icon.setImageResource(R.mipmap.meter_reading_gv_home_icon);
                break;
            case "维保运行":
                viewHolder.icon.setImageResource(R.mipmap.maintenance_gv_home_icon);
                break;
            case "员工打卡":
                viewHolder.icon.setImageResource(R.mipmap.staff_clock_gv_home_icon);
                break;
            case "随手报单":
                viewHolder.icon.setImageResource(R.mipmap.declaration_form_gv_home_icon);
                break;
            case "工单管理":
                viewHolder.icon.setImageResource(R.mipmap.order_manager_gv_home_icon);
                break;
            case "实时监测":
                viewHolder.icon.setImageResource(R.mipmap.reporting_manager_gv_home_icon);
                break;
            case "审批":
                viewHolder.icon.setImageResource(R.mipmap.date_main_gv_home_icon);
                break;
            case "人员值班":
                viewHolder.icon.setImageResource(R.mipmap.meter_reading_gv_home_icon);
                break;
            case "报表管理":
                viewHolder.icon.setImageResource(R.mipmap.reporting_manager_gv_home_icon);
                break;
            case "更多功能":
                viewHolder.icon.setImageResource(R.mipmap.more_function_gv_home_icon);
                break;


        }

        viewHolder.nameView.setText(name);

        // The tick icon is set on every bind, because a recycled row may still show another
        // entry's state.
        if (functions.get(position).isCheckStatus()) {
            viewHolder.statusIcon.setImageResource(R.mipmap.true_more_functions_status_icon);
        } else {
            viewHolder.statusIcon.setImageResource(R.mipmap.false_more_functions_status_icon);
        }

        // The anonymous listener needs a final copy. Each bind replaces the previous listener, so
        // position always refers to the entry the row now shows.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the state in three places together: the icon, the in-memory bean the
                // activity's list shares, and the table row matched by id, which
                // isSelectionComplete reads. For example, an unticked entry with id 3 becomes
                // ticked, and row 3 gets checkStatus true.
                if (functions.get(position).isCheckStatus()) {//原来处于选中状态

                    finalViewHolder.statusIcon.setImageResource(R.mipmap.false_more_functions_status_icon);//改变到未选中状态

                    functions.get(position).setCheckStatus(false);

                    ContentValues values = new ContentValues();
                    values.put("checkStatus", false);
                    DataSupport.update(FunctionBean.class, values, functions.get(position).getId());


                } else {//原来处于未选中状态

                    finalViewHolder.statusIcon.setImageResource(R.mipmap.true_more_functions_status_icon);//改变到选中状态
                    functions.get(position).setCheckStatus(true);

                    ContentValues values = new ContentValues();
                    values.put("checkStatus", true);
                    DataSupport.update(FunctionBean.class, values, functions.get(position).getId());

                }
                // Raised on every toggle, in either direction.
                HomePageFragment.needReloadFunctions = true;
                // Reads the row back from the table to log the value that was saved.
                Log.i("tag", "===+++" + DataSupport.find(FunctionBean.class, functions.get(position).getId()).isCheckStatus());

            }
        });

        return convertView;
    }


    /**
     * Holds one row's child views so getView avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView countView;
        ImageView statusIcon;
    }


}
