/*
 * Fills the home function page from HomeFunctionBean items. It uses the same item_gv_home_function
 * layout and FunctionGridAdapter's ViewHolder, so both adapters bind cells the same way. Here the
 * icon resource and the badge text come from each bean. Any cell, not just one named cell, can
 * show its own badge under the same showPoint rule.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.HomeFunctionBean;

import java.util.List;

/**
 * 首页功能页适配器：图标、名称和任务数量角标
 */
public class HomeFunctionAdapter extends BaseAdapter {

    private List<HomeFunctionBean> functions;
    private LayoutInflater inflater;

    public HomeFunctionAdapter(Context context, List<HomeFunctionBean> functions) {
        this.functions = functions;
        this.inflater = LayoutInflater.from(context);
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
        // The holder type belongs to FunctionGridAdapter, so its fields and the tag cast must stay
        // in step with that class. A convertView tagged with another type would throw
        // ClassCastException.
        FunctionGridAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gv_home_function, parent, false);
            holder = new FunctionGridAdapter.ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_function_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_home_function_name);
            holder.point = (TextView) convertView.findViewById(R.id.tv_home_function_point);
            convertView.setTag(holder);
        } else {
            holder = (FunctionGridAdapter.ViewHolder) convertView.getTag();
        }
        HomeFunctionBean function = functions.get(position);
        holder.icon.setImageResource(function.getFunctionIcon());
        holder.name.setText(function.getFunctionName());
        if (FunctionGridAdapter.showPoint(function.getPoint())) {
            holder.point.setText(function.getPoint());
            holder.point.setVisibility(View.VISIBLE);
        } else {
            // The badge is hidden here so a recycled cell that showed one does not keep it at this
            // position.
            holder.point.setVisibility(View.GONE);
        }
        return convertView;
    }
}
