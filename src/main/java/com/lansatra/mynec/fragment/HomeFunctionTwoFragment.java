/*
 * Fills the second home-screen grid with two tiles, reports and approvals, and opens
 * ReportingActivity or ApprovalActivity when one is tapped. initPage builds the tile list from the
 * parallel icon and name arrays, sets a new adapter and registers the click listener, and the
 * tapped position selects the screen. The adapter is kept only in a local variable, and
 * onDestroyView releases the bound grid view.
 */
package com.lansatra.mynec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.ReportingActivity;
import com.lansatra.mynec.adapter.HomeFunctionAdapter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.javaBean.HomeFunctionBean;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面报表、审批页面
 */
public class HomeFunctionTwoFragment extends BaseFragment {
    
    @Bind(R.id.gv_home_one_functions)
    MyNoScrollGridView mGvHomeOneFunctions;
    
    private List<HomeFunctionBean> functions = new ArrayList<>();
    /**
     * Parallel to functionNames: index 0 is the reports tile and index 1 the approvals tile, which
     * matches the click cases.
     */
    private int[] functionIcons = {R.mipmap.home_btn_baobiao, R.mipmap.home_btn_shenpi};
    private String[] functionNames = {"报表管理", "审批"};
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_function_two;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void initFunctions() {
        // Clearing first keeps the list at two tiles if initPage runs again.
        functions.clear();
        for (int i = 0; i < 2; i++) {
            HomeFunctionBean function = new HomeFunctionBean();
            function.setFunctionIcon(functionIcons[i]);
            function.setFunctionName(functionNames[i]);
            functions.add(function);
        }
    }
    
    /**
     * 设置适配器，注册监听器
     *
     * @param savedInstanceState 初始化参数
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        initFunctions();
        HomeFunctionAdapter adapter = new HomeFunctionAdapter(getContext(), functions);
        mGvHomeOneFunctions.setAdapter(adapter);
        setListeners();
    }
    
    private void setListeners() {
        
        mGvHomeOneFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The intent carries no extras; a position other than 0 or 1 starts nothing.
                switch (position) {
                    case 0:
                        // 报表管理
                        intent.setClass(getContext(), ReportingActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 审批
                        intent.setClass(getContext(), ApprovalActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Through the view binder, this sets mGvHomeOneFunctions back to null.
        ButterKnife.unbind(this);
    }
}
