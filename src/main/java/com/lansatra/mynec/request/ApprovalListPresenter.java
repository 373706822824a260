/*
 * Drives an ApprovalListView from the loader's Handler messages, choosing the view method from two
 * pieces of shared state. loadingMore is set by loadMore and loadPage, and pageNo is set at
 * construction and by loadPage. load reuses the stored type and page, while loadMore and loadPage
 * take a type that applies to that call only. Because load does not touch loadingMore, it follows
 * whatever the last loadMore or loadPage set.
 */
package com.lansatra.mynec.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lansatra.mynec.javaBean.ApprovalListBean;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListPresenter {
    private ApprovalListView view;
    private ApprovalListRequest approvalRequest;
    private boolean loadingMore = false;
    private List<ApprovalListBean.Arr0Bean> cachedApprovals = new ArrayList<>();
    private String url;
    private String listType;
    private int pageNo;
    private Context context;
    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * presenter. Example: after loadPage(type, 3), message 0 calls showPage(list, true) and
     * message 1 calls showPage(null, false). With pageNo 1, message 1 shows cachedApprovals, which
     * this class never reassigns from its initial empty list, and toasts a connection error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            //0表示数据获取成功，1表示失败
            if (message.what == 0) {
                if (loadingMore) {
                    view.appendApprovals((List<ApprovalListBean.Arr0Bean>) message.obj, true);
                } else {
                    if (pageNo == 1) {
                        view.showApprovals((List<ApprovalListBean.Arr0Bean>) message.obj);
                    } else {
                        view.showPage((List<ApprovalListBean.Arr0Bean>) message.obj, true);
                    }
                }
            } else if (message.what == 1) {
                if (loadingMore) {
                    view.appendApprovals(null, false);
                } else {
                    if (pageNo == 1) {
                        view.showApprovals(cachedApprovals);
                        ToastUtils.showToast("连接失败，请重新连接");
                    } else {
                        view.showPage(null, false);
                    }
                }
            }
        }
    };

    public ApprovalListPresenter(ApprovalListView view, Context context, String url, String listType, int pageNo) {
        this.view = view;
        this.approvalRequest = new ApprovalListLoader();
        this.context = context;
        this.url = url;
        this.listType = listType;
        this.pageNo = pageNo;
    }

    public void load() {
        approvalRequest.loadApprovalList(handler, context, url, listType, pageNo);
    }

    public List<ApprovalListBean.Arr0Bean> loadMore(String listType, int pageNu) {
        loadingMore = true;
        return approvalRequest.loadApprovalList(handler, context, url, listType, pageNu);
    }

    public List<ApprovalListBean.Arr0Bean> loadPage(String listType, int pageNu) {
        loadingMore = false;
        this.pageNo = pageNu;
        return approvalRequest.loadApprovalList(handler, context, url, listType, pageNu);
    }
}
