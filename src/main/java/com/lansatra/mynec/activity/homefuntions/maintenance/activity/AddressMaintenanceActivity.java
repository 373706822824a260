/*
 * Shows the buildings of one maintenance task as expandable groups whose children are addresses,
 * all read from the local LitePal database, and lets the user open an address's devices or start a
 * QR scanner. initPage copies task details from the launching intent and decides whether the
 * scanner icon shows. It stays visible only when index is "1", the stored task is not in the "未发布"
 * state, and the logged-in user number appears among the task's user IDs. onResume rebuilds the
 * list from the database every time the screen returns to the front, so changes made on the
 * screens opened from here show up. Tapping an address opens DeviceMaintenanceActivity. The
 * scanner icon starts CaptureActivity, after a camera permission check on API 23 and above.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.activity;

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
import com.lansatra.mynec.activity.homefuntions.maintenance.adapter.AddressExpandableAdapter;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.BuildMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class AddressMaintenanceActivity extends BaseActivity {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_back;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.tv_task_detail_title)
    TextView tv_task_name;
    @Bind(R.id.elv_address_manage)
    ExpandableListView elv_address;
    @Bind(R.id.iv_task_detail_scanner)
    ImageView iv_scanner;
    private String taskId;
    /**
     * Only used as a scratch value while loadBuildings walks the building rows.
     */
    private String buildingName = "";
    private String taskName;
    private String startTime;
    private String endTime;
    private String index;
    private boolean isOverTime;
    private List<String> buildingNames;//存储楼栋名的集合
    private AddressExpandableAdapter adapter;//ExpandableListView的适配器
    private String stationId;
    private String stationName;
    private String rpId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("维保地址");
        String userNo = PreferenceHelper.getString2(this, "userNo");
        Intent intent = getIntent();
        // This ID is used both to find the task row here and to load its buildings in
        // loadBuildings, and it is passed on to the device and scanner screens.
        taskId = intent.getStringExtra("MTASK_ID");
        index = intent.getStringExtra("index");
        taskName = intent.getStringExtra("taskName");
        isOverTime = intent.getBooleanExtra("isOverTime", false);
        stationId = intent.getStringExtra("stationID");
        stationName = intent.getStringExtra("stationname");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        rpId = intent.getStringExtra("rpId");
        tv_task_name.setText(taskName);
        // The checks below can only hide the icon further, so a hidden icon from this step stays
        // hidden.
        if (!"1".equals(index)) {//index不为1时隐藏扫一扫
            iv_scanner.setVisibility(View.GONE);
        } else {
            iv_scanner.setVisibility(View.VISIBLE);
        }

        // The task must already be stored locally under this ID, and only the first matching row
        // is read.
        List<MaintenanceTaskBean> maintenanceTaskBeen = DataSupport.where("MTASK_ID = ?", taskId).find(MaintenanceTaskBean.class);
        //当前任务状态
        String taskStatus = maintenanceTaskBeen.get(0).getMTASK_ESTATE();
        if ("未发布".equals(taskStatus)){//如果处于未发布状态
            iv_scanner.setVisibility(View.GONE);
        }else {//已发布
            String usrIds = maintenanceTaskBeen.get(0).getTASK_USER_ID();//获取本任务人员的ID
            // Example: with "u1,u2" and user "u2", i=0 does not match and is not the last index,
            // then i=1 matches and breaks, so the icon is kept. With user "u3", i=1 is the last
            // index, so the icon is hidden.
            if (usrIds.contains(",")) {//判断是id数组
                String[] ids = usrIds.split(",");
                // Reaching the current user breaks out of the loop while the scanner keeps its
                // state; reaching the last ID without a match hides it.
                for (int i = 0; i < ids.length; i++) {
                    if (userNo.equals(ids[i])) {//当前用户在任务人员之列，保留扫一扫
                        break;
                    } else if (i == ids.length - 1) {
                        //当前用户不在任务人员之列，隐藏扫一扫
                        iv_scanner.setVisibility(View.GONE);
                    }
                }
            } else {
                // A single ID must equal the user number exactly; there is no trimming or partial
                // match.
                if (userNo.equals(usrIds)) {//当前用户是任务人员，保留扫一扫
                    //do nothing
                } else {
                    iv_scanner.setVisibility(View.GONE);
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        //通过查询数据库查出所有楼栋信息
        loadBuildings();
    }

    private void loadBuildings() {
        // Passing true asks LitePal to load eagerly, so getAddress() below returns the stored
        // addresses and not an empty association.
        List<BuildMaintenanceBean> buildingList = DataSupport.where("MTASK_ID =?", taskId).find(BuildMaintenanceBean.class, true);
        //楼栋及其关联的地址一并加载
        Map<String, List<AddressMaintenanceBean>> map = new HashMap<>();//二级条目的内存集合
        buildingNames = new ArrayList<>();//内存中一级条目名称的存储集合
        // Group order follows the query result. If two buildings share a name, map.put keeps only
        // the later address list, while the name is added twice, so both groups show the same
        // addresses.
        for (int i = 0; i < buildingList.size(); i++) {
            buildingName = buildingList.get(i).getBUILDING_NAME();
            List<AddressMaintenanceBean> addressBeen = buildingList.get(i).getAddress();
            map.put(buildingName, addressBeen);//把二级条目加入到map内存集合中
            buildingNames.add(buildingName);//把一级条目加到内存集合里
        }

        // A new adapter is built on every resume, replacing the one the child click listener reads
        // from.
        adapter = new AddressExpandableAdapter(this, buildingNames, map);
        elv_address.setAdapter(adapter);//为ExpandableListView设置适配器
        // Removes the default expand or collapse arrow from the group rows.
        elv_address.setGroupIndicator(null);
        setChildClickListener();
    }

    /**
     * Both icons route here. Their listeners are attached by the generated ViewBinder.
     */
    @OnClick({R.id.iv_left_icon_title_bar, R.id.iv_task_detail_scanner})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.iv_task_detail_scanner:
                openScanner();
                break;
        }
    }

    /**
     * 启动摄像头等
     */
    private void openScanner() {
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(AddressMaintenanceActivity.this, Manifest.permission.CAMERA);
            // Only the camera permission decides this branch. When it is missing, camera and
            // storage are both requested with code 10086, and the scanner is not started in this
            // call.
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddressMaintenanceActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10086);
            } else {
                startCaptureActivity();
            }
        } else {
            //6.0以下不用动态获取权限
            startCaptureActivity();
        }
    }

    private void startCaptureActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);

        intent.putExtra("taskId", taskId);
        intent.putExtra("taskName", taskName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("stationID",stationId);
        intent.putExtra("stationname",stationName);
        intent.putExtra("rpId",rpId);
        // turnFrom marks which screen the capture screen was opened from.
        intent.putExtra("turnFrom", "AddressMaintenanceInformation");
        startActivity(intent);
    }

    /**
     * 设置子条目的点击事件
     */
    private void setChildClickListener() {
        elv_address.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The adapter's child at these positions is the address bean for that building and
                // row.
                AddressMaintenanceBean bean = (AddressMaintenanceBean) adapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(AddressMaintenanceActivity.this, DeviceMaintenanceActivity.class);
                intent.putExtra("MTASK_ID", taskId);
                intent.putExtra("addressCode", bean.getADDRESS_CODE());
                intent.putExtra("taskName", taskName);
                // false marks that the device screen was reached by tapping an address and not by
                // scanning.
                intent.putExtra("isScanner", false);
                startActivity(intent);
                // Returning false tells ExpandableListView the click was not consumed, so its
                // default child-click handling still runs after the activity is started.
                return false;
            }
        });
    }
}
