/*
 * Shows the locally stored maintenance commits for one task and device, and lets other code open a
 * record's details or view its photos full screen. initPage sets the title, then readIntentExtras
 * stores the task and device and runs the query, so the extras are always read before the query.
 * Details open with request code 10, and a returned result of 10 reruns the query so changes show
 * up.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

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
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.HistoryMaintenanceAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryMaintenanceRecordActivity extends BaseActivity {

    private List<MaintenanceCommitBean> records;
    private String taskId;
    private String deviceCode;
    private String taskName;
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
        tv_title.setText("维保记录");
        readIntentExtras();
    }

    /**
     * Ends by loading the records, so this is where the first query starts.
     */
    private void readIntentExtras() {
        taskId = getIntent().getStringExtra("taskId");
        deviceCode = getIntent().getStringExtra("deviceCode");
        taskName = getIntent().getStringExtra("taskName");
        isScanner = getIntent().getBooleanExtra("isScanner", false);
        loadRecords();
    }

    private void loadRecords() {
        // Each call runs a fresh query and replaces the adapter; isScanner is passed through to
        // the adapter unchanged.
        records = DataSupport.where("MTASK_ID =? and DEVICE_CODE =?", taskId, deviceCode).find(MaintenanceCommitBean.class);

        HistoryMaintenanceAdapter adapter = new HistoryMaintenanceAdapter(this, records, isScanner);
        listView.setAdapter(adapter);
    }

    @OnClick({R.id.iv_left_icon_title_bar
    })
    public void onClick(View view) {
        // Only the back icon is bound, so any other id falls through.
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 10) {
            loadRecords();
        }
    }

    /**
     * The whole record is passed as a Serializable under "bean", with the task id under
     * "MTASK_ID"; request code 10 ties the return to onActivityResult.
     */
    public void openDetails(MaintenanceCommitBean bean) {
        Intent intent = new Intent(this, DetailsMaintenanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("MTASK_ID", taskId);
        bundle.putString("taskName", taskName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);
    }

    /**
     * Builds one ImageView per path in a full-screen dialog pager and opens it at selectPosition;
     * an empty list gives zero pages. Tapping any image closes the dialog.
     */
    public void showPhotoDialog(List<String> photoPathArrayList, int selectPosition) {
        final Dialog dialog = new Dialog(HistoryMaintenanceRecordActivity.this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(HistoryMaintenanceRecordActivity.this);
        final List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < photoPathArrayList.size(); i++) {
            ImageView imageView = new ImageView(HistoryMaintenanceRecordActivity.this);
            // Glide shows default_photo until each image has loaded.
            Glide.with(HistoryMaintenanceRecordActivity.this).load(photoPathArrayList.get(i)).placeholder(R.mipmap.default_photo).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            list.add(imageView);
        }
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list.get(position));
                return list.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages stay in list, so a removed page can be added to the container again when
                // swiped back into view.
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(selectPosition);
        dialog.show();

    }
}
