/*
 * Drives the home function grid. Each cell gets its function name, an icon chosen by matching that
 * name, and possibly a count badge. The badge value is one field shared by all cells.
 * setAbnormalPoint stores it and asks the grid to redraw, and getView shows it only on the cell
 * named 异常管理, and only when showPoint accepts it. HomeFunctionAdapter reuses the ViewHolder class
 * and showPoint.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.sql.FunctionBean;

import java.util.List;

/**
 * 首页功能菜单（九宫格）适配器，"异常管理"上显示异常数量角标
 */
public class FunctionGridAdapter extends BaseAdapter {

    private List<FunctionBean> functions;
    private LayoutInflater inflater;
    /**
     * Badge text for the abnormal-management cell. It is null until setAbnormalPoint is called,
     * and null hides the badge.
     */
    private String abnormalPoint;

    public FunctionGridAdapter(Context context, List<FunctionBean> functions) {
        this.functions = functions;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新异常管理的角标数量
     */
    public void setAbnormalPoint(String abnormalPoint) {
        this.abnormalPoint = abnormalPoint;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return functions == null ? 0 : functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated cell and kept in the tag, so a recycled cell skips
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gv_home_function, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_function_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_home_function_name);
            holder.point = (TextView) convertView.findViewById(R.id.tv_home_function_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = functions.get(position).getFunctionName();
        holder.name.setText(name);
        holder.icon.setImageResource(iconOf(name));
        if ("异常管理".equals(name) && showPoint(abnormalPoint)) {
            holder.point.setText(abnormalPoint);
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows a badge only for non-empty text other than exactly "0". For example, null, "" and "0"
     * hide it, while "3" and " 0" show it.
     */
    static boolean showPoint(String point) {
        return !TextUtils.isEmpty(point) && !"0".equals(point);
    }

    private static int iconOf(String name) {
        // Matches the exact name. A null name throws NullPointerException, and any unmatched name
        // falls to the default icon.
        switch (name) {
            case "日常任务":
                return R.mipmap.inspection_main_gv_home_icon;
            case "维保运行":
                return R.mipmap.maintenance_gv_home_icon;
            case "员工打卡":
                return R.mipmap.staff_clock_gv_home_icon;
            case "随手报单":
                return R.mipmap.declaration_form_gv_home_icon;
            case "工单管理":
                return R.mipmap.order_manager_gv_home_icon;
            case "审批":
                return R.mipmap.date_main_gv_home_icon;
            case "更多功能":
                return R.mipmap.more_function_gv_home_icon;
            case "实时监测":
            case "报表管理":
                return R.mipmap.reporting_manager_gv_home_icon;
            default: // 异常管理、人员值班
                return R.mipmap.meter_reading_gv_home_icon;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView point;
    }
}
