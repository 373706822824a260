/*
 * Shows a paged list of approvals of type "3" in a pull-to-refresh list, loaded by an
 * ApprovalListPresenter that is given this fragment as its ApprovalListView. initPage creates the
 * shared approvals list and the presenter and starts the first load. It then binds item clicks to
 * DetailsApprovalActivity and binds the pull gestures to a page-1 refresh or to the next page.
 * showApprovals fills the list first, appendApprovals replaces its content, and showPage appends
 * to it; all three work on the same approvals list, approvalAdapter and pageIndex. showApprovals
 * also reads and clears the static ApprovalActivity.refreshPending flag.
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
 * 该类负责显示发送给我的审批.
 *
 * @see BaseFragment
 * @see ApprovalListView
 */

public class SendToMeApprovalFragment extends BaseFragment implements ApprovalListView {
    private ApprovalListPresenter presenter;
    private ApprovalListAdapter approvalAdapter;

    /**
     * The one list that every adapter built here wraps. It is cleared and extended in place, so
     * notifyDataSetChanged on an existing adapter shows the change.
     */
    private List<ApprovalListBean.Arr0Bean> approvals;

    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvSendToMeApproval;

    /**
     * The last page requested. It is raised before each pull-up request, lowered again when that
     * page comes back empty or fails, and reset to 1 after a successful refresh.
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

    /**
     * 初始化列表, 与presenter进行绑定.
     */
    private void initList() {
        approvals = new ArrayList<>();
        presenter = new ApprovalListPresenter(this, getContext(), ApiUrls.approvalCountUrl, "3", pageIndex);
        // The load starts before the refresh mode is set and before bindListeners runs.
        presenter.load();
        // BOTH enables pull-down and pull-up, which call the two methods of the OnRefreshListener2
        // bound below.
        lvSendToMeApproval.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 监听事件，分别监听列表项点击、下拉刷新和加载更多.
     */
    private void bindListeners() {
        lvSendToMeApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent AdapterView, so the position is used as
                // delivered, without the minus one that WaitApprovalFragment applies.
                ApprovalListBean.Arr0Bean item = (ApprovalListBean.Arr0Bean) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), DetailsApprovalActivity.class);
                intent.putExtra("approvalId", item.getApproval_id());
                // This list sends true for this extra, while WaitApprovalFragment sends false.
                intent.putExtra("isHidden", true);
                startActivity(intent);
            }
        });

        lvSendToMeApproval.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
                // Always asks for page 1 without touching pageIndex; appendApprovals is where it
                // is reset.
                presenter.loadMore("3", 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //加载更多
                // Pre-increment: with pageIndex at 1, the first pull-up asks for page 2, and
                // showPage steps it back if that page is empty or fails.
                presenter.loadPage("3", ++pageIndex);
            }
        });
    }

    // 第一次加载.
    @Override
    public void showApprovals(List<ApprovalListBean.Arr0Bean> list) {
        if (ApprovalActivity.refreshPending) {  // 需要刷新时先清空原有数据.
            // Dropping the old items first keeps a forced reload from stacking on the earlier
            // rows. Clearing the static flag makes the next call take the plain first-load path.
            approvals.clear();
            ApprovalActivity.refreshPending = false;
            approvals.addAll(list);
            // A new adapter is built on every first load; the later refresh and page callbacks
            // build it if it is still missing.
            approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 3);
            lvSendToMeApproval.setAdapter(approvalAdapter);
        } else {  // 第一次加载.
            approvals.addAll(list);
            approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 3);
            lvSendToMeApproval.setAdapter(approvalAdapter);
        }
    }

    // 下拉刷新.
    @Override
    public void appendApprovals(List<ApprovalListBean.Arr0Bean> list, boolean success) {
        if (success) {  // 数据完全获取成功刷新列表.
            // Example: after pages 1 and 2 are loaded, pageIndex is 2. A successful refresh sets
            // it to 1 and keeps only the page-1 rows, so the next pull-up asks for page 2 again.
            pageIndex = 1;
            approvals.clear(); // 清空原有数据.
            approvals.addAll(list);
            if (approvalAdapter == null) {
                approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 3);
                lvSendToMeApproval.setAdapter(approvalAdapter);
            } else {
                // The existing adapter already wraps approvals, so notifying it is enough.
                approvalAdapter.notifyDataSetChanged();
            }
            Toast.makeText(getActivity(), R.string.refresh_success, Toast.LENGTH_SHORT).show();
        } else {  // 未成功刷新提示用户.
            Toast.makeText(getActivity(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs on success and on failure, so the pull indicator always stops.
        lvSendToMeApproval.onRefreshComplete();  // 刷新完成.
    }

    // 加载更多.
    @Override
    public void showPage(List<ApprovalListBean.Arr0Bean> list, boolean success) {
        if (success) {
            if (list.size() == 0) { //   说明当前页已经是最后一页.
                // Example: a pull-up that asked for page 3 and got nothing moves pageIndex back to
                // 2, so the next pull-up asks for page 3 again.
                pageIndex--;
                Toast.makeText(getActivity(), R.string.no_more_load, Toast.LENGTH_SHORT).show();
            } else {
                approvals.addAll(list);
                if (approvalAdapter == null) {
                    approvalAdapter = new ApprovalListAdapter(getContext(), approvals, 3);
                    lvSendToMeApproval.setAdapter(approvalAdapter);
                }
                approvalAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), R.string.load_more_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failed page request is rolled back the same way, so the next pull-up retries it.
            pageIndex--;
            Toast.makeText(getActivity(), R.string.load_more_failed, Toast.LENGTH_SHORT).show();
        }
        lvSendToMeApproval.onRefreshComplete();  // 刷新完成.
    }
}
