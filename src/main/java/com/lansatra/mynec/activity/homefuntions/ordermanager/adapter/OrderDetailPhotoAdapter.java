/*
 * Supplies the pictures attached to an order's detail, one image per row. Each row is recycled
 * through a view holder and has Glide load its picture from a URL built from the item's stored
 * path. Images are sized 120 by 120, with a default image shown while loading and on error.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.javaBean.OrderDetailBean;
import com.lansatra.mynec.utils.LogUtils;

import java.util.List;

/**
 * 工单明细图片的适配器
 */
public class OrderDetailPhotoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> photoList;

    public OrderDetailPhotoAdapter(Context context, List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> photoList) {
        this.context = context;
        this.photoList = photoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows; both branches log the count.
        if (photoList == null) {
            LogUtils.log(getClass(), "\u96c6\u5408\u957f\u5ea60====0");
            return 0;
        } else {
            LogUtils.log(getClass(), "\u96c6\u5408\u957f\u5ea6====" + photoList.size());
            return photoList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        // A new row inflates the layout and caches its ImageView in a holder stored as the tag; a
        // recycled row gets the holder back instead of searching again.
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.item_gv_order_detail_photos, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_order_detail_photo);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        System.out.println("\u56fe\u7247\u8def\u5f84====" + photoList.get(position).getPICTURE_PATH());
        // Drops the first 28 characters of the stored path and appends the rest after the image
        // base URL and "/data". A path shorter than 28 characters makes substring throw.
        String photoPath = photoList.get(position).getPICTURE_PATH().substring(28);
        Glide.with(context).load(ApiUrls.imageBaseUrl + "/data" + photoPath).override(120, 120).placeholder(R.mipmap.default_photo).error(R.mipmap.default_photo).dontAnimate().into(holder.imageView);
        return convertView;
    }

    public static class PhotoViewHolder {
        ImageView imageView;
    }
}
