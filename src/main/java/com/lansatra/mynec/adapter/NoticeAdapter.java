/*
 * Shows notices in a list, one item_lv_notice row per bean. The title and publish time are taken
 * straight from the bean, so the same adapter serves both notice screens.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.NoticeListBean;

import java.util.List;

/**
 * 公告列表适配器（首页公告和全部公告）：标题和发布时间
 */
public class NoticeAdapter extends BaseAdapter {

    private List<NoticeListBean.Arr0Bean> notices;
    private LayoutInflater inflater;

    public NoticeAdapter(Context context, List<NoticeListBean.Arr0Bean> notices) {
        this.notices = notices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list without checks, so they
        // depend on this count.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Both text views are rewritten on every bind, so no earlier
        // notice shows through.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_notice, parent, false);
        }
        NoticeListBean.Arr0Bean notice = notices.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(notice.getNotice_title());
        ((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(notice.getNotice_time());
        return convertView;
    }
}
