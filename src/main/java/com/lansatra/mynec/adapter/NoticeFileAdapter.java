/*
 * Lists notice attachments by file name and turns each row into a download trigger. A tap calls
 * back into the owning NoticeDetailActivity with the full URL and the file name. The adapter holds
 * that activity type rather than a plain Context because it calls downloadFile on it.
 */
package com.lansatra.mynec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.NoticeDetailActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.javaBean.NoticeFileBean;

import java.util.List;

/**
 * 公告附件列表适配器：点击附件下载并打开
 */
public class NoticeFileAdapter extends BaseAdapter {

    private NoticeDetailActivity activity;
    private List<NoticeFileBean.Arr0Bean> files;

    public NoticeFileAdapter(NoticeDetailActivity activity, List<NoticeFileBean.Arr0Bean> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lv_notice_file, parent, false);
        }
        final NoticeFileBean.Arr0Bean file = files.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_file_name)).setText(file.getFile_name());
        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap downloads the file shown at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is ApiUrls.baseUrl followed directly by file_path with no separator
                // added, so any slash must already be in one of them.
                activity.downloadFile(ApiUrls.baseUrl + file.getFile_path(), file.getFile_name());
            }
        });
        return convertView;
    }
}
