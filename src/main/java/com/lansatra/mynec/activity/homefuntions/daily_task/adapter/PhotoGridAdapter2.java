/*
 * Feeds a grid of image cells, each loaded with Glide at 100 by 100 pixels with no animation. The
 * cell at the list's last index shows the ic_addpic icon, and the other cells show list entries in
 * reverse order. The number of cells is the list size capped at six.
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

public class PhotoGridAdapter2 extends BaseAdapter {
    private Context context;
    private List<String> photos;
    private LayoutInflater inflater;
    private int mode;

    public PhotoGridAdapter2(Context context, List<String> photos, int mode) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The cap works out as follows: a list of 3 gives 3 cells, a list of 6 or 9 gives 6, and
        // an empty list gives 0, so not even the add icon is drawn.
        int count = 0;
        if (mode == 1){
            count = photos.size() > 5 ? 6 : photos.size();
        }else{
            count = photos.size() > 5 ? 6 : photos.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // This returns the entry at the direct index, not the reversed one the cell draws. For
        // example, with size 4, position 0 returns index 0 while the cell shows index 3.
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell inflates item_gv_show_photo and keeps its holder as the tag. A recycled cell
        // reuses that holder, and Glide's into() replaces the image on the same ImageView.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gv_show_photo, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_show);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //最后一格显示添加图片，其余倒序显示图片
        if (mode == 1){
            // The last cell shows the add icon. The "" entry the standard adapter adds at index 0
            // is never drawn as a photo.
            if (position == photos.size() - 1){
                Glide.with(context).load(R.mipmap.ic_addpic).override(100,100).dontAnimate().into( viewHolder.image );
            }else{
                // Photos are drawn in reverse order. For example, with size 4, position 0 shows
                // index 3 and position 2 shows index 1. Position 3 is the add cell.
                Glide.with(context).load( photos.get( photos.size() - position -1 )).override(100,100).dontAnimate().into( viewHolder.image );
            }
        }else{
            // This uses the same mapping as the other branch: index size-1 is the add cell, and
            // position p draws entry size-p-1.
            if ( position == photos.size() - 1){
                Glide.with(context).load(R.mipmap.ic_addpic).override(100,100).dontAnimate().into( viewHolder.image );
            }else{
                Glide.with(context).load( photos.get( photos.size()-position-1 )).override(100,100).dontAnimate().into( viewHolder.image );
            }
        }

        return convertView;

    }

    public class ViewHolder{
        ImageView image;
    }

}
