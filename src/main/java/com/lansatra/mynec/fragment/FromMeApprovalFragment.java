/*
 * Shows a paged, pull-to-refresh list of approvals and opens a details screen for a tapped row.
 * initPage creates an ApprovalListPresenter with the argument "1" and page 1, starts its first
 * load, and then wires the list listeners. The presenter answers through the ApprovalListView
 * callbacks, and each callback writes into the one shared approvalList: showApprovals sets a new
 * adapter over it, appendApprovals replaces its contents, and showPage appends a page. pageIndex
 * is raised before a next-page request and lowered again when that page comes back empty or fails,
 * so it tracks the last page that actually loaded.
 */
package com.lansatra.mynec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.ApprovalListAdapter;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.DetailsApprovalActivity;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.request.ApprovalListPresenter;
import com.lansatra.mynec.request.ApprovalListView;
import com.lansatra.mynec.javaBean.ApprovalListBean;

import java.util.ArrayList;
import java.util.List;

public class FromMeApprovalFragment extends BaseFragment implements ApprovalListView {
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvFromMeApproval;
    
    /**
     * Backing list for every adapter this fragment creates; the callbacks change it in place and
     * then either notify the adapter or set a new one.
     */
    private List<ApprovalListBean.Arr0Bean> approvalList;
    private ApprovalListPresenter presenter;
    private ApprovalListAdapter adapter;
    
    /**
     * Page number of the last page loaded, starting at 1; pull-down and a successful
     * appendApprovals reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Set by pull-down so that showApprovals ends the refresh animation and drops the old rows
     * before adding new ones.
     */
    private boolean refreshing = false;
    
    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }
    
    @Override
    public void initPage(Bundle savedInstanceState) {
        loadApprovals();
        setListeners();
    }
    
    private void loadApprovals() {
        // The list is created before the presenter starts, so any callback has a list to add to.
        approvalList = new ArrayList<>();
        // The presenter is kept in a field because the refresh listeners reuse it for load() and
        // loadPage().
        presenter = new ApprovalListPresenter(this, getContext(), ApiUrls.approvalCountUrl, "1", pageIndex);
        presenter.load();
        
        // 设置滑动方式上拉和下拉
        lvFromMeApproval.setMode(PullToRefreshBase.Mode.BOTH);
    }
    
    private void setListeners() {
        lvFromMeApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold Arr0Bean items from approvalList; the detail screen receives the
                // approval id and isHidden set to true.
                ApprovalListBean.Arr0Bean item = (ApprovalListBean.Arr0Bean) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), DetailsApprovalActivity.class);
                intent.putExtra("approvalId", item.getApproval_id());
                intent.putExtra("isHidden", true);
                startActivity(intent);
            }
        });
        lvFromMeApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 开始下拉刷新
                pageIndex = 1;
                // load() takes no page, so the presenter uses the page value of 1 it was given at
                // construction; pageIndex is reset so that later pull-ups continue from page 2.
                presenter.load();
                refreshing = true;
            }
            
            // pageIndex is pre-incremented before the request, so from 1 it asks for page 2;
            // showPage steps it back if that page is empty or fails.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 开始上拉刷新
                presenter.loadPage("1", ++pageIndex);
            }
        });
        
    }
    
    /**
     * 显示审批列表
     */
    @Override
    public void showApprovals(List<ApprovalListBean.Arr0Bean> result) {
        // After a pull-down the old rows are dropped, so the reloaded first page is not appended
        // to them.
        if (refreshing) {
            lvFromMeApproval.onRefreshComplete();
            approvalList.clear();
        }
        // 判断审批页面是否在刷新
        if (ApprovalActivity.refreshPending) {
            // The static refreshPending flag, shared with ApprovalActivity, forces a clean list
            // once; clearing the flag here lets later calls append again.
            approvalList.clear();
            ApprovalActivity.refreshPending = false;
            approvalList.addAll(result);
            adapter = new ApprovalListAdapter(getContext(), approvalList,1);
            lvFromMeApproval.setAdapter(adapter);
        } else {
            // With no pending reset and no pull-down, the result is added after the rows already
            // held.
            approvalList.addAll(result);
            adapter = new ApprovalListAdapter(getContext(), approvalList,1);
            lvFromMeApproval.setAdapter(adapter);
        }
    }
    
    /**
     * 刷新后重新显示审批列表
     */
    @Override
    public void appendApprovals(List<ApprovalListBean.Arr0Bean> result, boolean success) {
        // On success the list is replaced in place and the existing adapter is redrawn, so
        // showApprovals or showPage must already have set an adapter.
        if (success) {
            pageIndex = 1;
            approvalList.clear();
            approvalList.addAll(result);
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.refresh_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs for both outcomes, so the pull indicator stops either way.
        lvFromMeApproval.onRefreshComplete();
    }
    
    /**
     * 加载更多页面
     */
    @Override
    public void showPage(List<ApprovalListBean.Arr0Bean> result, boolean success) {
        if (success) {
            // An empty page means there is nothing more to load, so pageIndex steps back, for
            // example from 3 to 2, and the next pull-up asks for page 3 again.
            if (result.size() == 0) {
                pageIndex--;
                Toast.makeText(getActivity(), R.string.no_more_load, Toast.LENGTH_SHORT).show();
            } else {
                approvalList.addAll(result);
                // Creates the adapter here if showApprovals has not set one yet.
                if (adapter == null) {
                    adapter = new ApprovalListAdapter(getContext(), approvalList,1);
                    lvFromMeApproval.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), R.string.load_more_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failed load also undoes the increment, so the next pull-up retries the same page.
            pageIndex--;
            Toast.makeText(getActivity(), R.string.load_more_failed, Toast.LENGTH_SHORT).show();
        }
        lvFromMeApproval.onRefreshComplete();
    }
}
