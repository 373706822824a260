/*
 * Feeds an ExpandableListView in which each group is a name string and its children are the
 * AddressMaintenanceBean list stored under that name in the children map. Group rows show the name
 * with an arrow image chosen from the expanded state. Child rows show the address name, the
 * finished count, the remaining count (all minus finished) and a tag image that switches once
 * nothing remains. The adapter keeps the list and map it was given rather than building its own,
 * so callers change the data by mutating those objects and notifying the adapter.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;

import java.util.List;
import java.util.Map;

public class AddressExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;
    /**
     * Keyed by the strings in groups; every group name needs a list here, because
     * getChildrenCount, getChild and getChildView call methods on the lookup result without a null
     * check.
     */
    private Map<String, List<AddressMaintenanceBean>> children;

    public AddressExpandableAdapter(Context context, List<String> groups, Map<String, List<AddressMaintenanceBean>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupName = groups.get(groupPosition);
        // The count comes from the map entry for the group's name, so two groups with the same
        // name share one child list.
        return children.get(groupName).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupName = groups.get(groupPosition);
        return children.get(groupName).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds returning true they stay tied to positions,
        // not to the data in them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip this inflate and are rebound below, so the arrow and text must be
            // set on every call, not just on a fresh inflate.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_list_parent2, null);
        }

        ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_item_record_arrow);
        if (isExpanded) {
            arrow.setImageResource(R.mipmap.up);
        } else {
            arrow.setImageResource(R.mipmap.down);
        }

        TextView categoryName = (TextView) convertView.findViewById(R.id.tv_item_record_text);
        categoryName.setText(groups.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_maintenance_address2, null);
        }

        TextView name = (TextView) convertView.findViewById(R.id.tv_child_address_maintenance_name);
        TextView record = (TextView) convertView.findViewById(R.id.tv_child_address_maintenance_record);
        TextView unfinished = (TextView) convertView.findViewById(R.id.tv_child_maintenance_unfinished);
        TextView allCount = (TextView) convertView.findViewById(R.id.tv_child_address_maintenance_allCount);
        ImageView finishTag = (ImageView) convertView.findViewById(R.id.iv_item_address_finishTag2);

        String groupName = groups.get(groupPosition);
        AddressMaintenanceBean address = children.get(groupName).get(childPosition);
        name.setText(address.getADDRESS_NAME());
        // Appending "" makes a String; passing the bare int to setText would be read as a string
        // resource id.
        record.setText(address.getFinishCount() + "");

        // Example: allCount 8 and finishCount 5 give 3 and the pending tag; finishCount 8 gives 0
        // and the finished tag, and finishCount 9 gives -1, which also counts as finished and is
        // shown as -1.
        int unfinishAmount = address.getAllCount() - address.getFinishCount();
        if (unfinishAmount <= 0) {
            //已完成
            finishTag.setImageResource(R.mipmap.yiwancheng);
        } else {
            //待完成
            finishTag.setImageResource(R.mipmap.daiwancheng);
        }
        unfinished.setText(unfinishAmount + "");
        allCount.setText(address.getAllCount() + "");

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
