/*
 * Shows a prefilled work-order form for a device flagged abnormal during an inspection. The form
 * can be saved as a dispatched order, or handed to FinishWorkActivity to be closed on the spot.
 * initPage fills the form and photo grid from intent extras, with the station and user taken from
 * preferences. Both buttons pass the same validateInputs check first. A saved order is stored
 * locally through LitePal and uploaded when online; after a finish confirmed through
 * onActivityResult, or a call to returnOrderId, syncExceptionDevices refreshes the stored
 * abnormal-device count and posts the station on EventBus as the screen closes.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import okhttp3.Response;
import okhttp3.Request;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.NetworkImageAdapter;
import com.lansatra.mynec.activity.homefuntions.daily_task.request.OrderUploadHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.ExceptionDeviceBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 巡检异常派单
 */
public class AbnormalSendOrderActivity extends BaseActivity {

    /**
     * The form views are read back by submitOrder and submitFinishWork, so whatever the user edits
     * here is what gets saved or forwarded.
     */
    @Bind(R.id.et_order_name)
    TextView mEtOrderName;              //工单名称
    @Bind(R.id.et_build_address)
    TextView mEtBuildAddress;           //地址
    @Bind(R.id.et_order_instructe)
    EditText mEtOrderInstructe;         //说明

    @Bind(R.id.tv_work_station)
    TextView mTvWorkStation;            //工作站
    @Bind(R.id.tv_initiate_man)
    TextView mTvInitiateMan;            //发起人
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;

    private NetworkImageAdapter imageAdapter;
    /**
     * Holds the photo paths split from the picPath extra; the same list backs the grid adapter,
     * the full-screen preview, the finish intent and the saved picture path.
     */
    private ArrayList<String> imageList = new ArrayList<>();             //保存设备图片数据
    private String buildName;
    private String deviceName;
    private String part;
    private String remark;
    /**
     * Source "1" makes saveOrder store recordId as the precord id; any other value, null included,
     * stores it as the mrecord id.
     */
    private String source;                  //任务来源
    /**
     * Read from preferences in initPage; syncExceptionDevices reads its own copies again instead
     * of using these.
     */
    private String stationId, stationName, userName;
    private String deviceId, recordId;
    private String standardId, taskId;      //标准Id和任务Id
    private String picPath;
    @Bind(R.id.gv_order_detail_images)
    MyNoScrollGridView mGvOrderDetailImages;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_abnormal_send_order;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tvTitleBar.setText("异常派单");
        Bundle extras = getIntent().getExtras();
        buildName = extras.getString("buildName");
        deviceName = extras.getString("device_name");
        part = extras.getString("part");
        remark = extras.getString("remark");
        source = extras.getString("source");
        deviceId = extras.getString("deviceId");
        picPath = extras.getString("picPath");
        recordId = extras.getString("recordId");
        standardId  = extras.getString("standardId");
        taskId = extras.getString("taskId");

        // The comma-separated picPath extra becomes one list entry per piece, e.g. "a.jpg,b.jpg"
        // gives two entries; a null or empty value leaves the list and grid empty.
        String pics = extras.getString("picPath");
        if (!TextUtils.isEmpty(pics)){
            String[] split = pics.split(",");
            for(int i =0;i<split.length;i++){
                imageList.add(split[i]);
            }
        }

        imageAdapter = new NetworkImageAdapter(AbnormalSendOrderActivity.this,imageList);
        mGvOrderDetailImages.setAdapter(imageAdapter);


        // Station and user come from stored preferences, not extras; they are shown on the form
        // and later written into the saved order.
        stationId = PreferenceHelper.getString2(this, "stationId");
        stationName = PreferenceHelper.getString2(this, "stationName");
        userName = PreferenceHelper.getString2(this, "username");//用户

        mEtBuildAddress.setText(buildName);
        // The default order name joins building, device and part with arrows, e.g. building A,
        // device pump 2 and part motor give "A->pump 2->motor 异常设备".
        mEtOrderName.setText(buildName + "->" + deviceName + "->" + part + " 异常设备");
        mEtOrderInstructe.setText(remark);
        mTvWorkStation.setText(stationName);
        mTvInitiateMan.setText(userName);

