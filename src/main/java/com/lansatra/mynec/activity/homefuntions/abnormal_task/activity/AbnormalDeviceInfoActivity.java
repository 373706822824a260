/*
 * Shows one abnormal-device work order. initPage reads an ExceptionDeviceBean and an order id from
 * the launching Intent, fills the views from the bean, and asks an OrderDetailPresenter to load
 * the server detail. The presenter answers through the OrderDetailView callbacks: setStatus,
 * setDispatchId, showWorkOrderLogs and showButtons change state, the status icon, the log list and
 * the visible buttons. onClick either opens another work screen with a shared intent, or calls
 * WorkOrderApi under a loading dialog whose result reaches the handler. The handler and
 * onActivityResult react by reloading the detail. Tapping a thumbnail opens a full-screen
 * swipeable preview.
 */
package com.lansatra.mynec.activity.homefuntions.abnormal_task.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.NetworkImageAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.OrderDetailAdapter2;
import com.lansatra.mynec.activity.homefuntions.ordermanager.presenter.OrderDetailPresenter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.view.OrderDetailView;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.AppointWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.PressWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.WaitWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.cancelwork.CancelWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.returnwork.ReturnWorkActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.utils.SendWorkActivity;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;
import com.lansatra.mynec.javaBean.OrderDetailBean;
import com.lansatra.mynec.view.MyListView;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class AbnormalDeviceInfoActivity extends BaseActivity implements View.OnClickListener, OrderDetailView {


    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;

    @Bind(R.id.bt_item_order_detail_back)
    Button btItemOrderDetailBack;
    @Bind(R.id.bt_item_order_detail_appointment)
    Button btItemOrderDetailAppointment;
    @Bind(R.id.bt_item_order_detail_reminder)
    Button btItemOrderDetailReminder;
    @Bind(R.id.bt_item_order_detail_door)
    Button btItemOrderDetailDoor;
    @Bind(R.id.bt_item_order_detail_dispatch)
    Button btItemOrderDetailDispatch;
    @Bind(R.id.bt_item_order_detail_fix)
    Button btItemOrderDetailFix;
    @Bind(R.id.bt_item_order_detail_orders)
    Button btItemOrderDetailOrders;
    @Bind(R.id.bt_item_order_detail_cancel)
    Button btItemOrderDetailCancel;
    @Bind(R.id.bt_item_order_detail_complete)
    Button btItemOrderDetailComplete;
    @Bind(R.id.bt_item_order_detail_wait)
    Button btItemOrderDetailWait;

    /**
     * Created once in initPage and reused for every reload after an action succeeds.
     */
    private OrderDetailPresenter presenter;
    private String workOrderId;//工单Id
    /**
     * Filled from the bean's comma-separated picPath. The same list instance backs imageAdapter
     * and is passed to the photo preview.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * orderAdapter holds this same list, so showWorkOrderLogs refills it in place rather than
     * replacing it, and notifyDataSetChanged then shows the new rows.
     */
    private List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> logList = new ArrayList<>();
    // 展示工单日志的适配器
    private OrderDetailAdapter2 orderAdapter;
    private NetworkImageAdapter imageAdapter;
    /**
     * One Intent is reused by every onClick. Each tap rewrites the three extras and setClass picks
     * the target screen, so extras from earlier taps never linger under other keys.
     */
    private Intent intent = new Intent();
    private String stationId;//职位ID
    /**
     * Null until the presenter calls setDispatchId. onClick forwards whatever value it holds at
     * tap time.
     */
    private String dispatchId;
    /**
     * Loading dialog shown before a WorkOrderApi call and dismissed in handler when the result
     * message arrives.
     */
    private Dialog dialog;
    private LoadingDialogHelper dialogHelper = new LoadingDialogHelper();
    /**
     * Tells the handler which request a result message belongs to: "上门", "接单" or "派修". "待料" is
     * also stored but sends no request.
     */
    private String pendingAction = "";

    /**
     * showButtons hides the whole button group whenever this string contains "派修".
     */
    private String actionType = "";

    @Bind(R.id.ll_bt_group_one)
    LinearLayout llBtGroupOne;

    @Bind(R.id.tv_device_detail_address)
    TextView mTvDeviceDetailAddress1;
    @Bind(R.id.tv_write_man)
    TextView mTvWriteMan;
    @Bind(R.id.tv_abn_address_device)
    TextView mTvDeviceDetailAddress2;
    @Bind(R.id.tv_handing_man)
    TextView mTvHandingMan;
    @Bind(R.id.tv_handing_time)
    TextView mTvHandingTime;
    @Bind(R.id.lv_listView)
    MyListView mLvListView;
    @Bind(R.id.ll_order_detail_state)
    LinearLayout mLlOrderDetailStatus;
    @Bind(R.id.iv_abnormal_type)
    ImageView mIvAbnormalType;
    @Bind(R.id.tv_check_part)
    TextView mTvCheckPart;
    @Bind(R.id.tv_check_method_rule_key)
    TextView mTvCheckMethodRule;
    @Bind(R.id.tv_check_method)
    TextView mTvCheckMethod;
    @Bind(R.id.tv_route_record)
    TextView mTvRouteRecord;
    @Bind(R.id.tv_execute_time)
    TextView mTvExecuteTime;

    @Bind(R.id.tv_content_requirement)
    TextView mTvContentRequirement;


    @Bind(R.id.tv_meter_value_key)
    TextView tvTitleMeterValue;//抄表值

    @Bind(R.id.tv_execute_man)
    TextView mTvExecuteMan;
    @Bind(R.id.gv_abnormal_detail_images)
    MyNoScrollGridView mGridView;
    @Bind(R.id.iv_abnormal_order_state)
    ImageView mIvAbnormalOrderState;

    @Bind(R.id.ll_route_record)
    RelativeLayout llRouteRecord;//路单记录模块
    @Bind(R.id.ll_content_requirement)
    RelativeLayout llContentRequirement;//工作要求模块+巡检要求模块

    /**
     * Copied from the bean in initPage for showDeviceInfo. statusName is later overwritten by
     * setStatus.
     */
    private String addressPath;
    private String checkMethod;
    private String remarks;
    private String checkPart;
    private String statusName;
    private String userName;
    private String checkTime;
    private String route;

    @Override
    public int getLayoutId() {
        return R.layout.activity_abnormal_order_detail;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tvTitleBar.setText("异常设备信息");
        // Read from preferences and later sent as the STATIONID extra and to the WorkOrderApi
        // calls.
        stationId = PreferenceHelper.getString2(this, "stationId");
        //获取传递数据
        Intent intent = getIntent();
        workOrderId = intent.getStringExtra("workorderId");
        // The launcher must pass a non-null ExceptionDeviceBean under "bean", because the getters
        // below dereference it without a check.
        ExceptionDeviceBean exceptionDeviceBean = (ExceptionDeviceBean) intent.getSerializableExtra("bean");
        // 这是当前项目（异常项目）的地址
        addressPath = exceptionDeviceBean.getAddressPath();
        // 巡检位置
        checkPart = exceptionDeviceBean.getCheckPart();
        // 巡检方式
        checkMethod = exceptionDeviceBean.getCheckMethod();
        // 备注
        remarks = exceptionDeviceBean.getRemarks();
        // 路单记录
        route = exceptionDeviceBean.getRout();
        //创建时间
        checkTime = exceptionDeviceBean.getCheckTime();
        // 工单状态
        statusName = exceptionDeviceBean.getStatusName();
        // 填写人
        userName = exceptionDeviceBean.getUserName();
        // An empty or null picPath leaves picPaths empty. Otherwise split keeps each part in
        // order, for example "a.jpg,b.jpg" gives two paths. Java's split drops trailing empty
        // parts, so "a.jpg," gives one.
        String picArray = exceptionDeviceBean.getPicPath();
        if (!TextUtils.isEmpty(picArray)) {
            String[] picPath = picArray.split(",");
            for (int i = 0; i < picPath.length; i++) {
                picPaths.add(picPath[i]);
            }
        }
        String requestUrl = ApiUrls.workOrderDetailsUrl;
        // The detail is requested before the adapters are created. Results come back through the
        // callbacks below, which rely on orderAdapter and the bound views.
        presenter = new OrderDetailPresenter(this, this, workOrderId, requestUrl);
        presenter.loadOrderDetail();
        // Both adapters wrap the activity's own lists, so later changes to logList or picPaths
        // only need a notify to appear.
        orderAdapter = new OrderDetailAdapter2(this, logList);
        imageAdapter = new NetworkImageAdapter(this, picPaths);
        mGridView.setAdapter(imageAdapter);
        mLvListView.setAdapter(orderAdapter);
        setupGridClick();
        // Fills the views from the bean right away, so the screen has content before the
        // presenter's answer arrives.
        showDeviceInfo(exceptionDeviceBean);
    }

    private void showDeviceInfo(ExceptionDeviceBean exceptionDeviceBean) {

        // A route of exactly "y" picks the inspection-exception layout. Any other value, including
        // null, takes the meter-reading branch.
        if ("y".equals(route)) {//判断是否是巡检异常
            mIvAbnormalType.setImageResource(R.mipmap.order_xunjianyichang);
            llContentRequirement.setVisibility(View.VISIBLE);
            // 巡检要求
            String checkRequire = exceptionDeviceBean.getCheckRequire();
            mTvContentRequirement.setText(checkRequire);
            mTvCheckMethod.setText(checkMethod);
            mTvCheckPart.setText(checkPart);
        } else {
            // For meter readings the same two label/value rows are reused. The part row shows the
            // rule name and the method row shows the meter value, each with a relabelled key text,
            // and the route record block is hidden.
            mIvAbnormalType.setImageResource(R.mipmap.order_chaobiaoyichang);
            llRouteRecord.setVisibility(View.GONE);
            mTvCheckMethodRule.setText("规则名称：");
            String checkRule = exceptionDeviceBean.getCheckRule();
            mTvCheckPart.setText(checkRule);
            tvTitleMeterValue.setText("抄  表  值：");
            String checkValue = exceptionDeviceBean.getCheckValue();
            mTvCheckMethod.setText(checkValue);
        }
        // Several slots show the same bean value: the address twice, checkTime as both the execute
        // and handling time, and userName as all three people.
        mTvDeviceDetailAddress1.setText(addressPath);
        mTvDeviceDetailAddress2.setText(addressPath);
        mTvRouteRecord.setText(remarks);
        mTvExecuteTime.setText(checkTime);
        mTvHandingTime.setText(checkTime);
        mTvWriteMan.setText(userName);
        mTvExecuteMan.setText(userName);
        mTvHandingMan.setText(userName);
        updateStatusIcon();
    }

    private void updateStatusIcon() {
        // Switching on a String throws NullPointerException when statusName is null, so the bean
        // or setStatus must supply a value. Any unmatched status leaves the icon as it was.
        switch (statusName) {
            case "未派单":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_weipaidan);
                break;
            case "已派单":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_yipaidan);
                break;
            case "已接单":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_yijiedan);
                break;
            case "已上门":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_yishangmen);
                break;
            case "待料":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_dailiao);
                break;
            case "预约":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_yuyue);
                break;
            case "完成":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_wancheng);
                break;
            case "取消":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_quxiao);
                break;
            case "退单":
                mIvAbnormalOrderState.setImageResource(R.mipmap.abnorma_order_state_tuidan);
                break;
            case "未通过":
                // "未通过" hides the whole status layout instead of setting an icon, then falls into
                // default, which does nothing more.
                mLlOrderDetailStatus.setVisibility(View.GONE);

            default:
                break;

        }
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.tv_right_text_title_bar, R.id.bt_item_order_detail_appointment,
            R.id.bt_item_order_detail_reminder, R.id.bt_item_order_detail_door, R.id.bt_item_order_detail_dispatch,
            R.id.bt_item_order_detail_fix, R.id.bt_item_order_detail_orders, R.id.bt_item_order_detail_cancel,
            R.id.bt_item_order_detail_complete, R.id.bt_item_order_detail_back, R.id.bt_item_order_detail_wait})
    @Override
    public void onClick(View v) {
        // The extras are written before the switch, so every screen started below receives the
        // current order, station and dispatch ids.
        intent.putExtra("WORKORDER_ID", workOrderId);
        intent.putExtra("STATIONID", stationId);
        intent.putExtra("DISPATCH_ID", dispatchId);
        WorkOrderApi api;
        switch (v.getId()) {
            case R.id.bt_item_order_detail_appointment:
                intent.setClass(this, AppointWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_item_order_detail_cancel:
                intent.setClass(this, CancelWorkActivity.class);
                startActivity(intent);
                break;
            // Completion, return, dispatch and reminder use request codes 11, 12, 10 and 13 so
            // that onActivityResult can tell their results apart.
            case R.id.bt_item_order_detail_complete:
                intent.setClass(this, FinishWorkActivity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.bt_item_order_detail_back:
                intent.setClass(this, ReturnWorkActivity.class);
                startActivityForResult(intent, 12);
                break;
            case R.id.bt_item_order_detail_door:
                api = new WorkOrderApi();
                // pendingAction is set before the request so that handler can label the result. A
                // new loading dialog is created on each tap.
                dialog = dialogHelper.createLoadingDialog(this, "正在提交...");
                dialog.show();
                pendingAction = "上门";
                api.confirmWork(handler, this, workOrderId, dispatchId, stationId);

                break;
            case R.id.bt_item_order_detail_dispatch:
                intent.setClass(this, SendWorkActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.bt_item_order_detail_orders:
                api = new WorkOrderApi();
                dialog = dialogHelper.createLoadingDialog(this, "正在提交...");
                dialog.show();
                pendingAction = "接单";
                api.startWork(handler, this, workOrderId, dispatchId, stationId);
                break;
            case R.id.bt_item_order_detail_reminder:
                intent.setClass(this, PressWorkActivity.class);
                startActivityForResult(intent, 13);
                break;
            case R.id.bt_item_order_detail_fix:
                api = new WorkOrderApi();
                // This branch reuses the dialog if one already exists, instead of creating a new
                // one like the door and orders branches.
                if (dialog == null) {
                    dialog = dialogHelper.createLoadingDialog(this, "正在提交...");
                }
                dialog.show();
                pendingAction = "派修";
                api.sendForRepair(handler, this, workOrderId);

                break;
            case R.id.bt_item_order_detail_wait:
                // pendingAction is set here, but this path only opens WaitWorkActivity and sends
                // no WorkOrderApi request.
                pendingAction = "待料";
                intent.setClass(this, WaitWorkActivity.class);
                startActivity(intent);
                break;
            // tv_right_text_title_bar is bound to this method but matches no case, so tapping it
            // only rewrites the intent extras.
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i("info", "mDialog==" + dialog);
            // The dialog is dismissed before the outcome is checked, so it closes on both success
            // and failure.
            dialog.dismiss();
            // A what of 0 means success, and any other value is treated as failure. Only success
            // reloads the detail, so the buttons and status reflect the new order state.
            if (msg.what == 0) {
                switch (pendingAction) {
                    case "上门":
                        Toast.makeText(AbnormalDeviceInfoActivity.this, "上门成功！", Toast.LENGTH_SHORT).show();
                        presenter.loadOrderDetail();
                        break;
                    case "接单":
                        // "接单" is the only success case that clears pendingAction. The other two
                        // leave it until the next tap overwrites it.
                        pendingAction = "";
                        Toast.makeText(AbnormalDeviceInfoActivity.this, "接单成功！", Toast.LENGTH_SHORT).show();
                        presenter.loadOrderDetail();
                        break;
                    case "派修":
                        Toast.makeText(AbnormalDeviceInfoActivity.this, "派修成功！", Toast.LENGTH_SHORT).show();
                        presenter.loadOrderDetail();
                        break;

                }
            } else {
                switch (pendingAction) {
                    case "上门":
                        Toast.makeText(AbnormalDeviceInfoActivity.this, "上门失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case "接单":
                        Toast.makeText(AbnormalDeviceInfoActivity.this, "接单失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case "派修":
                        Toast.makeText(AbnormalDeviceInfoActivity.this, "派修失败！", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }
    };

    /**
     * Presenter callbacks whose data this screen does not display only print the value: title,
     * name, level, source, creator, address, dispatcher, memo, pictures and workstation.
     */
    @Override
    public void setTitle(String title) {
        System.out.println("setOrderDetailTitle ==== " + title);
    }

    @Override
    public void setName(String deviceName) {
        System.out.println("setOrderDetailName ==== " + deviceName);
    }

    @Override
    public void setLevel(String level) {
        System.out.println("setOrderDetailLevel ==== " + level);
    }

    @Override
    public void setCreateTime(String time) {
        // The null check covers a callback that arrives after the view binder's unbind has cleared
        // this field.
        if (mTvHandingTime != null) {
            mTvHandingTime.setText(time);
        }


        System.out.println("setOrderDetailPublishTime ==== " + time);
    }

    @Override
    public void setSource(String from) {
        System.out.println("setOrderDetailFrom ==== " + from);
    }

    @Override
    public void setCreator(String sponsor) {
        System.out.println("setOrderDetailSponsor ==== " + sponsor);
    }

    @Override
    public void setAddress(String addrid) {
        System.out.println("setOrderDetailSponsorPlace ==== " + addrid);
    }

    @Override
    public void setDispatcherName(String dispatcherName) {
        System.out.println("setOrderDetailDeal ==== " + dispatcherName);
    }

    /**
     * This screen has no dispatcher layout, so the presenter receives null.
     */
    @Override
    public LinearLayout getDispatcherLayout() {
        return null;
    }

    @Override
    public void setStatus(String status) {
        System.out.println("setOrderDetailStatus ==== " + status);
        // The server status replaces the bean's statusName, and the icon is redrawn with the same
        // rules as on first display.
        this.statusName = status;
        updateStatusIcon();
    }

    @Override
    public void setMemo(String memo) {
        System.out.println("setOrderDetailContent ==== " + memo);

    }

    @Override
    public void showPicList(List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> picList) {
        System.out.println("showPhotos list ===== " + picList);
    }

    @Override
    public void showWorkOrderLogs(List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> work_order_logs) {
        // The list is cleared and refilled in place to keep the adapter's reference valid. An
        // empty result clears the rows and leaves the button group's visibility unchanged.
        logList.clear();
        logList.addAll(work_order_logs);
        if (logList.size() > 0) {
            String name = logList.get(0).getLOG_PERSONNAME();
            // The button group is shown only when the first log's person name equals the bean's
            // userName. For example, a first entry logged by anyone else hides all action buttons.
            if (!name.equals(userName)) {
                llBtGroupOne.setVisibility(View.GONE);
            } else {
                llBtGroupOne.setVisibility(View.VISIBLE);
            }

            System.out.println("showTimeList ==== " + name);
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setWorkstation(String workSpaceId) {
        System.out.println("workSpaceId ==== " + workSpaceId);
    }

    @Override
    public void setDispatchId(String dispatchId) {
        // Kept for onClick, which passes it as DISPATCH_ID and to confirmWork and startWork.
        this.dispatchId = dispatchId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch (10) and reminder (13) reload on RESULT_OK. Completion (11) passes the custom
        // result 11 to this screen's caller and closes.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadOrderDetail();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(11);
                finish();
            }
        } else if (requestCode == 12 && resultCode == 12) {
            presenter.loadOrderDetail();
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            presenter.loadOrderDetail();
        }
    }

    @Override
    public void showButtons(OrderDetailBean.Arr0Bean.DataBean.ButtonRightBean buttonRight) {
        if (actionType.contains("派修")) {
            llBtGroupOne.setVisibility(View.GONE);
        } else {
            // Each flag equal to 1 shows its button and any other value hides it. For example,
            // wOrders=1 and wCancel=1 with all other flags 0 leaves only the orders and cancel
            // buttons visible.
            if (buttonRight.getWExpected() == 1) {
                btItemOrderDetailWait.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailWait.setVisibility(View.GONE);
            }
            if (buttonRight.getWReminder() == 1) {
                btItemOrderDetailReminder.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailReminder.setVisibility(View.GONE);
            }

            if (buttonRight.getWAppointment() == 1) {
                btItemOrderDetailAppointment.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailAppointment.setVisibility(View.GONE);
            }
            if (buttonRight.getWComplete() == 1) {
                btItemOrderDetailComplete.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailComplete.setVisibility(View.GONE);
            }

            if (buttonRight.getWDoor() == 1) {
                btItemOrderDetailDoor.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailDoor.setVisibility(View.GONE);
            }

            if (buttonRight.getWOrders() == 1) {
                btItemOrderDetailOrders.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailOrders.setVisibility(View.GONE);
            }

            if (buttonRight.getWCancel() == 1) {
                btItemOrderDetailCancel.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailCancel.setVisibility(View.GONE);
            }

            if (buttonRight.getWBack() == 1) {
                btItemOrderDetailBack.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailBack.setVisibility(View.GONE);
            }

            if (buttonRight.getWDispatch() == 1) {
                btItemOrderDetailDispatch.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailDispatch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设备图片点击事件
     */
    private void setupGridClick() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked grid position indexes picPaths directly, because the grid adapter
                // was built on the same list.
                showPhotoPreview(picPaths, position);//大图预览代码
            }
        });
    }

    public void showPhotoPreview(List<String> list, int position) {

        //基于系统的dialog,设置样式
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        //先添加进去布局----加载本地视图,也就是轮播图的布局
        ViewPager viewpager = new ViewPager(this);//当前上下文
        //viewpager---------------先加载添加数据的数据集合views
        final List<View> views = new ArrayList<>();
        // All pages are built up front, one ImageView per path, before the pager is shown.
        for (int i = 0; i < list.size(); i++) {

            String s = list.get(i);
            ImageView imageView = new ImageView(this);
            // Paths not starting with "/storage" are treated as server paths and prefixed, so
            // "upload/a.jpg" loads ApiUrls.dataBaseUrl + "upload/a.jpg". Local "/storage/..."
            // paths load as they are.
            if (!s.startsWith("/storage")) {
                Glide.with(this).load(ApiUrls.dataBaseUrl + s)
                        .placeholder(R.mipmap.default_photo).into(imageView);
            } else {
                Glide.with(this).load(list.get(i))
                        .placeholder(R.mipmap.default_photo).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any page closes the preview.
                    dialog.dismiss();
                }
            });
            views.add(imageView);//添加进集合

        }
        //先设置自身的宽高,也就是dialog的宽高
        viewpager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //这底下个步骤就是把视图形象添加进去
        dialog.setContentView(viewpager);
        // The pager's views are the prebuilt list: instantiateItem adds the page for a position
        // and destroyItem removes it, so each ImageView is attached to at most one container at a
        // time.
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views == null ? 0 : views.size();//返回滑动的个数
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;//返回页面关系
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));//添加view
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);//移除view
            }
        });
        // Called after setAdapter so the requested page exists. The preview opens on the tapped
        // thumbnail rather than on the first image.
        viewpager.setCurrentItem(position);//设置当前选择的图片
        //dialog展示出来
        dialog.show();
    }
}
