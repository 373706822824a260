/*
 * Drives one device's inspection checklist within a patrol task. Standards for the device and task
 * are read from the LitePal database into an expandable list, where the user marks each row,
 * attaches watermarked photos or raises a work order. Each saved row becomes a commit record built
 * on a worker thread and handed to the main-thread handler, which deletes the standard, upserts
 * the record and uploads it or only counts it, depending on network state. When a device's
 * standards run out, the screen offers linked unfinished tasks or moves on to the next pending
 * device at the same address.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ImageCroppingActivity;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.RouteTaskCommitter;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.dialog.TaskRemindDialog;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.RouteStandardBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.WaterBackground;
import com.lansatra.mynec.view.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class RouteStandardTaskActivity extends BaseActivity {
    @Bind(R.id.elv_record_task_polling)
    ExpandableListView listView;
    @Bind(R.id.iv_polling_record_see_history)
    ImageView iv_seeHistory;
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_polling_task_deviceName)
    TextView tv_name;
    @Bind(R.id.tv_polling_task_surplus)
    TextView tv_surplus_task;
    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;
    @Bind(R.id.rl_polling_task_cover)
    RelativeLayout rl_cover;
    @Bind(R.id.ll_polling_task_notRule_text)
    TextView tv_alarm;
    @Bind(R.id.btn_save)
    Button btn_save;//扫码时才显示

    /**
     * Camera output file; it is restored in initTempFile, written back in onSaveInstanceState and
     * deleted in onDestroy.
     */
    protected File tempFile;
    private String path;
    private String taskName;//任务名称
    private String taskId;// 任务ID

    private Context context;
    private String deviceName;//设备名称
    private String username;
    private String userNo;
    private String deviceCode;//设备编号
    private int deviceId;//设备ID
    private String imagePath;//照片地址
    private String buildName;
    /**
     * Remaining standards of the current device, replaced on every reload; adapter row positions
     * index into this list.
     */
    private List<RouteStandardsChildBean> standards;
    private int linkedCount;

    private String stationId;
    private String stationName;
    private String useState; // 启动/停用装态
    /**
     * Snapshot of standards taken when saving starts. The worker loop keeps walking this list
     * while the handler's reloads swap out standards underneath it.
     */
    private List<RouteStandardsChildBean> pendingStandards;
    private int remainingCount;
    private String hasChanged;
    private SimpleDateFormat dateFormat;
    private String logTag = "RouteStandard";
    private boolean isScanner;//是否为扫码开始任务
    /**
     * Most recently built commit record; the handler reads per-row copies from commitByPosition
     * instead, because several rows are built before any message is handled.
     */
    private RouteTaskCommitBean commitBean;
    private int REQUEST_CAMERA = 0xB;//相机
    private int REQUEST_PICK = 0xC;//选相册
    private int REQUEST_CROP = 0x70;//图片裁剪
    private RouteStandardExpandAdapter adapter;
    /**
     * Photo paths for each list row, keyed by row position and shared with the adapter; crop and
     * gallery results append to the entry at photoPosition.
     */
    private Map<Integer, List<String>> photoMap;
    private List<String> pickedPhotos;
    private Dialog photoDialog;
    /**
     * Row whose photo dialog or work-order screen is open; onActivityResult uses it to find the
     * row the result belongs to.
     */
    private int photoPosition;
    private int cameraPermission, storagePermission;
    private List<String> checkPositions = new ArrayList<>();
    private List<String> photoPaths;
    private List<DeviceListBean> addressDevices;
    private RouteStandardsChildBean currentStandard;
    /**
     * Defaults to true and is then replaced by the stored preference in initPage; when false, the
     * linked-task dialog is prepared but not shown.
     */
    private boolean isLinked = true;
    /**
     * Index into linkedDevices of the device offered last; it advances on each REQUEST_LINK
     * result.
     */
    private int linkIndex;
    private int REQUEST_LINK = 0xFA2;

    /**
     * While true, saveRecord skips the loading message and upsertCommit inserts no new rows;
     * refreshStandards clears it after re-pointing pendingStandards.
     */
    public boolean offlineMode = false;


    /**
     * Both spans are shared by every remaining-count label and are moved onto the new text each
     * time it is built.
     */
    private RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#c70000"));

    // 消息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 and 5 show and release the blocking loading state, 1 and 2 finish a saved
            // row online or offline, and 4 and 6 only show toasts.
            switch (msg.what) {
                // Creates the dialog only once and makes it non-cancellable, so the user cannot
                // leave or resubmit while rows are being processed.
                case 0:
                    //提交记录
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(RouteStandardTaskActivity.this);
                    }
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    btn_save.setClickable(false);//提交期间禁止提交按钮操作
                    break;
                // msg.obj is the boxed row position, which matches the Integer map keys by equals.
                // The finished standard is deleted and the list reloaded before the upsert. Only a
                // positive result (a row inserted or updated) is counted and uploaded. The handler
                // is passed to commitRecord as well.
                case 1:
                    //单独更新这一个数据的数据；
                    standardByPosition.get(msg.obj).delete();
                    refreshStandards();
                    int resultCode = upsertCommit(commitByPosition.get(msg.obj)); // 1 or 0
                    if (resultCode > 0) {
                        RouteTaskCommitter.getInstance(RouteStandardTaskActivity.this).countRecord(commitByPosition.get(msg.obj), 1);
                        RouteTaskCommitter.getInstance(RouteStandardTaskActivity.this).commitRecord(commitByPosition.get(msg.obj), true, handler);
                    }
                    break;
                case 2:
                    // Offline path: the same delete, reload and upsert as case 1, but the record
                    // is counted with 0 and not uploaded.
                    standardByPosition.get(msg.obj).delete();
                    refreshStandards();
                    int resultCode_local = upsertCommit(commitByPosition.get(msg.obj)); // 1 or 0
                    if (resultCode_local > 0) {
                        RouteTaskCommitter.getInstance(RouteStandardTaskActivity.this).countRecord(commitByPosition.get(msg.obj), 0);//数据保存本地
                    }
                    break;
                case 4:
                    ToastUtils.showToast("提交成功!");
                    break;
                // Sent after gallery photos have been compressed, and it also undoes the button
                // lock set by case 0. notifyDataSetChanged shows the new photos in their row.
                case 5:
                    //// 保存图片；
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    btn_save.setClickable(true);//恢复提交按钮操作
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    //服务器请求失败；
                    ToastUtils.showToast("提交失败!!!请检查网络状态!");
                    break;
                default:
                    break;
            }
        }
    };
    private RouteStandardBean routeStandard;
    private String addressCode;
    /**
     * Both maps are written by row position on the save path and read back by the handler when
     * that row's message arrives.
     */
    private Map<Integer, RouteStandardsChildBean> standardByPosition = new HashMap<>();
    private Map<Integer, RouteTaskCommitBean> commitByPosition = new HashMap<>();
    private LoadingDialog loadingDialog;
    /** Set by saveRecord when it skips a row for a missing check result. */
    private volatile boolean skippedRow;
    /**
     * linkedDevices and linkTaskNames are parallel lists: entry i of one belongs with entry i of
     * the other.
     */
    private ArrayList<DeviceListBean> linkedDevices = new ArrayList<>();
    private List<String> linkTaskNames = new ArrayList<>();
    private TaskRemindDialog remindDialog;
    /**
     * Becomes false after the first empty load, so the linked-task check in updateView happens at
     * most once per screen.
     */
    private boolean firstLoad = true;
    private boolean turnFromDevice;
    private String userNoForTask;
    /**
     * The first entry's all_count fills FINISH_COUNT and ALL_COUNT of every commit record built
     * here.
     */
    private List<DeviceListBean> deviceList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_polling_task;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Intent extras are read before loadAddressDevices and loadStandards, because both queries
        // filter on addressCode, taskId and deviceCode.
        context = this;
        isLinked = PreferenceHelper.getBoolean2(this, "isLinked", new Boolean[]{isLinked});
        username = PreferenceHelper.getString2(this, "username", new String[]{});
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_title.setText("巡检标准");
        tvRightTextTitleBar.setText("查看记录");
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        taskName = intent.getStringExtra("taskName");
        deviceCode = intent.getStringExtra("deviceCode");
        deviceName = intent.getStringExtra("deviceName");
        turnFromDevice = intent.getBooleanExtra("turnFromDevice", false);
        buildName = intent.getStringExtra("buildName");
        path = intent.getStringExtra("path");
        isScanner = intent.getBooleanExtra("isScanner", false);
        // The save button is only shown and styled when the task was started by scanning.
        if (isScanner) {
            btn_save.setBackgroundColor(getResources().getColor(R.color.main_bule_color));
            btn_save.setTextColor(getResources().getColor(R.color.white));
            btn_save.setVisibility(View.VISIBLE);
        }

        hasChanged = intent.getStringExtra("hasChanged");
        userNo = PreferenceHelper.getString2(this, "userNo", new String[]{});
        stationId = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationname");
        useState = intent.getStringExtra("use_state");
        deviceId = intent.getIntExtra("deviceId", 0);
        addressCode = intent.getStringExtra("addressCode");
        //当前用户的userNo，用于查询任务；
        userNoForTask = PreferenceHelper.getString2(context, "userNo", new String[]{});
        //加载当前设备所在地址下的设备；
        loadAddressDevices();
        loadStandards();
        // Makes finishOrSwitchDevice the committer's completion callback, so a finished upload can
        // move the screen on to the next device.
        RouteTaskCommitter.getInstance(this).setListener(new RouteTaskCommitter.CommitCallback() {
            @Override
            public void onCommitted() {
                finishOrSwitchDevice();
            }
        });
        // Runs after the standards load so that a camera file saved before recreation is reused
        // instead of a new one being made.
        initTempFile(savedInstanceState);
    }

    private void loadStandards() {
        // If no RouteStandardBean exists for this device and task, nothing below runs, and
        // standards, checkPositions and the view keep their previous state.
        routeStandard
                = DataSupport.where("DEVICE_CODE=? and TASK_ID=?", deviceCode, taskId).findFirst(RouteStandardBean.class, true);
        if (routeStandard != null) {
            standards
                    = DataSupport.where("device_code=? and task_id=?", deviceCode, taskId).find(RouteStandardsChildBean.class);
            // Rebuilt on each load so it stays in the same order as standards.
            checkPositions.clear();
            for (RouteStandardsChildBean standard : standards) {
                String chekPosition = standard.getCHECK_POSITION();
                checkPositions.add(chekPosition);
            }
            updateView();
        }
    }

    private void updateView() {
        // Empty means every standard of this device is already done, so the cover view is shown
        // instead of the list.
        if (standards.size() <= 0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            rl_cover.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("剩余待检项 : 0项");
            // In "剩余待检项 : 0项" the digit is at index 8, so the range 8 to 9 enlarges and reddens
            // just the 0.
            spannableString.setSpan(sizeSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_surplus_task.setText(spannableString);
            tv_name.setText(deviceName);
            // Linked tasks are offered here only on the very first load of a scanned, path-mode
            // session; later empty states go through finishOrSwitchDevice instead.
            if (firstLoad) {
                if (isScanner && "path".equals(path)) {
                    startLinkedTasks();
                }
            }
            firstLoad = false;
        } else {
            // The device row for this task, whose all_count is later copied into each commit
            // record.
            deviceList = DataSupport.where("DEVICE_CODE=? and RTASK_ID=?", deviceCode, taskId).find(DeviceListBean.class);
            // A fresh map and adapter are built each time the screen switches device, so photos
            // from the previous device are not carried over.
            photoMap = new LinkedHashMap<>();
            pickedPhotos = new ArrayList<>();
            // Seeded with one empty entry; showPhotoDialog replaces this list before any pick.
            pickedPhotos.add("");
            adapter =
                    new RouteStandardExpandAdapter(this, this, standards, photoMap, isScanner);
            listView.setAdapter(adapter);
            tv_name.setText(standards.get(0).getDEVICE_NAME());
            remainingCount = standards.size();
            SpannableString spannableString = new SpannableString("剩余待检项 : " + remainingCount + "项");
            // With 12 remaining, the text is "剩余待检项 : 12项" and 8 to 10 covers both digits; with 7
            // remaining, 8 to 9 covers the single digit.
            if (remainingCount > 9) {
                spannableString.setSpan(sizeSpan, 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan, 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(sizeSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv_surplus_task.setText(spannableString);
            rl_cover.setVisibility(View.GONE);
        }
    }

    // 当关联设备时使用
    private void startLinkedTasks() {
        // Rebuilds linkedDevices first, so the dialog's count reflects the current state of the
        // database.
        loadLinkedTasks();//加载当前有关联的设备；
        int linkeSize = linkedDevices.size();
        Log.e("init====", "linkeSize =" + linkeSize);
        if (linkeSize > 0) {
            // The first linked device is offered with the total count; the next ones are offered
            // from onActivityResult as each linked task returns.
            showLinkRemindDialog(linkedDevices.get(0), linkeSize, linkTaskNames.get(0));
        }
    }

    private void loadLinkedTasks() {
        linkedDevices.clear();
        linkTaskNames.clear();

        // The same pattern formats "now" for the query and parses each task's start and end times
        // below.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String da1 = dateFormat1.format(new Date());
        //拿到当前系统的一个时间戳；
        long startTimeMillis = System.currentTimeMillis();
        // The stored times are compared with "now" as text, so this query only pre-filters; the
        // loop below checks the window again on parsed milliseconds.
        List<TaskCacheBean> taskCaches = DataSupport.where("userId = ? and RTASK_STIME <= ? and RTASK_ETIME >= ?", userNoForTask, da1, da1).find(TaskCacheBean.class, true);
        //任务内包括的楼层
        List<BuildAddressBean> buildAddressBeans;
        //楼宇地址内的设备
        List<DeviceListBean> deviceListBeans;
        for (int i = 0; i < taskCaches.size(); i++) {
            TaskCacheBean taskCacheBean = taskCaches.get(i);
            //拿到任务的类型；
            int rtask_type = taskCacheBean.getRTASK_TYPE();
            //拿到任务的rp_id;
            String rp_id = taskCacheBean.getRP_ID();
            //任务的id
            String rtaskId = taskCacheBean.getRTASK_ID();
            //开始时间；
            String rtask_stime = taskCacheBean.getRTASK_STIME();
            //结束时间
            String rtask_etime = taskCacheBean.getRTASK_ETIME();
            // Only type 2 tasks are searched, walking task, then building address, then address
            // entry, then devices at that address.
            if (rtask_type == 2) {
                //楼宇的任务时候；
                buildAddressBeans = DataSupport.where("RP_ID=? and RTASK_ID=?", rp_id, rtaskId).find(BuildAddressBean.class, true);
                for (int j = 0; j < buildAddressBeans.size(); j++) {
                    BuildAddressBean buildAddressBean = buildAddressBeans.get(j);
                    //拿到地址列表；
                    List<BuildAddressChildBean> addresses = buildAddressBean.getAddress();
                    for (int k = 0; k < addresses.size(); k++) {
                        //拿到地址内的设备；
                        BuildAddressChildBean address_child = addresses.get(k);
                        deviceListBeans = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", address_child.getADDRESS_CODE(), rtaskId).find(DeviceListBean.class);
                        DeviceListBean deviceListBean;
                        for (int l = 0; l < deviceListBeans.size(); l++) {
                            deviceListBean = deviceListBeans.get(l);
                            String deviceName = deviceListBean.getDEVICE_NAME();
                            int all_count = deviceListBean.getAll_count();
                            int record_count = deviceListBean.getRecord_count();
                            long mStartTime = 0;
                            long mEndTime = 0;
                            //时间格式的匹配；
                            try {
                                Date mStartDate = dateFormat1.parse(rtask_stime);
                                Date mEndDate = dateFormat1.parse(rtask_etime);
                                mStartTime = mStartDate.getTime();
                                mEndTime = mEndDate.getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //1.这个设备是否已经抄完；
                            //2.这个设备的名字是否跟当前设备是相同的；
                            //3. 关联设备的任务状态是否还在任务时间内；
                            if (record_count != all_count && this.deviceName.equals(deviceName) && mStartTime < startTimeMillis && mEndTime > startTimeMillis) {
                                linkedCount++;
                                linkedDevices.add(deviceListBean);
                                linkTaskNames.add(taskCacheBean.getRTASK_NAME());

                            }
                        }
                    }
                }
            }
        }
    }

    public void showLinkRemindDialog(final DeviceListBean device, int linkCount, final String taskName) {
        //根据关联的设备，弹出dialog框；
        if (remindDialog == null) {
            remindDialog = new TaskRemindDialog(context, R.style.remind_dialog);
        }
        String reminderText = "当前设备有" + linkCount + "个未完成抄表任务，是否处理？";
        remindDialog.setDeviceData(null, device, reminderText, 0);
        // When linking is turned off, the data is still set but the dialog stays hidden, so
        // neither listener can fire.
        if (isLinked) {
            remindDialog.show();
        }
        remindDialog.setConfirmListener(new TaskRemindDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Opens the linked device's meter screen in scanner mode with turnFromDevice set,
                // so its back action returns a result instead of opening the device list. The
                // result arrives as REQUEST_LINK.
                Intent intent = new Intent(context, MeterRuleActivity.class);
                intent.putExtra("deviceCode", device.getDEVICE_CODE() + "");
                intent.putExtra("deviceId", device.getDEVICE_ID());
                intent.putExtra("deviceName", device.getDEVICE_NAME());
                intent.putExtra("use_state", device.getUSE_STATE());
                intent.putExtra("path", "");
                intent.putExtra("taskId", device.getRTASK_ID());
                intent.putExtra("buildName", buildName);
                intent.putExtra("taskName", taskName);
                intent.putExtra("isScanner", true);
                intent.putExtra("hasChanged", hasChanged);
                intent.putExtra("turnFromDevice", true);
                intent.putExtra("stationID", stationId);
                intent.putExtra("stationname", stationName);
                intent.putExtra("addressCode", device.getADDRESS_CODE());
                remindDialog.dismiss();
                startActivityForResult(intent, REQUEST_LINK);
            }
        });
        remindDialog.setCancelListener(new TaskRemindDialog.CancelListener() {
            @Override
            public void onCancel() {
                // 切换到当前地址下的下一台设备；
                switchToAddressDevice();
            }
        });
    }


    private void loadAddressDevices() {
        // Loads every device at this address for this task and reorders them into the queue that
        // switchToAddressDevice and finishOrSwitchDevice draw from.
        addressDevices = DataSupport
                .where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, taskId)
                .find(DeviceListBean.class);

        List<DeviceListBean> notStartDevices = new ArrayList<>();
        List<DeviceListBean> partialDevices = new ArrayList<>();
        List<DeviceListBean> finishedDevices = new ArrayList<>();

        for (DeviceListBean device : addressDevices) {
            int finishCount = device.getRecord_count();
            int allCount = device.getAll_count();

            // The first matching test wins: 0 of 5 recorded is not started, 5 of 5 is finished, 3
            // of 5 is partial. A device with 0 of 0 counts as not started.
            if (finishCount == 0) {
                notStartDevices.add(device);
            } else if ((allCount - finishCount) == 0) {
                finishedDevices.add(device);
            } else {
                partialDevices.add(device);
            }
        }
        // Finished devices are dropped, and partly done ones are queued ahead of untouched ones.
        addressDevices.clear();
        addressDevices.addAll(partialDevices);
        addressDevices.addAll(notStartDevices);
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.iv_polling_record_see_history, R.id.tv_right_text_title_bar, R.id.btn_save})
    public void onClick(View view) {
        // All four bound views route here; both the history icon and the right title text open the
        // history screen.
        switch (view.getId()) {
            case R.id.iv_polling_record_see_history:
                openHistory();
                break;
            case R.id.btn_save://扫码开始界面按钮，保存全部记录
                //点击提交按钮时，禁用按钮点击事件；
                btn_save.setClickable(false);
                // The snapshot keeps the worker's loop bounds fixed while handler messages reload
                // standards on the main thread.
                pendingStandards = standards;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // photoMap is created only when updateView finds standards, so with none
                        // loaded there is nothing to save.
                        if (photoMap == null) {
                            return;
                        }
                        // Reset before each run so a skip from an earlier attempt does not unlock
                        // the button again.
                        skippedRow = false;
                        for (int i = 0; i < pendingStandards.size(); i++) {
                            saveRecord(i, photoMap.get(i));
                        }
                        // Runs after the queued row results; a skipped row stays listed, so the
                        // button and dialog are released here.
                        if (skippedRow) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btn_save.setClickable(true);
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.iv_left_icon_title_bar:
                Intent intent = new Intent(this, DeviceListActivity.class);
                // Opened from a device list, back returns there with that list's extras; the
                // addressCode lookup expects a DeviceListBean row for this task and device code.
                if (!turnFromDevice) {
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("taskName", taskName);
                    intent.putExtra("type", 1);
                    intent.putExtra("isScanner", true);
                    intent.putExtra("buildName", buildName);
                    intent.putExtra("fromStandard", true);
                    intent.putExtra("hasChanged", hasChanged);
                    intent.putExtra("addressCode",
                            DataSupport.where("RTASK_ID=? and DEVICE_CODE=?", taskId, deviceCode)
                                    .findFirst(DeviceListBean.class).getADDRESS_CODE());
                    startActivity(intent);
                } else {
                    // Opened as a linked task, back hands result code 10 to the screen that
                    // started this one, with an intent that carries no extras.
                    setResult(10, intent);
                }
                finish();
                break;
            case R.id.tv_right_text_title_bar:
                openHistory();
                break;
        }
    }


    //消息分发逻辑：
    private void sendUploadMessage(int position) {
        // 有网络时上传，否则保存到本地；
        if (NetworkUtils.getInstance(this).isConnected()) {
            Message message = new Message();
            message.what = 1;
            message.obj = position;
            handler.sendMessage(message);
        } else {
            //网络请求不正常；本地保存一份；
            Message message = new Message();
            message.what = 2;
            message.obj = position;
            handler.sendMessage(message);
        }
    }


    private void openHistory() {
        // The history screen receives the task, device and use state; isScanner is passed on
        // unchanged.
        Intent intent = new Intent(this, RouteHistoryActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("isScanner", isScanner);
        intent.putExtra("use_state", useState);
        startActivity(intent);
    }

    public void showPhotoDialog(final int position) {
        // A fresh list per dialog, so gallery results are added only to what was picked since this
        // dialog opened.
        pickedPhotos = new ArrayList<>();
        photoPosition = position;
        if (photoDialog == null) {
            photoDialog = new Dialog(this, R.style.dialog);
        }
        // The content view is inflated again each time, and click listeners are attached to the
        // new views.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(dialogView, new LinearLayout.LayoutParams(-1, -2));
        WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
        params.x = 0;
        // Placing the window at the display's height pushes it to the bottom; -1 and -2 are
        // MATCH_PARENT and WRAP_CONTENT.
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = -1;
        params.height = -2;
        photoDialog.onWindowAttributesChanged(params);
        LinearLayout takePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout selectPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout cancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
        takePhoto.setOnClickListener(photoClickListener);
        selectPhotos.setOnClickListener(photoClickListener);
        cancel.setOnClickListener(photoClickListener);
        photoDialog.show();
    }

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first for every choice, including cancel.
            photoDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_take_photo:
                    // Runtime permission checks only exist from API 23; older devices go straight
                    // to the camera or the picker.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPhotoPermission(REQUEST_CAMERA);
                    } else {
                        openCameraIfMounted();
                    }
                    break;
                case R.id.ll_select_from_photos:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPhotoPermission(REQUEST_PICK);
                    } else {
                        openSelectPhotos();
                    }
                    break;
                case R.id.ll_dialog_cancel:
                    photoDialog.dismiss();
                    break;
            }
        }
    };

    // 提交单条记录,当自动保存的时候
    private void saveRecord(int position, List<String> images) {
        // Runs on a worker thread: UI work goes through handler, but ToastUtils.showToast below is
        // called directly from this thread.
        if (!offlineMode) {
            // Each saved row sends code 0 again; case 0 creates the dialog only once and shows the
            // existing one again.
            handler.sendEmptyMessage(0);
        }
        // A new bean for each row, because commitByPosition keeps a reference to it until the
        // handler reaches this row.
        commitBean = new RouteTaskCommitBean();
        String checkResult
                = adapter.checkResults[position];
        String remarks = adapter.recordTexts[position];
        String remark = XmlCharUtils.removeInvalidChars(remarks);
        currentStandard = pendingStandards.get(position);
        // Recorded before validation, so the handler can find the standard to delete once this
        // position's message arrives.
        standardByPosition.put(position, currentStandard);
        deleteCachedStandard(currentStandard);
        // Only standards in the "启用" state must have a check result; any other state is saved even
        // with a null result.
        if ("启用".equals(currentStandard.getUSE_STATE())) {
            if (checkResult == null || "".equals(checkResult)) {
                ToastUtils.showToast("请确认是否异常");
                skippedRow = true;
                return;
            }
        }
        // Every record claims the device is fully done: FINISH_COUNT and ALL_COUNT both take
        // all_count, and UN_FINISH_COUNT is 0.
        commitBean.setFINISH_COUNT(deviceList.get(0).getAll_count());
        commitBean.setUN_FINISH_COUNT(0);
        commitBean.setALL_COUNT(deviceList.get(0).getAll_count());
        commitBean.setPRECORD_IS_RECT(checkResult);
        commitBean.setPRECORD_METHOD(currentStandard.getCHECK_METHOD());
        commitBean.setPRECORD_CHECK(currentStandard.getCHECK_POSITION());
        commitBean.setPRECORD_REQUIRE(currentStandard.getCONTENT_REQUIRE());
        commitBean.setPRECORD_CHECK_LEVEL(currentStandard.getCHECK_LEVEL());
        commitBean.setPRECORD_ALARM_LEVEL(currentStandard.getALARM_LEVEL());
        commitBean.setSTANDARD_ID(currentStandard.getSTANDARD_ID());
        commitBean.setDeviceName(currentStandard.getDEVICE_NAME());
        commitBean.setStandard_pic_url(currentStandard.getPIC_PATH_STANDARD());
        commitBean.setPRECORD_DATA("终端录入");
        // Device code and ID come from the loaded RouteStandardBean here, whereas submitRecord
        // takes them from the standard row.
        commitBean.setPRECORD_CODE(routeStandard.getDEVICE_CODE());
        commitBean.setPRECORD_FACTITY(routeStandard.getDEVICE_ID() + "");
        commitBean.setPRECORD_ID("0");
        commitBean.setPRECORD_WORKORDER_ID(currentStandard.getORDER_ID());
        commitBean.setPRECORD_SSTATE(currentStandard.getUSE_STATE());
        commitBean.setPRECORD_REMARKS(remark);
        commitBean.setRTASK_ID(taskId);
        commitBean.setRTASK_NAME(taskName);
        commitBean.setAddress(buildName);
        // The creation time uses the screen's yyyy-MM-dd HH:mm:ss format, taken at build time
        // rather than upload time.
        String createTime = dateFormat.format(new Date());
        commitBean.setPRECORD_CREATE_TIME(createTime);
        commitBean.setCOMMIT_STATE(2);
        commitBean.setUserId(userNo);
        commitBean.setIsFirstRecord("N");
        commitBean.setIsLastRecord("N");
        commitBean.setStation_id(stationId);
        commitBean.setStation_name(stationName);
        commitBean.setData_type(2);
        // Paths are joined with commas and no trailing comma: [a, b, c] gives "a,b,c". An empty
        // list sets "", and a null list leaves recordImages unset.
        StringBuffer photoPaths = new StringBuffer();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (i != images.size() - 1) {
                    photoPaths.append(images.get(i) + ",");
                } else {
                    photoPaths.append("" + images.get(i));
                }
            }
            commitBean.setRecordImages(photoPaths + "");
        }
        // Stored before the message is sent, so the handler always finds the bean for this
        // position.
        commitByPosition.put(position, commitBean);
        sendUploadMessage(position);
    }

    /**
     * 提交单条标准记录
     */
    private void submitRecord(final RouteStandardsChildBean standard, final String remarks, final String checkResult, final int position, final List<String> photos) {
        // Builds the same record as saveRecord for one row, but shows no loading message and
        // attaches photos later in sendRecordMessage.
        standardByPosition.put(position, standard);
        //移除本地缓存中的数据；
        deleteCachedStandard(standard);
        String remarksText = XmlCharUtils.removeInvalidChars(remarks);
        commitBean = new RouteTaskCommitBean();
        commitBean.setFINISH_COUNT(deviceList.get(0).getAll_count());
        commitBean.setUN_FINISH_COUNT(0);
        commitBean.setALL_COUNT(deviceList.get(0).getAll_count());
        commitBean.setPRECORD_IS_RECT(checkResult);
        commitBean.setPRECORD_METHOD(standard.getCHECK_METHOD());
        commitBean.setPRECORD_CHECK(standard.getCHECK_POSITION());
        commitBean.setPRECORD_REQUIRE(standard.getCONTENT_REQUIRE());
        commitBean.setPRECORD_CHECK_LEVEL(standard.getCHECK_LEVEL());
        commitBean.setPRECORD_ALARM_LEVEL(standard.getALARM_LEVEL());
        commitBean.setSTANDARD_ID(standard.getSTANDARD_ID());
        commitBean.setDeviceName(standard.getDEVICE_NAME());
        commitBean.setStandard_pic_url(standard.getPIC_PATH_STANDARD());
        commitBean.setPRECORD_DATA("终端录入");
        commitBean.setPRECORD_CODE(standard.getDEVICE_CODE());
        commitBean.setPRECORD_FACTITY(standard.getDEVICE_ID() + "");
        commitBean.setPRECORD_ID("0");
        commitBean.setPRECORD_WORKORDER_ID(standard.getORDER_ID());
        commitBean.setPRECORD_SSTATE(standard.getUSE_STATE());
        commitBean.setPRECORD_REMARKS(remarksText);
        commitBean.setRTASK_ID(taskId);
        commitBean.setRTASK_NAME(taskName);
        commitBean.setAddress(buildName);
        String createTime = dateFormat.format(new Date());
        commitBean.setPRECORD_CREATE_TIME(createTime);
        commitBean.setCOMMIT_STATE(2);
        commitBean.setUserId(userNo);
        commitBean.setIsFirstRecord("N");
        commitBean.setIsLastRecord("N");
        commitBean.setStation_id(stationId);
        commitBean.setStation_name(stationName);
        commitBean.setData_type(2);
        // The bean goes into the map before the thread starts; sendRecordMessage then adds the
        // images to this same object through the commitBean field.
        commitByPosition.put(position, commitBean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("info", "图片集合的长度" + photos.size()
                );
                if (photos != null) {
                    // Handed over through the shared photoPaths field, which sendRecordMessage
                    // reads on this same thread.
                    photoPaths = photos;
                }
                //发送即将上传的Message；
                sendRecordMessage(position);
            }
        }).start();
    }

    public void commitStandard(RouteStandardsChildBean currentStandard, List<String> photos, int position, String remarks, String checkResult) {
        // Same rule as saveRecord: an enabled standard with no result is refused with a toast,
        // before anything is deleted or written.
        if ("启用".equals(currentStandard.getUSE_STATE())) {
            if (checkResult == null || "".equals(checkResult)) {
                ToastUtils.showToast("请确认是否异常");
                return;
            }
        }
        submitRecord(currentStandard, remarks, checkResult, position, photos); // 提交记录
    }

    private void deleteCachedStandard(RouteStandardsChildBean currentStandard) {
        // Matches the cache copy of this standard on all thirteen fields, since no single key
        // links the two tables.
        List<CacheRouteStandardsChildBean> standards =
                DataSupport.where("ALARM_LEVEL = ? and CHECK_LEVEL = ? and CHECK_METHOD = ?" +
                                "and CHECK_POSITION = ?and CONTENT_REQUIRE = ?and DEVICE_ID = ?" +
                                "and DEVICE_CODE = ?and DEVICE_NAME = ?and PIC_PATH_STANDARD = ?" +
                                "and STANDARD_ID = ?and TASK_ID = ?and BUILDING_ID = ?and BUILDING_NAME = ?",
                        currentStandard.getALARM_LEVEL(), currentStandard.getCHECK_LEVEL(),
                        currentStandard.getCHECK_METHOD(), currentStandard.getCHECK_POSITION(),
                        currentStandard.getCONTENT_REQUIRE(), currentStandard.getDEVICE_ID(),
                        currentStandard.getDEVICE_CODE(), currentStandard.getDEVICE_NAME(),
                        currentStandard.getPIC_PATH_STANDARD(), currentStandard.getSTANDARD_ID(),
                        currentStandard.getTASK_ID(),
                        currentStandard.getBUILDING_ID(), currentStandard.getBUILDING_NAME())
                        .find(CacheRouteStandardsChildBean.class);
        // Only the first match is deleted, and nothing is deleted when no cache row matches.
        if (standards != null && standards.size() > 0) {
            standards.get(0).delete();
        }
    }

    private void sendRecordMessage(int position) {
        // Same comma join as saveRecord, applied to the commitBean field, which at this point is
        // the bean submitRecord stored for this position.
        StringBuffer photoPaths_temp = new StringBuffer(); // 用于封装url
        if (photoPaths != null) {
            for (int i = 0; i < photoPaths.size(); i++) {
                if (i != photoPaths.size() - 1) {
                    photoPaths_temp.append(photoPaths.get(i) + ",");
                } else {
                    photoPaths_temp.append("" + photoPaths.get(i));
                }
            }
            commitBean.setRecordImages(photoPaths_temp + "");
        }
        // 有网络时上传，否则保存到本地；
        if (NetworkUtils.getInstance(this).isConnected()) {
            Message message = new Message();
            message.what = 1;
            message.obj = position;
            handler.sendMessage(message);
        } else {
            //网络请求不正常；本地保存一份；
            Message message = new Message();
            message.what = 2;
            message.obj = position;
            handler.sendMessage(message);
        }
    }

    // 刷新标准列表
    private void refreshStandards() {
        // Reloads by the current deviceCode and taskId, which are the values swapped in whenever
        // the screen moves on to another device.
        routeStandard
                = DataSupport.where("DEVICE_CODE=? and TASK_ID=?", deviceCode, taskId).findFirst(RouteStandardBean.class, true);
        if (routeStandard != null) {
            standards
                    = DataSupport.where("device_code=? and task_id=?", deviceCode, taskId).find(RouteStandardsChildBean.class);
            // In offline mode, the save snapshot is re-pointed to the fresh list and the flag is
            // cleared, so the mode lasts for one reload.
            if (offlineMode) {
                pendingStandards = standards;
                offlineMode = false;
            }
            refreshViews();
        }
    }

    //刷新
    private void refreshViews() {
        // Skipped until updateView has built an adapter, and whenever any of the views is null.
        if (tv_name != null && tv_surplus_task != null && rl_cover != null && adapter != null) {
            remainingCount = standards.size();
            if (remainingCount > 0) {
                tv_name.setText(standards.get(0).getDEVICE_NAME());
                SpannableString spannableString = new SpannableString("剩余待检项 : " + remainingCount + "项");
                if (remainingCount > 9) {
                    spannableString.setSpan(sizeSpan, 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(colorSpan, 8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(sizeSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(colorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv_surplus_task.setText(spannableString);
                rl_cover.setVisibility(View.GONE);
                // The adapter gets the reloaded list, so its row positions match standards again
                // after a deletion.
                adapter.setData(standards);
                adapter.notifyDataSetChanged();
            } else {
                //标准全部处理完的时候；
                rl_cover.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("剩余待检项 : 0项");
                spannableString.setSpan(sizeSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_surplus_task.setText(spannableString);
                // With no standards left, there is no row to read a name from, so the name passed
                // in or switched to is shown.
                tv_name.setText(deviceName);
            }
        }
    }

    private void switchToAddressDevice() {
        // Acts only when the current device has nothing left; otherwise the dialog's cancel does
        // nothing.
        if (standards.size() == 0) {
            btn_save.setClickable(true);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (this.addressDevices != null && this.addressDevices.size() > 0) {
                for (int i = 0; i < addressDevices.size(); i++) {
                    // Drops the current device and every device whose use state is not "50". The
                    // i-- re-checks the element that shifted into the removed slot, so [current, B
                    // "50", C "10"] becomes [B].
                    if (addressDevices.get(i).getDEVICE_CODE().equals(deviceCode) || !"50".equals(addressDevices.get(i).getUSE_STATE())) {
                        addressDevices.remove(i);
                        i--;
                    }
                }

                if (this.addressDevices.size() > 0) {
                    // The screen switches in place: taskId is kept, only the device changes, and
                    // loadStandards rebuilds the list for it.
                    this.deviceCode = addressDevices.get(0).getDEVICE_CODE();
                    this.deviceName = addressDevices.get(0).getDEVICE_NAME();
                    useState = addressDevices.get(0).getUSE_STATE();
                    Toast.makeText(this, "当前巡检设备为：" + addressDevices.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                    loadStandards();
                }
            }
        }
    }

    private void finishOrSwitchDevice() {
        // Called through the committer callback after an upload; it acts only when the current
        // device has no standards left.
        if (standards.size() == 0) { // 所有标准都处理完毕

            btn_save.setClickable(true);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Without a path, the caller is told the device is complete. finish() does not return,
            // so the linked-task search below still runs.
            if (TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                intent.putExtra("complete", "complete");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            //加载所有的没有完全完成的关联任务；
            loadLinkedTasks();
            System.out.println("mLinkList.size() ==== " + linkedDevices.size());
            if (isLinked && linkedDevices.size() > 0) {//当前设备存在未完成关联设备
                startLinkedTasks();
            } else {//没有关联的设备
                // Without linked work, the screen moves to the next active device at this address,
                // using the same pruning as switchToAddressDevice.
                if (this.addressDevices != null && this.addressDevices.size() > 0) {
                    for (int i = 0; i < addressDevices.size(); i++) {
                        if (addressDevices.get(i).getDEVICE_CODE().equals(deviceCode) || !"50".equals(addressDevices.get(i).getUSE_STATE())) {
                            addressDevices.remove(i);
                            i--;
                        }
                    }
                    if (this.addressDevices.size() > 0) {
                        this.deviceCode = addressDevices.get(0).getDEVICE_CODE();
                        this.deviceName = addressDevices.get(0).getDEVICE_NAME();
                        useState = addressDevices.get(0).getUSE_STATE();
                        Toast.makeText(this, "当前巡检设备为：" + addressDevices.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                        loadStandards();
                    }
                }
            }
        }
    }

    public void handleBack() {
        // With linking on, an empty path returns "complete" and closes, while "path" offers linked
        // tasks; other path values do nothing.
        if (isLinked) {
            if (TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                intent.putExtra("complete", "complete");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            if ("path".equals(path)) {
                startLinkedTasks();
            }
        } else {
            // With linking off, the screen moves to the next active device at this address whether
            // or not the current device still has standards.
            if (this.addressDevices != null && this.addressDevices.size() > 0) {
                for (int i = 0; i < addressDevices.size(); i++) {
                    if (addressDevices.get(i).getDEVICE_CODE().equals(deviceCode) || !"50".equals(addressDevices.get(i).getUSE_STATE())) {
                        addressDevices.remove(i);
                        i--;
                    }
                }
                if (this.addressDevices.size() > 0) {
                    this.deviceCode = addressDevices.get(0).getDEVICE_CODE();
                    this.deviceName = addressDevices.get(0).getDEVICE_NAME();
                    useState = addressDevices.get(0).getUSE_STATE();
                    Toast.makeText(this, "当前巡检设备为：" + addressDevices.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                    loadStandards();
                }
            }
        }
    }

    /**
     * 插入或更新记录
     */
    private int upsertCommit(RouteTaskCommitBean commitBean) {
        // A record counts as the same when these twelve fields match, so saving the same standard
        // again for the same device, task, address and user updates that row.
        List<RouteTaskCommitBean> commits =
                DataSupport.where("PRECORD_METHOD = ? and PRECORD_CHECK = ?" +
                                "and PRECORD_REQUIRE = ?and PRECORD_CHECK_LEVEL = ?" +
                                "and PRECORD_ALARM_LEVEL = ?and STANDARD_ID = ?" +
                                "and deviceName = ?and PRECORD_CODE = ?" +
                                "and PRECORD_FACTITY = ?and RTASK_ID = ?" +
                                "and address = ?and userId = ?",
                        commitBean.getPRECORD_METHOD(), commitBean.getPRECORD_CHECK(),
                        commitBean.getPRECORD_REQUIRE(), commitBean.getPRECORD_CHECK_LEVEL(),
                        commitBean.getPRECORD_ALARM_LEVEL(), commitBean.getSTANDARD_ID(),
                        commitBean.getDeviceName(), commitBean.getPRECORD_CODE(),
                        commitBean.getPRECORD_FACTITY(), commitBean.getRTASK_ID(),
                        commitBean.getAddress(), commitBean.getUserId())
                        .find(RouteTaskCommitBean.class);
        // Starts at 1, but every branch below overwrites it.
        int resultCode = 1;
        if (commits != null && commits.size() > 0) {
            // Gives the bean the stored row's id, so later committer calls refer to the existing
            // row.
            commitBean.setId(commits.get(0).getId());
            ContentValues values = new ContentValues();
            values.put("UN_FINISH_COUNT", commitBean.getUN_FINISH_COUNT());
            values.put("FINISH_COUNT", commitBean.getFINISH_COUNT());
            values.put("ALL_COUNT", commitBean.getALL_COUNT());
            values.put("PRECORD_IS_RECT", commitBean.getPRECORD_IS_RECT());
            values.put("PRECORD_REMARKS", commitBean.getPRECORD_REMARKS());
            values.put("RTASK_ID", commitBean.getRTASK_ID());
            values.put("RTASK_NAME", commitBean.getRTASK_NAME());
            values.put("address", commitBean.getAddress());
            values.put("PRECORD_CREATE_TIME", commitBean.getPRECORD_CREATE_TIME());
            values.put("COMMIT_STATE", commitBean.getCOMMIT_STATE());
            values.put("userId", commitBean.getUserId());
            values.put("PRECORD_DATA", "终端录入");
            values.put("station_id", commitBean.getStation_id());
            values.put("station_name", commitBean.getStation_name());
            values.put("data_type", commitBean.getData_type());
            values.put("recordImages", commitBean.getRecordImages());
            // update returns the number of rows changed, 1 for the matched id, which the handler
            // treats as success.
            resultCode =
                    DataSupport.update(RouteTaskCommitBean.class, values, commits.get(0).getId());
        } else {
            // In offline mode no new row is inserted and 0 is returned, so the handler neither
            // counts nor uploads the record.
            if (!offlineMode) {
                boolean saveSuccess = commitBean.save();
                if (saveSuccess) {
                    resultCode = 1;
                } else {
                    resultCode = 0;
                }
            } else {
                resultCode = 0;
            }
        }
        return resultCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Last step of the camera flow (camera, then crop, then this): the cropped image gets
            // a watermark with the time, username and task name, and is added to the current row.
            if (requestCode == REQUEST_CROP) {
                final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                final WaterBackground background = new WaterBackground(this);
                background.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                background.setWatermark(time + " (巡检任务)", username + " " + taskName, "#ffffff");
                Bitmap watermarkedBitmap = ImageUtils.viewToBitmap(background);
                // A fallback file name under the paixun folder is used only when the path is an
                // empty string.
                if ("".equals(imagePath)) {
                    imagePath = Environment.getExternalStorageDirectory().getPath() + "/paixun/" + System.currentTimeMillis() + ".jpg";
                }
                String compressedPath = com.lansatra.mynec.image.ImageUtils.compressWatermarkFile(watermarkedBitmap, imagePath);
                photoMap.get(photoPosition).add(compressedPath);
                adapter.notifyDataSetChanged();
                // Recycled only after compressWatermarkFile has used it.
                watermarkedBitmap.recycle();
            }
            if (requestCode == REQUEST_CAMERA) {
                // The camera wrote to tempFile; its path is sent to the crop screen, whose result
                // comes back as REQUEST_CROP.
                imagePath = ImageUtils.getPathFromUri(this, Uri.fromFile(tempFile));
                Intent intent = new Intent(context, ImageCroppingActivity.class);
                intent.putExtra("url", imagePath);
                startActivityForResult(intent, REQUEST_CROP);
            } else if (requestCode == REQUEST_PICK) {
                // The picker returns its selection under "pickPhotos", which is added to the list
                // this dialog started.
                pickedPhotos.addAll(data.getStringArrayListExtra("pickPhotos"));
                final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                final long systemTime = System.currentTimeMillis();
                final WaterBackground background = new WaterBackground(this);
                background.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                background.setWatermark(time + " (巡检任务)", username + " " + taskName, "#ffffff");
                final Bitmap watermarkedBitmap = ImageUtils.viewToBitmap(background);
                // Compression runs off the main thread; code 0 locks the screen and code 5
                // releases it once the images are in photoMap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //压缩中加了一层写到磁盘的操作；
                        handler.sendEmptyMessage(0);
                        com.lansatra.mynec.image.ImageUtils.compressWithWatermark(watermarkedBitmap, pickedPhotos, systemTime, new com.lansatra.mynec.image.ImageUtils.ImageCallback() {
                            @Override
                            public void onImagesReady(List<String> images) {
                                //图片压缩
                                photoMap.get(photoPosition).addAll(images);
                                handler.sendEmptyMessage(5);
                            }
                        });
                    }
                }).start();
            } else if (requestCode == REQUEST_LINK) {
                // Each finished linked task offers the next one. With 3 linked devices, the first
                // return makes linkIndex 1 and offers entry 1 with count 2; the third return
                // leaves 0 and stops.
                linkIndex++;
                int linkeSize = linkedDevices.size() - linkIndex;
                if (linkeSize > 0) {
                    Log.e("onActivityResult", "linkeSize =" + linkeSize);
                    showLinkRemindDialog(linkedDevices.get(linkIndex), linkeSize, linkTaskNames.get(linkIndex));
                }
            }
        }
        //异常上报回显工单id
        if (requestCode==20&&resultCode==20) {
            // Kept outside the RESULT_OK block because the work-order screen replies with code 20
            // rather than RESULT_OK.
            String order_id = data.getStringExtra("orderId");
            Log.e("info", "工单ID" + order_id);
            //取得标准对象；
            currentStandard = standards.get(photoPosition);
            //设置工单ID；
            currentStandard.setORDER_ID(order_id);
            //根据ID更新标准；
            long id = currentStandard.getId();
            // The order id is written to this standard's own row, found by id, so it is still
            // there when the list reloads.
            currentStandard.update(id);
            adapter.notifyDataSetChanged();
        }
    }

    public void openSendOrder(int position) {
        // Stored so the code-20 result can find the row again when it comes back.
        photoPosition = position;
        RouteStandardsChildBean standardsChildBean = standards.get(position);
        Intent intent = new Intent(this, SendTaskOrderActivity.class);
        Bundle bun = new Bundle();
        bun.putString("device_name", standardsChildBean.getDEVICE_NAME() + "");
        bun.putString("taskName", taskName);
        bun.putString("level", standardsChildBean.getALARM_LEVEL());
        bun.putString("deviceId", standardsChildBean.getDEVICE_ID());
        bun.putString("buildName", buildName);
        Log.i("info", "地址是" + buildName);
        bun.putString("source", "1");
        bun.putString("standardId", standardsChildBean.getSTANDARD_ID());
        bun.putString("taskId", standardsChildBean.getTASK_ID());
        bun.putString("remark", adapter.recordTexts[position]);
        bun.putString("stationID", stationId);
        bun.putString("stationname", stationName);
        bun.putString("order_name", standardsChildBean.getCHECK_POSITION());
        // The row's photos go with the work order under "list".
        bun.putStringArrayList("list", (ArrayList<String>) photoMap.get(position));
        intent.putExtras(bun);
        startActivityForResult(intent, 20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; that is CAMERA for a camera request and
        // READ_EXTERNAL_STORAGE for a gallery request. If it is denied, nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CAMERA) {
                openCameraIfMounted();
            } else if (requestCode == REQUEST_PICK) {
                openSelectPhotos();
            }
        }
    }

    private void requestPhotoPermission(int requestCode) {
        // Both are checked, but each branch tests only its own permission; write access is
        // requested alongside but not checked first.
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (requestCode == REQUEST_CAMERA) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            } else {
                openCameraIfMounted();
            }
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PICK);
            } else {
                openSelectPhotos();
            }
        }
    }

    private void openSelectPhotos() {
        Intent selectIntent = new Intent(this, SelectPhotosActivity.class);
        // Tells the picker how many photos this row already has.
        selectIntent.putExtra("haveSelect", photoMap.get(photoPosition).size());
        startActivityForResult(selectIntent, REQUEST_PICK);
    }

    private void openCameraIfMounted() {
        // The camera is started only when external storage is mounted; otherwise a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            startCameraIntent();
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    public void showPhotoPager(List<String> paths, int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager photoPager = new ViewPager(this);
        final List<ImageView> views = new ArrayList<>();
        // Pages are built from the last path down to index 1, so index 0 gets no page: paths [a,
        // b, c] give pages c, b.
        for (int i = paths.size() - 1; i > 0; i--) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(paths.get(i)).placeholder(R.mipmap.default_photo).into(imageView);
            // Tapping any image closes the full-screen dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            views.add(imageView);
        }
        photoPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(photoPager);
        photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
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
        // The position is applied to the pages in their reversed order.
        photoPager.setCurrentItem(position);
        dialog.show();
    }

    private void initTempFile(Bundle savedInstanceState) {
        // Restoring the path lets a camera result that arrives after the activity was recreated
        // still find its file.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(ImageUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    private void startCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.os.Build.VERSION.SDK_INT >= 24 ?
                FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", tempFile) : Uri.fromFile(tempFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除垃圾图片；
        com.lansatra.mynec.image.ImageUtils.deleteFile(tempFile.getAbsolutePath());
    }
}