        //设置图片预览监听事件
        setImageClickListener();

    }

    /**
     * One handler serves the back icon and both action buttons, dispatching on view id; any other
     * id falls through with no action.
     */
    @OnClick({R.id.iv_left_icon_title_bar, R.id.btn_abnormal_send_order,R.id.btn_abnormal_finish_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.btn_abnormal_send_order:
                submitOrder();
                break;
            case R.id.btn_abnormal_finish_order:
                //点击完成工单；
                submitFinishWork();
                break;
        }
    }

    private void setImageClickListener() {
        mGvOrderDetailImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped grid position; showImagePreview converts it to the matching
                // pager page.
                showImagePreview(imageList,position);
            }
        });
    }

    /**
     * Validates the same three form values as submitOrder, then forwards them with the task,
     * record, device and station data to FinishWorkActivity. Extra keys are case-sensitive, so
     * "stationname" and "STATIONID" must be read under exactly these spellings.
     */
    private void submitFinishWork() {
        //获得工单名称地址，说明
        String orderName = mEtOrderName.getText().toString();
        String address = mEtBuildAddress.getText().toString();
        String orderInstructe = mEtOrderInstructe.getText().toString();
        if (!validateInputs(orderName,address,orderInstructe)){
            //如果没有验证通过的话
            return;
        }

        Intent intent = new Intent(AbnormalSendOrderActivity.this, FinishWorkActivity.class);
        intent.putExtra("orderName",orderName);
        intent.putExtra("address",address);
        intent.putExtra("instruction",orderInstructe);
        intent.putExtra("source",source);
        intent.putExtra("recordId",recordId);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("stationname",stationName);
        intent.putExtra("taskId",taskId);
        intent.putExtra("standardId",standardId);
        intent.putExtra("STATIONID",stationId);
        intent.putStringArrayListExtra("imageList",imageList);
        int type = 1;
        intent.putExtra("type", type);
        // Request code 1220 is the one onActivityResult checks, so changing it here means changing
        // it there too.
        startActivityForResult(intent, 1220);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful finish started with code 1220 refreshes the abnormal count and closes
        // this screen; a cancelled finish leaves the form open.
        if (requestCode == 1220  && resultCode == RESULT_OK) {

            // The sync request is asynchronous, so finish runs before its response arrives; the
            // count update and event happen later in the callback.
            syncExceptionDevices();
            //这是关闭自己；
            finish();
        }
    }

    /**
     * Requests the station's exception devices for the logged-in user, counts those still without
     * a work order and stores that count in the single "abnormalDevice" row kept per station and
     * user.
     */
    private void syncExceptionDevices() {

        // These locals shadow the fields and are final so the callback below can use them.
        final String stationId = PreferenceHelper.getString2(this, "stationId");
        final String stationName = PreferenceHelper.getString2(this, "stationName");
        final String userId = PreferenceHelper.getString2(this, "userNo");
        HttpUtils exceptionCountHttpUtils = HttpUtils.HttpUtilsBuilder.getInstance(this).build();
        // The ids are appended as plain query parameters, e.g. userId 7 and stationId 3 give
        // "?mobile=android&userId=7&stationId=3" after the base URL.
        String url = ApiUrls.exceptionDevicesUrl + "?mobile=android&userId=" + userId + "&stationId=" + stationId;
        exceptionCountHttpUtils.requestByMode(
                new Request.Builder()
                        .tag(this)
                        .url(url)
                        .addHeader("Cookie", PreferenceHelper.getString2(this, "JSession"))
                        .build(), 3, new JsonCallback<String>() {
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onSuccess(String object, Response response) {

                        parseResponse(object,response);

                    }

                    public void parseResponse(String object, Response response) {
                        // Line breaks are stripped before parsing; the device list is itself a
                        // JSON string stored under the "arr0" key.
                        String handledResult = object.replaceAll("\r|\n", "");
                        try {
                            JSONObject jsonObject = new JSONObject(handledResult);
                            List<ExceptionDeviceBean> result = (List<ExceptionDeviceBean>) JsonUtils.fromJson(jsonObject.getString("arr0"), new TypeToken<List<ExceptionDeviceBean>>() {
                            }.getType());
                            List<ExceptionDeviceBean> exceptionDevices = new ArrayList<>();
                            for (ExceptionDeviceBean device : result) {
                                // A workorderId of "-1" marks a device with no order yet; only
                                // these are counted, e.g. ids "-1", "55", "-1" give a count of 2.
                                if ("-1".equals(device.getWorkorderId())) {
                                    exceptionDevices.add(device);
                                }

                            }
                            // Looks up the existing count row by name, station and user, so
                            // repeated syncs update that row instead of adding new ones.
                            AbnormalCountBean exceptionCountBean = DataSupport.where("name =? and stationId =? and userId =?", "abnormalDevice", stationId, userId).findFirst(AbnormalCountBean.class);
                            if (exceptionCountBean == null) {
                                exceptionCountBean = new AbnormalCountBean();
                                exceptionCountBean.setName("abnormalDevice");
                                exceptionCountBean.setStationId(stationId);                //工作站ID
                                exceptionCountBean.setUserId(userId);
                                exceptionCountBean.setCount(exceptionDevices.size());
                                exceptionCountBean.save();
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("stationId", stationId);
                                values.put("userId", userId);
                                values.put("count", exceptionDevices.size());
                                DataSupport.update(AbnormalCountBean.class, values, exceptionCountBean.getId());
                            }

                            // Posted only after the count is stored, so a subscriber that reads
                            // the count finds the new value.
                            EventBus.getDefault().post(new StringPair(stationName, stationId));

                        } catch (JSONException e) {
                            // A malformed body or a missing "arr0" key skips both the count update
                            // and the event.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void serverNoData(int object) {
                        System.out.println("object ==== " + object);
                    }
                });
    }

    /**
     * Validates the form, then saves it as an order; nothing is saved when a check fails.
     */
    private void submitOrder() {
        //获得工单名称地址，说明

        String orderName = mEtOrderName.getText().toString();
        String address = mEtBuildAddress.getText().toString();
        String orderInstructe = mEtOrderInstructe.getText().toString();
        if (!validateInputs(orderName,address,orderInstructe)){
            //如果没有验证通过的话
            return;
        }
        saveOrder(orderName, address, orderInstructe);
    }

    /**
     * Checks name, address and then instruction, stopping at the first failure so only one toast
     * shows. Name and address are rejected only when empty; the instruction is rejected only when
     * XmlCharUtils reports invalid characters.
     */
    private boolean validateInputs(String orderName, String address, String orderInstructe) {

        if (TextUtils.isEmpty(orderName)) {
            ToastUtils.showToast(AbnormalSendOrderActivity.this, "工单名称不能为空！");
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(AbnormalSendOrderActivity.this, "地址不能为空！");
            return false;
        }
        if (XmlCharUtils.hasInvalidChars(orderInstructe)) {                   //这里的校验
            com.lansatra.mynec.utils.ToastUtils.showToast("请填写规范的工单说明！");
            return false;
        }
        return true;
    }

    /**
     * Returns the created order id to the caller with result code 20, refreshes the abnormal count
     * and closes the screen.
     */
    public void returnOrderId(String orderId) {
        syncExceptionDevices();
        Intent intent = new Intent();
        intent.putExtra("orderId",orderId);
        setResult(20,intent);
        finish();   //关闭当前页面
    }

    /**
     * Copies the form and task data into a new AbnormalOrderBean and saves it through LitePal. If
     * the save succeeds, the order is uploaded at once when online; offline, a confirmation toast
     * is all that follows.
     */
    private void saveOrder(String orderName, String address, String orderInstructe) {
        AbnormalOrderBean abnormalOrderBean = new AbnormalOrderBean();
        abnormalOrderBean.setOrderName(orderName);
        abnormalOrderBean.setAddress(address);
        abnormalOrderBean.setStationId(stationId);
        abnormalOrderBean.setStationName(stationName);
        abnormalOrderBean.setCreateName(userName);
        abnormalOrderBean.setMemo(orderInstructe);
        abnormalOrderBean.setSource(source);
        abnormalOrderBean.setDeviceId(deviceId);

        abnormalOrderBean.setStandardId(standardId);
        abnormalOrderBean.setTaskId(taskId);
        //保存的时候，同时设置了一下ID字段
        if ("1".equals(source)){
            abnormalOrderBean.setPrecordId(recordId);
        }else {
            abnormalOrderBean.setMrecordId(recordId);
        }
        StringBuffer picBuffer = new StringBuffer();
        // Paths are joined with commas only when the first one starts with "/storage", e.g.
        // ["/storage/a.jpg", "/storage/b.jpg"] is stored as "/storage/a.jpg,/storage/b.jpg". If
        // the first path does not, the loop stops at index 0 and the path stored below is an empty
        // string.
        if (imageList != null){
            for (int i =0;i<imageList.size();i++){
                //首先查看是不是保存到本地的数据的路径，
                if (!imageList.get(0).startsWith("/storage")){
                    abnormalOrderBean.setPicturePath(null);
                    break;
                }
                if (i != imageList.size() -1){
                    picBuffer.append(imageList.get(i) + ",");
                }else {
                    picBuffer.append(imageList.get(i));
                }

            }
            abnormalOrderBean.setPicturePath(picBuffer + "");
        }
        // When save returns false, neither branch runs and no message is shown.
        boolean result = abnormalOrderBean.save();
         if (result){
             if (NetworkUtils.getInstance(AbnormalSendOrderActivity.this).isConnected()){

                OrderUploadHelper.getInstance(AbnormalSendOrderActivity.this).uploadAbnormalSendOrder(AbnormalSendOrderActivity.this,abnormalOrderBean,source,recordId);
             }else {
                 com.lansatra.mynec.utils.ToastUtils.showToast("保存成功");
             }
         }

    }

    /**
     * Opens a full-screen dialog with one page per image, loaded through Glide from the server
     * base URL plus the stored path, with a placeholder until loading ends; tapping any image
     * dismisses the dialog.
     */
    public void showImagePreview(List<String> imageList, int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ViewPager viewPagerImages = new ViewPager(this);
        final List<ImageView> views = new ArrayList<>();
        // Pages are built from the last image to the first, so page i shows image size-1-i and
        // setCurrentItem below maps the clicked grid position to its page.
        for (int i = imageList.size()-1; i >=0; i--) {
            ImageView iv = new ImageView(this);
            String imagePath = ApiUrls.dataBaseUrl + imageList.get(i);
            Glide.with(this)
                    .load(imagePath)
                    .placeholder(R.mipmap.default_photo)
                    .into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            views.add(iv);
        }
        viewPagerImages.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(viewPagerImages);
        viewPagerImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The pages are the ImageViews themselves, so an identity comparison matches a
                // page to its key.
                return view == (View) object;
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
        // With 3 images, tapping grid position 0 opens page 3-1-0 = 2, which holds image 3-1-2 =
        // 0.
        viewPagerImages.setCurrentItem(imageList.size() - 1 - position);
        dialog.show();
    }
}
