/*
 * Runs the meter-reading screen for one device in a task: it loads the device's pending rule rows
 * from the LitePal database into a list adapter, lets the user attach watermarked photos and enter
 * a value per row, and turns each submitted row into a MeterCommitBean. Submissions reach
 * resultHandler on the main thread, which deletes the row, reloads the list, saves or updates the
 * commit record locally and hands it to MeterCommitManager. When a device has no rows left, the
 * activity either offers other unfinished tasks for the same device name through TaskRemindDialog
 * or moves to the next device in the queue built at start. The fields selectedIndex, currentChild,
 * commitBean, ruleChildMap and commitMap carry state between adapter callbacks, worker threads and
 * the handler, so each must be set before the message that reads it is handled.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ImageCroppingActivity;
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.upload.MeterCommitManager;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.MeterRuleAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.dialog.TaskRemindDialog;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheMeterRuleChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.view.WaterBackground;
import com.lansatra.mynec.view.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 走标任务详情页
 */
public class MeterRuleActivity extends BaseActivity {

    @Bind(R.id.elv_record_task_polling)
    ListView listView;
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_polling_task_deviceName)
    TextView tv_name;//设备名
    @Bind(R.id.tv_polling_task_surplus)
    TextView tv_surplus_task;//剩余待检项
    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;
    @Bind(R.id.rl_polling_task_cover)
    RelativeLayout rl_cover;
    @Bind(R.id.iv_polling_record_see_history)
    ImageView iv_seeHistory;
    @Bind(R.id.ll_polling_task_notRule_text)
    TextView tv_introduce;
    @Bind(R.id.btn_save)
    Button btn_save;
    /**
     * Created lazily by handler message 0 and reused; it is dismissed by message 5, by the last
     * step of commitAllRules while rows remain, and by the paths that run once a device has no
     * rows.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built on the first prompt and reused; each prompt replaces its text and both listeners.
     */
    private TaskRemindDialog remindDialog;//未完成任务的提醒弹窗

    private Context context;//上下文
    private String taskId;//任务Id
    private String taskName;//任务名称
    private String deviceCode;//设备编码
    private String deviceName;//设备的名称
    private String useState;//设备的使用状态
    private String path;
    private String userName;//用户名称
    private String buildName;//建筑物名称
    /**
     * Each of these codes is used both as the activity request code and as the permission request
     * code, so onRequestPermissionsResult can tell which action to resume after the user answers.
     */
    private int requestTakePhoto = 11;//相机请求码
    private int cameraPermission;//检查相机权限
    private int storagePermission;//检查文件读写权限
    private int requestSelectPhotos = 12;//相册的请求码
    private String photoPath;//照片的保存路径
    private int requestCrop = 112;//裁剪的requestCode
    /**
     * Set in initPage with pattern yyyy-MM-dd HH:mm:ss and used for MRECORD_CREATE_TIME of every
     * commit.
     */
    private SimpleDateFormat dateFormat;//提交数据的日期格式
    private MeterRuleAdapter adapter;

    /**
     * Reset to an empty list each time the photo dialog opens; gallery results are appended to it
     * and the whole list is then watermarked and attached to the selected row.
     */
    private List<String> photoPaths;//存储多选图片的ArrayList

    /**
     * Output file for the camera. launchCamera gives it a new name from the current milliseconds,
     * initTempFile restores it after recreation, and it is deleted after cropping or on destroy.
     */
    private File tempFile;//以当前的时间作为照片名称

    private String stationId;//站点Id
    private String stationName;//站点的名称
    /**
     * Passed on unchanged to DeviceListActivity and RouteStandardTaskActivity.
     */
    private String hasChanged;

    /**
     * Pending rule rows for the current deviceCode and taskId; its size is the remaining count on
     * screen and, when zero, the signal in several methods that the device is done.
     */
    private List<MeterRuleChildBean> ruleChildren = new ArrayList<>();//数据库的集合
    /**
     * Row position that the photo dialog or the work order screen was opened for; photo results
     * and the returned order id are written to this row.
     */
    private int selectedIndex;
    private boolean isScanner;
    private boolean turnFromDevice;//是否是从设备跳转过来的
    private Dialog photoDialog;
    /**
     * Maps a row position to that row's photo paths. It is created empty in loadRuleChildren and
     * handed to the adapter; this code calls get(selectedIndex) and adds to the result, so a list
     * must already exist for that position or the add throws.
     */
    private Map<Integer, List<String>> photoMap;
    /**
     * Device rows for this device and task; every commit takes all_count from the first entry, so
     * it must not be empty when a row is committed.
     */
    private List<DeviceListBean> deviceList;

    /**
     * Last commit built; sendCommitWithPictures writes the picture string into this object, which
     * is the same object stored in commitMap for its position.
     */
    private MeterCommitBean commitBean;//创建上传的实体类对象

    private MeterRuleChildBean currentChild;//当前需要走标的项

    /**
     * Built by loadDeviceList and shrunk in place as the current device and devices whose use
     * state is not "50" are removed while moving to the next one.
     */
    private List<DeviceListBean> deviceQueue = new ArrayList<>();//设备队列

    private List<String> pictureList;

    private String logTag = "MeterRuleActivity";

    /**
     * Both maps are keyed by list position and filled before message 1 or 2 for that position is
     * sent, so the handler can find the row to delete and the commit to save. Entries are
     * overwritten by later commits at the same position, never removed.
     */
    private Map<Integer, MeterRuleChildBean> ruleChildMap = new LinkedHashMap<>();

    private Map<Integer, MeterCommitBean> commitMap = new LinkedHashMap<>();

    /**
     * Parallel lists filled by loadUnfinishedTasks: entry i of unfinishedDevices belongs to entry
     * i of taskNames, and linkIndex walks both.
     */
    private List<DeviceListBean> unfinishedDevices = new ArrayList<>();
    private String userNo;
    private String addressCode;
    /**
     * Read from preferences in initPage, defaulting to true. When false, the remind dialog is
     * prepared but not shown, and completion moves along deviceQueue instead.
     */
    private boolean isLinked = true;//是否联动
    private int deviceId;
    /**
     * Index into unfinishedDevices of the task last offered; onActivityResult increments it each
     * time RouteStandardTaskActivity returns OK on request 4001.
     */
    private int linkIndex = 0;
    private MeterRuleBean ruleBean;

    private List<String> taskNames = new ArrayList<>();

    /**
     * Cleared by the first load that finds no rule rows, so the unfinished-task prompt inside
     * loadRuleChildren happens at most once.
     */
    private boolean firstLoad = true;
    public boolean submitting = false;

    /**
     * One shared instance of each span is applied to the "0" of the empty-state text.
     */
    private RelativeSizeSpan bigSizeSpan = new RelativeSizeSpan(1.5f);
    private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#c70000"));

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_meter_rule;
    }

    /**
     * The order here matters: taskId, deviceCode, addressCode and deviceName must come from the
     * intent before loadDeviceList and loadRuleChildren query with them, and dateFormat and userNo
     * must be set before any row can be committed. The listener on the MeterCommitManager
     * singleton calls onAllRulesDone when the manager reports it has finished.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        context = this;
        isLinked = PreferenceHelper.getBoolean2(this, "isLinked", isLinked);
        userName = PreferenceHelper.getString2(this, "username");
        tv_title.setText("抄表规则");
        tvRightTextTitleBar.setText("查看记录");
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        taskName = intent.getStringExtra("taskName");
        deviceCode = intent.getStringExtra("deviceCode");
        turnFromDevice = intent.getBooleanExtra("turnFromDevice", false);
        isScanner = intent.getBooleanExtra("isScanner", false);
        // In scanner mode the batch save button is shown but starts unclickable until
        // enableSaveButton is called.
        if (isScanner) {
            btn_save.setVisibility(View.VISIBLE);
            disableSaveButton();
        }
        buildName = intent.getStringExtra("buildName");
        deviceName = intent.getStringExtra("deviceName");
        path = intent.getStringExtra("path");
        stationId = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationname");
        hasChanged = intent.getStringExtra("hasChanged");
        useState = intent.getStringExtra("use_state");
        addressCode = intent.getStringExtra("addressCode");
        deviceId = intent.getIntExtra("deviceId", 0);
        loadDeviceList();//获取设备队列
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        userNo = PreferenceHelper.getString2(this, "userNo");
        loadRuleChildren();

        MeterCommitManager.getInstance(this).setListener(new MeterCommitManager.OnFinishListener() {
            @Override
            public void onFinish() {
                onAllRulesDone();
            }
        });

        // Restores a pending capture file after the activity is recreated, so the camera result
        // still points to the file the camera wrote.
        initTempFile(savedInstanceState);
    }

    /**
     * 获取设备的队列
     */
    @SuppressWarnings("unchecked")
    private void loadDeviceList() {
        // Keeps this task's devices at the current address, puts partly recorded ones first and
        // unrecorded ones after them, and drops fully recorded ones. For example, (record_count,
        // all_count) pairs (0,5), (3,5), (5,5) give the queue [(3,5), (0,5)].
        deviceQueue = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, taskId).find(DeviceListBean.class);
        List<DeviceListBean> zeros = new ArrayList<>(); // 未记录
        List<DeviceListBean> nonzeros = new ArrayList<>(); // 未完成
        List<DeviceListBean> full = new ArrayList<>(); // 已完成
        for (DeviceListBean bean : deviceQueue) {
            int rc = bean.getRecord_count();
            int ra = bean.getAll_count();
            if (rc == 0) {
                zeros.add(bean);
            } else {
                // Only exact equality counts as complete; a record_count above all_count also goes
                // to the partly recorded group.
                if (ra - rc == 0) {
                    full.add(bean);
                } else {
                    nonzeros.add(bean);
                }
            }
        }
        // The list returned by the query is cleared and refilled in the new order.
        deviceQueue.clear();
        deviceQueue.addAll(nonzeros);
        deviceQueue.addAll(zeros);
    }

    /**
     * 加载规则子项
     */
    @SuppressWarnings("unused")
    private void loadRuleChildren() {
        // The MeterRuleBean lookup only acts as a guard: the rows are queried separately with the
        // same device_code and task_id, and if no MeterRuleBean exists nothing on screen changes.
        ruleBean = DataSupport.where("device_code=? and task_id=?", deviceCode, taskId).findFirst(MeterRuleBean.class, true);
        if (ruleBean != null) {
            ruleChildren = DataSupport.where("device_code=? and task_id=?", deviceCode, taskId).find(MeterRuleChildBean.class);
            Log.e("线程名字====" + Thread.currentThread().getName(), "ruleChildListSize=" + ruleChildren.size());
            if (ruleChildren.size() > 0) {
                // Loaded here because the commit builders read all_count from its first entry.
                deviceList = DataSupport.where("DEVICE_CODE=? and RTASK_ID=?", deviceCode, taskId).find(DeviceListBean.class);
                // A new photoMap and adapter are made on each load, so switching devices discards
                // photos attached to the previous device's rows.
                photoMap = new LinkedHashMap<>();
                photoPaths = new ArrayList<>();
                photoPaths.add("");
                adapter = new MeterRuleAdapter(this, ruleChildren, this, photoMap, isScanner);
                listView.setAdapter(adapter);
                tv_name.setText(ruleChildren.get(0).getDevice_name());
                tv_surplus_task.setText("剩余待检项：" + ruleChildren.size() + "项");
                if (ruleChildren.size() > 0) {
                    rl_cover.setVisibility(View.GONE);
                }
            } else {
                rl_cover.setVisibility(View.VISIBLE);
                // In "剩余待检项 : 0项", five characters, a space, a colon and a space come first, so
                // the range 8 to 9 covers only the "0", which is enlarged 1.5 times and colored
                // red.
                SpannableString ss = new SpannableString("剩余待检项 : 0项");
                //大size
                ss.setSpan(bigSizeSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(redColorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_surplus_task.setText(ss);
                tv_name.setText(deviceName);
                if (firstLoad) {
                    // On the first empty load, the prompt only appears when the screen was opened
                    // by scanning and path is the literal "path".
                    if (isScanner && "path".equals(path)) {
                        promptUnfinishedTasks();
                    }
                }
                firstLoad = false;
            }
        }
    }

    /**
     * 提示并且转跳到设备的任务队列
     */
    private void promptUnfinishedTasks() {
        // Rebuilds the unfinished lists and opens the dialog for entry 0 with the total count;
        // nothing is shown while the current device still has rows.
        loadUnfinishedTasks();
        int size = unfinishedDevices.size();
        if (size > 0 && ruleChildren.size() == 0) {
            Log.e("init222222====", "ruleChildList.size() =" + ruleChildren.size());
            showTaskRemindDialog(unfinishedDevices.get(0), size, taskNames.get(0));
        }
    }

    /**
     * 获取未完成的任务
     */
    private void loadUnfinishedTasks() {
        // Both lists are cleared first, so entries from an earlier call never mix with this one's.
        unfinishedDevices.clear();
        taskNames.clear();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String current = dateFormat.format(new Date());
        long ms = System.currentTimeMillis();
        // The stored start and end times are compared as strings against the current time in the
        // yyyy年MM月dd日 HH:mm:ss format, so the query only matches when the stored values use that
        // same text format.
        List<TaskCacheBean> taskList = DataSupport.where("userId = ? and RTASK_STIME <= ? and RTASK_ETIME >= ?", PreferenceHelper.getString2(context, "userNo"), current, current).find(TaskCacheBean.class, true);
        for (int i = 0; i < taskList.size(); i++) {
            TaskCacheBean taskCacheBean = taskList.get(i);
            int type = taskCacheBean.getRTASK_TYPE();
            String rpId = taskCacheBean.getRP_ID();
            String rtaskId = taskCacheBean.getRTASK_ID();
            String startTime = taskCacheBean.getRTASK_STIME();
            String endTime = taskCacheBean.getRTASK_ETIME();
            // Only tasks of type 1 are searched: for each building address of the task, each child
            // address, and each device at that address in that task.
            if (type == 1) {
                List<BuildAddressBean> beanList = DataSupport.where("RP_ID=? and RTASK_ID=?", rpId, rtaskId).find(BuildAddressBean.class, true);
                for (int j = 0; j < beanList.size(); j++) {
                    List<BuildAddressChildBean> childBeanList = beanList.get(j).getAddress();
                    for (int k = 0; k < childBeanList.size(); k++) {
                        String addressCode = childBeanList.get(k).getADDRESS_CODE();
                        List<DeviceListBean> deviceLists = DataSupport.where("ADDRESS_CODE=? and RTASK_ID=?", addressCode, rtaskId).find(DeviceListBean.class);
                        for (int l = 0; l < deviceLists.size(); l++) {
                            DeviceListBean bean = deviceLists.get(l);
                            String deviceName = bean.getDEVICE_NAME();
                            int ap = bean.getAll_count();
                            int rc = bean.getRecord_count();
                            // Start and end are parsed with the same pattern. If either parse
                            // fails, s2 stays 0, so the window test below fails and the device is
                            // skipped.
                            long s1 = 0;
                            long s2;
                            try {
                                Date d1 = dateFormat.parse(startTime);
                                Date d2 = dateFormat.parse(endTime);
                                s1 = d1.getTime();
                                s2 = d2.getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                                s2 = 0;
                            }
                            // A device is counted when not all its items are recorded, its name
                            // equals this activity's deviceName, and the current time lies
                            // strictly between start and end.
                            if (rc != ap) { // 未完成
                                if (MeterRuleActivity.this.deviceName.equals(deviceName) && (s1 < ms && s2 > ms)) { // 当前时间在时间段内
                                    Log.e("已完成====" + rc, "所有数量=" + ap);
                                    unfinishedDevices.add(bean);
                                    taskNames.add(taskCacheBean.getRTASK_NAME());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 弹出是否跳转其他设备的对话框
     *
     * @param bean
     * @param size
     * @param taskName
     */
    public void showTaskRemindDialog(final DeviceListBean bean, int size, final String taskName) {
        if (remindDialog == null) {
            remindDialog = new TaskRemindDialog(context, R.style.remind_dialog);
        }
        remindDialog.setDeviceData(null, bean, "当前设备有" + size + "个未完成巡检任务，是否处理？", 0);
        // When linking is off, the dialog is configured but not shown, so neither listener below
        // can fire.
        if (isLinked) {
            remindDialog.show();
        }
        // Confirm opens RouteStandardTaskActivity for the offered device with request code 4001;
        // an OK result from it advances linkIndex and offers the next entry in onActivityResult.
        remindDialog.setConfirmListener(new TaskRemindDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, RouteStandardTaskActivity.class);
                // Appending "" turns the code into a String; a null code becomes the text "null".
                intent.putExtra("deviceCode", bean.getDEVICE_CODE() + "");
                intent.putExtra("deviceId", bean.getDEVICE_ID());
                intent.putExtra("deviceName", bean.getDEVICE_NAME());
                intent.putExtra("use_state", bean.getUSE_STATE());
                intent.putExtra("path", "");
                intent.putExtra("taskId", bean.getRTASK_ID());
                intent.putExtra("buildName", buildName);
                intent.putExtra("taskName", taskName);
                intent.putExtra("isScanner", true);
                intent.putExtra("hasChanged", hasChanged);
                intent.putExtra("turnFromDevice", true);
                intent.putExtra("stationID", stationId);
                intent.putExtra("stationname", stationName);
                intent.putExtra("addressCode", bean.getADDRESS_CODE());
                remindDialog.dismiss();
                startActivityForResult(intent, 4001);
            }
        });
        // Declining moves on to the next queued device, which only happens once the current device
        // has no rows.
        remindDialog.setCancelListener(new TaskRemindDialog.CancelListener() {
            @Override
            public void onCancel() {
                switchToNextDevice();
            }
        });
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.iv_polling_record_see_history, R.id.btn_save, R.id.iv_left_icon_title_bar, R.id.tv_right_text_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_polling_record_see_history:
            case R.id.tv_right_text_title_bar:
                openHistory();
                break;
            case R.id.btn_save:
                // Clicking is disabled before the batch starts so a second tap cannot start
                // another one. It is turned back on by message 5, by the last step of
                // commitAllRules while rows remain, or by the paths that run once the device has
                // no rows.
                btn_save.setClickable(false);
                //批量保存所有的数据，adapter.getItems 可以拿到所有的child对象所组成的集合。
                MeterRuleAdapter adapter = (MeterRuleAdapter) listView.getAdapter();
                // The adapter's arrays run parallel to getItems: index i of the values, records
                // and flags belongs to row i, and commitAllRules passes them on as value, remark
                // and result state.
                List<MeterRuleChildBean> ruleChildList = adapter.getItems();
                String[] currentValues = adapter.getCurrentValues();
                String[] flags = adapter.getFlags();
                String[] records = adapter.getRecordValues();
                commitAllRules(ruleChildList, adapter.getPhotoMap(), currentValues, records, flags);
                break;
            case R.id.iv_left_icon_title_bar:
                // Unless the screen was opened from a device prompt, going back reopens the device
                // list for this task at the address of the current device before finishing.
                if (!turnFromDevice) {
                    Intent intent = new Intent(this, DeviceListActivity.class);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("taskName", taskName);
                    intent.putExtra("type", 2);
                    intent.putExtra("isScanner", true);
                    intent.putExtra("buildName", buildName);
                    intent.putExtra("fromStandard", true);
                    intent.putExtra("hasChanged", hasChanged);
                    String addrCode = DataSupport.where("RTASK_ID=? and DEVICE_CODE=?", taskId, deviceCode).findFirst(DeviceListBean.class).getADDRESS_CODE();
                    intent.putExtra("addressCode", addrCode);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    /**
     * 打开历史记录页面
     */
    private void openHistory() {
        Intent historyIntent = new Intent(this, MeterHistoryActivity.class);
        historyIntent.putExtra("taskId", taskId);
        historyIntent.putExtra("taskName", taskName);
        historyIntent.putExtra("deviceCode", deviceCode);
        historyIntent.putExtra("isScanner", isScanner);
        historyIntent.putExtra("use_state", useState);
        startActivity(historyIntent);
    }

    /**
     * dialog的点击事件
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        // The dialog is dismissed before the chosen action starts. Build.VERSION_CODES.M and 23
        // are the same API level; from there on, camera and gallery go through the runtime
        // permission check first.
        @Override
        public void onClick(View view) {
            photoDialog.dismiss();
            switch (view.getId()) {
                case R.id.ll_take_photo:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //请求动态的照相和读取外部存储的权限
                        requestPhotoPermission(requestTakePhoto);
                    } else {
                        checkStorageAndCapture();
                    }
                    break;
                case R.id.ll_select_from_photos:
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPhotoPermission(requestSelectPhotos);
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

    /**
     * 添加图片的时候创建dialog
     */
    public void showPhotoDialog(final int index) {
        // Resetting photoPaths keeps gallery paths chosen for an earlier row from being added
        // again to this one.
        photoPaths = new ArrayList<>();
        selectedIndex = index;
        if (photoDialog == null) {
            photoDialog = new Dialog(this, R.style.dialog);
        }
        // A new layout is inflated into the reused Dialog each time, so the listeners are attached
        // again below.
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Window window = photoDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        photoDialog.onWindowAttributesChanged(wl);

        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout llSelectPhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout llCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);

        llTakePhoto.setOnClickListener(dialogClickListener);
        llSelectPhoto.setOnClickListener(dialogClickListener);
        llCancel.setOnClickListener(dialogClickListener);

        photoDialog.show();
    }

    /**
     * 从相机，picker跳转过来的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result (requestTakePhoto) starts cropping; the crop result (requestCrop) is
        // watermarked and attached; a gallery result is watermarked on a worker thread; 4001
        // offers the next unfinished task. Result 20 from the work order screen is handled outside
        // the RESULT_OK check because it uses its own result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The watermark text is the current time plus the user and task name. It is drawn on a
            // WaterBackground view, turned into a bitmap and written by compressWatermarkFile to
            // photoPath, the path taken when the camera returned.
            if (requestCode == requestCrop) {
                //拿到时间当作upLoadingTime
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date();
                String str = formatter.format(curDate);
                final WaterBackground waterBackground = new WaterBackground(this);
                waterBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                waterBackground.setWatermark(str + " (抄表任务)", userName + " " + taskName, "#ffffff");
                Bitmap bitmap = com.lansatra.mynec.image.ImageUtils.viewToBitmap(waterBackground);
                // An empty photoPath is replaced with a new file under /paixun/ on external
                // storage, named by the current milliseconds.
                if ("".equals(photoPath)) {
                    photoPath = Environment.getExternalStorageDirectory().getPath() + "/paixun/" +
                            System.currentTimeMillis() + ".jpg";
                }
                String imagePath = ImageUtils.compressWatermarkFile(bitmap, photoPath);//将添加了水印的图片保存到指定的路径
                // The saved image is added to the list of the row that opened the dialog.
                photoMap.get(selectedIndex).add(imagePath);
                // The capture file is removed unless it is itself the attached photo (watermarking
                // failed); the next capture gets a new one.
                if (tempFile != null && !tempFile.getAbsolutePath().equals(imagePath)) {
                    ImageUtils.deleteFile(tempFile.getAbsolutePath());
                }
                // Clearing tempFile makes onDestroy skip it, and launchCamera creates a new file
                // for the next capture.
                tempFile = null;
                adapter.notifyDataSetChanged();
            }
            if (requestCode == requestTakePhoto) {
                // The camera wrote to tempFile through EXTRA_OUTPUT, so the path comes from that
                // file, not from the result intent.
                photoPath = com.lansatra.mynec.image.ImageUtils.getPathFromUri(this, Uri.fromFile(tempFile));
                Intent intent = new Intent(context, ImageCroppingActivity.class);
                System.out.println("intent ==== " + intent);
                intent.putExtra("url", photoPath);
                startActivityForResult(intent, requestCrop);
            } else if (requestCode == requestSelectPhotos) {//相册
                //拿到选择的照片的路径
                ArrayList<String> imagePaths = data.getStringArrayListExtra("pickPhotos");//拿到所选择的图片的路径
                // Selected paths are appended to photoPaths. The watermark bitmap is made here on
                // the main thread because it renders a View; compressing every path runs on a
                // worker thread between message 0, which shows the loading dialog, and message 5,
                // which refreshes the list and hides it.
                photoPaths.addAll(imagePaths);
                Log.i("info", "imagePath的长度  " + photoPaths.size());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final String str = formatter.format(new Date());// 拿到当前的时间
                final long timestamp = System.currentTimeMillis();
                final WaterBackground waterBackground = new WaterBackground(this);
                waterBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                waterBackground.setWatermark(str + " (抄表任务)", userName + " " + taskName, "#ffffff");
                final Bitmap bitmap = com.lansatra.mynec.image.ImageUtils.viewToBitmap(waterBackground);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.sendEmptyMessage(0);
                        ImageUtils.compressWithWatermark(bitmap, photoPaths, timestamp, new ImageUtils.ImageCallback() {
                            @Override
                            public void onImagesReady(List<String> paths) {
                                photoMap.get(selectedIndex).addAll(paths);
                                resultHandler.sendEmptyMessage(5);
                            }
                        });
                    }
                }).start();
            } else if (requestCode == 4001) {
                //是否进行下一条任务
                linkIndex++;
                // Remaining offers are counted from the new linkIndex: with 3 unfinished entries,
                // the first return makes linkIndex 1, so entry 1 is offered with a count of 2.
                int linkeSize = unfinishedDevices.size() - linkIndex;
                if (linkeSize > 0) {
                    Log.e("onActivityResult", "linkeSize =" + linkeSize);
                    showTaskRemindDialog(unfinishedDevices.get(linkIndex), linkeSize, taskNames.get(linkIndex));
                }
            }
        }
        // The returned order id is stored on the row at selectedIndex, which openSendTaskOrder
        // set, and that row is updated in the database by its id.
        if (requestCode == 20 && resultCode == 20) {
            currentChild = ruleChildren.get(selectedIndex);
            String id = data.getStringExtra("orderId");
            currentChild.setOrder_id(id);
            currentChild.update(currentChild.getId());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求拍照和读取外部的存储的动态权限
     *
     * @param requestCode
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked: for the camera request that is CAMERA, and for the
        // gallery request it is READ_EXTERNAL_STORAGE. A denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == requestTakePhoto) {
                checkStorageAndCapture();
            } else if (requestCode == requestSelectPhotos) {
                openSelectPhotos();
            }
        }
    }

    private void requestPhotoPermission(int requestCode) {
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The camera branch checks only the camera permission but requests camera and storage
        // write together; the gallery branch checks read and requests read and write.
        if (requestCode == requestTakePhoto) {//如果点击了拍照
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {//有没有相机的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestTakePhoto);
            } else {
                checkStorageAndCapture();//SD卡的状态
            }
        } else {//点击了相册
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {//有没有读取SD卡的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestSelectPhotos);
            } else {
                openSelectPhotos();
            }
        }
    }

    /**
     * 启动相册进行多选
     */
    @SuppressWarnings("unchecked")
    private void openSelectPhotos() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        // The row's current photo count is passed as haveSelect.
        intent.putExtra("haveSelect", photoMap.get(selectedIndex).size());//选择图片的张数
        startActivityForResult(intent, requestSelectPhotos);
    }

    /**
     * 检查SD卡后启动相机
     */
    private void checkStorageAndCapture() {
        // The camera only starts when external storage is mounted, because tempFile lives there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果SD卡加载成功
            launchCamera();
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查当前的规则是否可以提交
     *
     * @param child
     * @param photoList
     * @param position
     * @param itemResult
     * @param remark
     * @param resultState
     */
    public boolean checkAndCommitRule(MeterRuleChildBean child, List<String> photoList,
                                   int position, String itemResult, String remark, String resultState) {
        // For use state "50" a non-empty value is required; when it is missing, a toast names the
        // rule and false is returned without committing. Other use states may commit an empty
        // value.
        if ("50".equals(child.getUse_state())) {
            Log.i("info", "正常的");
            if (itemResult == null || "".equals(itemResult)) {
                ToastUtils.showToast(this, "请输入" + child.getRule_name() + "的当前值");
                return false;
            }
        }
        // Runs on the caller's thread; only attaching the pictures moves to a worker thread.
        commitRuleAndSync(child, itemResult, remark, resultState, position, photoList);
        return true;
    }

    /**
     * 批量走表上传的方法
     *
     * @param ruleChildList
     * @param photoMap
     * @param currentValues
     * @param recordValues
     * @param flags
     */
    private void commitAllRules(final List<MeterRuleChildBean> ruleChildList, final Map<Integer, List<String>> photoMap, final String[] currentValues, final String[] recordValues, final String[] flags) {
        // A worker thread commits every row with its value, remark, flag and photo list at the
        // same index; nothing is committed when photoMap is null. commitRule only posts messages,
        // so the database work happens later on the main thread in row order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoMap != null) {
                    for (int i = 0; i < ruleChildList.size(); i++) {
                        MeterRuleChildBean child = ruleChildList.get(i);
                        commitRule(child, currentValues[i], recordValues[i], flags[i], i, photoMap.get(i));
                    }
                }
                // Runs after the queued row results, so rows still listed were skipped for a missing value.
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no rows left, this step leaves the button and the loading dialog as
                        // they are; the paths that run once a device is done restore them.
                        if (ruleChildren.size() > 0) {
                            btn_save.setClickable(true);
                            if (loadingDialog != null) loadingDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 走表的上传功能
     *
     * @param child
     * @param itemResult
     * @param photoList
     * @param position
     */
    public void commitRule(MeterRuleChildBean child, String itemResult,
                           String writeContext, String resultState, int position, List<String> photoList) {
        // Runs on the commitAllRules worker thread. A missing required value posts message 3 with
        // the rule name and skips the row; otherwise message 0 shows the loading dialog and the
        // commit is built and queued as message 1 or 2.
        if ("50".equals(child.getUse_state())) {
            Log.i("info", "正常的");
            if (itemResult == null || "".equals(itemResult)) {
                Message message = new Message();
                message.obj = child.getRule_name();
                message.what = 3;
                resultHandler.sendMessage(message);
                return;
            }
        }
        // The row and the commit are stored under the position before the message is sent, because
        // the handler looks both up by that position.
        resultHandler.sendEmptyMessage(0);
        currentChild = child;
        ruleChildMap.put(position, child);

        //删除对应的缓存项
        deleteCachedRule(child);

        final String remark = XmlCharUtils.removeInvalidChars(writeContext);//剔除非法字符

        commitBean = new MeterCommitBean();
        // FINISH_COUNT and ALL_COUNT both take the device's all_count and UN_FINISH_COUNT is 0, so
        // every commit reports the device as fully done.
        commitBean.setFINISH_COUNT(deviceList.get(0).getAll_count());//完成项数
        commitBean.setUN_FINISH_COUNT(0);//未完成项数
        commitBean.setALL_COUNT(deviceList.get(0).getAll_count());//所有项数
        commitBean.setMRECORD_ID("0");
        commitBean.setRULE_ID(child.getRule_id() + "");
        commitBean.setDEVICE_ID(child.getDevice_id() + "");
        commitBean.setDEVICE_CODE(child.getDevice_code());
        commitBean.setMTASK_ID(taskId);
        commitBean.setRULE_NAME(child.getRule_name());
        commitBean.setRULE_TYPE(child.getType());
        commitBean.setUNIT(child.getUnit());
        commitBean.setWARNING_MIN(child.getWarning_min());
        commitBean.setWARNING_MAX(child.getWarning_max());
        commitBean.setALARM_MIN(child.getAlarm_min());
        commitBean.setALARM_MAX(child.getAlarm_max());
        commitBean.setSTATE_ALARM(child.getState_alarm());
        commitBean.setALARM_LEVEL(child.getALARM_LEVEL());
        commitBean.setNOTE(child.getNote());
        commitBean.setSTATIONID(stationId);//站点Id
        commitBean.setMRECORD_IS_RECT(resultState);
        commitBean.setCURRENT_VALUE(itemResult);
        commitBean.setMRECORD_WORKORDER_ID(child.getOrder_id());//工单Id
        commitBean.setMRECORD_DATA("终端录入");
        commitBean.setMRECORD_REMARKS(remark);
        String recordInputTime = dateFormat.format(new Date());
        commitBean.setMRECORD_CREATE_TIME(recordInputTime);
        commitBean.setBUILDING_NAME(child.getBuilding_name());//建筑物的名称
        commitBean.setSTATION_NAME(stationName);//站点的名称
        commitBean.setDEVICE_NAME(child.getDevice_name());//设备的名称
        commitBean.setADDRESS_NAME(child.getAddress_name());//位置的名称
        commitBean.setCOMMIT_STATE(2);
        commitBean.setUserId(userNo);
        commitBean.setIsFirstRecord("N");
        commitBean.setIsLastRecord("N");
        commitBean.setData_type(2);
        // Paths are joined with commas, e.g. [a, b, c] gives "a,b,c"; an empty list gives an empty
        // string, and a null list leaves RECORD_PICTURES unset.
        if (photoList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < photoList.size(); i++) {
                if (i != (photoList.size() - 1)) {
                    sb.append(photoList.get(i) + ",");
                } else {
                    sb.append(photoList.get(i));
                }
            }
            if (sb != null) {
                commitBean.setRECORD_PICTURES(sb + "");
            }
        }
        commitMap.put(position, commitBean);
        sendCommitMessage(position);
    }

    /**
     * 单项提交，在子线程中附加图片后发送
     *
     * @param childBean
     * @param itemResult
     * @param resultState
     * @param position
     */
    private void commitRuleAndSync(MeterRuleChildBean childBean, String itemResult, String writeContent, String resultState, int position, List<String> photoList) {
        // Builds the same commit as commitRule but without the required-value check, which
        // checkAndCommitRule has already made, and without message 0.
        currentChild = childBean;
        ruleChildMap.put(position, childBean);

        //删除对应的缓存项
        deleteCachedRule(childBean);

        final String remark = XmlCharUtils.removeInvalidChars(writeContent);//剔除非法字符

        commitBean = new MeterCommitBean();
        commitBean.setFINISH_COUNT(deviceList.get(0).getAll_count());//完成项数
        commitBean.setUN_FINISH_COUNT(0);//未完成项数
        commitBean.setALL_COUNT(deviceList.get(0).getAll_count());//所有项数
        commitBean.setMRECORD_ID("0");
        commitBean.setRULE_ID(childBean.getRule_id() + "");
        commitBean.setDEVICE_ID(childBean.getDevice_id() + "");
        commitBean.setDEVICE_CODE(childBean.getDevice_code());
        commitBean.setMTASK_ID(taskId);
        commitBean.setRULE_NAME(childBean.getRule_name());
        commitBean.setRULE_TYPE(childBean.getType());
        commitBean.setUNIT(childBean.getUnit());
        commitBean.setWARNING_MIN(childBean.getWarning_min());
        commitBean.setWARNING_MAX(childBean.getWarning_max());
        commitBean.setALARM_MIN(childBean.getAlarm_min());
        commitBean.setALARM_MAX(childBean.getAlarm_max());
        commitBean.setSTATE_ALARM(childBean.getState_alarm());
        commitBean.setALARM_LEVEL(childBean.getALARM_LEVEL());
        commitBean.setNOTE(childBean.getNote());
        commitBean.setSTATIONID(stationId);//站点Id
        commitBean.setMRECORD_IS_RECT(resultState);
        commitBean.setCURRENT_VALUE(itemResult);
        commitBean.setMRECORD_WORKORDER_ID(childBean.getOrder_id());//工单Id
        commitBean.setMRECORD_DATA("终端录入");
        commitBean.setMRECORD_REMARKS(remark);
        String recordInputTime = dateFormat.format(new Date());
        commitBean.setMRECORD_CREATE_TIME(recordInputTime);
        commitBean.setBUILDING_NAME(childBean.getBuilding_name());//建筑物的名称
        commitBean.setSTATION_NAME(stationName);//站点的名称
        commitBean.setDEVICE_NAME(childBean.getDevice_name());//设备的名称
        commitBean.setADDRESS_NAME(childBean.getAddress_name());//位置的名称
        commitBean.setCOMMIT_STATE(2);
        commitBean.setUserId(userNo);
        commitBean.setIsFirstRecord("N");
        commitBean.setIsLastRecord("N");
        commitBean.setData_type(2);
        commitMap.put(position, commitBean);

        final int index = position;

        // The worker thread attaches the pictures through the pictureList field and then sends the
        // message for this position.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoList != null) {
                    pictureList = photoList;
                }
                sendCommitWithPictures(index);
            }
        }).start();
    }

    /**
     * 按各字段查到对应的 CacheMeterRuleChildBean 并删除
     *
     * @param bean
     */
    private void deleteCachedRule(MeterRuleChildBean bean) {
        // Matches the cached copy of the rule on 17 fields; numeric ids are passed as strings by
        // appending "". Only the first match is deleted.
        List<CacheMeterRuleChildBean> cacheChildren = DataSupport.where(
                "ALARM_LEVEL = ? and address_name = ?and building_name = ?and device_code = ?and " +
                        "device_id = ?and device_name = ?and device_state = ?and plan_id = ?and rule_id = ?and " +
                        "rule_name = ?and rule_type = ?and station_id = ?and station_name = ?and type = ?and " +
                        "unit = ?and task_id = ?and address_id = ?",
                bean.getALARM_LEVEL(), bean.getAddress_name(), bean.getBuilding_name(), bean.getDevice_code(),
                bean.getDevice_id() + "", bean.getDevice_name(), bean.getDevice_state(), bean.getPlan_id(),
                bean.getRule_id() + "", bean.getRule_name(), bean.getRule_type(), bean.getStation_id(),
                bean.getStation_name(), bean.getType(), bean.getUnit(), bean.getTask_id(), bean.getAddress_id()).
                find(CacheMeterRuleChildBean.class);
        if (cacheChildren != null && cacheChildren.size() > 0) {
            CacheMeterRuleChildBean cacheChild = cacheChildren.get(0);
            cacheChild.delete();
        }
    }

    /**
     * 拿到图片集合去上传
     *
     * @param position
     */
    private void sendCommitWithPictures(int position) {
        // Runs on a worker thread: it joins pictureList with commas into the commitBean field,
        // then sends message 1 when online or 2 when offline.
        Log.e("childBean", currentChild.getRule_name());

        if (pictureList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pictureList.size(); i++) {
                if (i != (pictureList.size() - 1)) {
                    sb.append(pictureList.get(i) + ",");
                } else {
                    sb.append(pictureList.get(i));
                }
            }
            if (sb != null) {
                commitBean.setRECORD_PICTURES(sb + "");
            }
        }


        if (NetworkUtils.getInstance(this).isConnected()) {
            Message message = new Message();
            message.obj = position;
            message.what = 1;
            resultHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.obj = position;
            message.what = 2;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * 根据网络状态通知handler上传或缓存
     */
    private void sendCommitMessage(int position) {
        // Message 1 saves locally and uploads; message 2 only saves locally. The position is boxed
        // into msg.obj as an Integer, which equals the Integer keys of ruleChildMap and commitMap.
        if (NetworkUtils.getInstance(this).isConnected()) {//有网络
            Message message = new Message();
            message.obj = position;
            message.what = 1;
            resultHandler.sendMessage(message);
        } else {//无网络
            Message message = new Message();
            message.obj = position;
            message.what = 2;
            resultHandler.sendMessage(message);
        }
    }

    /**
     * 保存提交的数据到本地
     *
     * @param commitBean
     */
    private int saveCommitBean(MeterCommitBean commitBean) {
        // Upserts a commit: a stored record matching on 11 fields is updated, otherwise a new one
        // is saved. It returns the number of rows updated, or 1 or 0 for a save, and the handler
        // only hands the commit to MeterCommitManager when the result is above 0.
        int reslt = 1;
        DataSupport.findAll(MeterCommitBean.class);
        //根据条件在数据库查找相同的走标项
        List<MeterCommitBean> queryCommits = DataSupport.where(
                "RULE_ID = ? and DEVICE_ID = ?and DEVICE_CODE = ?and MTASK_ID = ?and RULE_NAME = ?and " +
                        "RULE_TYPE = ?and UNIT = ?and ALARM_LEVEL = ?and BUILDING_NAME = ?and DEVICE_NAME = ?" +
                        "and userId = ?", commitBean.getRULE_ID(), commitBean.getDEVICE_ID(), commitBean.getDEVICE_CODE(),
                commitBean.getMTASK_ID(), commitBean.getRULE_NAME(), commitBean.getRULE_TYPE(), commitBean.getUNIT(),
                commitBean.getALARM_LEVEL(), commitBean.getBUILDING_NAME(), commitBean.getDEVICE_NAME(), commitBean.getUserId()).
                find(MeterCommitBean.class);
        //如果集合的大小大于0，说明有重复数据更新当前数据
        if (queryCommits != null && queryCommits.size() > 0) {
            //把已有的id设置到当前对象
            commitBean.setId(queryCommits.get(0).getId());
            // Copying the stored id onto the bean makes the bean passed on refer to that record.
            // Columns not listed here, such as the work order id and the warning limits, keep
            // their stored values.
            ContentValues values = new ContentValues();
            values.put("UN_FINISH_COUNT", commitBean.getUN_FINISH_COUNT());//未完成项数
            values.put("FINISH_COUNT", commitBean.getFINISH_COUNT());//完成项数
            values.put("ALL_COUNT", commitBean.getALL_COUNT());//所有项数
            values.put("MRECORD_IS_RECT", commitBean.getMRECORD_IS_RECT());
            values.put("MRECORD_REMARKS", commitBean.getMRECORD_REMARKS());//备注
            values.put("MTASK_ID", commitBean.getMTASK_ID());
            values.put("CURRENT_VALUE", commitBean.getCURRENT_VALUE());
            values.put("MRECORD_CREATE_TIME", commitBean.getMRECORD_CREATE_TIME());
            values.put("COMMIT_STATE", commitBean.getCOMMIT_STATE());
            values.put("userId", commitBean.getUserId());
            values.put("MRECORD_DATA", "终端录入");
            values.put("STATIONID", commitBean.getSTATIONID());
            values.put("STATION_NAME", commitBean.getSTATION_NAME());
            values.put("data_type", commitBean.getData_type());
            values.put("RECORD_PICTURES", commitBean.getRECORD_PICTURES());
            reslt = DataSupport.update(MeterCommitBean.class, values, queryCommits.get(0).getId());
        } else {
            //说明数据库里面没有该数据，保存数据到本地
            boolean sResult = commitBean.save();
            if (!sResult) {
                reslt = 0;//保存失败
            }
        }
        return reslt;
    }

    /**
     * 重新从数据库加载规则子项并刷新视图
     */
    private void reloadRuleChildren() {

        // Queries the rows again after one is deleted but keeps the existing adapter; if no
        // MeterRuleBean exists, the view is not refreshed.
        ruleBean = DataSupport.where("device_code=? and task_id=?", deviceCode, taskId).findFirst(MeterRuleBean.class, true);

        if (ruleBean != null) {
            ruleChildren = DataSupport.where("device_code=? and task_id=?", deviceCode, taskId).find(MeterRuleChildBean.class);
            Log.e("meterRuleActivity", "ruleChildListSize" + ruleChildren.size());
            refreshRuleViews();
        }
    }

    /**
     * 获取数据之后更新view的显示
     */
    private void refreshRuleViews() {
        // A non-empty result replaces the adapter's items; an empty one shows the cover and the
        // same highlighted-zero text as loadRuleChildren.
        if (ruleChildren.size() > 0) {
            tv_name.setText(ruleChildren.get(0).getDevice_name());
            tv_surplus_task.setText("剩余待检项：" + ruleChildren.size() + "项");
            rl_cover.setVisibility(View.GONE);
            adapter.setItems(ruleChildren);
            adapter.notifyDataSetChanged();
        } else {
            rl_cover.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString("剩余待检项 : 0项");
            //大size
            ss.setSpan(bigSizeSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(redColorSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_surplus_task.setText(ss);
            tv_name.setText(deviceName);
            Log.e("showRefreshData====", "====");
        }
    }

    /**
     * 如果当前的设备已经完成，设备队列有值则转跳到设备队列
     */
    private void switchToNextDevice() {
        // Acts only when the current device has no rows left.
        if (ruleChildren.size() == 0) {
            //重新使保存按钮可以点击
            btn_save.setClickable(true);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (deviceQueue != null && deviceQueue.size() > 0) {
                for (int i = 0; i < deviceQueue.size(); i++) {
                    // Drops the current device and every device whose use state is not "50"; i--
                    // re-checks the element that shifted into the removed slot. For example [A
                    // (current), B "50", C "40"] becomes [B].
                    if (deviceQueue.get(i).getDEVICE_CODE().equals(deviceCode) || !"50".equals(deviceQueue.get(i).getUSE_STATE())) {
                        deviceQueue.remove(i);
                        i--;
                    }
                }
                // The first remaining device becomes current and its rows are loaded.
                if (deviceQueue.size() > 0) {
                    deviceCode = deviceQueue.get(0).getDEVICE_CODE();
                    deviceName = deviceQueue.get(0).getDEVICE_NAME();
                    useState = deviceQueue.get(0).getUSE_STATE();
                    Toast.makeText(this, "当前抄表设备为：" + deviceQueue.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                    loadRuleChildren();
                }
            }
        }
    }

    /**
     * 设备的所有走标项完成后的回调
     */
    private void onAllRulesDone() {
        // Called through the MeterCommitManager listener registered in initPage, and acts only
        // when the current device has no rows left.
        if (ruleChildren.size() == 0) {
            //重新使保存按钮可以点击
            btn_save.setClickable(true);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadUnfinishedTasks();
            // finish only schedules closing, so the prompt or device switch below still runs in
            // this call.
            if (TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                intent.putExtra("complete", "complete");
                setResult(RESULT_OK, intent);
                finish();
            }
            // Linked mode with unfinished tasks offers them; otherwise the same queue walk as
            // switchToNextDevice picks the next device.
            if (isLinked && unfinishedDevices.size() > 0) {
                promptUnfinishedTasks();//提示是否转跳到设备的任务队列
            } else {
                if (deviceQueue != null && deviceQueue.size() > 0) {
                    for (int i = 0; i < deviceQueue.size(); i++) {
                        if (deviceQueue.get(i).getDEVICE_CODE().equals(deviceCode) || !"50".equals(deviceQueue.get(i).getUSE_STATE())) {
                            deviceQueue.remove(i);
                            i--;
                        }
                    }
                    if (deviceQueue.size() > 0) {
                        deviceCode = deviceQueue.get(0).getDEVICE_CODE();
                        deviceName = deviceQueue.get(0).getDEVICE_NAME();
                        useState = deviceQueue.get(0).getUSE_STATE();
                        Toast.makeText(this, "当前抄表设备为：" + deviceQueue.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                        loadRuleChildren();
                    }
                }
            }
        }
    }

    /**
     * 单独完成一个task任务的回调
     */
    @SuppressWarnings("all")
    public void onRuleFinished() {
        // Unlike onAllRulesDone, this does not check whether rows remain. In linked mode it
        // returns "complete" when path is empty or offers unfinished tasks when path is "path";
        // otherwise it walks the device queue.
        if (isLinked) {//联动
            if (TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                intent.putExtra("complete", "complete");
                setResult(RESULT_OK, intent);
                finish();
            }
            if ("path".equals(path)) {
                promptUnfinishedTasks();
            }
        } else {//不联动
            if (deviceQueue != null && deviceQueue.size() > 0) {
                for (int i = 0; i < deviceQueue.size(); i++) {
                    if (deviceQueue.get(i).getDEVICE_CODE().equals(deviceCode) || !"50".equals(deviceQueue.get(i).getUSE_STATE())) {
                        deviceQueue.remove(i);
                        i--;
                    }
                }
                if (deviceQueue.size() > 0) {
                    deviceCode = deviceQueue.get(0).getDEVICE_CODE();
                    deviceName = deviceQueue.get(0).getDEVICE_NAME();
                    useState = deviceQueue.get(0).getUSE_STATE();
                    Toast.makeText(this, "当前抄表设备为：" + deviceQueue.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                    loadRuleChildren();
                }
            }
        }
    }

    /**
     * 转跳到SendTaskOrderActivity创建工单
     *
     * @param child
     * @param position
     */
    public void openSendTaskOrder(MeterRuleChildBean child, int position) {
        // Stores the row position so the order id returned with code 20 is written to this row.
        selectedIndex = position;
        Intent intent = new Intent(this, SendTaskOrderActivity.class);
        Bundle dataForFragment = new Bundle();
        dataForFragment.putString("device_name", child.getDevice_name() + "");
        dataForFragment.putString("taskName", taskName);
        dataForFragment.putString("level", child.getALARM_LEVEL());
        dataForFragment.putString("deviceId", child.getDevice_id() + "");
        dataForFragment.putString("buildName", buildName);
        dataForFragment.putString("source", "2");
        // The remark is the adapter's record value for this row.
        dataForFragment.putString("remark", adapter.recordValues[position]);//备注信息
        dataForFragment.putString("taskId", taskId);//当前任务Id
        dataForFragment.putString("standardId", child.getRule_id() + "");//规则Id
        dataForFragment.putString("stationID", stationId);//站点Id
        dataForFragment.putString("stationname", stationName);//站点名称
        dataForFragment.putString("order_name", child.getRule_name());
        // The cast needs the row's list to be an ArrayList; a missing list is passed as null.
        dataForFragment.putStringArrayList("list", (ArrayList<String>) photoMap.get(position));//选择的图片的集合
        intent.putExtras(dataForFragment);
        startActivityForResult(intent, 20);
    }

    /**
     * hander操作刷新视图的handler
     * <p>
     * 0 显示dialog
     * 1 完成上传
     * 2 保存为缓存
     * 3 currentValue未输入
     * 4 上传成功
     * 5 adapter的数据更新
     * 6 上传保存失败
     */
    private Handler resultHandler = new Handler() {
        // Created without a Looper while the activity is being built, so it runs on the main
        // thread and handles messages from worker threads one at a time, in the order they were
        // sent.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(MeterRuleActivity.this);
                    }
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    break;
                case 1:
                    // msg.obj holds the boxed position, which matches the Integer keys of the
                    // maps.
                    MeterRuleChildBean child = ruleChildMap.get(msg.obj);
                    child.delete();
                    reloadRuleChildren();//刷新列表
                    MeterCommitBean commitBean = commitMap.get(msg.obj);
                    int result = saveCommitBean(commitBean);//保存提交的数据到本地
                    if (result > 0) {
                        //将本地的数据上传到服务器
                        MeterCommitManager.getInstance(MeterRuleActivity.this).commitRecord(commitMap.get(msg.obj), 1);
                        MeterCommitManager.getInstance(MeterRuleActivity.this).uploadRecord(commitMap.get(msg.obj), true, resultHandler);
                    }
                    break;
                case 2:
                    child = ruleChildMap.get(msg.obj);
                    child.delete();
                    reloadRuleChildren();
                    commitBean = commitMap.get(msg.obj);
                    result = saveCommitBean(commitBean);
                    if (result > 0) {
                        MeterCommitManager.getInstance(MeterRuleActivity.this).commitRecord(commitMap.get(msg.obj), 0);
                    }
                    break;
                case 3:
                    String rName = (String) msg.obj;
                    ToastUtils.showToast(MeterRuleActivity.this, "请输入" + rName + "的当前值");
                    break;

                case 4:
                    com.lansatra.mynec.utils.ToastUtils.showToast("提交成功！");
                    break;

                case 5:
                    // Sent after gallery photos are added and watermarked.
                    btn_save.setClickable(true);
                    if (loadingDialog != null) loadingDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    break;

                case 6:
                    com.lansatra.mynec.utils.ToastUtils.showToast("提交失败!!!请检查网络状态!");
                    break;
            }
        }
    };

    /**
     * 设置保存的button可以点击
     */
    public void enableSaveButton() {
        // Background, text color and clickability change together, so the look matches whether the
        // button responds.
        btn_save.setBackgroundResource(R.drawable.bg_save_all_enable);
        btn_save.setTextColor(getResources().getColor(R.color.white));
        btn_save.setClickable(true);
    }

    /**
     * 设置保存的button不可以点击
     */
    public void disableSaveButton() {
        // Same three settings as enableSaveButton, in their disabled form.
        btn_save.setBackgroundResource(R.drawable.bg_save_all_normal);
        btn_save.setTextColor(getResources().getColor(R.color.text_funtions));
        btn_save.setClickable(false);
    }

    /**
     * 全屏查看图片
     */
    public void showPhotoPreview(List<String> photoList, int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);

        final List<ImageView> views = new ArrayList<>();

        // Pages are built from the last index down to index 1, so they appear in reverse order and
        // index 0 gets no page; [p0, p1, p2] gives pages [p2, p1]. Tapping any page closes the
        // dialog.
        for (int i = photoList.size() - 1; i > 0; i--) {
            ImageView image = new ImageView(this);
            Glide.with(MeterRuleActivity.this).load(photoList.get(i)).placeholder(R.mipmap.default_photo).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            views.add(image);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);

        dialog.setContentView(viewPager);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page object is its prebuilt ImageView, so isViewFromObject compares by identity
            // and destroyItem removes that same view.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };

        viewPager.setAdapter(adapter);
        // position is an index into the page order built above.
        viewPager.setCurrentItem(position);

        dialog.show();

    }

    /**
     * 处理file路径
     */
    private void initTempFile(Bundle savedInstanceState) {
        // Restores the file saved under "tempFile"; otherwise it makes a new file under /image/ on
        // external storage, named by the current milliseconds.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(com.lansatra.mynec.image.ImageUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable and is stored under the key initTempFile reads back.
        outState.putSerializable("tempFile", tempFile);
    }

    /**
     * 启动系统相机拍照
     */
    private void launchCamera() {
        // Every capture gets a new file, so an earlier photo is never overwritten.
        initTempFile(null);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", tempFile);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        // With EXTRA_OUTPUT set, the camera writes to tempFile, and onActivityResult reads the
        // image from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestTakePhoto);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A capture file not attached to a row is removed when the activity is destroyed.
        if (tempFile != null) {
            ImageUtils.deleteFile(tempFile.getAbsolutePath());
        }
    }
}
