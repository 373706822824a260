/*
 * Fills a ListView with one row per approval, inflating item_lv_approval only when no recycled row
 * is handed in. Each row shows the approval name, an info line and a state label. The label's text
 * depends on listType, and its color depends on the approval status code. The list is held by
 * reference, so later changes to it show after the list view refreshes.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.ApprovalListBean;

import java.util.List;

/**
 * 审批列表适配器（我发起、待我审批、抄送给我）：标题、类型和申请时间、审批状态。
 * listType: 1 我发起, 2 待我审批, 3 抄送给我。
 */
public class ApprovalListAdapter extends BaseAdapter {

    private List<ApprovalListBean.Arr0Bean> approvals;
    private int listType;
    private Context context;
    private LayoutInflater inflater;

    public ApprovalListAdapter(Context context, List<ApprovalListBean.Arr0Bean> approvals, int listType) {
        this.context = context;
        this.approvals = approvals;
        this.listType = listType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return approvals == null ? 0 : approvals.size();
    }

    @Override
    public Object getItem(int position) {
        return approvals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_approval, parent, false);
        }
        // The info line joins the type name and the applicant time with two spaces; a null value
        // prints as "null".
        ApprovalListBean.Arr0Bean approval = approvals.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_approval_name)).setText(approval.getApproval_name());
        ((TextView) convertView.findViewById(R.id.tv_item_approval_info)).setText(
                approval.getApproval_typename() + "  " + approval.getApplicant_time());
        TextView state = (TextView) convertView.findViewById(R.id.tv_item_approval_state);
        // 待我审批的列表里都是等我处理的审批
        state.setText(listType == 2 ? "待我审批" : approval.getApproval_statusname());
        // Status "111" picks the pass color, "112" the refuse color, and any other code, null
        // included, keeps center. equals is called on the literal, so a null status cannot throw.
        int color = R.color.center;
        if ("111".equals(approval.getApproval_status())) {
            color = R.color.equip_state_pass;
        } else if ("112".equals(approval.getApproval_status())) {
            color = R.color.equip_state_refuse;
        }
        state.setTextColor(ContextCompat.getColor(context, color));
        return convertView;
    }
}
