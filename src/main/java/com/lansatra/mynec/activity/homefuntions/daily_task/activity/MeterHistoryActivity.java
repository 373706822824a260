/*
 * Lists the stored meter readings of one task and device from the local LitePal database, lets a
 * reading be reopened in MeterDetailActivity and shows a reading's photos full screen. initPage
 * reads the extras and calls loadRecords, which queries and either creates the adapter or hands it
 * the new list. openDetail and showPhotos are public so code outside the activity, such as the
 * adapter given this activity, can call them; onActivityResult reloads only after the detail
 * screen reports a save with code 10.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.MeterHistoryAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.javaBean.MeterCommitBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 抄表记录: the stored meter readings of one device in a task (from MeterRuleActivity's history
 * icon). When the task was started by scanning, a reading can be opened in MeterDetailActivity
 * to be changed.
 */
public class MeterHistoryActivity extends BaseActivity {

    /**
     * Result of the latest query; replaced on every reload.
     */
    private List<MeterCommitBean> records;
    /**
     * Created on the first load only; later loads pass the new list through setRecords instead.
     */
    private MeterHistoryAdapter adapter;
    private String taskId;
    private String taskName;
    private String deviceCode;
    /**
     * Forwarded to the adapter; false when the extra is absent.
     */
    private boolean isScanner;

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
        tv_title.setText("抄表记录");
        taskId = getIntent().getStringExtra("taskId");
        taskName = getIntent().getStringExtra("taskName");
        deviceCode = getIntent().getStringExtra("deviceCode");
        isScanner = getIntent().getBooleanExtra("isScanner", false);
        loadRecords();
    }

    private void loadRecords() {
        // Both placeholders must match, so readings of the same device under another task are not
        // shown; no ordering is requested.
        records = DataSupport.where("MTASK_ID =? and DEVICE_CODE =?", taskId, deviceCode).find(MeterCommitBean.class);
        // Keeping one adapter means a reload after an edit refreshes the same ListView instead of
        // attaching a new adapter.
        if (adapter == null) {
            adapter = new MeterHistoryAdapter(this, records, isScanner);
            listView.setAdapter(adapter);
        } else {
            adapter.setRecords(records);
        }
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MeterDetailActivity answers 10 after it saved a changed reading.
        if (requestCode == 10 && resultCode == 10) {
            loadRecords();
        }
    }

    /**
     * Opens a reading to be changed; MeterCommitBean goes in the bundle as a Serializable.
     */
    public void openDetail(MeterCommitBean bean) {
        Intent intent = new Intent(this, MeterDetailActivity.class);
        Bundle bundle = new Bundle();
        // The bean is serialized into the extras, so the detail screen edits its own copy and this
        // list only changes through the reload above.
        bundle.putSerializable("bean", bean);
        bundle.putString("taskName", taskName);
        intent.putExtras(bundle);
        // Request code 10 is the value onActivityResult checks for.
        startActivityForResult(intent, 10);
    }

    /**
     * Shows the photos full screen, starting at the tapped one; a tap closes the viewer.
     */
    public void showPhotos(List<String> photos, int position) {
        // Each path gets its own ImageView, all built and loaded up front; tapping any of them
        // dismisses the whole dialog.
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<ImageView> views = new ArrayList<>();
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
                // The page object returned by instantiateItem is the view itself, so identity is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt view is added when its page is needed and removed in destroyItem,
                // so it has no parent when the pager asks for it again.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager knows how many pages exist when it moves to the
        // tapped photo.
        viewPager.setCurrentItem(position);
        dialog.show();
    }
}
