/*
 * Feeds an ExpandableListView with address groups and, under each group, child address rows that
 * show device progress for that address. Group names are keys into the children map, so every
 * group string must have a non-null list in that map, or counting and child lookups throw. Each
 * child view queries LitePal for the devices matching the child's address code and task id. It
 * then tallies finished, unfinished and stopped counts and uses them to pick a status icon.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class AddressExpandableAdapter extends BaseExpandableListAdapter {
    private List<String> groups;
    private Map<String, List<BuildAddressChildBean>> childrenByGroup;
    private Context context;

    /**
     * Stores the given list and map as they are, without copying them.
     */
    public AddressExpandableAdapter(Context context, List<String> groups, Map<String, List<BuildAddressChildBean>> children) {
        this.groups = groups;
        this.childrenByGroup = children;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String group = groups.get(groupPosition);
        List<BuildAddressChildBean> children = childrenByGroup.get(group);
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String group = groups.get(groupPosition);
        List<BuildAddressChildBean> children = childrenByGroup.get(group);
        return children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Group rows reuse convertView when the list offers one. The arrow image is set on every
        // call, so a recycled row never keeps an arrow from another group's expanded state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_list_parent2, null);
        }
        ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_item_record_arrow);
        if (isExpanded) {
            arrow.setImageResource(R.mipmap.up);
        } else {
            arrow.setImageResource(R.mipmap.down);
        }
        TextView group = (TextView) convertView.findViewById(R.id.tv_item_record_text);
        group.setText(groups.get(groupPosition));
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_task_address2, null);
        }
        TextView tv_childAddress = (TextView) convertView.findViewById(R.id.tv_child_address_name2);
        TextView tv_child_address_finished = (TextView) convertView.findViewById(R.id.tv_child_address_finished2);
        TextView tv_child_address_unfinished = (TextView) convertView.findViewById(R.id.tv_child_address_unfinished2);
        TextView tv_child_address_allCount = (TextView) convertView.findViewById(R.id.tv_child_address_allCount2);
        TextView tv_child_address_stop = (TextView) convertView.findViewById(R.id.tv_child_address_stop2);
        ImageView iv_item_address_finishTag = (ImageView) convertView.findViewById(R.id.iv_item_address_finishTag2);

        // Looks up the child the same way getChild does: by group name first, then by index in
        // that group's list.
        String group = groups.get(groupPosition);
        List<BuildAddressChildBean> children = childrenByGroup.get(group);
        BuildAddressChildBean childBean = children.get(childPosition);
        int unfinished = 0;
        int finished = 0;
        int stop = 0;

        //统计该地址下各设备的完成、未完成及停用数量
        List<DeviceListBean> findDevices = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", childBean.getADDRESS_CODE(),childBean.getRTASK_ID()).find(DeviceListBean.class);
        // Each device adds its record count to finished. Its unfinished count goes to stop when
        // USE_STATE is "51" and to unfinished otherwise. Example: one device with state "51", 2
        // unfinished and 1 recorded, plus one device with another state, 3 unfinished and 4
        // recorded, gives finished 5, stop 2 and unfinished 3.
        if (findDevices != null && findDevices.size() > 0) {
            for (DeviceListBean findDevice :
                    findDevices) {
                String use_state = findDevice.getUSE_STATE();
                int unfinished_count1 = findDevice.getUnfinished_count();
                int record_count1 = findDevice.getRecord_count();
                finished += record_count1;
                if ("51".equals(use_state)) {
                    stop += unfinished_count1;
                } else {
                    unfinished += unfinished_count1;
                }
            }
        }


        tv_child_address_finished.setText(finished + "");
        tv_child_address_unfinished.setText(unfinished + "");
        tv_child_address_stop.setText(stop + "");
        // Zero or fewer unfinished picks yiwancheng; any positive unfinished count picks
        // daiwancheng.
        if (unfinished <= 0) {
            iv_item_address_finishTag.setImageResource(R.mipmap.yiwancheng);
        } else {
            iv_item_address_finishTag.setImageResource(R.mipmap.daiwancheng);
        }
        tv_childAddress.setText(childBean.getADDRESS_NAME());
        int allCount = childBean.getAllCount();
        tv_child_address_allCount.setText(allCount + "");
        // This check comes after the icon choice above, so it overrides it: when the stopped tally
        // equals the child's allCount, yitingyong is shown. For example, allCount 2 with stop 2
        // shows yitingyong. With allCount 0 and no matching devices, stop is also 0, so this
        // branch applies too.
        if (stop == allCount) {
            iv_item_address_finishTag.setImageResource(R.mipmap.yitingyong);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
