/*
 * Callbacks the presenter uses: showApprovals for page 1, showPage for other pages and
 * appendApprovals for load-more; failures pass null and false.
 */
package com.lansatra.mynec.request;

import com.lansatra.mynec.javaBean.ApprovalListBean;

import java.util.List;

public interface ApprovalListView {
    void showApprovals(List<ApprovalListBean.Arr0Bean> approvals);

    void appendApprovals(List<ApprovalListBean.Arr0Bean> additional, boolean success);

    void showPage(List<ApprovalListBean.Arr0Bean> pageItems, boolean success);
}
