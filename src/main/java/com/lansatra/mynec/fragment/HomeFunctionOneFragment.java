/*
 * Fills the first home-screen grid with eight function tiles and starts the matching activity when
 * one is tapped. initPage builds the tiles from the parallel icon and name arrays, reads the
 * station id from preferences and sets the adapter; each tile's index is the position its click
 * case expects. On each resume, the badges on tiles 0, 1 and 6 are refreshed. Daily tasks and
 * maintenance tasks are counted from the local LitePal database for the current user and station,
 * and tile 6 shows the abnormal count passed in through setAbnormalPoint.
 */
package com.lansatra.mynec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.HomeFunctionAdapter;
import com.lansatra.mynec.activity.LoadUrlActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.activity.homefuntions.onduty.activity.OndutyManageActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.staffclock.activity.NewStaffClockActivity;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.HomeFunctionBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 主页面工单、日常任务页面
 */
public class HomeFunctionOneFragment extends BaseFragment {
    
    @Bind(R.id.gv_home_two_functions)
    MyNoScrollGridView mGvHomeTwoFunctions;
    
    private HomeFunctionAdapter adapter;
    /**
     * Tile models in grid order; initFunctions fills the list, and onResume and setAbnormalPoint
     * update it in place.
     */
    private List<HomeFunctionBean> functions = new ArrayList<>();
    /**
     * Last value passed to setAbnormalPoint; it is null until that method is called.
     */
    private String abnormalPoint;
    private Context context2;
    
    /**
     * Parallel to functionNames: index i of both arrays forms tile i, and the click switch relies
     * on this order, so index 6 is the abnormal-management tile.
     */
    private int[] functionIcons = {R.mipmap.home_btn_richang, R.mipmap.home_btn_weibao,
            R.mipmap.home_btn_person, R.mipmap.home_btn_employee,
            R.mipmap.home_btn_baodan, R.mipmap.home_btn_gongdan, R.mipmap.home_btn_yichang, R.mipmap.home_btn_jiance};
    private String[] functionNames = {"日常任务", "维保运行", "人员值班", "员工打卡",
            "随手报单", "工单管理","异常管理", "实时监测"};

    /**
     * Station id from preferences, or "-1" when none is stored; both count queries filter on it,
     * so with "-1" they match only rows stored with that item value.
     */
    private String   itemId;
    
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_function_one;
    }
    
    @Override
    public void initPage(Bundle savedInstanceState) {
        context2 = getContext();
        initFunctions();
        itemId = PreferenceHelper.getString2(this.getContext(), "stationId", "-1");
        adapter = new HomeFunctionAdapter(getContext(), functions);
        mGvHomeTwoFunctions.setAdapter(adapter);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the badge updates until initFunctions has filled the list, since get(0), get(1)
        // and get(6) need those tiles.
        if (functions.size() != 0) {
            // The time bounds are compared as strings, so they order correctly only when the
            // stored RTASK_STIME and RTASK_ETIME values use this same zero-padded pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //当前系统 日期
            // Today's date followed by " 00:00"; the maintenance query uses it as the lower bound
            // for MTASK_STIME.
            String date = dateFormat.format(new Date())+" 00:00";
            String preSqlTime = sdf.format(new Date());
            // Counts the cached daily tasks of the logged-in user on this station that started at
            // or before now and end at or after now; the true argument makes LitePal load
            // associated rows eagerly.
            List<TaskCacheBean> dailyTasks= DataSupport.where("userId = ? and RTASK_STIME <= ? and RTASK_ETIME >= ? and RTASK_ITEM = ?", PreferenceHelper.getString2(getActivity(), "userNo"), preSqlTime,preSqlTime,itemId).find(TaskCacheBean.class,true);
            if (dailyTasks != null)
                functions.get(0).setPoint(String.valueOf(dailyTasks.size()));
            // Counts maintenance tasks on this station that start today or later, have not ended,
            // and are not in the "未发布" state. MTASK_ETIME is stored as "yyyy-MM-dd HH:mm".
            String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            List<MaintenanceTaskBean> maintenanceTasks= DataSupport.where("MTASK_STIME >= ? and MTASK_ETIME > ? and MTASK_ESTATE != ? and MTASK_ITEM = ?",date, nowTime , "未发布",itemId).find(MaintenanceTaskBean.class);
            if (maintenanceTasks != null)
                functions.get(1).setPoint(String.valueOf(maintenanceTasks.size()));
            // If no abnormal count has been given, tile 6 keeps whatever badge it already had.
            if(abnormalPoint!=null&&!TextUtils.isEmpty(abnormalPoint))
                functions.get(6).setPoint(abnormalPoint);
            if (adapter != null)
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 设置功能选项卡
     */
    private void initFunctions() {
        functions.clear();
        // The loop bound of 8 matches the length of both arrays.
        for (int i = 0; i < 8; i++) {
            HomeFunctionBean function = new HomeFunctionBean();
            function.setFunctionIcon(functionIcons[i]);
            function.setFunctionName(functionNames[i]);
            functions.add(function);
        }
    }
    
    private void setListeners() {
        mGvHomeTwoFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Each case maps a tile index to its screen, in the same order as functionNames;
                // the intent carries no extras, and a position without a case starts nothing.
                switch (position) {
                    case 0:
                        intent.setClass(getContext(), TaskActivity.class);//日常任务
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getContext(), TaskMaintenanceActivity.class);//维保运行
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(getContext(), CreateOrderActivity.class);//随手报单
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(getContext(), OrderListActivity.class);//工单
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getContext(), NewStaffClockActivity.class);//员工打卡
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getContext(), OndutyManageActivity.class);//人员值班
                        startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(getContext(), AbnormalTaskActivity.class); //异常任务
                        startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(getContext(), LoadUrlActivity.class);//实时监测
                        startActivity(intent);
                        break;
                }
            }
        });
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Through the view binder, this sets mGvHomeTwoFunctions back to null once the view is
        // gone.
        ButterKnife.unbind(this);
    }
    
    /**
     * The value is always kept so that onResume can apply it again. If the list is filled, it is
     * also shown right away.
     */
    public void setAbnormalPoint(String str) {
        abnormalPoint = str;
        // Index 6 exists only after initFunctions has run; before that, the value is only stored
        // so that onResume can apply it.
        if (functions.size() > 6) {
            functions.get(6).setPoint(str);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            abnormalPoint = str;
        }
    }

}
