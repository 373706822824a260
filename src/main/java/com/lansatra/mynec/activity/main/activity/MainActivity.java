/*
 * Main screen shown after login: it hosts MainFragment beside a left drawer that shows the user's
 * name, station, work state and avatar, and handles the drawer's actions. initPage sets things up
 * in order: a daily alarm, EventBus registration, the fragment, MenuPresenter, the first menu
 * load, the drawer listener, a task sync and a network receiver; onDestroy undoes the receiver,
 * EventBus and presenter requests. Changing the avatar chains activity results: gallery (code 1)
 * or camera (code 2) leads to crop (code 3), then upload through the presenter, which reports back
 * through showMessage or hideProgress. syncAbnormalTasks deletes expired cached tasks and stores
 * the user's overdue tasks from the server in the local TaskCacheBean table.
 */
package com.lansatra.mynec.activity.main.activity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.BusyApproveActivity;
import com.lansatra.mynec.activity.ChangePasswordActivity;
import com.lansatra.mynec.activity.CleanCacheActivity;
import com.lansatra.mynec.activity.login.activity.LoginActivity;
import com.lansatra.mynec.activity.login.push.PushHelper;
import com.lansatra.mynec.activity.main.presenter.MenuPresenter;
import com.lansatra.mynec.activity.main.presenter.MenuView;
import com.lansatra.mynec.activity.main.station.StationAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.broadcast.CleanDateService;
import com.lansatra.mynec.broadcast.ConnectionChangeReceiver;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.b.EmptyModel;
import com.lansatra.mynec.fragment.MainFragment;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.AbnormalTaskBean;
import com.lansatra.mynec.javaBean.MenuInfoBean;
import com.lansatra.mynec.javaBean.PersonInfoActivity;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.sql.StationInformation;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.PhotoFileCreator;
import com.lansatra.mynec.view.CircleImageView;
import com.lansatra.mynec.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Implements MenuView so MenuPresenter can hand back menu data, work-state switch results and
 * avatar upload outcomes.
 */
public class MainActivity extends BaseActivity implements MenuView {

