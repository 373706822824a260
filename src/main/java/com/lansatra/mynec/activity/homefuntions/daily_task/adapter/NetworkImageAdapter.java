/*
 * Supplies grid cells that show images whose paths come from the server. Each path is appended to
 * ApiUrls.imageBaseUrl and loaded by Glide into a 100×100 thumbnail without animation.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.config.ApiUrls;

import java.util.List;

public class NetworkImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> urls;

    public NetworkImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls=urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing here.
        return urls!=null?urls.size():0;
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gv_show_photo, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_item_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is reloaded on every bind, so a recycled cell always shows the image for its
        // current position.
        Glide.with(context).load(ApiUrls.imageBaseUrl+urls.get(position)).override(100, 100).dontAnimate().into(holder.thumb);
        return convertView;
    }

    public class ViewHolder {
        ImageView thumb;
    }
}
