/*
 * Shows one work order's details and lets the user act on it. initPage reads the order id from the
 * launching intent, builds an OrderDetailPresenter that is given this activity as its
 * OrderDetailView, and asks it to load. The OrderDetailView methods implemented here fill the text
 * fields, the log timeline, the photo grid and the button visibility. An action button either
 * opens another screen, with the order, station and dispatch ids in one shared Intent, or submits
 * directly through WorkOrderApi, whose result arrives at handler. A successful submission, a
 * successful dispatch result, or the static needReload flag on resume reloads the details.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.adapter.OrderDetailPhotoAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.adapter.WorkOrderLogAdapter;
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
import com.lansatra.mynec.javaBean.OrderDetailBean;
import com.lansatra.mynec.view.MyListView;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the click handler for its bound buttons and as the view the presenter writes to.
 * The status and pendingAction fields carry state between these two roles.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailView {

    /**
     * The flag is public and static, so every instance shares one value, and any class can set it.
     * onResume checks it and clears it after reloading.
     */
    public static boolean needReload = false;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_order_detail_title)
    TextView tvOrderDetailTitle;
    @Bind(R.id.tv_order_detail_name)
    TextView tvOrderDetailName;
    @Bind(R.id.tv_order_detail_level)
    TextView tvOrderDetailLevel;
    @Bind(R.id.tv_order_detail_publish_time)
    TextView tvOrderDetailPublishTime;
    @Bind(R.id.tv_order_detail_from)
    TextView tvOrderDetailFrom;
    @Bind(R.id.tv_order_detail_sponsor)
    TextView tvOrderDetailSponsor;
    @Bind(R.id.tv_order_detail_sponsor_place)
    TextView tvOrderDetailSponsorPlace;
    @Bind(R.id.tv_order_detail_deal)
    TextView tvOrderDetailDeal;
    @Bind(R.id.tv_order_detail_status)
    TextView tvOrderDetailStatus;
    @Bind(R.id.gv_order_detail_photos)
    MyNoScrollGridView gvOrderDetailPhotos;
    @Bind(R.id.tv_order_detail_content)
    TextView tvOrderDetailContent;
    @Bind(R.id.lv_order_detail_time_list)
    MyListView lvOrderDetailTimeList;
    @Bind(R.id.gv_order_detail_button)
    GridView gvOrderDetailButton;
    @Bind(R.id.ll_bt_group_one)
    LinearLayout llBtGroupOne;
    @Bind(R.id.ll_bt_group_two)
    LinearLayout llBtGroupTwo;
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
    @Bind(R.id.time_layout)
    CardView timeLayout;
    @Bind(R.id.ll_order_detail_deal)
    LinearLayout llOrderDetailDeal;
    private String orderId = "";//  工单ID：WORKORDER_ID
    private String stationId = "";//站点ID
    private String dispatchId = "";//派工ID
    private OrderDetailPresenter presenter;//页面控制
    private WorkOrderLogAdapter timeAdapter;
    private OrderDetailPhotoAdapter photoAdapter;
    /**
     * One Intent is reused for every click that navigates. onClick overwrites the three id extras
     * and the target class each time before starting it.
     */
    private Intent intent = new Intent();
    /**
     * The accept and door-visit clicks create a new dialog each time. The repair click creates one
     * only if none is held yet. handler dismisses whichever dialog is held here.
     */
    private Dialog progressDialog;
    private LoadingDialogHelper loadingDialogs = new LoadingDialogHelper();
    private String pendingAction = "";// 用于多线程中区分执行的是哪个操作 是接单还是上门还是派修
    /**
     * Holds the last text passed to setStatus, and showButtons reads it. setStatus must therefore
     * run before showButtons, or the repair check tests the previous status or the empty default.
     */
    private String status = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * initData has to run first, because it creates the presenter that loadDetail calls.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        initData();
        loadDetail();
    }

    /**
     * Reads the id from the launching intent's "orderId" extra. If that extra is absent,
     * getStringExtra returns null and replaces the empty default, and that null is what goes to
     * the presenter together with the detail endpoint from ApiUrls.
     */
    private void initData() {
        orderId = getIntent().getStringExtra("orderId");//获取工单ID
        tvTitleBar.setText("工单详情");
        presenter = new OrderDetailPresenter(this, this, orderId, ApiUrls.workOrderDetailsUrl);
    }

    /**
     * On resume, a fresh presenter is built before reloading, and the flag is cleared only after
     * loadDetail returns. While the flag is false, resuming does not reload.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (needReload) {
            presenter = new OrderDetailPresenter(this, this, orderId, ApiUrls.workOrderDetailsUrl);
            loadDetail();
            needReload = false;
        }
    }

    /**
     * The first load, the onResume reload and the dispatch result all come through here. handler
     * calls the presenter directly instead.
     */
    private void loadDetail() {
        presenter.loadOrderDetail();
    }

    @Override
    public void setTitle(String title) {
        tvOrderDetailTitle.setText(title);
    }

    /**
     * Only this setter checks whether its view is bound. The other setters assume binding has
     * already happened.
     */
    @Override
    public void setName(String name) {
        if (tvOrderDetailName != null)
            tvOrderDetailName.setText(name);
    }

    @Override
    public void setLevel(String level) {
        tvOrderDetailLevel.setText(level);
    }

    @Override
    public void setCreateTime(String time) {
        tvOrderDetailPublishTime.setText(time);
    }

    @Override
    public void setSource(String source) {
        tvOrderDetailFrom.setText(source);
    }

    @Override
    public void setCreator(String creator) {
        tvOrderDetailSponsor.setText(creator);
    }

    @Override
    public void setAddress(String address) {
        tvOrderDetailSponsorPlace.setText(address);
    }

    @Override
    public void setDispatcherName(String dispatcherName) {
        tvOrderDetailDeal.setText(dispatcherName);
    }

    /**
     * Keeps the text as well as showing it, so showButtons can test it later.
     */
    @Override
    public void setStatus(String status) {
        tvOrderDetailStatus.setText(status);
        this.status = status;
    }

    @Override
    public void setMemo(String content) {
        tvOrderDetailContent.setText(content);
    }


    /**
     * An empty log list hides the whole timeline card. Otherwise a new adapter replaces any
     * earlier one, so a reload shows only the latest logs.
     */
    @Override
    public void showWorkOrderLogs(List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> workOrderLogListBeans) {
        if (workOrderLogListBeans.size() == 0) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeAdapter = new WorkOrderLogAdapter(this, workOrderLogListBeans);
            lvOrderDetailTimeList.setAdapter(timeAdapter);
        }
    }

    /**
     * The click listener uses the same list that was given to the adapter and passes the tapped
     * position. The viewer therefore opens on the photo the user tapped.
     */
    @Override
    public void showPicList(final List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> picLists) {
        photoAdapter = new OrderDetailPhotoAdapter(this, picLists);
        gvOrderDetailPhotos.setAdapter(photoAdapter);
        gvOrderDetailPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                OrderDetailBean.Arr0Bean.DataBean.PicListDataBean picListDataBean = (OrderDetailBean.Arr0Bean.DataBean.PicListDataBean) photoAdapter.getItem(position);
                String path = picListDataBean.getPICTURE_PATH();
                showPhotoViewer(picLists, position);
            }
        });
    }

    /**
     * Builds a full-screen dialog holding a ViewPager, with one ImageView per picture in list
     * order. Tapping any image dismisses the dialog, and the pager opens at the given position.
     */
    public void showPhotoViewer(final List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> picLists, int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPager = new ViewPager(this);
        final List<View> viewList = new ArrayList<>();
        for (int i = 0; i < picLists.size(); i++) {
            ImageView iv = new ImageView(this);
            // Drops the first 28 characters of each stored path and appends the rest to the image
            // base URL after "/data". Each path must be at least 28 characters long, or substring
            // throws. A path of exactly 28 characters leaves only the base URL plus "/data".
            String modifyUrl = picLists.get(i).getPICTURE_PATH().substring(28);
            String imageUrl = ApiUrls.imageBaseUrl + "/data" + modifyUrl;
            // Glide loads the image asynchronously into the view and shows the default photo
            // placeholder until it arrives.
            Glide.with(this).load(imageUrl).placeholder(R.mipmap.default_photo).into(iv);
            viewList.add(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the pager fills
        // the dialog.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        viewPager.setLayoutParams(params);
        dialog.setContentView(viewPager);

        // Serves the prebuilt views. instantiateItem adds the view for a position to the container
        // and returns that same view as its key. This is why isViewFromObject compares by identity
        // and destroyItem removes the object it was handed.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return viewList == null ? 0 : viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == ((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }


        };
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached, so the page count is known when the position is
        // applied.
        viewPager.setCurrentItem(position);
        dialog.show();
    }

    /**
     * When the stored status text contains 派修, the first button group is hidden and no per-button
     * flag is read. Otherwise, each flag equal to 1 shows its button and any other value hides it.
     * For example, getWBack() returning 0 hides the back button. The second button group is not
     * changed here.
     */
    @Override
    public void showButtons(OrderDetailBean.Arr0Bean.DataBean.ButtonRightBean buttonRightBean) {
        //0 不显示  1  显示 不是invincible
        if (status.contains("派修")) {
            llBtGroupOne.setVisibility(View.GONE);
        } else {
            if (buttonRightBean.getWExpected() == 1) {
                btItemOrderDetailWait.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailWait.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWReminder() == 1) {
                btItemOrderDetailReminder.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailReminder.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWAppointment() == 1) {
                btItemOrderDetailAppointment.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailAppointment.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWComplete() == 1) {
                btItemOrderDetailComplete.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailComplete.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWDoor() == 1) {
                btItemOrderDetailDoor.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailDoor.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWOrders() == 1) {
                btItemOrderDetailOrders.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailOrders.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWCancel() == 1) {
                btItemOrderDetailCancel.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailCancel.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWBack() == 1) {
                btItemOrderDetailBack.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailBack.setVisibility(View.GONE);
            }
            if (buttonRightBean.getWDispatch() == 1) {
                btItemOrderDetailDispatch.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailDispatch.setVisibility(View.GONE);
            }
            if (buttonRightBean.getwFix() == 1) {
                btItemOrderDetailFix.setVisibility(View.VISIBLE);
            } else {
                btItemOrderDetailFix.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Request 10 comes from the dispatch screen, and a RESULT_OK reloads the details. Request 11
     * comes from the finish screen: on RESULT_OK it passes result code 11 to the caller of this
     * activity and closes it. Other request codes and non-OK results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("info", "requestCode==" + requestCode + "   resultCode==" + resultCode);
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {//派工页面
                loadDetail();
            }
        } else if (requestCode == 11) {//完成页面
            if (resultCode == Activity.RESULT_OK) {
                setResult(11);
                finish();
            }
        }
    }

    /**
     * The station and dispatch ids stored here go out as extras and as WorkOrderApi arguments on
     * later clicks. Until these setters run, both stay empty strings.
     */
    @Override
    public void setWorkstation(String workstationId) {
        this.stationId = workstationId;
    }

    @Override
    public void setDispatchId(String dispatchId) {
        this.dispatchId = dispatchId;
    }

    @Override
    public LinearLayout getDispatcherLayout() {
        return llOrderDetailDeal;
    }

    /**
     * Writes the three id extras before the switch on every click, including the title-bar icon,
     * which only finishes the activity.
     */
    @Override
    @OnClick({R.id.bt_item_order_detail_appointment, R.id.bt_item_order_detail_fix, R.id.bt_item_order_detail_reminder,
            R.id.bt_item_order_detail_door, R.id.bt_item_order_detail_dispatch, R.id.bt_item_order_detail_orders,
            R.id.bt_item_order_detail_cancel, R.id.bt_item_order_detail_complete, R.id.bt_item_order_detail_wait,
            R.id.bt_item_order_detail_back, R.id.iv_left_icon_title_bar})
    public void onClick(View view) {
        intent.putExtra("WORKORDER_ID", orderId);
        intent.putExtra("STATIONID", stationId);
        intent.putExtra("DISPATCH_ID", dispatchId);
        switch (view.getId()) {

            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            //    完成：
            case R.id.bt_item_order_detail_complete:
                intent.setClass(this, FinishWorkActivity.class);
                // Started with request 11 so that onActivityResult can close this screen once the
                // order is finished.
                startActivityForResult(intent, 11);
                break;
            //    等待
            case R.id.bt_item_order_detail_wait:
                intent.setClass(this, WaitWorkActivity.class);
                startActivity(intent);
                break;
            //    预约
            case R.id.bt_item_order_detail_appointment:
                intent.setClass(this, AppointWorkActivity.class);
                startActivity(intent);
                break;
            //    催单
            case R.id.bt_item_order_detail_reminder:
                intent.setClass(this, PressWorkActivity.class);
                startActivity(intent);
                break;
            //    接单
            case R.id.bt_item_order_detail_orders:
                // Accepting is submitted directly. The loading dialog is shown and pendingAction
                // is set before startWork, because handler uses both when the result arrives.
                WorkOrderApi workOrderApi = new WorkOrderApi();
                progressDialog = loadingDialogs.createLoadingDialog(this, "正在提交...");
                progressDialog.show();
                pendingAction = "接单";
                workOrderApi.startWork(handler, this, orderId, dispatchId, stationId);
                break;
            //    派工
            case R.id.bt_item_order_detail_dispatch:
                intent.setClass(this, SendWorkActivity.class);
                // Request 10 lets onActivityResult reload the details after a successful dispatch.
                startActivityForResult(intent, 10);
                break;

            //    上门
            case R.id.bt_item_order_detail_door:
                workOrderApi = new WorkOrderApi();
                progressDialog = loadingDialogs.createLoadingDialog(this, "正在提交...");
                progressDialog.show();
                pendingAction = "上门";
                workOrderApi.confirmWork(handler, this, orderId, dispatchId, stationId);
                break;
            //    派修
            case R.id.bt_item_order_detail_fix:
                workOrderApi = new WorkOrderApi();
                // Unlike the accept and visit branches, this branch reuses a dialog that already
                // exists instead of creating a new one.
                if (progressDialog == null) {
                    progressDialog = loadingDialogs.createLoadingDialog(this, "正在提交...");
                }
                progressDialog.show();
                pendingAction = "派修";
                // The repair action is submitted through sendForRepair, and its outcome
                // arrives in the handler under the "派修" key.
                workOrderApi.sendForRepair(handler, this, orderId);
                break;
            //    撤单
            case R.id.bt_item_order_detail_cancel:
                intent.setClass(this, CancelWorkActivity.class);
                startActivity(intent);
                break;
            //    退单
            case R.id.bt_item_order_detail_back:
                intent.setClass(this, ReturnWorkActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The Handler is built in a field initializer during activity construction, so it is tied to
     * the main thread's looper. It always dismisses the held dialog first. It then treats msg.what
     * 0 as success and any other value as failure, and pendingAction picks which toast to show.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("info", "mDialog==" + progressDialog);
            progressDialog.dismiss();//销毁dialog
            if (msg.what == 0) {
                switch (pendingAction) {
                    case "接单":
                        // Only the accept branch resets pendingAction. The other branches keep the
                        // last action until the next click sets it again.
                        pendingAction = "";
                        Toast.makeText(OrderDetailActivity.this, "接单成功！", Toast.LENGTH_SHORT).show();
                        // A success reloads through the presenter, which refreshes the status and
                        // buttons to match the new state of the order.
                        presenter.loadOrderDetail();
                        break;
                    case "上门":
                        Toast.makeText(OrderDetailActivity.this, "上门成功！", Toast.LENGTH_SHORT).show();
                        presenter.loadOrderDetail();
                        break;
                    case "派修":
                        Toast.makeText(OrderDetailActivity.this, "派修成功！", Toast.LENGTH_SHORT).show();
                        presenter.loadOrderDetail();
                        break;
                }
            } else {
                // A failure only shows a toast and does not reload, so the screen keeps the state
                // it had before the attempt.
                switch (pendingAction) {
                    case "接单":
                        Toast.makeText(OrderDetailActivity.this, "接单失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case "上门":
                        Toast.makeText(OrderDetailActivity.this, "上门失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case "派修":
                        Toast.makeText(OrderDetailActivity.this, "派修失败！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
}
