/*
 * Lists devices for the area id passed as AID in a list that loads more when pulled up from the
 * end. initPage builds the adapter over a shared dataList and has an EquipmentListPresenter make
 * the first load, and each pull from the end asks it for more. Results arrive through
 * onListReceived, which appends them to dataList. Tapping a row opens EquipmentDetailActivity for
 * that device with isScanner set to false.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.EquipmentListAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.presenter.EquipmentListPresenter;
import com.lansatra.mynec.request.EquipmentListReceiver;
import com.lansatra.mynec.javaBean.EquipmentListBean;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListActivity extends BaseActivity implements EquipmentListReceiver {

    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvPullToRefresh;
    @Bind(R.id.layout_title)
    View titleBarView;
    private EquipmentListPresenter presenter;
    /**
     * The adapter holds this same list, so it must be filled in place and never reassigned, or the
     * list view would stop seeing new rows.
     */
    private List<EquipmentListBean.Arr0Bean> dataList;
    /**
     * Load mode codes passed to the presenter: loadType for the first load and loadMoreType when
     * the user pulls up from the end.
     */
    private int loadType = 0;
    private int refreshType = 1;
    private int loadMoreType = 2;
    private HttpUtils httpClient;
    private EquipmentListAdapter adapter;
    private String areaId="";

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initData();
        setListeners();
    }

    private void initData() {
        titleBarView.setVisibility(View.VISIBLE);
        tvTitleBar.setText("设备列表");
        dataList = new ArrayList<>();
        //获取Intent中携带的数据
       areaId = getIntent().getStringExtra("AID");
        adapter = new EquipmentListAdapter(this,dataList);
        lvPullToRefresh.setAdapter(adapter);
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this)
                .build();
        // The list is requested from ApiUrls.scanCodeUrl for areaId, which is null if the AID
        // extra was absent.
        presenter = new EquipmentListPresenter(this,this,httpClient, ApiUrls.scanCodeUrl,areaId,loadType);
        presenter.loadByMode(loadType);
    }

    private void setListeners() {
        //只加载底部
        lvPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // With the mode limited to pulling from the end, this callback is not triggered and
            // stays empty.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadByMode(loadMoreType);
            }
        });
        lvPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EquipmentListActivity.this,EquipmentDetailActivity.class);
                // The row is read through the adapter view rather than dataList, so position is
                // resolved against the list's own adapter, including any header rows it adds.
                EquipmentListBean.Arr0Bean itemAtPosition = (EquipmentListBean.Arr0Bean) parent.getItemAtPosition(position);
                // false makes the detail screen use deviceInfoUrl; the device id is sent as text
                // under FID.
                intent.putExtra("isScanner",false);
                //传过去deviceId
                intent.putExtra("FID",itemAtPosition.getDEVICE_ID()+"");
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        finish();
    }

    @Override
    public void onListReceived(List<EquipmentListBean.Arr0Bean> dataList, int loadMode) {
        // The loading indicator is dismissed first, so it closes even when the new page is empty.
        lvPullToRefresh.onRefreshComplete();
        // Rows are appended whatever loadMode is, so repeated pull-ups accumulate pages, e.g. a
        // page of 20 followed by 20 more shows 40 rows; the parameter shadows the field, hence
        // this.dataList.
        this.dataList.addAll(dataList);
        adapter.notifyDataSetChanged();
    }
}
