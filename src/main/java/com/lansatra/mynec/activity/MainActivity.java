/*
 * Runs the app's main screen: a drawer whose header shows the user's name, station, work state and
 * head image, with a MainFragment in the content area. initPage schedules a daily alarm that
 * starts CleanDateService, registers for EventBus events and connectivity broadcasts, asks the
 * UpdatePresenter for base data, and starts two background loads that store abnormal task and
 * device counts in LitePal, keyed by station and user. The presenter answers through the
 * UpdateView callbacks this class implements, which fill the drawer and end the head upload. A new
 * head image passes through a chain of activity results: camera or album, then crop, then upload.
 * onDestroy undoes the registrations made in initPage.
 */
package com.lansatra.mynec.activity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.lansatra.mynec.activity.main.station.StationAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.broadcast.CleanDateService;
import com.lansatra.mynec.broadcast.ConnectionChangeReceiver;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.b.EmptyModel;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.fragment.MainFragment;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.AbnormalTaskBean;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;
import com.lansatra.mynec.javaBean.MenuInfoBean;
import com.lansatra.mynec.javaBean.PersonInfoActivity;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.request.UpdatePresenter;
import com.lansatra.mynec.request.UpdateView;
import com.lansatra.mynec.sql.StationInformation;
import com.lansatra.mynec.utils.AccountUtil;
import com.lansatra.mynec.utils.DateUtils;
import com.lansatra.mynec.utils.PhotoFileCreator;
import com.lansatra.mynec.view.CircleImageView;
import com.lansatra.mynec.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The presenter created in initPage receives this activity as both its context and its view, so
 * its results arrive in the UpdateView methods below. The fields tagged with Bind are assigned by
 * the binder's bind and set back to null by its unbind.
 */
