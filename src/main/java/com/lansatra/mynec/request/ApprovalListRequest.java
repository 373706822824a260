/*
 * Contract for fetching one page of approvals by type and page number, with results delivered
 * through the given Handler.
 */
package com.lansatra.mynec.request;

import android.content.Context;
import android.os.Handler;

import com.lansatra.mynec.javaBean.ApprovalListBean;

import java.util.List;

//请求审批列表
public interface ApprovalListRequest {
    List<ApprovalListBean.Arr0Bean> loadApprovalList(Handler handler, Context context, String url, String approvaltype, int pageNo);
}
