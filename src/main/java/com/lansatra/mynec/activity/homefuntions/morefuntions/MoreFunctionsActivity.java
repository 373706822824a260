/*
 * Shows every stored function entry in a list so the user can tick which menus to keep, and opens
 * a function screen when a row is tapped. The rows come from the LitePal FunctionBean table and
 * are drawn by FunctionListAdapter, whose tick icons write checkStatus straight back to that
 * table. Opening a row, the back key and the title-bar icon all pass through isSelectionComplete,
 * which rereads the table and requires exactly seven ticked entries. The point extra is only
 * passed through to the adapter.
 */
package com.lansatra.mynec.activity.homefuntions.morefuntions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.LoadUrlActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.morefuntions.adapter.FunctionListAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.activity.OndutyManageActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.ReportingActivity;
import com.lansatra.mynec.activity.homefuntions.staffclock.activity.NewStaffClockActivity;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.sql.FunctionBean;
import com.lansatra.mynec.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MoreFunctionsActivity extends BaseActivity {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView ivLeftIconTitleBar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.lv_more_functions)
    MyListView lvMoreFunctions;


    private FunctionListAdapter adapter;
    /**
     * Read from the "point" intent extra and handed to the adapter; it is null when the extra is
     * absent.
     */
    private String point;//标识从哪个页面过来


    @Override
    public int getLayoutId() {
        return R.layout.activity_more_functions;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        point = getIntent().getStringExtra("point");
        System.out.println("mPoint ==== " + point);
        initTitle();
        initListView();

    }

    private void initTitle() {

        tvTitleBar.setText("全部");

    }

    private void initListView() {

        // The adapter keeps this list and changes its beans when ticks change, so the rows shown
        // and the table stay in step without reloading.
        adapter = new FunctionListAdapter(this, loadFunctions(), point);

        lvMoreFunctions.setAdapter(adapter);

        lvMoreFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Navigation is refused, with a toast, until exactly seven entries are ticked.
                if (isSelectionComplete()) {

                    // The screen is picked by row position, not by the row's function name, so
                    // rows 0 to 9 map to fixed screens in this order and any later row opens
                    // nothing.
                    switch (position) {
                        case 0:
                            startActivity(new Intent(MoreFunctionsActivity.this, TaskActivity.class));//日常任务
                            break;
                        case 1:
                            startActivity(new Intent(MoreFunctionsActivity.this, AbnormalTaskActivity.class));//异常管理
                            break;
                        case 2:
                            startActivity(new Intent(MoreFunctionsActivity.this, TaskMaintenanceActivity.class));//维保运行
                            break;
                        case 3:
                            startActivity(new Intent(MoreFunctionsActivity.this, NewStaffClockActivity.class));//员工打卡
                            break;
                        case 4:
                            startActivity(new Intent(MoreFunctionsActivity.this, CreateOrderActivity.class));//随手报单
                            break;
                        case 5:
                            startActivity(new Intent(MoreFunctionsActivity.this, OrderListActivity.class));//工单管理
                            break;
                        case 6:
                            startActivity(new Intent(MoreFunctionsActivity.this, LoadUrlActivity.class));//实时监测
                            break;
                        case 7:
                            startActivity(new Intent(MoreFunctionsActivity.this, ApprovalActivity.class));//审批
                            break;
                        case 8:
                            startActivity(new Intent(MoreFunctionsActivity.this, OndutyManageActivity.class));//人员值班
                            break;
                        case 9:
                            startActivity(new Intent(MoreFunctionsActivity.this, ReportingActivity.class));//报表管理
                            break;
                    }

                }


            }
        });


    }

    @Override
    public void onBackPressed() {

        // Skipping super.onBackPressed keeps the user on this screen while the tick count is not
        // seven.
        if (isSelectionComplete()) {

            super.onBackPressed();

        }


    }

    private List<FunctionBean> loadFunctions() {

        List<FunctionBean> functions = new ArrayList<>();

        // The whole FunctionBean table becomes the list, one row per stored entry.
        functions = DataSupport.findAll(FunctionBean.class);
        return functions;
    }

    //用户是否选择完
    private boolean isSelectionComplete() {
        boolean flag = false;
        int count = 0;
        // The table is read fresh on each call, so ticks the adapter has just saved are counted at
        // once.
        List<FunctionBean> functionBeanList = DataSupport.findAll(FunctionBean.class);
        for (FunctionBean functionBean : functionBeanList) {
            if (functionBean.isCheckStatus()) {
                count++;
            }
        }
        // For example, six ticked entries give count 6, show the toast and return false, and eight
        // also fail; only a count of exactly 7 returns true.
        if (count != 7) {
            Toast.makeText(this, "请选择七个菜单！", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;

    }


    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        if (isSelectionComplete()) {//用户选择完后，finish页面,否则不允许用户后退。
            finish();
        }
    }
}
