/*
 * Runs the maintenance checklist for one device at a time. It loads the task's standard items for
 * the current device from the local LitePal database, lists them through
 * MaintenanceStandardAdapter, and lets a scanning user attach watermarked photos and remarks.
 * Saving walks the list on a worker thread and turns each item not marked "操作项" into a
 * MaintenanceCommitBean keyed by its row position. The main-thread handler then deletes the
 * standard row, refreshes the list, stores the commit and, when online, submits it through
 * MaintenanceCommitModel. When the model reports completion and only "操作项" items remain, the
 * screen moves to the next device from the list built by sortDeviceList.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.lansatra.mynec.activity.SelectPhotosActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.MaintenanceStandardAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.sync.MaintenanceCommitModel;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.XmlCharUtils;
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

/**
 * 设备保养标准具体执行
 */

public class MaintenanceStandardActivity extends BaseActivity {

    /**
     * These fields are filled by the generated view binder, which assigns them directly, so they
     * must stay non-private.
     */
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;

    @Bind(R.id.tv_polling_task_deviceName)
    TextView tv_name;

    @Bind(R.id.ll_polling_task_notRule_text)
    TextView tv_introduce;

    @Bind(R.id.elv_record_task_polling)
    ListView listView;

    @Bind(R.id.tv_task_explain)
    TextView tv_task_explain;

    @Bind(R.id.rl_polling_task_cover)
    RelativeLayout rl_cover;
    @Bind(R.id.iv_polling_record_see_history)
    ImageView iv_seeHistory;

    @Bind(R.id.btn_save)
    Button btn_save;
    @Bind(R.id.tv_polling_task_surplus)
    TextView tv_surplus_task;

    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;

    @Bind(R.id.rl_recordTask_top)
    RelativeLayout rl_recordTask_top;

    /**
     * Holds the most recently built commit record. Each one is also kept in commitMap under its
     * row position, and the handler reads it from there.
     */
    private MaintenanceCommitBean commitBean;

    //设备任务标准表数据
    private List<MaintenanceStandardBean> standardList;
    //暂存的全局标准表
    private List<MaintenanceStandardBean> savedStandardList;
    //暂存的每一项对应的标准表实体
    private MaintenanceStandardBean standardBean;
    //标准表适配器
    private MaintenanceStandardAdapter adapter;
    /**
     * Number of items in the current standardList not marked "操作项". It is recomputed from zero on
     * every load and shown in tv_surplus_task.
     */
    private int surplusCount;

    /**
     * Formats MRECORD_TIME for each commit as year-month-day hours:minutes:seconds.
     */
    private SimpleDateFormat dateFormat;
    //提交失败的消息
    private final int standardTask = 6;

    //仓库名字
    private String address;
    //设备名字
    private String deviceName;

    /**
     * The handler id and name come from preferences and are stamped on every commit. The name also
     * appears in each photo watermark.
     */
    private String userNo;

    private String username;
    private String taskId;
    private String deviceCode;

