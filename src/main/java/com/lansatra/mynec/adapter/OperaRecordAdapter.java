/*
 * Lists device operation records, one item_lv_opera_record row each. A row shows the worker name,
 * the labeled start and finish times, and the finished flag text as the bean supplies it.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.OperaRecordBean;

import java.util.List;

/**
 * 设备操作记录适配器（巡检、抄表、工单）：执行人、开始和完成时间、是否完成
 */
public class OperaRecordAdapter extends BaseAdapter {

    private List<OperaRecordBean.Arr0Bean> records;
    private LayoutInflater inflater;

    public OperaRecordAdapter(Context context, List<OperaRecordBean.Arr0Bean> records) {
        this.records = records;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. The other accessors index the list directly and rely on
        // this.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all four fields are overwritten on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_opera_record, parent, false);
        }
        // Times are appended to their labels by string concatenation, so a null start or finish
        // time shows as "null".
        OperaRecordBean.Arr0Bean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_record_worker)).setText(record.getWORKERNAME());
        ((TextView) convertView.findViewById(R.id.tv_item_record_begin)).setText("开始时间: " + record.getBEGINTIME());
        ((TextView) convertView.findViewById(R.id.tv_item_record_finish)).setText("完成时间: " + record.getFINISHTIME());
        ((TextView) convertView.findViewById(R.id.tv_item_record_finished)).setText(record.getIsFinished());
        return convertView;
    }
}
