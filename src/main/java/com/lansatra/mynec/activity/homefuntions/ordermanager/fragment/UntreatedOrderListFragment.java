/*
 * Presents a paged pull-to-refresh list of work orders for one fixed type filter. A tap opens the
 * detail screen, waiting for its result. initPage creates the list, adapter and request object and
 * loads page 1. A pull-down reloads page 1 and a pull-up appends the next page. Page 1 is also
 * reloaded when the detail screen returns result code 11. WorkOrderRelay reports through the
 * PageListener callbacks, which use the refreshing flag to replace or append to orderList and to
 * correct pageNo. Each callback then posts to the UI handler to close the refresh indicator.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.adapter.OrderListAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.request.WorkOrderRelay;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.javaBean.OrderItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UntreatedOrderListFragment extends BaseFragment implements PageListener{
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvUntreatedOrderList;

    private OrderListAdapter orderAdapter;
    private List<OrderItemBean.Arr0Bean> orderList;
    private WorkOrderRelay orderRequest;
    /**
     * Reused for every request: type is set once, and pageNo is written before each call.
     */
    private HashMap queryParams; // 查询参数
    /**
     * Last page asked for. A pull-up increments it first, and failed append loads undo that, e.g.
     * 2 back to 1.
     */
    private int pageNo = 1; // 查询页码

    /**
     * Set by the pull listeners and by onActivityResult; the callbacks read it to choose between
     * replacing and appending.
     */
    private boolean refreshing = true; //是否加载的是新的数据

    /**
     * 上拉和下拉后都发送消息来 取消上拉和下拉
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (lvUntreatedOrderList != null) {
                lvUntreatedOrderList.onRefreshComplete();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        // Unlike the pending list, resuming triggers no reload here; reloads come from pulls or
        // onActivityResult.
        super.onResume();
    }

    private void initData(){
        orderList = new ArrayList<>();
        queryParams = new HashMap();
        // 下拉、一拉同时开启
        lvUntreatedOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        // orderList is never reassigned; the callbacks change it in place and then call
        // notifyDataSetChanged.
        orderAdapter = new OrderListAdapter(getContext(), orderList);
        lvUntreatedOrderList.setAdapter(orderAdapter);

        orderRequest = new WorkOrderRelay(this, getContext());
        queryParams.put("type", "\u5f85\u5904\u7406");
        queryParams.put("pageNo", String.valueOf(pageNo));
        // First load. refreshing starts as true, so the result replaces the empty list.
        orderRequest.requestData(queryParams, 1);
    }
    private void initListeners(){
        lvUntreatedOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                // The position is one ahead of the orderList index, e.g. position 1 is
                // orderList.get(0).
                intent.putExtra("orderId", orderList.get(position - 1).getWORKORDER_ID());
                // Request code 11 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 11);
            }
        });

        //refreshView 上拉下拉的监听
        lvUntreatedOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {  //下拉刷新
                // Makes onSuccess clear the list and reset pageNo to 1.
                refreshing = true;
                queryParams.put("pageNo", "1");
                orderRequest.requestData(queryParams, 1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {  //上拉加载更多
                refreshing = false;
                // From pageNo 1, this stores 2 and sends "2". onFailed and noData step it back if
                // that load fails.
                queryParams.put("pageNo", String.valueOf(++pageNo));
                orderRequest.requestData(queryParams, 1);
            }
        });
    }

    @Override
    public void onSuccess(Object result, int next) {
        // The relay must pass a List of Arr0Bean; anything else fails this cast.
        List<OrderItemBean.Arr0Bean> orderBeans = (List<OrderItemBean.Arr0Bean>) result;
        if(refreshing){ // 加载的是最新的数据
            pageNo = 1;
            orderList.clear();
            orderList.addAll(orderBeans);
            orderAdapter.notifyDataSetChanged();
        } else {
            // An empty page adds nothing, and pageNo stays on the page that was asked for.
            orderList.addAll(orderBeans);
            orderAdapter.notifyDataSetChanged();
        }
        postRefreshDone();
    }

    @Override
    public void noData(int next, int resultCode) {
        // For next 0, pageNo is corrected silently: 1 for a reload, one less for an append. Other
        // values keep pageNo and show the load-more-failed toast while an activity is attached.
        if(next == 0){
            if(refreshing){ // 加载的是最新的数据
                pageNo = 1;
            } else {
                pageNo--;
            }
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.load_more_failed, Toast.LENGTH_SHORT).show();
        }
        postRefreshDone();
    }

    @Override
    public void onFailed() {
        //加载失败后，刷新取消
        if(lvUntreatedOrderList != null){
            lvUntreatedOrderList.onRefreshComplete();
        }
        // Only an append load had advanced pageNo, so only that case is reverted.
        if(!refreshing){
            pageNo--;
        }
        postRefreshDone();
    }

    /**
     * 通过Handler 延迟执行,使刷新问题在各种情况下都可以取消
     */
    private void postRefreshDone() {
        // The value 0 is not read; any message makes handleMessage close the indicator.
        uiHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        // Skipped when the fragment is no longer attached to a context.
        if(getContext() != null){
            orderRequest.cancel(getContext());
        }
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the request code and the detail screen's result code are both
        // 11. It fetches page 1 as a replacement list.
        if(requestCode == 11 && resultCode == 11){
            refreshing = true;
            queryParams.put("pageNo", "1");
            orderRequest.requestData(queryParams, 1);
        }
    }
}