    //设备保养任务数据
    private List<DeviceMaintenanceBean> deviceList = new ArrayList<DeviceMaintenanceBean>();
    //扫描标记
    private boolean isScanner;
    /**
     * When true, the back icon returns result code 10 to the caller instead of starting
     * DeviceMaintenanceActivity.
     */
    private boolean turnFromDevice;
    //判断重新加载数据，提交数据的标记
    public boolean reloadAll = false;
    /**
     * Created once and reused; its content view is inflated again on every showPhotoDialog call.
     */
    private Dialog photoDialog;
    /**
     * Codes 11 and 12 serve both as activity request codes and as permission request codes.
     * onRequestPermissionsResult and onActivityResult therefore branch on the same values.
     */
    private int requestTakePhoto = 11;
    private int requestPickPhotos = 12;
    /**
     * The row whose photo list receives the next camera or gallery result. showPhotoDialog sets it
     * and onActivityResult and pickPhotosFromGallery read it.
     */
    private int groupPosition;
    /**
     * Photo paths per row position, shared by reference with the adapter. This class only reads
     * lists and appends to ones that already exist; it never puts a key.
     */
    private Map<Integer,List<String>> photoMap;
    /**
     * Gallery paths waiting to be watermarked. showPhotoDialog resets it to empty so that earlier
     * picks are not processed a second time.
     */
    private List<String> selectedPhotos;
    /**
     * Both maps are written on the save worker thread and read on the main thread by handler
     * messages 1 and 2. Those messages carry the row position as a boxed Integer, which matches
     * these keys.
     */
    private Map<Integer,MaintenanceCommitBean> commitMap = new HashMap<>();
    private Map<Integer,MaintenanceStandardBean> standardMap = new HashMap<>();
    /**
     * These two spans enlarge the remaining-count digits by 1.5x and color them red in the label.
     */
    private RelativeSizeSpan bigSizeSpan = new RelativeSizeSpan(1.5f);
    private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#c70000"));
    private int cameraPermission;
    private int storagePermission;
    /**
     * Camera output target. It is saved in onSaveInstanceState so the path survives the activity
     * being recreated while the camera app is open.
     */
    protected File tempFile;
    /**
     * Created lazily by handler message 0. It is dismissed by message 5, by switchToNextDevice, or
     * by showStandards when a device has no standards.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_maintenance_task;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("维保标准");
        tvRightTextTitleBar.setText("查看记录");
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        // All identifiers come from the launching intent. switchToNextDevice later overwrites
        // deviceCode and deviceName as devices are worked through.
        taskId = getIntent().getStringExtra("taskId");
        taskName = getIntent().getStringExtra("taskName");
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceName = getIntent().getStringExtra("deviceName");
        // Carriage returns and line feeds are stripped, so the name appears on one line in tv_name
        // and in the device-change toast.
        deviceName = deviceName.replaceAll("\r|\n","");
        address = getIntent().getStringExtra("address");
        addressCode = getIntent().getStringExtra("addressCode");
        isScanner = getIntent().getBooleanExtra("isScanner", false);
        turnFromDevice = getIntent().getBooleanExtra("turnFromDevice", false);
        userNo = PreferenceHelper.getString2(this, "userNo");
        username = PreferenceHelper.getString2(this, "username");

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only a scanned entry shows the save button, and showStandards may hide it again when no
        // item needs checking.
        if (isScanner) {
            btn_save.setVisibility(View.VISIBLE);
        } else {
            btn_save.setVisibility(View.GONE);
        }
        //从数据库查询当前仓库下需要保养的
        sortDeviceList();
        // The first device shown is the one named in the intent, not the head of the sorted
        // deviceList. The sorted list is only consulted when switching devices.
        showStandards();

        // The commit model is a singleton, so this registration replaces any listener set earlier.
        // Its completion callback decides whether to move on to the next device.
        MaintenanceCommitModel.getInstance(this).setListener(new MaintenanceCommitModel.OnCommitCompleteListener() {
            @Override
            public void onComplete() {
                enableSaveIfReady();
            }
        });

        // Must run before any camera launch, because launchCamera and onActivityResult both use
        // tempFile.
        initTempFile(savedInstanceState);
    }

    private String taskName;
    private String addressCode;

    /**
     * Keeps only the task's devices at this address that still have work, partially recorded ones
     * first and untouched ones after. Fully recorded devices are dropped. Example: with all_count
     * 4, a record_count of 4 is dropped, 2 goes to the front group and 0 to the back group. A
     * device with record_count 0 counts as untouched even when all_count is also 0, because that
     * test comes first.
     */
    private void sortDeviceList() {
        //查询当前仓库下该任务的设备
        deviceList = DataSupport
                .where("ADDRESS_CODE=? and MTASK_ID=?", addressCode, taskId)
                .find(DeviceMaintenanceBean.class);

        List<DeviceMaintenanceBean> zeroRecordDevices = new ArrayList<>();
        List<DeviceMaintenanceBean> partRecordDevices = new ArrayList<>();
        List<DeviceMaintenanceBean> allRecordDevices = new ArrayList<>();

        for (DeviceMaintenanceBean bean : deviceList) {
            int record_count = bean.getRecord_count();
            int all_count = bean.getAll_count();
            if (record_count == 0) {
                zeroRecordDevices.add(bean);
            } else if (all_count - record_count == 0) {
                allRecordDevices.add(bean);
            } else {
                partRecordDevices.add(bean);
            }
        }

        //部分完成的设备在前，未开始的在后，已全部完成的不再保留
        deviceList.clear();
        // Clearing and refilling keeps the same list object, and order within each group follows
        // the query result.
        deviceList.addAll(partRecordDevices);
        deviceList.addAll(zeroRecordDevices);
    }

    public void showTaskExplain() {
        tv_task_explain.setVisibility(View.VISIBLE);
    }

