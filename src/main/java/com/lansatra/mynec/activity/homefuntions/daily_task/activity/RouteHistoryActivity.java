package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteHistoryAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 巡检记录: the stored inspection records of one device in a task (from RouteStandardTaskActivity's
 * "查看记录"). The app has no screen to change an inspection record, so the list is read-only.
 */
public class RouteHistoryActivity extends BaseActivity {

    private List<RouteTaskCommitBean> records;
    private String taskId;
    private String deviceCode;

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.lv_history_record_task_polling)
    ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_record;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("巡检记录");
        taskId = getIntent().getStringExtra("taskId");
        deviceCode = getIntent().getStringExtra("deviceCode");
        loadRecords();
    }

    private void loadRecords() {
        // The device code is matched against PRECORD_CODE, and the task id against RTASK_ID.
        records = DataSupport.where("RTASK_ID =? and PRECORD_CODE =?", taskId, deviceCode).find(RouteTaskCommitBean.class);
        // No edit screen exists for inspection records, so the adapter's change button stays hidden.
        listView.setAdapter(new RouteHistoryAdapter(this, records, false));
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick(View view) {
        finish();
    }

    /**
     * Named by RouteHistoryAdapter for a record's change button, which this screen keeps hidden:
     * there is no inspection-record edit screen to open.
     */
    public void openRouteDetail(RouteTaskCommitBean bean) {
    }

    /**
     * Shows the photos full screen, starting at the tapped one; a tap closes the viewer.
     */
    public void showImagePreview(List<String> photos, int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<ImageView> views = new ArrayList<>();
        // One ImageView is made per photo up front, and the pager shows these same views.
        // destroyItem must therefore remove a view before it can be added again.
        for (String photo : photos) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(photo).placeholder(R.mipmap.default_photo).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            views.add(imageView);
        }
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so identity decides the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Must follow setAdapter, because ViewPager ignores setCurrentItem without an adapter.
        // Out-of-range positions are clamped.
        viewPager.setCurrentItem(position);
        dialog.show();
    }
}