    /**
     * These fields are package-visible because MainActivity$$ViewBinder assigns them directly.
     * They are null before binding and after unbind.
     */
    @Bind(R.id.drawer_main_layout)
    DrawerLayout drawerMainLayout;
    @Bind(R.id.lv_drawer_left_menu_item)
    ListView lvDrawerLeftMenuItem;
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView ivLeftIconTitleBar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.iv_left_menu_head)
    CircleImageView ivLeftMenuHead;
    @Bind(R.id.tv_left_menu_name)
    TextView tvLeftMenuName;
    @Bind(R.id.tv_left_menu_work_state)
    TextView tvLeftMenuWorkState;
    @Bind(R.id.tv_left_menu_station)
    TextView tvLeftMenuStation;
    /**
     * Starts at 0, so the first back press always gives an interval far above 2000 ms and only
     * shows the toast.
     */
    private long lastBackPressTime = 0;           //第一次点击退出按钮的时间
    private Dialog photoDialog;
    /**
     * Holds the camera output Uri between takePhoto and the code-2 branch of onActivityResult,
     * since the camera result does not carry it.
     */
    private Uri photoUri;
    private File photoFile;
    private LoadingDialog uploadDialog;
    private ConnectionChangeReceiver connectionReceiver;
    private MenuPresenter presenter;
    private Dialog stationDialog;
    /**
     * Written by showMenu from the first menu entry and by onWorkStateSwitched; read by onClick to
     * pick the work-state action. It is null until the first menu load.
     */
    private String workState;
    private boolean flag = false;
    private List<String> stringList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Runs on every initPage, but the PendingIntent matches each time (same service Intent,
        // request code 0), so AlarmManager replaces the earlier alarm rather than adding another.
        scheduleDailyCleanup();
        //注册广播接收者，让activity监听此条广播
        EventBus.getDefault().register(this);
        PreferenceHelper.saveBoolean(this, "isLinked", true);
        ivLeftIconTitleBar.setImageResource(R.mipmap.menu_main_title_bar_icon);
        // A recreated activity gets its MainFragment back from the fragment manager.
        if (savedInstanceState == null) {
            showMainFragment();
        }
        // Created before loadMenu and before setupDrawerListener, since both call the presenter.
        presenter = new MenuPresenter(this, ApiUrls.personInfoUrl, this);

        String stationName = PreferenceHelper.getString2(this, "stationName");
        tvLeftMenuStation.setText(stationName);
        String loginName = PreferenceHelper.getString2(this, "username");
        tvLeftMenuName.setText(loginName);
        // Loads with argument 1 here and after each EmptyModel event; the drawer listener uses 2
        // on every open.
        presenter.loadMenu(1);
        setupDrawerListener();
        // Uses the stationId and userNo stored in preferences, so it reflects the station last
        // chosen in the station dialog.
        syncAbnormalTasks();
        //设置网络状态监听
        registerNetworkReceiver();
    }

    //    窗口定点启动服务
    private void scheduleDailyCleanup() {
        //获取AlarmManager系统服务
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //包装需要执行Service的Intent
        Intent intent = new Intent(MainActivity.this, CleanDateService.class);
        // Request code 0 with no flags; the alarm starts CleanDateService.
        PendingIntent pendingIntent = PendingIntent.getService(MainActivity.this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        // Moves the calendar to 03:01:00 today, keeping the current milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 3);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        //定义时间点
        long executeTime = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        // Example: at 10:00 today's 03:01 has already passed, so 86,400,000 ms is added and the
        // first run is tomorrow at 03:01; at 02:00 the first run stays today.
        if (currentTime > executeTime) {
            executeTime += 1000 * 60 * 60 * 24;
        }

        //每天的3点1分启动任务
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, executeTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    //设置抽屉的监听的监听
    private void setupDrawerListener() {
        // Only onDrawerOpened does any work: it reloads the menu on each open so the work state
        // and avatar stay current.
        drawerMainLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                presenter.loadMenu(2);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void showMainFragment() {
        MainFragment mMainFragmnet = MainFragment.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // replace leaves exactly one fragment in fl_drawer_main_container.
        supportFragmentManager.beginTransaction().replace(R.id.fl_drawer_main_container, mMainFragmnet).commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms close the screen. Example: lastBackPressTime 0, press at
        // t=10,000 gives 10,000 > 2000, so the toast shows and the time is stored; a press at
        // t=11,500 gives 1,500, so finish runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                long currentBackPressTime = System.currentTimeMillis();
                // 两次按下的时间间隔
                long intervalTime = currentBackPressTime - lastBackPressTime;

                if (intervalTime > 2000) {
                    Toast.makeText(MainActivity.this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentBackPressTime;
                    // Returning true consumes the first press so the activity stays open; other
                    // keys and the exiting press go on to super.onKeyUp.
                    return true;
                }
                finish(); // 真正退出程序
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @OnClick({R.id.iv_right_icon_title_bar, R.id.rl_main_draw_person_info_data, R.id.rl_main_draw_change_password,
            R.id.rl_main_draw_clean_cache, R.id.rl_left_menu_item_swich_account, R.id.iv_left_icon_title_bar,
            R.id.ll_left_select_stack, R.id.iv_left_menu_head, R.id.tv_left_menu_work_state})
    public void onClick(View view) {
        // One handler for every view the binder wired up, chosen by id. iv_right_icon_title_bar is
        // bound but has no case, so tapping it does nothing here.
        switch (view.getId()) {
            case R.id.iv_left_menu_head:
                showPhotoDialog();
                break;
            case R.id.tv_left_menu_work_state:
                // The action depends on the state from the menu or last set by onWorkStateSwitched.
                if ("\u7e41\u5fd9".equals(workState)) {
                    // Runs when workState equals the first literal; any value matching neither
                    // literal, including null before the first menu load, does nothing.
                    presenter.fetchStatus();
                } else if ("\u7a7a\u95f2".equals(workState)) {
                    // For the second literal, starts BusyApproveActivity with a title and type
                    // "115" under request code 1.
                    Intent intent = new Intent(this, BusyApproveActivity.class);
                    intent.putExtra("title", "\u7e41\u5fd9\u5ba1\u6279");
                    intent.putExtra("type", "115");
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.ll_left_select_stack:
                showStationDialog();
                break;
            case R.id.rl_main_draw_person_info_data: {
                Intent intentPersonInfo = new Intent(MainActivity.this, PersonInfoActivity.class);
                startActivity(intentPersonInfo);
                break;
            }
            case R.id.rl_main_draw_change_password: {
                Intent intentChaPsw = new Intent(MainActivity.this, ChangePasswordActivity.class);
                startActivity(intentChaPsw);
                break;
            }
            case R.id.rl_main_draw_clean_cache: {
                Intent intentCleanCache = new Intent(MainActivity.this, CleanCacheActivity.class);
                startActivity(intentCleanCache);
                break;
            }
            case R.id.rl_left_menu_item_swich_account:
                // Unbinds the push alias before leaving, so this device stops receiving this
                // user's pushes. It then opens LoginActivity and finishes this screen so Back does
                // not return to it.
                PushHelper.unbindPushAlias(this);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_left_icon_title_bar:
                // The title-bar icon opens the drawer on its start edge.
                drawerMainLayout.openDrawer(GravityCompat.START);
                break;
        }
    }

    @Override
    public void showMenu(MenuInfoBean menuInfo) {

        List<MenuInfoBean.Arr0Bean> arr0 = menuInfo.getArr0();

        // Only the first Arr0Bean is used. A null or empty list leaves the drawer unchanged.
        if (arr0 != null && arr0.size() != 0) {
            MenuInfoBean.Arr0Bean arr0Bean = arr0.get(0);
            workState = arr0Bean.getStatus();
            //上班状态
            String ps = arr0Bean.getPersonStatus();
            // personStatus "1" and "2" each map to their own label; any other value, null
            // included, gets the third label.
            if (tvLeftMenuWorkState != null) {
                if ("1".equals(ps)) {
                    tvLeftMenuWorkState.setText("\u4e0a\u73ed");
                } else if ("2".equals(ps)) {
                    tvLeftMenuWorkState.setText("\u8bf7\u5047");
                } else {
                    tvLeftMenuWorkState.setText("\u4e0b\u73ed");
                }
            }
            String one = arr0Bean.getStation_name();

            if (!"".equals(one) && one != null) {
            }
            //头像url
            String headUrl = arr0Bean.getHeadUrl();
            // An empty headUrl shows the bundled head icon. Otherwise the relative path is
            // appended to imageUploadUrl and loaded by Glide, with the same icon as a placeholder
            // while loading.
            if ("".equals(headUrl)) {
                ivLeftMenuHead.setImageResource(R.mipmap.icon_head);
            } else {
                String path = ApiUrls.imageUploadUrl + arr0Bean.getHeadUrl();
                Glide.with(this).load(path).placeholder(R.mipmap.icon_head).dontAnimate().into(ivLeftMenuHead);
            }
        }
    }

    //    接收其他界面传过来的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyModel emptyModel) {
        // Any EmptyModel posted on the EventBus reloads the menu. ThreadMode.MAIN delivers it on
        // the main thread, so the presenter's view updates are safe for the UI.
        presenter.loadMenu(1);
    }

    //判断状态改变是否成功
    @Override
    public void onWorkStateSwitched(int i) {
        // 0 means success: the label and workState both become the same literal that onClick's
        // second branch checks, so the next tap opens BusyApproveActivity. Any other value shows
        // the failure toast and keeps the old state.
        if (i == 0) {
            ToastUtils.showToast(this, "\u60a8\u5df2\u5207\u6362\u4e3a\u7a7a\u95f2\u72b6\u6001");
            tvLeftMenuWorkState.setText("\u7a7a\u95f2");
            workState = "\u7a7a\u95f2";
        } else {
            ToastUtils.showToast(this, "\u5207\u6362\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc");
        }
    }

    private void showStationDialog() {
        // The dialog is created once and reused, but its content and station list are rebuilt from
        // the LitePal table on each open, so the stations match the database at that moment.
        if (stationDialog == null) {
            stationDialog = new Dialog(this);
        }
        stationDialog.setContentView(R.layout.view_station_dialog);
        ListView lv = (ListView) stationDialog.findViewById(R.id.lv_station_select);
        List<StationInformation> all = DataSupport.findAll(StationInformation.class);
        final StationAdapter stationAdapter = new StationAdapter(MainActivity.this, all);
        lv.setAdapter(stationAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                stationAdapter.setSelectedPosition(position);
                StationInformation item = (StationInformation) stationAdapter.getItem(position);
                int stationId = item.getStationId();
                // The int id is stored as a string (7 becomes "7") because syncAbnormalTasks reads
                // it back with getString2.
                PreferenceHelper.saveString(MainActivity.this, "stationId", stationId + "");
                PreferenceHelper.saveString(MainActivity.this, "stationName", item.getStationName());
                tvLeftMenuStation.setText(item.getStationName());
                // Resyncs tasks at once so the cache follows the newly chosen station.
                syncAbnormalTasks();
                // hide keeps the dialog object for reuse by the next showStationDialog.
                stationDialog.hide();
            }
        });

        stationDialog.setTitle("\u5de5\u4f5c\u7ad9\u5217\u8868");
        stationDialog.show();
    }

    //    注册网络监听器
    private void registerNetworkReceiver() {
        // Registered at runtime for CONNECTIVITY_CHANGE; the receiver is kept in a field so
        // onDestroy can unregister it.
        IntentFilter networkFilter = new IntentFilter();
        connectionReceiver = new ConnectionChangeReceiver();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionReceiver, networkFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
        //注销广播
        EventBus.getDefault().unregister(this);
        // Cancels this screen's outstanding presenter requests so their callbacks do not reach a
        // destroyed activity.
        presenter.cancelRequests(this);
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog closes first for all three options, then the camera or the gallery is
            // launched.
            photoDialog.dismiss();
            switch (view.getId()) {
                case R.id.ll_take_photo: {
                    takePhoto();
                    break;
                }
                case R.id.ll_select_from_photos: {
                    pickPhoto();
                    break;
                }
                case R.id.ll_dialog_cancel:
                    photoDialog.dismiss();
                    break;
            }
        }
    };

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new Dialog(this, R.style.dialog);
        }
        // A new view is inflated on each show and the three listeners are set again, while the
        // Dialog itself is reused.
        View photoDialogView = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(photoDialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window dateDialogWindow = photoDialog.getWindow();
        WindowManager.LayoutParams lp = dateDialogWindow.getAttributes();
        // x 0, y equal to the screen height, full width and wrap-content height;
        // onWindowAttributesChanged applies these to the dialog's window.
        lp.x = 0;
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        lp.y = screenHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(lp);
        LinearLayout takePhotoLayout = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout pickPhotoLayout = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout cancelLayout = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
        takePhotoLayout.setOnClickListener(dialogClickListener);
        pickPhotoLayout.setOnClickListener(dialogClickListener);
        cancelLayout.setOnClickListener(dialogClickListener);
        photoDialog.show();


    }

    //裁剪图片
    public void cropPhoto(Uri uri) {
        // Requests a square 1:1 crop scaled to 200x200. return-data true puts the cropped Bitmap
        // into the result extras under "data", which handleCropResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置Uri的读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);       //是否返回bitmap对象
        startActivityForResult(intent, 3);
    }

    //处理裁剪的图片
    private void handleCropResult(Intent result) {
        Bundle bundle = result.getExtras();

        // Without extras nothing is uploaded and no dialog is shown.
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            Log.i("info", "\u88c1\u526a\u540e\u7684\u56fe\u7247" + bitmap);
            uploadHead(bitmap);
        }

    }

    //    上传头像
    private void uploadHead(Bitmap bit) {
        // The loading dialog is created once and reused. It stays up until the presenter calls
        // showMessage or hideProgress.
        if (uploadDialog == null) {
            uploadDialog = LoadingDialog.create(this);
            uploadDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\u5934\u50cf\uff0c\u8bf7\u7a0d\u540e...");
        }
        uploadDialog.show();
        // The Bitmap is written to a file named nec_head.jpg, and uploadAvatar receives that file
        // path rather than the Bitmap.
        String path = ImageUtils.saveBitmapConditional(bit, "nec_head.jpg", true);
        Log.e("saveBitmapToFile=====", "\u56fe\u7247\u8def\u5f84\u4e3a" + path);
        presenter.uploadAvatar(path);

    }

    //打开相机拍照
    private void takePhoto() {
        Intent botoIntent = new Intent();
        PhotoFileCreator fileCreator = new PhotoFileCreator();
        photoFile = fileCreator.createPhotoFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "nec_head.jpg"));
            //设置uri的读和写权限
            botoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读权限
            botoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        botoIntent.setAction("android.media.action.IMAGE_CAPTURE");
        botoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoUri);
        // With EXTRA_OUTPUT set, the camera writes the full image to photoUri. The code-2 result
        // therefore uses the stored photoUri rather than the returned Intent.
        startActivityForResult(botoIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely. Code 1 crops the picked gallery image,
        // code 2 crops the camera file, and code 3 uploads the crop if data came back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://相册返回
                    cropPhoto(data.getData());
                    break;
                case 2://拍照返回
                    cropPhoto(photoUri);  //返回的是原图，所以需要裁剪
                    break;
                case 3://截图结束
                    if (data != null) {
                        handleCropResult(data);
                    }


            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //打开相册
    private void pickPhoto() {
        // ACTION_PICK on external images under request code 1, whose result goes to cropPhoto.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 1);
    }

    @Override
    public void showMessage(String message) {
        // Upload success: message is treated as a local image file path, decoded and shown in the
        // avatar. An empty string keeps the current image.
        uploadDialog.dismiss();
        ToastUtils.showToast(this, "\u5934\u50cf\u4e0a\u4f20\u6210\u529f");
        if (!"".equals(message)) {
            Bitmap bitmap = BitmapFactory.decodeFile(message);
            ivLeftMenuHead.setImageBitmap(bitmap);
        }
    }

    @Override
    public void hideProgress() {
        // Upload failure: closes the same dialog and shows the failure toast.
        uploadDialog.dismiss();
        ToastUtils.showToast(this, "\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }


    private void syncAbnormalTasks() {
        //删除已过期的缓存任务
        String timenow = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss").format(new Date());
        DataSupport.deleteAll(TaskCacheBean.class, "RTASK_ETIME <= ?", timenow);
        //获取当前用户已登陆工作站ID
        String station_id = PreferenceHelper.getString2(this, "stationId");
        String userId = PreferenceHelper.getString2(this, "userNo");
        OkHttpClient mClient = new OkHttpClient();
        // Query parameters are joined into the URL by hand. The session cookie comes from the
        // "JSession" preference.
        Request build = new Request.Builder()
                .url(ApiUrls.outTimeTaskByUserUrl + "?stationId=" + station_id + "&userId=" + userId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2( MainActivity.this, "JSession"))
                .build();

        Call httpClient = mClient.newCall(build);

        // enqueue runs the request off the main thread and calls back on an OkHttp background
        // thread, so the callbacks only log and write to the database.
        httpClient.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.i("info", "\u5931\u8d25==");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in string for both the check and
                // the parse.
                String string = response.body().string();
                // Bodies containing "<html>" are skipped without parsing; any other body is parsed
                // as AbnormalTaskBean JSON.
                if (!string.contains("<html>")) {
                    Log.e("====", "\u6210\u529f\u8fd4\u56de\u6570\u636e==" + string);
                    //            获取可使用的任务列表
                    AbnormalTaskBean assignTasksBean = new com.google.gson.Gson().fromJson(string, AbnormalTaskBean.class);
                    List<AbnormalTaskBean.DataBean> data = assignTasksBean.getData();
                    // A null or empty data list saves nothing. The expired rows are already
                    // deleted either way.
                    if (null != data && data.size() != 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Each entry becomes a new row. A non-null RTASK_NAME maps the
                            // R-fields with type 1; otherwise a non-null MTASK_NAME maps the
                            // M-fields into the same columns with type 2. An entry with neither
                            // name is saved with only its station name.
                            TaskCacheBean taskBean = new TaskCacheBean();
                            //巡检任务
                            if (data.get(i).getRTASK_NAME() != null) {
                                taskBean.setHASCHANGED(data.get(i).getHASCHANGED());
                                taskBean.setRTASK_PROPETY(data.get(i).getRTASK_PROPETY());
                                taskBean.setRTASK_ITEM(data.get(i).getRTASK_ITEM());
                                // The creator id is parsed only when non-empty; a non-numeric
                                // value throws NumberFormatException and ends the loop.
                                if (!TextUtils.isEmpty(data.get(i).getREASK_CREATE_ID())) {
                                    taskBean.setREASK_CREATE_ID(Integer.parseInt(data.get(i).getREASK_CREATE_ID()));
                                }
                                taskBean.setRTASK_ESTATE(data.get(i).getRTASK_ESTATE());
                                //工单审批人
                                taskBean.setRTASK_CHECK(data.get(i).getRTASK_CHECK());
                                taskBean.setRTASK_ID(data.get(i).getRTASK_ID());
                                // Time fields arrive as numeric strings and are parsed to long and
                                // formatted with DateUtils.formatChineseDate. A null or empty
                                // value leaves the column unset.
                                if (data.get(i).getRTASK_STIME() != null && !TextUtils.isEmpty(data.get(i).getRTASK_STIME())) {
                                    taskBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(data.get(i).getRTASK_STIME())));
                                }
                                taskBean.setRP_ID(data.get(i).getRP_ID());
                                taskBean.setRTASK_NAME(data.get(i).getRTASK_NAME());
                                //工单发送人user No
                                taskBean.setRTASK_USER(data.get(i).getRTASK_USER());
                                if (data.get(i).getRTASK_ETIME() != null && !TextUtils.isEmpty(data.get(i).getRTASK_ETIME())) {
                                    taskBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(data.get(i).getRTASK_ETIME())));
                                }
                                if (data.get(i).getRTASK_CREATE_TIME() != null && !TextUtils.isEmpty(data.get(i).getRTASK_CREATE_TIME())) {
                                    taskBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(data.get(i).getRTASK_CREATE_TIME())));
                                }
                                //工单经理人user No
                                taskBean.setManager_id(data.get(i).getRTASK_CHECK_S());
                                taskBean.setRTASK_TYPE(1);
                                // userId is stored only when this user is the receiver, so tasks
                                // received by others keep that column empty.
                                if (userId.equals(data.get(i).getRTASK_RECEIVER())) {
                                    taskBean.setUserId(userId);
                                }
                                if (data.get(i).getF_RTASK_RECEIVER() != null) {
                                    taskBean.setTASK_RECEIVER(data.get(i).getF_RTASK_RECEIVER());
                                }
                                taskBean.setCOMPLETION(data.get(i).getCOMPLETION());
                            } else if (data.get(i).getMTASK_NAME() != null) {//维修巡检任务
                                taskBean.setHASCHANGED(data.get(i).getHASCHANGED());
                                taskBean.setRTASK_PROPETY(data.get(i).getMTASK_PROPETY());
                                taskBean.setRTASK_ITEM(data.get(i).getMTASK_ITEM());
                                if (!TextUtils.isEmpty(data.get(i).getMTASK_CREATE_ID())) {
                                    taskBean.setREASK_CREATE_ID(Integer.parseInt(data.get(i).getMTASK_CREATE_ID()));
                                }
                                taskBean.setRTASK_ESTATE(data.get(i).getMTASK_ESTATE());
                                //工单审批人
                                taskBean.setRTASK_CHECK(data.get(i).getMTASK_CHECK());
                                taskBean.setRTASK_ID(data.get(i).getMTASK_ID());
                                if (data.get(i).getMTASK_STIME() != null && !TextUtils.isEmpty(data.get(i).getMTASK_STIME())) {
                                    taskBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(data.get(i).getMTASK_STIME())));
                                }
                                taskBean.setRP_ID(data.get(i).getMPLAN_ID());
                                taskBean.setRTASK_NAME(data.get(i).getMTASK_NAME());
                                //工单发送人user No
                                taskBean.setRTASK_USER(data.get(i).getMTASK_USER());
                                if (data.get(i).getMTASK_ETIME() != null && !TextUtils.isEmpty(data.get(i).getMTASK_ETIME())) {
                                    taskBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(data.get(i).getMTASK_ETIME())));
                                }
                                if (data.get(i).getMTASK_CREATE_TIME() != null && !TextUtils.isEmpty(data.get(i).getMTASK_CREATE_TIME())) {
                                    taskBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(data.get(i).getMTASK_CREATE_TIME())));
                                }
                                //工单经理人user No
                                taskBean.setManager_id(data.get(i).getMTASK_CHECK_S());
                                taskBean.setRTASK_TYPE(2);
                                if (userId.equals(data.get(i).getMTASK_RECEIVER())) {
                                    taskBean.setUserId(userId);
                                }
                                if (data.get(i).getF_MTASK_RECEIVER() != null) {
                                    taskBean.setTASK_RECEIVER(data.get(i).getF_MTASK_RECEIVER());
                                }
                                taskBean.setCOMPLETION(data.get(i).getCOMPLETION());
                            }
                            // Set for both task kinds, and also for entries matching neither.
                            taskBean.setStationname(data.get(i).getSTATIONAME());
                            taskBean.save();
                        }
                    }
                }
            }
        });


    }
}