public class MainActivity extends BaseActivity implements UpdateView {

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
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press always shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Created on first use and reused afterwards. It is hidden, not dismissed, after a station is
     * picked.
     */
    private Dialog stationDialog;
    /**
     * Created once. Its content view is inflated again on every showPhotoDialog call.
     */
    private Dialog photoDialog;
    private File photoFile;
    private UpdatePresenter presenter;
    private String workState;
    /**
     * Registered in initPage and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private ConnectionChangeReceiver myReceiver;
    /**
     * Created on the first head upload. uploadHead shows it, and onStatusReceived or onRequestDone
     * dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Where the camera writes its photo. It is kept in a field because the camera result is
     * cropped from this URI rather than from the returned Intent.
     */
    private Uri photoUri;
    /**
     * Shared by the three rows of the photo dialog. The dialog is dismissed before any choice is
     * acted on.
     */
    private View.OnClickListener photoDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_select_from_photos:
                    selectPhotoFromAlbum();
                    break;
                case R.id.ll_take_photo:
                    takePhoto();
                    break;
                case R.id.ll_dialog_cancel:
                    photoDialog.dismiss();
                    break;
            }
        }
    };
    private boolean isInitialized = false;
    private List<String> stringList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Runs on every initPage. The PendingIntent equals any earlier one, so AlarmManager
        // replaces the old alarm instead of adding another.
        scheduleCleanAlarm();
        // Paired with the unregister in onDestroy. onMessageEvent calls presenter, which is
        // assigned a few steps later in this same call.
        EventBus.getDefault().register(this);
        PreferenceHelper.saveBoolean(this, "isLinked", true);
        ivLeftIconTitleBar.setImageResource(R.mipmap.menu_main_title_bar_icon); //设置标题栏左图标

        // A recreated activity gets its MainFragment back from the fragment manager.
        if (savedInstanceState == null) {
            showMainFragment();
        }
        //请求基础数据
        presenter = new UpdatePresenter(this, ApiUrls.personStateUrl, this);
        // The header starts with the station and user name held in preferences. The station label
        // changes again when a station is picked in showStationDialog.
        String stationName = PreferenceHelper.getString2(MainActivity.this, "stationName");
        tvLeftMenuStation.setText(stationName);
        String userName = PreferenceHelper.getString2(MainActivity.this, "username");
        tvLeftMenuName.setText(userName);
        presenter.checkVersion(1); //请求基础数据
        setupDrawerListener();
        // Both loads read stationId and userNo from preferences at call time and finish in the
        // background, so initPage does not wait for them.
        loadAbnormalTasks();
        loadAbnormalDevices();
        //实例化广播接收者
        IntentFilter intentFilter = new IntentFilter();
        myReceiver = new ConnectionChangeReceiver();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myReceiver, intentFilter);
    }

    //清理数据库，设置闹钟每天自动执行
    private void scheduleCleanAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent    intent = new Intent(this, CleanDateService.class);
        PendingIntent pendingIntent  = PendingIntent.getService(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The target is 03:01:00 today. Milliseconds are left as they were in the current time.
        calendar.set(Calendar.HOUR_OF_DAY, 3);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        long firstTime = calendar.getTimeInMillis();
        // Worked example: at 10:00 today's 03:01 has already passed, so the first run moves to
        // tomorrow at 03:01; at 02:00 the first run stays at today's 03:01. One day is 86,400,000
        // ms, the same value used as the repeat interval.
        firstTime = System.currentTimeMillis() > firstTime ? firstTime  + 24 * 60 * 60 * 1000 :firstTime  ;
        // RTC_WAKEUP fires at that wall-clock time even while the device sleeps, and then every 24
        // hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,  86400000L, pendingIntent);
    }

    //设置抽屉监听
    private void setupDrawerListener() {
        // Only the opened callback does any work. The other three are required by the interface
        // and left empty.
        drawerMainLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //每次打开侧滑菜单重新请求基础数据的信息
                presenter.checkVersion(2);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    //显示MainFragment
    private void showMainFragment() {
        MainFragment mainFragment = MainFragment.newInstance();
        // replace keeps a single fragment in the container. commit is asynchronous, so the
        // fragment attaches after initPage returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_drawer_main_container, mainFragment).commit();
    }

    //处理返回键退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long curTime = System.currentTimeMillis();
                // Worked example: with lastBackPressTime at 0, the first press is always more than
                // 2000 ms later and only shows the hint. A second press 1500 ms after it finishes
                // the activity, while one 2500 ms after it shows the hint again.
                if (curTime - lastBackPressTime > 2 * 1000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = curTime;
                    result = true;
                    break;
                }
                finish();
                //再次按下时继续交给默认处理
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    @OnClick({R.id.rl_main_draw_person_info_data, R.id.rl_main_draw_change_password, R.id.rl_left_menu_item_swich_account, R.id.rl_main_draw_clean_cache, R.id.iv_left_icon_title_bar, R.id.ll_left_select_stack, R.id.tv_left_menu_work_state, R.id.iv_left_menu_head, R.id.iv_right_icon_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar://左侧图标
                drawerMainLayout.openDrawer(Gravity.START); //打开滑动菜单
                break;
            case R.id.rl_main_draw_person_info_data: //个人信息
                Intent intentPerson = new Intent(this, PersonInfoActivity.class);
                startActivity(intentPerson);
                break;
            case R.id.rl_main_draw_change_password: //修改密码
                Intent intentChange = new Intent(MainActivity.this, ChangePasswordActivity.class);
                startActivity(intentChange);
                break;
            case R.id.rl_left_menu_item_swich_account://切换账号
                // Logout runs before LoginActivity starts, and finish removes this screen so back
                // does not return to it.
                AccountUtil.logout(MainActivity.this);
                Intent intentAccount = new Intent(MainActivity.this, LoginActivity.class);
                intentAccount.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentAccount);
                finish();
                break;

            case R.id.rl_main_draw_clean_cache:
                Intent cleanIntent = new Intent(MainActivity.this, CleanCacheActivity.class);
                startActivity(cleanIntent);
                break;
            case R.id.ll_left_select_stack: //选择站勤
                showStationDialog();
                break;
            case R.id.tv_left_menu_work_state: //切换工作状态
                toggleWorkState();
                break;
            case R.id.iv_left_menu_head:
                showPhotoDialog();
                break;
        }
    }

    //切换工作状态
    private void toggleWorkState() {
        // workState is the status of the last menu load or "空闲" after a switch. While it holds any
        // other value, clicking does nothing.
        if ("繁忙".equals(workState)) //点击繁忙，取消繁忙
            presenter.requestStatus();
        else if ("空闲".equals(workState)) {
            // The title and type are passed to BusyApproveActivity as extras.
            Intent intent = new Intent(this, BusyApproveActivity.class);
            intent.putExtra("title", "繁忙审批");
            intent.putExtra("type", "115");
            startActivityForResult(intent, 1);
        }
    }


    //菜单信息刷新
    @Override
    public void onMenuLoaded(MenuInfoBean object) {
        // Only the first entry of arr0 is used. A null arr0 leaves the drawer as it was.
        List<MenuInfoBean.Arr0Bean> arr0 = object.getArr0();
        if (arr0 != null) {
            MenuInfoBean.Arr0Bean arr0Bean = arr0.get(0);
            // workState keeps the raw status text that toggleWorkState compares against.
            workState = arr0Bean.getStatus();
            String workType = arr0Bean.getPersonStatus();
            // The binder's unbind sets this field to null, so the check skips the update when a
            // result arrives after that.
            if (tvLeftMenuWorkState != null) {
                // Status "1" shows on-duty and "2" shows leave. Every other value, null included,
                // shows off-duty.
                if ("1".equals(workType)) {
                    tvLeftMenuWorkState.setText("上班");

                } else if ("2".equals(workType))
                    tvLeftMenuWorkState.setText("请假");
                else
                    tvLeftMenuWorkState.setText("下班");
            }

            String stationName = arr0Bean.getStation_name();
            if (!"".equals(stationName) && stationName != null) {
            }
            //显示头像
            if (!"".equals(arr0Bean.getHeadUrl())) {   //头像地址不为空
                String path = ApiUrls.imageUploadUrl + arr0Bean.getHeadUrl(); //拼接图片路劲
                Glide.with(this).load(path).placeholder(R.mipmap.icon_head).dontAnimate().into(ivLeftMenuHead);
            } else {
                ivLeftMenuHead.setImageResource(R.mipmap.icon_head);
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it. EmptyModel
     * carries no data; its arrival alone triggers the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyModel event) {
        presenter.checkVersion(1); //请求基础数据
    }

    //工作状态刷新
    @Override
    public void onStatusChanged(int status) {
        // Status 0 is taken as success. The label and workState both become idle, so the next
        // toggleWorkState opens the approval screen. Any other value leaves both unchanged.
        if (status == 0) {
            ToastUtils.showToast(this, "您已切换为空闲状态");
            tvLeftMenuWorkState.setText("空闲");
            workState = "空闲";
        } else {
            ToastUtils.showToast(this, "切换失败,请检查网络");
        }

    }

    //弹出工作站选择对话框
    private void showStationDialog() {


        if (stationDialog == null) { //控制Dialog只创建一次
            stationDialog = new Dialog(this);
        }

        // The content, adapter and listener are set again on each show, so the list matches the
        // StationInformation rows in LitePal at that moment. An empty table gives an empty list.
        stationDialog.setContentView(R.layout.view_station_dialog);              //设置内容
        ListView lvStationSelect = (ListView) stationDialog.findViewById(R.id.lv_station_select);
        List<StationInformation> stations = DataSupport.findAll(StationInformation.class);         //读取数据库中的站勤信息
        StationAdapter adapter = new StationAdapter(this, stations);
        lvStationSelect.setAdapter(adapter);
        lvStationSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                StationInformation value = (StationInformation) adapter.getItem(position);
                int stationId = value.getStationId();
                // The id and name are saved before the two loads run, because both loads read the
                // station from preferences, not from this item. The id is stored as text.
                PreferenceHelper.saveString(MainActivity.this, "stationId", "" + stationId);
                PreferenceHelper.saveString(MainActivity.this, "stationName", value.getStationName());
                tvLeftMenuStation.setText(value.getStationName());
                //加载异常任务、设备
                loadAbnormalTasks();
                loadAbnormalDevices();
                // hide keeps the dialog object for the next showStationDialog call.
                stationDialog.hide();// 选后关闭站勤选择界面;

            }
        });
        stationDialog.setTitle("工作站列表");
        stationDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what initPage registered.
        unregisterReceiver(myReceiver);
        EventBus.getDefault().unregister(this);
        // loadAbnormalDevices tags its request with this activity, the same object handed to
        // cancelRequest here.
        presenter.cancelRequest(this);
    }


    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new Dialog(this, R.style.dialog); // 创建自定义样式dialog
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);   // 得到加载view
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //调整dialog背景大小
        WindowManager.LayoutParams attributes = photoDialog.getWindow().getAttributes();
        attributes.x = 0;
        // With x at 0, y equal to the display height and full width, the dialog sits along the
        // bottom edge of the screen.
        attributes.y = getWindowManager().getDefaultDisplay().getHeight();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(attributes);
        //初始化View
        LinearLayout llTakePhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
        LinearLayout llSelectFromPhoto = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
        LinearLayout llCancel = (LinearLayout) photoDialog.findViewById(R.id.ll_dialog_cancel);
        //设置监听
        llTakePhoto.setOnClickListener(photoDialogClickListener);
        llSelectFromPhoto.setOnClickListener(photoDialogClickListener);
        llCancel.setOnClickListener(photoDialogClickListener);

        photoDialog.show();// 显示对话框

    }

    //剪裁图片方法 uri:系统自带的uri地址
    public void cropImage(Uri uri) {
        // This is the system crop action. The read and write grants let the crop app open a
        // FileProvider content URI.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        // The crop box is 1:1 and the output is 200 by 200 pixels.
        i.putExtra("aspectX", 1); // 指定剪裁框的宽高比例
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 200); // 指定剪裁框的宽高
        i.putExtra("outputY", 200);
        // return-data makes the crop result carry the bitmap in its extras under data, which
        // handleCropResult reads. Request code 3 routes the result there.
        i.putExtra("return-data", true);
        startActivityForResult(i, 3);
    }

    //处理剪切图片返回的数据
    private void handleCropResult(Intent i) {
        Bundle bundle = i.getExtras();     //获取返回的数据
        if (bundle != null) {
            // The bitmap under data is the 200 by 200 crop requested in cropImage.
            Bitmap bitmap = bundle.getParcelable("data");//获取Bitmap
            Log.i("info", "剪裁后的图片" + bitmap);

            //显示dialog并上传
            uploadHead(bitmap);
        }
    }

    //上传头像
    private void uploadHead(final Bitmap bitmap) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setMessage("正在上传头像，请稍后...");
        }
        loadingDialog.show();
        // The bitmap is written to a file named nec_head.jpg, and the presenter receives the
        // file's path, not the bitmap.
        String path = ImageUtils.saveBitmapConditional(bitmap, "nec_head.jpg", true);
        Log.e("saveBitmapToFile=====", "图片路径为" + path);
        // The outcome returns through onStatusReceived or onRequestDone, and both dismiss the
        // loading dialog.
        presenter.uploadPicture(path);
    }

    //相机拍照获取
    private void takePhoto() {
        Intent intent = new Intent();
        PhotoFileCreator creator = new PhotoFileCreator();
        photoFile = creator.createPhotoFile(); //创建保存照片的文件
            /* 指定开启系统相机的Action*/
        //Build.VERSION.SDK_INT 获取当前系统的android版本号
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 a file URI handed to another app throws FileUriExposedException, so a
            // FileProvider content URI is used instead. The authority string has to match the
            // provider declared for the app.
            photoUri = FileProvider.getUriForFile(
                    MainActivity.this,
                    "com.lansatra.mynec.fileprovider",
                    photoFile);
        } else {
            // Below API 24 a plain file URI on external storage is used.
            photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "nec_head.jpg"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes to photoUri and may return no data Intent. That
        // is why the camera result is read from the field.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop screen, are ignored.
        if (resultCode == RESULT_OK) {
            // takePhoto uses request code 2 and selectPhotoFromAlbum uses 1; both results go to
            // cropImage. cropImage uses 3, and its result goes to handleCropResult.
            switch (requestCode) {
                case 2: { //相机拍照回调
                    cropImage(photoUri);
                    break;
                }
                case 1: { //相册选择回调
                    cropImage(data.getData());
                    break;
                }
                case 3: { //裁剪返回
                    // A crop result with no Intent is dropped.
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //从相册选图片
    private void selectPhotoFromAlbum() {
        // ACTION_PICK over external images lets the user choose one, and its content URI comes
        // back as the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);

    }

    @Override
    public void onStatusReceived(String info) {
        // A non-empty info is read as a local image file path and decoded straight into the head
        // view. An empty one keeps the current image.
        loadingDialog.dismiss();
        ToastUtils.showToast(this, "头像上传成功");
        if (!"".equals(info)) {
            Bitmap cutUri = BitmapFactory.decodeFile(info);
            ivLeftMenuHead.setImageBitmap(cutUri);
        }

    }

    @Override
    public void onRequestDone() {
        // The failure path only dismisses the dialog and shows a toast; the head view keeps its
        // old image.
        loadingDialog.dismiss();
        ToastUtils.showToast(this, "头像上传失败，请检查网络");
    }


    //获取异常任务的个数
    private void loadAbnormalTasks() {
        // Formats the type-2 completion ratio as a percentage with one decimal, so 0.256 becomes
        // 25.6.
        DecimalFormat df =new DecimalFormat("0.0");
        // The same cutoff string serves the delete here and the count query in the callback, so
        // the count reflects the time the request was sent.
        final String currentTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
        // RTASK_ETIME is compared as text, so the test orders by time only when stored end times
        // use this same zero-padded pattern. Rows with no end time never match.
        DataSupport.deleteAll(TaskCacheBean.class,"RTASK_ETIME <= ?",currentTime);
        final String stationId = PreferenceHelper.getString2(this, "stationId");
        final String userId = PreferenceHelper.getString2(this, "userNo");
        // A new OkHttpClient is built for each call. The session goes in a Cookie header, and the
        // station and user ids go in the query string.
        OkHttpClient client = new OkHttpClient();          //创建发送网络请求的OKHttpClient
        Request request = new Request.Builder()                  //使用建造者模式设置请求
                .url(ApiUrls.outTimeTaskByUserUrl + "?stationId=" + stationId + "&userId=" + userId + "&mobile=android")
                .addHeader("Cookie", PreferenceHelper.getString2(this, "JSession")).build();
        //发送网络请求
        Call call = client.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so the parsing and database writes
        // below run off the main thread and touch no views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call only logs. The stored count stays as it was, although the expired
                // rows were already deleted before the request.
                Log.i("info", "失败==");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string reads the whole body, and the body can be read only once.
                String result = response.body().string();

                // A body that contains html is treated as a page rather than JSON, and nothing is
                // stored.
                if (!result.contains("<html>")) {
                    Log.e("====", "成功返回数据==" + result);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    AbnormalTaskBean abnormalTaskBean = gson.fromJson(result, AbnormalTaskBean.class);
                    List<AbnormalTaskBean.DataBean> abnormalTasks = abnormalTaskBean.getData();
                    // A missing data array is treated as empty, and the count below is still
                    // written.
                    if (abnormalTasks == null)
                        abnormalTasks = new ArrayList<>();
                    for (int i = 0; i < abnormalTasks.size(); i++) {
                        TaskCacheBean taskCacheBean = new TaskCacheBean();
                        // A row with RTASK_NAME is stored as type 1 from the R fields. Otherwise a
                        // row with MTASK_NAME is stored as type 2, copying the M fields into the
                        // same columns. A row with neither name gets only the station name.
                        if (abnormalTasks.get(i).getRTASK_NAME() != null) {

                            taskCacheBean.setHASCHANGED(abnormalTasks.get(i).getHASCHANGED());
                            taskCacheBean.setRTASK_PROPETY(abnormalTasks.get(i).getRTASK_PROPETY());
                            taskCacheBean.setRTASK_ITEM(abnormalTasks.get(i).getRTASK_ITEM());
                            if (!TextUtils.isEmpty(abnormalTasks.get(i).getREASK_CREATE_ID())) {
                                // The create id must be numeric text. An empty value leaves the
                                // column unset.
                                taskCacheBean.setREASK_CREATE_ID(Integer.parseInt(abnormalTasks.get(i).getREASK_CREATE_ID()));
                            }
                            taskCacheBean.setRTASK_ESTATE(abnormalTasks.get(i).getRTASK_ESTATE());
                            taskCacheBean.setRTASK_CHECK(abnormalTasks.get(i).getRTASK_CHECK());
                            taskCacheBean.setRTASK_ID(abnormalTasks.get(i).getRTASK_ID());
                            if (abnormalTasks.get(i).getRTASK_STIME() != null && !TextUtils.isEmpty(abnormalTasks.get(i).getRTASK_STIME())) {
                                // Times arrive as epoch-millisecond text and are stored as text
                                // formatted by DateUtils. A missing time leaves its column null.
                                taskCacheBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(abnormalTasks.get(i).getRTASK_STIME())));
                            }
                            taskCacheBean.setRP_ID(abnormalTasks.get(i).getRP_ID());
                            taskCacheBean.setRTASK_NAME(abnormalTasks.get(i).getRTASK_NAME());
                            taskCacheBean.setRTASK_USER(abnormalTasks.get(i).getRTASK_USER());
                            if (abnormalTasks.get(i).getRTASK_ETIME() != null && !TextUtils.isEmpty(abnormalTasks.get(i).getRTASK_ETIME())) {
                                taskCacheBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(abnormalTasks.get(i).getRTASK_ETIME())));
                            }
                            if (abnormalTasks.get(i).getRTASK_CREATE_TIME() != null && !TextUtils.isEmpty(abnormalTasks.get(i).getRTASK_CREATE_TIME())) {
                                taskCacheBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(abnormalTasks.get(i).getRTASK_CREATE_TIME())));
                            }
                            taskCacheBean.setManager_id(abnormalTasks.get(i).getRTASK_CHECK_S());
                            taskCacheBean.setRTASK_TYPE(1);

                            // userId is filled only when the current user is the task's receiver.
                            if (userId.equals(abnormalTasks.get(i).getRTASK_RECEIVER()))
                                taskCacheBean.setUserId(userId);
                            if (abnormalTasks.get(i).getF_RTASK_RECEIVER() != null) {
                                taskCacheBean.setTASK_RECEIVER(abnormalTasks.get(i).getF_RTASK_RECEIVER());
                            }
                            // Type-1 completion is stored as received, while the type-2 branch
                            // scales it by 100. Both fall back to 0.0 when it is missing.
                            if (abnormalTasks.get(i).getCOMPLETION() != null) {
                                taskCacheBean.setCOMPLETION(abnormalTasks.get(i).getCOMPLETION());
                            } else {
                                taskCacheBean.setCOMPLETION("0.0");
                            }
                        } else if (abnormalTasks.get(i).getMTASK_NAME() != null) {

                            taskCacheBean.setHASCHANGED(abnormalTasks.get(i).getHASCHANGED());
                            taskCacheBean.setRTASK_PROPETY(abnormalTasks.get(i).getMTASK_PROPETY());
                            taskCacheBean.setRTASK_ITEM(abnormalTasks.get(i).getMTASK_ITEM());
                            if (!TextUtils.isEmpty(abnormalTasks.get(i).getMTASK_CREATE_ID())) {
                                taskCacheBean.setREASK_CREATE_ID(Integer.parseInt(abnormalTasks.get(i).getMTASK_CREATE_ID()));
                            }
                            taskCacheBean.setRTASK_ESTATE(abnormalTasks.get(i).getMTASK_ESTATE());
                            taskCacheBean.setRTASK_CHECK(abnormalTasks.get(i).getMTASK_CHECK());
                            taskCacheBean.setRTASK_ID(abnormalTasks.get(i).getMTASK_ID());
                            if (abnormalTasks.get(i).getMTASK_STIME() != null && !TextUtils.isEmpty(abnormalTasks.get(i).getMTASK_STIME())) {
                                taskCacheBean.setRTASK_STIME(DateUtils.formatChineseDate(Long.parseLong(abnormalTasks.get(i).getMTASK_STIME())));
                            }
                            taskCacheBean.setRP_ID(abnormalTasks.get(i).getMPLAN_ID());
                            taskCacheBean.setRTASK_NAME(abnormalTasks.get(i).getMTASK_NAME());
                            taskCacheBean.setRTASK_USER(abnormalTasks.get(i).getMTASK_USER());
                            if (abnormalTasks.get(i).getMTASK_ETIME() != null && !TextUtils.isEmpty(abnormalTasks.get(i).getMTASK_ETIME())) {
                                taskCacheBean.setRTASK_ETIME(DateUtils.formatChineseDate(Long.parseLong(abnormalTasks.get(i).getMTASK_ETIME())));
                            }
                            if (abnormalTasks.get(i).getMTASK_CREATE_TIME() != null && !TextUtils.isEmpty(abnormalTasks.get(i).getMTASK_CREATE_TIME())) {
                                taskCacheBean.setRTASK_CREATE_TIME(DateUtils.formatChineseDate(Long.parseLong(abnormalTasks.get(i).getMTASK_CREATE_TIME())));
                            }
                            taskCacheBean.setManager_id(abnormalTasks.get(i).getMTASK_CHECK_S());
                            taskCacheBean.setRTASK_TYPE(2);
                            if (userId.equals(abnormalTasks.get(i).getMTASK_RECEIVER()))
                                taskCacheBean.setUserId(userId);

                            if (abnormalTasks.get(i).getF_MTASK_RECEIVER() != null) {
                                taskCacheBean.setTASK_RECEIVER(abnormalTasks.get(i).getF_MTASK_RECEIVER());
                            }
                            if (abnormalTasks.get(i).getCOMPLETION() != null) {
                                taskCacheBean.setCOMPLETION(df.format(Double.parseDouble(abnormalTasks.get(i).getCOMPLETION()) * 100) + "");
                            } else {
                                taskCacheBean.setCOMPLETION("0.0");
                            }
                        }
                        taskCacheBean.setStationname(abnormalTasks.get(i).getSTATIONAME());
                        // Each element is saved as a new row.
                        taskCacheBean.save();
                    }
                    // Only rows with no manager id are counted as abnormal. If no expired rows
                    // exist at all, the stored count is reset to 0.
                    List<TaskCacheBean> abnormal = DataSupport.where("RTASK_ETIME <= ?",currentTime).find(TaskCacheBean.class);
                    if(abnormal != null){
                        List<TaskCacheBean> list = new ArrayList<>();
                        for (int i = 0; i < abnormal.size() ; i++) {
                            TaskCacheBean bean = abnormal.get(i);
                            if(bean.getManager_id()==null){
                                list.add(bean);
                            }
                        }
                        // Counts are looked up by name, station id and user id. The first matching
                        // row is updated in place; if none exists, one is inserted.
                        AbnormalCountBean abnormalCountBean = DataSupport.where("name =? and stationId =? and userId =?", "abnormalTask", stationId,userId).findFirst(AbnormalCountBean.class);
                        if (abnormalCountBean == null) {
                            AbnormalCountBean newCacheBean = new AbnormalCountBean();
                            newCacheBean.setName("abnormalTask");
                            newCacheBean.setStationId(stationId);
                            newCacheBean.setUserId(userId);
                            newCacheBean.setCount(list.size());
                            newCacheBean.save();
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("stationId", stationId);
                            values.put("userId", userId);
                            values.put("count", list.size());
                            AbnormalCountBean.update(AbnormalCountBean.class, values, abnormalCountBean.getId());
                        }
                    }


                }
            }
        });
    }

    //获取异常设备的个数
    private void loadAbnormalDevices() {
        // Station and user are captured when the request is built. A station picked while the
        // request is running does not change where its result is stored.
        final String stationId = PreferenceHelper.getString2(this, "stationId");
        final String stationName = PreferenceHelper.getString2(this, "stationName");
        final String userId = PreferenceHelper.getString2(this, "userNo");
        HttpUtils httpUtils = HttpUtils
                .HttpUtilsBuilder
                .getInstance(this)
                .build();
        String url = ApiUrls.exceptionDevicesUrl + "?mobile=android"
                + "&userId=" + userId
                + "&stationId=" + stationId;
        // The tag is this activity, matching the cancelRequest call in onDestroy.
        Request httpRequest = new Request.Builder()
                .tag(this)
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(MainActivity.this, "JSession"))
                .build();
        httpUtils.requestByMode(httpRequest, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String json, Response response) {
                parseDeviceResponse(json, response);
            }
            /**
             * 处理服务器返回数据
             * @param json 请求返回数据
             * @param response 请求getResponse对象
             */
            public void parseDeviceResponse(String json, Response response) {
                // 过滤无效字符
                json = json.replaceAll("\r|\n", "");
                // Any JSONException, such as one caused by a missing arr0, skips both the stored
                // count and the event post.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // arr0 is read back as JSON text and parsed again with Gson into
                    // ExceptionDeviceBean objects.
                    String data = jsonObject.getString("arr0");
                    List<ExceptionDeviceBean> devices = (List<ExceptionDeviceBean>) JsonUtils.fromJson(data, new com.google.gson.reflect.TypeToken<List<ExceptionDeviceBean>>() {
                    }.getType());
                    List<ExceptionDeviceBean> abnormalDevices = new ArrayList<>();
                    for (ExceptionDeviceBean bean : devices) {
                        // The comparison is on strings, so a device with a null workorderId is not
                        // counted.
                        if ("-1".equals(bean.getWorkorderId())) {
                            abnormalDevices.add(bean);
                        }
                    }
                    // Stored the same way as the task count, but under the name abnormalDevice.
                    // The StringPair event is posted only after this write, and it carries the
                    // station name and id captured when the request was built.
                    AbnormalCountBean abnormalCountBean = DataSupport.where("name =? and stationId =? and userId =?", "abnormalDevice", stationId,userId).findFirst(AbnormalCountBean.class);
                    if (abnormalCountBean == null) {
                        AbnormalCountBean newCacheBean = new AbnormalCountBean();
                        newCacheBean.setName("abnormalDevice");
                        newCacheBean.setStationId(stationId);
                        newCacheBean.setUserId(userId);
                        newCacheBean.setCount(abnormalDevices.size());
                        newCacheBean.save();
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("stationId", stationId);
                        values.put("userId", userId);
                        values.put("count", abnormalDevices.size());
                        AbnormalCountBean.update(AbnormalCountBean.class, values, abnormalCountBean.getId());
                    }
                    /*发布事件*/
                    EventBus.getDefault().post(new StringPair(stationName, stationId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void serverNoData(int msg) {
                // Only prints the code. Nothing is stored and no event is posted.
                System.out.println("object ==== " + msg);
            }

            // A failed request leaves the stored device count unchanged and posts no event.
            @Override
            public void onFailure(Exception e) {

            }
        });


    }
}
