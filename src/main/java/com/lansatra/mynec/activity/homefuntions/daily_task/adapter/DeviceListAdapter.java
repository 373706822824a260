/*
 * Lists abnormal devices, each row showing name, address, executor, check time, a work-order
 * status and either inspection or meter-reading details. getView recycles rows through an
 * AbnormalDeviceViewHolder stored as the view tag, then fills every field from the
 * ExceptionDeviceBean at that position. The bean's rout flag picks the branch: "y" rows show check
 * part and method, and all other rows show rule name, range and read value. Tapping the orderState
 * image opens AbnormalSendOrderActivity with the device's details in a bundle; that image is shown
 * only for the "未通过" status.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AbnormalSendOrderActivity;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<ExceptionDeviceBean> devices;
    private Context context;

    /**
     * Keeps the list as given; getCount and getItem read it directly, so a null list fails on
     * first use.
     */
    public DeviceListAdapter(List<ExceptionDeviceBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * Swaps in a new list and calls notifyDataSetChanged so the list view rebinds its rows from
     * it.
     */
    public void setDevices(List<ExceptionDeviceBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbnormalDeviceViewHolder holder;
        // A new row inflates the layout once and stores every view lookup in the holder. A
        // recycled row takes the holder back from its tag and skips findViewById.
        if (convertView == null) {
            holder = new AbnormalDeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_abnormal_device, null);
            holder.deviceName = (TextView) convertView.findViewById(R.id.tv_abn_device_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_abn_device_address);
            holder.checkPart = (TextView) convertView.findViewById(R.id.tv_abn_check_part);
            holder.ruleNameLabel = (TextView) convertView.findViewById(R.id.tv_abn_rule_name_methed);
            holder.ruleOrMethod = (TextView) convertView.findViewById(R.id.tv_abn_rule_or_methed);
            holder.meterValue = (TextView) convertView.findViewById(R.id.tv_abn_meter_value);
            holder.meterGroup = (LinearLayout) convertView.findViewById(R.id.ll_meter_parent_group);
            holder.handingManGroup = (LinearLayout) convertView.findViewById(R.id.ll_handing_man);
            holder.checkPartGroup = (LinearLayout) convertView.findViewById(R.id.ll_check_part);
            holder.meterRange = (TextView) convertView.findViewById(R.id.tv_abn_meter_range);
            holder.executeTimeLabel = (TextView) convertView.findViewById(R.id.tv_abn_execute_time_key);
            holder.executeTimeValue = (TextView) convertView.findViewById(R.id.tv_abn_execute_time_value);
            holder.executeMan = (TextView) convertView.findViewById(R.id.tv_abn_execute_man);
            holder.handingMan = (TextView) convertView.findViewById(R.id.tv_abn_handing_man);
            holder.orderState = (ImageView) convertView.findViewById(R.id.item_abn_order_state);
            holder.orderState2 = (ImageView) convertView.findViewById(R.id.item_abn_order_state2);
            holder.abnormalTypeIcon = (ImageView) convertView.findViewById(R.id.iv_abnormal_type);
            convertView.setTag(holder);
        } else {
            holder = (AbnormalDeviceViewHolder) convertView.getTag();
        }
        // These locals are final because the click listener below captures them.
        final ExceptionDeviceBean device = devices.get(position);
        final String rout = device.getRout();
        String statusName = device.getStatusName();
        final String checkPart = device.getCheckPart();
        final String checkRule = device.getCheckRule();
        // The listener is replaced on every bind, so a recycled row's button always acts on its
        // current device rather than the one the row was first built for.
        holder.orderState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AbnormalSendOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_name", device.getDeviceName());
                bundle.putString("deviceId", device.getDeviceId());
                bundle.putString("buildName", device.getAddressPath());
                bundle.putString("picPath",device.getPicPath());
                // Rout "y" sends source "1" with the check part, standardId and precordId. Any
                // other rout sends source "2" with the check rule, ruleId and mrecordId under the
                // same keys, so the receiving screen reads one set of keys for both kinds.
                if ("y".equals(rout)) {
                    bundle.putString("source", "1");
                    bundle.putString("part", checkPart);
                    bundle.putString("standardId", device.getStandardId());
                    bundle.putString("recordId",device.getPrecordId());
                } else {
                    bundle.putString("source", "2");
                    bundle.putString("part", checkRule);
                    bundle.putString("standardId", device.getRuleId());
                    bundle.putString("recordId",device.getMrecordId());
                }
                bundle.putString("taskId",device.getTaskId());
                bundle.putString("remark",device.getRemarks());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        // userName fills the executor field and, in every listed status, the handling-person field
        // as well.
        String userName = device.getUserName();
        String deviceName = device.getDeviceName();
        // Strips every carriage return and line feed so a multi-line device name shows on one
        // line; a null name throws here.
        String deviceName1 = deviceName.replaceAll("\r|\n", "");
        holder.deviceName.setText(deviceName1);
        holder.executeTimeValue.setText(device.getCheckTime());
        holder.executeMan.setText(userName);
        holder.address.setText(device.getAddressPath());
        // A switch on a String throws NullPointerException when statusName is null. Every branch
        // sets the visibility of handingManGroup, orderState and orderState2 explicitly, because a
        // recycled row may still hold settings from another status. "未通过" hides the handler group
        // and orderState2 and shows the clickable orderState. Each other listed status shows the
        // handler group and orderState2 with its own image. Any unlisted status hides all three.
        switch (statusName) {
            case "未通过":
                holder.handingManGroup.setVisibility(View.GONE);
                holder.orderState.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.GONE);
                break;
            case "未派单":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_weipaidan);
                break;
            case "已派单":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_yipaidan);
                break;
            case "已接单":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_yijie1dan);
                break;
            case "已上门":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_yishangmen);
                break;
            case "待料":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_dailiao);

                break;
            case "预约":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_yuyue);

                break;
            case "完成":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_wancheng);

                break;
            case "取消":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_quxiao);

                break;
            case "退单":
                holder.handingManGroup.setVisibility(View.VISIBLE);
                holder.handingMan.setText(userName);
                holder.orderState2.setVisibility(View.VISIBLE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setImageResource(R.mipmap.abnormal_tuidan);

                break;
            default:
                holder.handingManGroup.setVisibility(View.GONE);
                holder.orderState.setVisibility(View.GONE);
                holder.orderState2.setVisibility(View.GONE);
                break;
        }
        // Both branches set the group visibilities, labels and type icon, again so a recycled row
        // keeps nothing from the other kind. The "y" branch uses inspection method and inspection
        // time labels and fills the check part. The other branch uses rule name and meter-reading
        // time labels and fills range and value.
        if ("y".equals(rout)) {
            String checkMethod = device.getCheckMethod();
            holder.meterGroup.setVisibility(View.GONE);
            holder.ruleNameLabel.setText("巡检方法:");
            holder.ruleOrMethod.setText(checkMethod);
            holder.executeTimeLabel.setText("巡检时间:");
            holder.checkPartGroup.setVisibility(View.VISIBLE);
            holder.checkPart.setText(device.getCheckPart());
            holder.abnormalTypeIcon.setImageResource(R.mipmap.order_xunjianyichang);
        } else {
            holder.meterGroup.setVisibility(View.VISIBLE);
            holder.ruleNameLabel.setText("规则名称:");
            holder.ruleOrMethod.setText(checkRule);
            holder.executeTimeLabel.setText("抄表时间:");
            holder.checkPartGroup.setVisibility(View.GONE);
            String rangeValue = device.getRangeValue();
            // An open lower bound is shown as zero: a range "~50" becomes "0~50", while "10~50" is
            // shown unchanged. A null range throws here.
            if (rangeValue.startsWith("~")) {
                holder.meterRange.setText("0"+rangeValue);
            } else {
                holder.meterRange.setText(rangeValue);
            }
            holder.meterValue.setText(device.getCheckValue());
            holder.abnormalTypeIcon.setImageResource(R.mipmap.order_chaobiaoyichang);
        }
        return convertView;
    }

    /**
     * Holds one row's child views. The three LinearLayouts are shown or hidden as whole groups
     * rather than view by view.
     */
    private class AbnormalDeviceViewHolder {
        private TextView deviceName;
        private TextView address;
        private TextView checkPart;
        private TextView ruleNameLabel;
        private TextView ruleOrMethod;
        private TextView meterValue;
        private TextView meterRange;
        private TextView executeTimeLabel;
        private TextView executeTimeValue;
        private TextView executeMan;
        private TextView handingMan;
        private ImageView orderState;
        private ImageView abnormalTypeIcon;
        private ImageView orderState2;
        private LinearLayout meterGroup;
        private LinearLayout handingManGroup;
        private LinearLayout checkPartGroup;
    }


}