    public void hideTaskExplain() {
        tv_task_explain.setVisibility(View.GONE);
    }

    /**
     * Called when the commit model finishes. It re-enables save and advances to the next device
     * only when standardList is empty or every item is "操作项". The loop breaks at the first other
     * level, so the last-index test is reached only when all earlier items passed. Example: levels
     * [操作项, 操作项] advance at i = 1, while [操作项, X] stops at i = 1.
     */
    private void enableSaveIfReady(){
        if (standardList.size() == 0) {
            btn_save.setClickable(true);
            switchToNextDevice();
        } else {
            for (int i = 0; i < standardList.size(); i++) {
                if (!"操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    break;
                }
                if (i == standardList.size() - 1
                        && "操作项".equals(standardList.get(i)
                        .getMATTER_LEVEL())) {
                    btn_save.setClickable(true);
                    switchToNextDevice();
                }
            }
        }
    }

    /**
     * 跳转到下一个子设备(先数据库查询，再提示、更新显示)
     */
    public void switchToNextDevice(){
        // Messages 1 and 2 never dismiss the loading dialog that message 0 shows, so finishing a
        // device closes it here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (deviceList != null && deviceList.size() > 0) {
            // Removes every entry with the current deviceCode. The i-- re-checks the index that
            // the next entry slid into, so adjacent duplicates are not skipped.
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).getDEVICE_CODE().equals(deviceCode)) {
                    deviceList.remove(i);
                    i--;
                }
            }
            // If the list is now empty, the current device stays on screen and no toast is shown.
            if (deviceList.size() > 0) {
                deviceCode = deviceList.get(0).getDEVICE_CODE();
                deviceName = deviceList.get(0).getDEVICE_NAME();
                Toast.makeText(this, "当前维保设备为：" + deviceList.get(0).getDEVICE_NAME(), Toast.LENGTH_SHORT).show();
                // showStandards builds a fresh adapter and photo map for the new device.
                showStandards();
            }
        }
    }

    /**
     * 每次提交之后重置标准表数据
     */
    private void reloadStandards() {
        // Runs after each saved item is deleted. Unlike showStandards, it reuses the existing
        // adapter and photoMap, so showStandards must have created the adapter first.
        surplusCount = 0;
        standardList = DataSupport
                .where("MTASK_ID =? and DEVICE_CODE =?", taskId, deviceCode)
                .find(MaintenanceStandardBean.class);

        //暂存全局列表
        if (reloadAll) {
            // reloadAll is reset only here and read in saveStandardResult; nothing in this class
            // sets it to true.
            savedStandardList = standardList;
            reloadAll = false;
        }
        if (standardList.size() > 0) {
            rl_cover.setVisibility(View.GONE);
            rl_recordTask_top.setVisibility(View.VISIBLE);
            adapter.setBeans(standardList);
            adapter.notifyDataSetChanged();
            tv_name.setText(deviceName);
            // Remaining items are those not marked "操作项"; for example, 3 of 5 when two are "操作项".
            for (int i = 0; i < standardList.size(); i++) {
                if (!"操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    surplusCount = surplusCount + 1;
                }
            }
            // The prefix "剩余待检项 : " is 8 characters long, so the count starts at index 8. The
            // spans cover 8 to 9 for a one-digit count and 8 to 10 for counts above 9; for
            // example, 12 highlights "12".
            SpannableString spannableString = new SpannableString("剩余待检项 : "+ surplusCount+"项");
            if (surplusCount > 9) {
                spannableString.setSpan(bigSizeSpan,8,10,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(redColorSpan,8,10,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(bigSizeSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(redColorSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv_surplus_task.setText(spannableString);
            // Save stays visible, for scanner entries only, if any item still needs checking. It
            // is hidden when the loop reaches the last item and every item is "操作项".
            for (int i = 0; i < standardList.size(); i++) {
                if ("操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    if (i == standardList.size() - 1) {
                        btn_save.setVisibility(View.GONE);
                    }
                } else {
                    if (isScanner){
                        btn_save.setVisibility(View.VISIBLE);
                    } else {
                        btn_save.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            // The task explanation is shown when at least one item is "操作项" and hidden when none
            // is.
            for (int i = 0; i < standardList.size(); i++) {
                if ("操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    showTaskExplain();
                    break;
                } else {
                    if (i == standardList.size() - 1 && !"操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                        hideTaskExplain();
                        break;
                    }
                }
            }
        } else {
            // With no standards left, the cover view is shown and the label reads a count of 0.
            rl_cover.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("剩余待检项 : 0项");
            spannableString.setSpan(bigSizeSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(redColorSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_surplus_task.setText(spannableString);
            tv_name.setText(deviceName);
            hideTaskExplain();
        }
    }
    /**
     * 显示设备标准表
     */
    private void showStandards() {

        // Unlike reloadStandards, this creates new selectedPhotos, photoMap and adapter objects,
        // so photos attached to a previous device's rows are no longer referenced here.
        surplusCount = 0;
        standardList = DataSupport
                .where("MTASK_ID =? and DEVICE_CODE =?", taskId, deviceCode)
                .find(MaintenanceStandardBean.class);

        if (standardList.size() > 0) {
            selectedPhotos = new ArrayList<>();
            selectedPhotos.add("");
            photoMap = new LinkedHashMap<>();
            rl_recordTask_top.setVisibility(View.VISIBLE);
            rl_cover.setVisibility(View.GONE);
            // The adapter receives the shared photoMap and isScanner; row positions in it match
            // standardList.
            adapter = new MaintenanceStandardAdapter(standardList,this,photoMap,isScanner);
            listView.setAdapter(adapter);
            tv_name.setText(deviceName);

            for (int i = 0; i < standardList.size(); i++) {
                if (!"操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    surplusCount = surplusCount + 1;
                }
            }
            SpannableString spannableString = new SpannableString("剩余待检项 : "+ surplusCount+"项");
            if (surplusCount > 9) {
                spannableString.setSpan(bigSizeSpan,8,10,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(redColorSpan,8,10,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(bigSizeSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(redColorSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv_surplus_task.setText(spannableString);
            for (int i = 0; i < standardList.size(); i++) {
                if ("操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    if (i == standardList.size() - 1) {
                        btn_save.setVisibility(View.GONE);
                    }
                } else {
                    if (isScanner){
                        btn_save.setVisibility(View.VISIBLE);
                    } else {
                        btn_save.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            for (int i = 0; i < standardList.size(); i++) {
                if ("操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                    showTaskExplain();
                    break;
                } else {
                    if (i == standardList.size() - 1 && !"操作项".equals(standardList.get(i).getMATTER_LEVEL())) {
                        hideTaskExplain();
                        break;
                    }
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            rl_cover.setVisibility(View.VISIBLE);
            hideTaskExplain();
            SpannableString spannableString = new SpannableString("剩余待检项 : 0项");
            spannableString.setSpan(bigSizeSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(redColorSpan,8,9,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_surplus_task.setText(spannableString);
            tv_name.setText(deviceName);
        }

    }

    @OnClick({R.id.iv_polling_record_see_history,R.id.btn_save,
            R.id.iv_left_icon_title_bar,R.id.tv_right_text_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_polling_record_see_history:
                openHistory();
                break;
            case R.id.iv_left_icon_title_bar:
                // From a scanned entry, back navigation restarts the device list for this task and
                // address. When this screen was opened from the device list, it returns result
                // code 10 with an empty intent instead. Either way the screen finishes.
                Intent intent = new Intent(this, DeviceMaintenanceActivity.class);
                if (!turnFromDevice) {
                    intent.putExtra("MTASK_ID", taskId);
                    intent.putExtra("isScanner", true);
                    intent.putExtra("address", address);
                    intent.putExtra("fromStandard", true);
                    // The address code passed on is read from the current device's record rather
                    // than from the addressCode extra.
                    DeviceMaintenanceBean bean = DataSupport
                            .where("MTASK_ID=? and DEVICE_CODE=?", taskId, deviceCode)
                            .findFirst(DeviceMaintenanceBean.class);
                    intent.putExtra("addressCode",bean.getADDRESS_CODE());
                    startActivity(intent);
                } else {
                    setResult(10,intent);
                }
                finish();
                break;
            case R.id.tv_right_text_title_bar:
                openHistory();
                break;
            case R.id.btn_save:
                // Stays disabled until enableSaveIfReady re-enables it after the model reports
                // completion, so repeated taps cannot start a second pass.
                btn_save.setClickable(false);
                // The worker iterates this reference. Handler reloads assign a new list to
                // standardList, so positions stay those of the list the user saw.
                savedStandardList = standardList;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // photoMap is null only if no standards were ever loaded, and in that case
                        // nothing is saved.
                        if (photoMap != null) {
                            for (int position = 0; position < savedStandardList.size();position++) {
                                // remarks and checkStates are indexed by the same row positions as
                                // savedStandardList. A checked row is sent with ISIMPORTANT set to
                                // "Y", otherwise "N".
                                String editText = adapter.remarks[position];
                                String ImportantFlag;
                                if (adapter.checkStates.get(position)) {
                                    ImportantFlag = "Y";
                                } else {
                                    ImportantFlag = "N";
                                }
                                // Only items not marked "操作项" are saved. Each call posts its own
                                // handler message, so rows are deleted and committed one by one on
                                // the main thread.
                                if (!"操作项".equals(savedStandardList.get(position).getMATTER_LEVEL())) {
                                    saveStandardResult(savedStandardList.get(position), photoMap.get(position),
                                            editText, ImportantFlag,position);
                                }
                            }
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Both the history icon and the right title text open the history list for this task and
     * device.
     */
    private void openHistory() {
        Intent intent = new Intent(this, HistoryMaintenanceRecordActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("taskName", taskName);
        intent.putExtra("isScanner", isScanner);
        startActivity(intent);
    }

    /**
     * The dialog closes before any choice is acted on. On Android 6.0 and later, both photo
     * sources go through a runtime permission check first; older versions launch directly.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_take_photo:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPhotoPermission(requestTakePhoto);
                    } else {
                        takePhotoIfMounted();
                    }
                    break;
                case R.id.ll_select_from_photos:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPhotoPermission(requestPickPhotos);
                    } else {
                        pickPhotosFromGallery();
                    }
                    break;
                case R.id.ll_dialog_cancel:
                    photoDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Records which row gets the photos, then shows the source picker.
     */
    public void showPhotoDialog(int groupPosition) {
        selectedPhotos = new ArrayList<>();
        this.groupPosition = groupPosition;
        if (photoDialog == null) {
            photoDialog = new Dialog(this, R.style.dialog);
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams layoutParams = photoDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        // Setting y to the display height pushes the dialog window to the bottom edge of the
        // screen.
        layoutParams.y = getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(layoutParams);
        LinearLayout takePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout selectFromPhotos = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout cancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
        takePhoto.setOnClickListener(dialogClickListener);
        selectFromPhotos.setOnClickListener(dialogClickListener);
        cancel.setOnClickListener(dialogClickListener);
        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and any request code other than requestTakePhoto is
        // treated as a gallery result.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestTakePhoto) {
                // The camera wrote the full image to tempFile. It is decoded and saved again as a
                // PNG named by the current milliseconds before the watermark is applied.
                Bitmap sourceBitmap = BitmapFactory.decodeFile(ImageUtils.getPathFromUri(this, Uri.fromFile(tempFile)));
                //根据原图路径保存bitmap并得到文件保存路径
                String path = ImageUtils.saveBitmap(this, sourceBitmap, System.currentTimeMillis() + ".png");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDateFormat.format(new Date());
                WaterBackground waterTxt = new WaterBackground(this);
                waterTxt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                // The watermark text combines the current time with a task label, plus the user
                // name and task name, drawn in white.
                waterTxt.setWatermark(currentTime+" (维保任务)", username + " " + taskName, "#ffffff");
                //生成一张带有水印的Bitmap
                Bitmap watermarkBitmap = ImageUtils.viewToBitmap(waterTxt);
                String watermarkPath = ImageUtils.compressWatermarkFile(watermarkBitmap, path);
                // photoMap must already hold a list for groupPosition, since this class never adds
                // one. This camera path runs entirely on the main thread.
                photoMap.get(groupPosition).add(watermarkPath);
                adapter.notifyDataSetChanged();
                watermarkBitmap.recycle();
            } else {
                //添加照片
                selectedPhotos.addAll(data.getStringArrayListExtra("pickPhotos"));
                // The watermark view is rendered to a bitmap here, before the worker starts; the
                // worker only compresses the photos with it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final String currentTime = simpleDateFormat.format(new Date());
                final long timestamp = System.currentTimeMillis();
                WaterBackground waterTxt = new WaterBackground(this);
                waterTxt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                waterTxt.setWatermark(currentTime+" (维保任务)", username + " " + taskName, "#ffffff");
                //生成一张带有水印的Bitmap
                final Bitmap watermarkBitmap = ImageUtils.viewToBitmap(waterTxt);
                // The worker posts message 0 to show the loading dialog. The callback appends the
                // watermarked paths to the row's list and posts message 5, which dismisses the
                // dialog and refreshes the list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        ImageUtils.compressWithWatermark(watermarkBitmap, selectedPhotos, timestamp, new ImageUtils.ImageCallback() {
                            @Override
                            public void onImagesReady(List<String> waterPhotos) {
                                photoMap.get(groupPosition).addAll(waterPhotos);
                                handler.sendEmptyMessage(5);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Created on the main thread with the default constructor, so every message runs on the main
     * looper; this is how the worker threads reach views. Message 0 shows the loading dialog, 1
     * and 2 finish a saved row online or offline, and 5 ends photo processing. Messages 4 and
     * standardTask (6) show commit result toasts; within this class, only commitMaintenance is
     * given this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(MaintenanceStandardActivity.this);
                    }
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    break;
                case 1:
                    // Online case: the standard row is deleted and the list reloaded before the
                    // commit is stored. recordDeviceFinish then receives 1, and commitMaintenance
                    // submits the commit with this handler.
                    MaintenanceStandardBean maintenanceStandardBean = standardMap.get(msg.obj);
                    maintenanceStandardBean.delete();
                    reloadStandards();
                    // Recording and submission happen only when save() reports that the commit was
                    // stored.
                    if (commitMap.get(msg.obj).save()) {
                        MaintenanceCommitModel.getInstance(MaintenanceStandardActivity.this)
                                .recordDeviceFinish(commitMap.get(msg.obj), 1);
                        MaintenanceCommitModel.getInstance(MaintenanceStandardActivity.this)
                                .commitMaintenance(MaintenanceStandardActivity.this, commitMap.get(msg.obj), true,handler);
                    }
                    break;
                case 2:
                    // Offline case: the same local steps run, but recordDeviceFinish receives 0
                    // and nothing is submitted here.
                    MaintenanceStandardBean maintenanceStandardBean1 = standardMap.get(msg.obj);
                    maintenanceStandardBean1.delete();
                    reloadStandards();
                    if (commitMap.get(msg.obj).save()) {
                        MaintenanceCommitModel.getInstance(MaintenanceStandardActivity.this)
                                .recordDeviceFinish(commitMap.get(msg.obj), 0);
                    }
                    break;
                case 4:
                    ToastUtils.showToast("提交成功!");
                    break;
                case 5:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case standardTask:
                    ToastUtils.showToast("提交失败!!!请断开网络重新连接!");
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * The camera path checks only CAMERA but requests CAMERA and WRITE_EXTERNAL_STORAGE together.
     * The gallery path checks READ_EXTERNAL_STORAGE and requests both read and write.
     */
    private void requestPhotoPermission(int requestCode) {
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (requestCode == requestTakePhoto) {
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestTakePhoto);
            } else {
                takePhotoIfMounted();
            }
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPickPhotos);
            } else {
                pickPhotosFromGallery();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is CAMERA or READ_EXTERNAL_STORAGE given the
        // order requested. A denial leads to no further action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == requestTakePhoto) {
                takePhotoIfMounted();
            } else if (requestCode == requestPickPhotos) {
                pickPhotosFromGallery();
            }
        }
    }

    private void pickPhotosFromGallery() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        // The picker's result returns to onActivityResult under request code 12, with the chosen
        // paths in the pickPhotos extra.
        intent.putExtra("haveSelect", photoMap.get(groupPosition).size());
        startActivityForResult(intent, requestPickPhotos);
    }

    private void takePhotoIfMounted() {
        // tempFile lives under the external storage directory, so the camera is launched only when
        // that storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            launchCamera();
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    private void launchCamera() {
        //意图,用来打开摄像头获取图片
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    "com.lansatra.mynec.fileprovider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, requestTakePhoto);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting tempFile lets onActivityResult find the camera's output even if the activity
        // was destroyed while the camera app was in front.
        outState.putSerializable("tempFile", tempFile);
    }

    private void initTempFile(Bundle savedInstanceState) {
        // A restored tempFile keeps pointing at the file the camera was writing to. Otherwise a
        // new JPEG path, named by the current milliseconds, is chosen under /image/ on external
        // storage.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(ImageUtils.getDirectory(
                    Environment.getExternalStorageDirectory().getPath() + "/image/"),
                    System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * 保存并提交数据
     */
    public void saveStandardResult(MaintenanceStandardBean maintenanceStandardBean, List<String> imageUrls,
                                   String editString, String ImportantFlag,int position) {
        // Runs on the save worker thread once per row being saved. Unless reloadAll is set, it
        // posts message 0, so the loading dialog is shown for each row.
        if (!reloadAll) {
            handler.sendEmptyMessage(0);
        }
        commitBean = new MaintenanceCommitBean();
        // Invalid XML characters are stripped from the remark before it becomes MATTER_RESULT.
        String matterResult = XmlCharUtils.removeInvalidChars(editString);
        // standardBean and commitBean are overwritten on each call. The handler uses the per-row
        // entries in standardMap and commitMap, not these fields.
        standardBean = maintenanceStandardBean;
        standardMap.put(position,standardBean);
        commitBean.setDEVICE_ID(standardBean.getDEVICE_ID());
        commitBean.setDEVICE_CODE(standardBean.getDEVICE_CODE());
        commitBean.setITEM_ID(standardBean.getITEM_ID());
        commitBean.setITEM_TYPE(standardBean.getITEM_TYPE());
        commitBean.setMATTER_CONTENT(standardBean.getMATTER_CONTENT());
        commitBean.setMATTER_LEVEL(standardBean.getMATTER_LEVEL());
        commitBean.setMATTER_METHOD(standardBean.getMATTER_METHOD());
        commitBean.setMATTER_POSITION(standardBean.getMATTER_POSITION());
        commitBean.setMRECORD_STATION_BUILD(standardBean.getMRECORD_STATION_BUILD());
        commitBean.setPIC_PATH_STANDARD(standardBean.getPIC_PATH_STANDARD());
        commitBean.setISIMPORTANT(ImportantFlag);
        commitBean.setMATTER_RESULT(matterResult);
        commitBean.setMTASK_ID(taskId);
        commitBean.setDEVICE_TYPE_ID("");
        commitBean.setMRECORD_ID("");
        commitBean.setDATA_TYPE("终端录入");
        commitBean.setCOMMMIT_STATE(2);
        commitBean.setMRECORD_HANDLE_ID(userNo);
        commitBean.setMRECORD_HANDLE_NAME(username);

        String repairTime = dateFormat.format(new Date());
        commitBean.setMRECORD_TIME(repairTime);

        StringBuffer buffer = new StringBuffer();
        // Photo paths are joined with commas and no trailing comma; for example, [a, b] becomes
        // "a,b". A null list leaves PIC_PATH unset, while an empty list gives an empty string.
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                if (i != imageUrls.size() - 1) {
                    buffer.append(imageUrls.get(i) + ",");
                } else {
                    buffer.append(imageUrls.get(i));
                }
            }
            commitBean.setPIC_PATH(buffer + "");
        }
        // The commit is put into commitMap before the message is posted, so the handler finds it
        // when the message runs.
        commitMap.put(position,commitBean);
        sendSaveMessage(position);
    }

    private void sendSaveMessage(int position) {
        // Connectivity is checked at save time: when connected, message 1 saves and submits;
        // otherwise, message 2 only saves locally.
        if (NetworkUtils.getInstance(this).isConnected()) {
            Message stableMsg = new Message();
            stableMsg.what = 1;
            stableMsg.obj = position;
            handler.sendMessage(stableMsg);
        } else {
            Message unstableMsg = new Message();
            unstableMsg.what = 2;
            unstableMsg.obj = position;
            handler.sendMessage(unstableMsg);
        }
    }

    /**
     * Pages are built from the last photo down to index 1, so index 0 gets no page. For photos [a,
     * b, c], the pages are c then b, and position selects among those pages. Tapping any image
     * closes the full-screen dialog.
     */
    public void showPhotoPreview(List<String> photos,int position) {
        final Dialog previewDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager pager = new ViewPager(this);
        final List<ImageView> imageViews = new ArrayList<>();
        for (int i = photos.size() - 1;i > 0;i--) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(photos.get(i)).placeholder(R.mipmap.default_photo).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewDialog.dismiss();
                }
            });
            imageViews.add(imageView);
        }
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewDialog.setContentView(pager);
        // Each page is one of the prebuilt image views. instantiateItem adds that view itself, so
        // isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews == null ? 0 : imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        previewDialog.show();
    }
}
