/*
 * Supplies grid cells of photo thumbnails loaded by Glide at 100×100. The mode changes both the
 * cell count and the order: in mode 1, the last cell shows an add icon and the other cells show
 * the photos newest first. In any other mode, the photos are shown in list order.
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

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> photos;
    private LayoutInflater inflater;
    //如果是1，则是可添加图片的模式；否则只显示
    private int mode;

    public PhotoGridAdapter(Context context, List<String> photos,int mode) {
        this.context = context;
        this.photos = photos;
        this.mode=mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mode==1){
            // Mode 1 caps the grid at six cells and other modes at five. Example: with 8 paths,
            // mode 1 gives 6 cells and other modes give 5; with 3 paths, both give 3.
            return photos.size() > 5 ? 6 : photos.size();
        }else{
            return photos.size() > 5 ? 5 : photos.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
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
        if (mode==1){
            // In add mode the last cell is drawn as the add icon. The other cells use the photos in
            // reverse order, so the "" placeholder at index 0 is skipped and the newest photo comes
            // first.
            if (position == photos.size() - 1) {
                // The add icon takes the cell of the last index, so in mode 1 the list is expected
                // to include one placeholder entry besides the photos.
                Glide.with(context).load(R.mipmap.ic_addpic).override(100, 100).dontAnimate().into(holder.thumb);
            } else {//图片倒序输出
                // Example: for ["", a, b], size 3, cell 0 shows b, cell 1 shows a, and cell 2 is
                // the add icon.
                Glide.with(context)
                        .load(photos.get(photos.size()-position-1))
                        .override(100, 100)
                        .dontAnimate().into(holder.thumb);
            }
        }else{
            Glide.with(context)
                    .load(photos.get(position))
                    .override(100, 100)
                    .dontAnimate().into(holder.thumb);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView thumb;
    }
}
