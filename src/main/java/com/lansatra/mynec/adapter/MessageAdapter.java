/*
 * Binds each message to an item_lv_message row. The type, title and push time are shown exactly as
 * the bean returns them, with no formatting.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.MessageBean;

import java.util.List;

/**
 * 消息列表适配器：消息类型、标题和推送时间
 */
public class MessageAdapter extends BaseAdapter {

    private List<MessageBean.Arr0Bean> messages;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageBean.Arr0Bean> messages) {
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView index the list directly and rely on
        // this count to stay in range.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so findViewById runs on every bind. All three fields
        // are rewritten, so nothing carries over from a recycled row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_message, parent, false);
        }
        MessageBean.Arr0Bean message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_type)).setText(message.getMessageType());
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getMessageTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(message.getPushTime());
        return convertView;
    }
}
