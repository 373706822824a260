/*
 * Runs the staff attendance screen: it loads the day's duty data through the presenter with
 * request code 1 when opened and on pull-to-refresh, and submits a clock action with request code
 * 2 when the button is tapped. Replies come back through the PageListener callbacks. onSuccess
 * turns the response code into a toast, or on code 0 parses the result and refreshes the header,
 * button and duty list. The clocking flag blocks repeat submissions: a tap sets it, and each
 * callback, the no-GPS path and a permission denial clear it. On API 23 and later, five runtime
 * permissions are checked before any clock request is sent.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.staffclock.StaffClockPresenter;
import com.lansatra.mynec.activity.homefuntions.staffclock.adapter.StaffClockAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.DutyStaffBean;
import com.lansatra.mynec.view.CircleImageView;
import com.lansatra.mynec.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工打卡界面
 */
public class StaffClockActivity extends BaseActivity implements PageListener {

    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.week_staff_clock_info)
    TextView weekStaffClockInfo;
    @Bind(R.id.time_staff_clock_info)
    TextView timeStaffClockInfo;
    @Bind(R.id.iv_user_head_staff_clock)
    CircleImageView ivUserHeadStaffClock;
    @Bind(R.id.tv_user_name_staff_clock)
    TextView tvUserNameStaffClock;
    @Bind(R.id.tv_num_staff_clock)
    TextView tvNumStaffClock;
    @Bind(R.id.lv_duty_staff_clock_info)
    MyListView lvDutyStaffClockInfo;
    @Bind(R.id.bt_mark_staff_clock)
    Button btMarkStaffClock;
    @Bind(R.id.sv_staff_clock)
    PullToRefreshScrollView refreshView;
    @Bind(R.id.date_staff_clock_info)
    TextView dateStaffClockInfo;
    /**
     * 6.0的运行时权限申请
     */
    private int                    permissionRequestCode = 9;
    private StaffClockAdapter      adapter;
    private StaffClockPresenter    presenter;
    /**
     * The adapter holds this same list instance, so showDutyInfo refills it in place; assigning a
     * new list here would leave the adapter showing stale rows.
     */
    private List<DutyStaffBean.ListInforBean> dutyList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_staff_clock;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setupViews();
        setupListeners();
    }

    private void setupViews() {
        tvTitleBar.setText("\u5458\u5de5\u6253\u5361");
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        presenter = new StaffClockPresenter(this, this);
        // The list must exist before the adapter is built over it.
        dutyList = new ArrayList<>();
        adapter = new StaffClockAdapter(this, dutyList);
        lvDutyStaffClockInfo.setAdapter(adapter);
        // Passing null parameters with code 1 is the plain data load; its reply is rendered by
        // onSuccess through showDutyInfo.
        presenter.requestData(null, 1);
        refreshView.scrollTo(0, 0);
    }

    private void setupListeners() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                presenter.requestData(null, 1);
                // The pull indicator is dismissed as soon as the request is issued, not when its
                // reply reaches onSuccess.
                refreshView.onRefreshComplete();
            }
        });
    }
    /**
     * True from the moment the clock button is accepted until a callback or an early exit clears
     * it; onClick ignores button taps while it is true.
     */
    private boolean clocking=false;
    private boolean pending=false;
    /**
     * 开始打卡
     */

    private void markAttendance() {
        //启动定位
        MyApplication.locationClient.start();
        // The coordinate is read from preferences rather than from the location client started
        // above; an empty string is treated as having no fix yet.
        String gpsCoordinate = PreferenceHelper.getString2(this, "GPS");
        Log.i("info","\u83b7\u53d6\u7684gps=="+gpsCoordinate);
        // With no coordinate, no request is sent and clocking is reset so the next tap can retry.
        if ("".equals(gpsCoordinate)) {
            ToastUtils.showToast(this,"\u6b63\u5728\u521d\u59cb\u5316GPS\uff01\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            clocking=false;
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("mobile", "android");
            // The clock type comes from the label that showDutyInfo put on the button. Text equal
            // to the first literal gives 1, any other non-empty text gives 2, and empty text keeps
            // the default 1. For example, after a load sets a different label, a tap sends
            // workType "2".
            String staffBtnText = btMarkStaffClock.getText().toString();
            int workType = 1;//默认为上班
            if (staffBtnText != null && !"".equals(staffBtnText)) {
                if (staffBtnText.equals("\u4e0a\u73ed\u6253\u5361")) {
                    workType = 1;
                } else {
                    workType = 2;
                }
            }
            map.put("workType", workType + "");//1表示上班   2表示下班
            map.put("coordinate",gpsCoordinate);
            // Code 2 marks this as a clock submission; clocking stays true until one of the
            // callbacks runs.
            presenter.requestData(map, 2);
            clocking=true;
        }
    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        // Cleared first so that every reply, including error codes, re-enables the button.
        clocking=false;
        try {
            JSONObject mJson = (JSONObject) object;
            // A missing code field throws JSONException, which is caught below. Only that
            // exception is caught.
            int code = mJson.getInt("code");
            switch (code) {
                // Codes -1 through -6 each show a toast and leave the screen unchanged; any code
                // not listed here is ignored without a message.
                case -1:
                    Toast.makeText(this,"\u672a\u5230\u4e0a\u73ed\u6253\u5361\u65f6\u95f4\uff01",Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this,"\u5df2\u8fc7\u4e0a\u73ed\u6253\u5361\u65f6\u95f4\uff01",Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(this,"\u672a\u5230\u4e0b\u73ed\u6253\u5361\u65f6\u95f4\uff01",Toast.LENGTH_SHORT).show();
                    break;
                case -4:
                    Toast.makeText(this,"\u5df2\u8fc7\u4e0b\u73ed\u6253\u5361\u65f6\u95f4\uff01",Toast.LENGTH_SHORT).show();
                    break;
                case -5:
                    Toast.makeText(this,"\u60a8\u5df2\u6253\u8fc7\u5361\uff01",Toast.LENGTH_SHORT).show();
                    break;
                case -6:
                    Toast.makeText(this,"\u60a8\u8ddd\u79bb\u6253\u5361\u70b9\u4e09\u516c\u91cc\u4e4b\u5916\uff01",Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // The result field is itself a JSON string, parsed into DutyStaffBean by Gson.
                    Gson jsonParser = new Gson();
                    // If result is absent, getString throws JSONException and nothing on screen is
                    // updated.
                    DutyStaffBean dutyBean = jsonParser.fromJson(mJson.getString("result"),
                            DutyStaffBean.class);
                    showDutyInfo(dutyBean,requestCode);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDutyInfo(DutyStaffBean dutyStaffBean, int requestCode) {
        weekStaffClockInfo.setText(dutyStaffBean.getWeek());
        timeStaffClockInfo.setText(dutyStaffBean.getTime());
        tvUserNameStaffClock.setText(dutyStaffBean.getUserName());
        dateStaffClockInfo.setText(dutyStaffBean.getDate());
        tvNumStaffClock.setText("\u4eca\u65e5\u5df2\u6253\u5361\u6b21\u6570\uff1a" + dutyStaffBean.getSum());
        // An empty label hides the button instead of showing blank text.
        if (!"".equals(dutyStaffBean.getWorkButton())) {
            btMarkStaffClock.setText(dutyStaffBean.getWorkButton());
        } else {
            btMarkStaffClock.setVisibility(View.GONE);
        }
        // The same label also decides clickability: a label equal to this literal makes the button
        // unclickable, and any other label restores clicks.
        if (dutyStaffBean.getWorkButton().equals("\u4eca\u65e5\u65e0\u503c\u73ed")) {
            btMarkStaffClock.setClickable(false);
        } else {
            btMarkStaffClock.setClickable(true);
        }
        String workType = dutyStaffBean.getWorkType();
        // The list is cleared and refilled in place, then the adapter is notified so the list view
        // redraws the new rows.
        dutyList.clear();
        dutyList.addAll(dutyStaffBean.getListInfor());
        adapter.notifyDataSetChanged();
        // The shared locationReady flag becomes true only when workType equals this literal, and
        // false for any other non-empty value. A null or empty workType leaves it as it was.
        if (workType != null && !"".equals(workType)) {
            if (!workType.equals("\u4e0a\u73ed\u4e2d")) {
                MyApplication.locationReady = false;
            } else {
                MyApplication.locationReady = true;
            }
        }
    }

    @Override
    public void noData(int message, int requestCode) {
        // Clocking is cleared with no message shown.
        clocking=false;
    }

    @Override
    public void onFailed() {
        clocking=false;
        ToastUtils.showToast(StaffClockActivity.this,"\u52a0\u8f7d\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Outstanding presenter requests tied to this activity are cancelled so their replies do
        // not reach a destroyed screen.
        presenter.cancelRequest(this);
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.bt_mark_staff_clock})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_mark_staff_clock:
                //防止重复打卡
                if(!clocking){
                    // The flag is set before the permission check or request starts, so a second
                    // tap during a permission dialog or pending request is ignored.
                    clocking=true;
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissions();
                    }else {
                        markAttendance();
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 9 matches the request made in checkPermissions; other codes go to the superclass.
        if (requestCode == permissionRequestCode) {
            // Only the first result, READ_PHONE_STATE, is checked. If it is granted, marking
            // proceeds whatever the other four results are.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                markAttendance();//只有允许该权限才能打卡
            } else {
                clocking=false;
                Toast.makeText(this, "\u6b64\u529f\u80fd\u9700\u8981\u5f00\u542f\u8fd9\u4e9b\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\uff01", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void checkPermissions() {
        int[] permissionCheckes = new int[5];
        permissionCheckes[0] = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        permissionCheckes[1] = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionCheckes[2] = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionCheckes[3] = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionCheckes[4] = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // At the first permission not granted, all five are requested and the loop stops, so
        // marking waits for onRequestPermissionsResult. markAttendance runs here only when the
        // loop reaches the last index with every check granted. For example, if all five are
        // granted it runs at i = 4; if only index 1 is denied, the dialog appears at i = 1.
        for (int i = 0; i < permissionCheckes.length; i++) {
            if (permissionCheckes[i] != PackageManager.PERMISSION_GRANTED) {//有未允许的授权
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest
                        .permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest
                        .permission
                        .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
                break;
            } else {
                if (i == permissionCheckes.length - 1) {
                    markAttendance();//只有允许该权限才能打卡
                }
            }
        }
    }
}
