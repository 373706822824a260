/*
 * Lists approvals of type "2" in the same pull-to-refresh layout, loaded by an
 * ApprovalListPresenter that is given this fragment as its ApprovalListView. initPage creates the
 * shared approvals list and the presenter, starts the first load, and binds item clicks and pull
 * gestures. Pulling down loads page 1, and pulling up loads the next pageIndex. Opening an item
 * starts DetailsApprovalActivity for a result, and a result with request and result code 10
 * triggers the same page-1 refresh as pulling down. showApprovals also reads and clears the static
 * ApprovalActivity.refreshPending flag.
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
import com.lansatra.mynec.javaBean.ApprovalListBean;
import com.lansatra.mynec.request.ApprovalListPresenter;
import com.lansatra.mynec.request.ApprovalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类负责显示待我审批的审批.
 *
 * @see BaseFragment
 * @see ApprovalListAdapter
 * @see ApprovalListPresenter
 */

public class WaitApprovalFragment extends BaseFragment implements ApprovalListView {
    private ApprovalListPresenter presenter;
    private ApprovalListAdapter approvalAdapter;

    /**
     * Shared by every adapter built here and changed only in place, so the adapter sees each clear
     * and addAll after notifyDataSetChanged.
     */
    private List<ApprovalListBean.Arr0Bean> approvals;

    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvWaitApproval;

    /**
     * The last page requested. A pull-up raises it first, showPage lowers it after an empty or
     * failed page, and a successful refresh resets it to 1.
     */
    private int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initList();
        bindListeners();
    }

    private void initList() {
        approvals = new ArrayList<>();
        // Uses "2" like both refresh callbacks, and every ApprovalListAdapter built here gets 2 as
        // well.
        presenter = new ApprovalListPresenter(this, getContext(), ApiUrls.approvalCountUrl, "2", pageIndex);
        presenter.load();
        // Enables both gestures handled by the OnRefreshListener2 below.
        lvWaitApproval.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void bindListeners() {
        lvWaitApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有刷新头部, 位置需减一
                Intent intent = new Intent(getActivity(), DetailsApprovalActivity.class);
                // Example: the first data row arrives as position 1 and maps to adapter item 0.
                intent.putExtra("approvalId",
                        ((ApprovalListBean.Arr0Bean) approvalAdapter.getItem(position - 1)).getApproval_id());
                intent.putExtra("isHidden", false);
                // Request code 10 is the code that onActivityResult checks before refreshing.
                startActivityForResult(intent, 10);
            }
        });

        lvWaitApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
                // Page-1 refresh, also used when the details screen returns. pageIndex is reset
                // only in appendApprovals on success.
                presenter.loadMore("2", 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //加载更多
                // Starting from pageIndex 1, the first pull-up requests page 2.
                presenter.loadPage("2", ++pageIndex);
            }
        });
    }

    @Override
    public void showApprovals(List<ApprovalListBean.Arr0Bean> list) {
        if (ApprovalActivity.refreshPending) {  // 需要刷新时先清空原有数据.
            approvals.clear();  // 清空数据.
            // Clearing the static flag here makes the next call take the plain first-load path.
            ApprovalActivity.refreshPending = false;
            approvals.addAll(list);
            approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 2);
            lvWaitApproval.setAdapter(approvalAdapter);
        } else {  // 第一次加载.
            approvals.addAll(list);
            approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 2);
            lvWaitApproval.setAdapter(approvalAdapter);
        }
    }

    @Override
    public void appendApprovals(List<ApprovalListBean.Arr0Bean> list, boolean success) {
        if (success) {  // 数据完全获取成功刷新列表.
            // Example: pageIndex is 4 after three pull-ups and becomes 1 here, and the list then
            // holds only the refreshed rows.
            pageIndex = 1;
            approvals.clear(); // 清空原有数据.
            approvals.addAll(list);
            if (approvalAdapter == null) {
                approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 2);
                lvWaitApproval.setAdapter(approvalAdapter);
            }
            // Runs even right after a new adapter is set, in which case the list just redraws with
            // the same data.
            approvalAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.refresh_success, Toast.LENGTH_SHORT).show();
        } else {  // 未成功刷新提示用户.
            Toast.makeText(getActivity(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        }
        lvWaitApproval.onRefreshComplete();  // 刷新完成.
    }

    @Override
    public void showPage(List<ApprovalListBean.Arr0Bean> list, boolean success) {
        if (success) {
            if (list.size() == 0) { //   说明当前页已经是最后一页.
                // Example: a pull-up to page 5 that returns nothing puts pageIndex back to 4.
                pageIndex--;
                Toast.makeText(getActivity(), R.string.no_more_load, Toast.LENGTH_SHORT).show();
            } else {
                approvals.addAll(list);
                if (approvalAdapter == null) {
                    approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 2);
                    lvWaitApproval.setAdapter(approvalAdapter);
                }
                approvalAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), R.string.load_more_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Rolling back on failure makes the next pull-up request the same page again.
            pageIndex--;
            Toast.makeText(getActivity(), R.string.load_more_failed, Toast.LENGTH_SHORT).show();
        }
        // Called in every branch so the pull indicator stops.
        lvWaitApproval.onRefreshComplete();  // 刷新完成.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 10) { // 详情页返回结果时刷新列表.
            // Same call as pulling down to refresh, so the list is reloaded from page 1.
            presenter.loadMore("2", 1);
        }
    }
}
