/*
 * Pages through preview images. The page count is the number of supplied ImageViews. Each page
 * adds the view at that index to the pager after Glide starts loading the path at the same index,
 * with default_photo as the placeholder. paths must hold at least as many entries as views.
 */
package com.lansatra.mynec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;

import java.util.List;

/**
 * 大图预览的 ViewPager 适配器：第 i 页是 views[i]，显示 paths[i] 的图片（本地路径）。
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> paths;
    private List<ImageView> views;

    public ImagePagerAdapter(Context context, List<String> paths, List<ImageView> views) {
        this.context = context;
        this.paths = paths;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = views.get(position);
        Glide.with(context).load(paths.get(position)).placeholder(R.mipmap.default_photo).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the views list, so a later instantiateItem adds the same ImageView
        // again.
        container.removeView((View) object);
    }
}
