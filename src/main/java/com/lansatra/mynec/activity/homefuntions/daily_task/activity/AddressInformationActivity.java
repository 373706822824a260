/*
 * Lists the buildings and their addresses for one inspection or meter-reading task from the local
 * LitePal store. It then opens either the QR scanner or DeviceListActivity for a chosen address.
 * initPage reads the task, station and time window from intent extras and decides whether the
 * scanner icon shows; onStart rebuilds the list each time the screen becomes visible. Both onward
 * screens receive the task context read here, passed on unchanged.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.AddressExpandableAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/*建筑地址选择*/
public class AddressInformationActivity extends BaseActivity {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;                          //左上方返回按钮
    @Bind(R.id.iv_task_detail_scanner)
    ImageView iv_code_scanner;                      //扫码图标
    @Bind(R.id.elv_address_manage)
    ExpandableListView elv_address;             //建筑地址展示列表
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_task_detail_title)
    TextView tv_task_name;

    private String rpId;
    private String taskId;
    private String taskName;                    //任务名称
    private String stationId;
    private String stationName;
    private int type;                           //1代表巡检任务，其它代表抄表任务
    /**
     * Kept to pass on to the scanner screen; endTime also decides, in initPage, whether the
     * scanner is hidden.
     */
    private String startTime;
    private String endTime;
    private String taskState;

    private AddressExpandableAdapter addressAdapter;
    private List<String> buildingNames;
    private String buildName = "";

    /**
     * Carried from the incoming intent to both the scanner and DeviceListActivity without being
     * read here.
     */
    private String hasChanged;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        rpId = intent.getStringExtra("rpId");
        taskId = intent.getStringExtra("taskId");
        taskName = intent.getStringExtra("taskName");
        hasChanged = intent.getStringExtra("hasChanged");
        taskState = intent.getStringExtra("taskState");
        // A missing type defaults to 1, so the screen shows the inspection title.
        type = intent.getIntExtra("type", 1);

        stationId = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationname");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");


        if (type == 1) {
            tv_title.setText("巡检地址");
        } else {
            tv_title.setText("抄表地址");
        }
        tv_task_name.setText(taskName);
        // An overdue task hides the scanner whatever its state; otherwise the check below may
        // still hide it.
        boolean isOverTime = intent.getBooleanExtra("isOverTime", false);
        if (isOverTime) {
            iv_code_scanner.setVisibility(View.GONE);
        } else {
            iv_code_scanner.setVisibility(View.VISIBLE);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // A finished task whose end time has passed also hides the scanner; a null end time
            // is skipped and an unparsable one is caught, both leaving it visible, and the format must be
            // "yyyy-MM-dd HH:mm".
            if ("已完成".equals(taskState) && endTime != null && sdf.parse(endTime).before(new Date())) {              //如果已完成无法扫描二维码
                iv_code_scanner.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloading here rather than in initPage refreshes the list each time the user comes back from
     * a screen started below.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadBuildingAddresses();

    }

    private void loadBuildingAddresses() {
        // The true argument makes LitePal load associated rows eagerly, so getAddress returns each
        // building's child addresses; rows must match both the route id and the task id.
        List<BuildAddressBean> buildAddresses = DataSupport.where("RP_ID=? and RTASK_ID=?", rpId, taskId).find(BuildAddressBean.class, true);
        // Building names key the map, and buildingNames keeps them in query order; both are handed
        // to the adapter.
        Map<String, List<BuildAddressChildBean>> maps = new HashMap<>();
        buildingNames = new ArrayList<>();
        for (int i = 0; i < buildAddresses.size(); i++) {
            // buildName ends up holding the last building's name; child clicks below pass the
            // tapped group's building name from buildingNames instead.
            buildName = buildAddresses.get(i).getBUILDING_NAME();
            List<BuildAddressChildBean> addressChildBeen = buildAddresses.get(i).getAddress();
            maps.put(buildName, addressChildBeen);
            buildingNames.add(buildName);
        }
        addressAdapter = new AddressExpandableAdapter(this, buildingNames, maps);
        if (elv_address != null) {
            elv_address.setAdapter(addressAdapter);
        }

        // Null removes the default expand indicator; rows are separated by 2-pixel dividers.
        elv_address.setGroupIndicator(null);
        elv_address.setDividerHeight(2);
        // The listener is set again on every load, each call replacing the previous one.
        setAddressClickListener();
    }

    @OnClick({R.id.iv_task_detail_scanner, R.id.iv_left_icon_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_task_detail_scanner:
                startScanner();                         //启动扫描界面
                break;
            case R.id.iv_left_icon_title_bar:
                finish();                               //关闭当前界面
                break;
        }
    }

    private void startScanner() {
        // On Android 6.0 and later the scanner opens only when camera permission is already
        // granted; otherwise camera and storage permission are requested with code 10086, and this
        // tap does not open the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10086);
            } else {
                launchCaptureActivity();
            }
        } else {
            launchCaptureActivity();
        }
    }

    /*启动二维码扫描界面*/
    private void launchCaptureActivity() {
        // Passes the task context to CaptureActivity; "turnFrom" marks the scan as started from
        // this address screen.
        Intent intent = new Intent(AddressInformationActivity.this, CaptureActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("type", type);
        intent.putExtra("hasChanged", hasChanged);
        intent.putExtra("taskName", taskName);
        intent.putExtra("turnFrom", "AddressInformation");          //从地址选择跳转的

        intent.putExtra("stationID",stationId);
        intent.putExtra("stationname", stationName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);


        intent.putExtra("rpId", rpId);
        startActivity(intent);
    }

    /*建筑地址选择监听事件*/
    private void setAddressClickListener() {
        // A child row is an address; its code and id plus the task context go to
        // DeviceListActivity, with flags marking the visit as a list tap, not a scan or a return
        // from the standard list.
        elv_address.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The cast relies on the adapter returning BuildAddressChildBean children.
                BuildAddressChildBean childBean = (BuildAddressChildBean) addressAdapter.getChild(groupPosition, childPosition);
                //跳转到设备信息页面，并传递参数
                Intent intent = new Intent(AddressInformationActivity.this, DeviceListActivity.class);
                intent.putExtra("addressCode", childBean.getADDRESS_CODE());
                intent.putExtra("addressId", childBean.getADDRESS_ID());
                intent.putExtra("taskId", taskId);
                intent.putExtra("type", type);
                // The tapped group's own name is sent, so the device screen shows that building,
                // not the last one loaded.
                intent.putExtra("buildName", buildingNames.get(groupPosition));
                intent.putExtra("taskName", taskName);
                intent.putExtra("fromStandard",false);             //刚刚开始不是从StandardList来
                intent.putExtra("isScanner",false);                  //点击列表所产生的跳转界面 否
                intent.putExtra("stationID",stationId);
                intent.putExtra("stationname", stationName);
                intent.putExtra("rpId", rpId);
                intent.putExtra("path","path");                //是从"path"来的
                intent.putExtra("hasChanged", hasChanged);

                startActivity(intent);
                // Returning false reports the click to ExpandableListView as not consumed.
                return false;
            }
        });
    }
}
