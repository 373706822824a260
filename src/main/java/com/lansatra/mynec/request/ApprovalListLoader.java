/*
 * Posts a paged approval-list query and reports the outcome through an Android Handler rather than
 * through its return value. loadApprovalList builds a form body and a request that carries the
 * stored session cookie, then hands the request to HttpUtils. On success the JsonCallback posts
 * message 0 with the parsed list; on no data or failure it posts an empty message 1. The approvals
 * field is shared between the callback, which replaces it, and the method's return, which reads
 * it.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.ApprovalListBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.ArrayList;
import java.util.List;

//请求审批列表的具体实现
public class ApprovalListLoader implements ApprovalListRequest {
    /**
     * Starts as an empty list and is replaced by the arr0 list of each successful response;
     * loadApprovalList returns whatever it holds at that moment.
     */
    private List<ApprovalListBean.Arr0Bean> approvals = new ArrayList<>();

    @Override
    public List<ApprovalListBean.Arr0Bean> loadApprovalList(final Handler handler,
                                                            Context context,
                                                            String url,
                                                            final String listType,
                                                            int pageNo) {
        // listType is sent under the key page, and the page number is sent as its decimal string,
        // e.g. pageNo 2 becomes "2".
        final FormBody build = new FormBody.Builder()
                .add("mobile", "android")
                .add("page", listType)
                .add("pageNo", String.valueOf(pageNo))
                .build();

        // Tagging with the context ties the call to the key that HttpUtils.cancel(context) takes,
        // as the models in this package use it.
        Request request = new Request.Builder()
                .tag(context)
                .url(url)
                .post(build)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        HttpUtils httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        httpClient.requestByMode(request, 3, new JsonCallback<ApprovalListBean>() {
            @Override
            public void onSuccess(ApprovalListBean clazz, Response response) {
                handleApprovals(clazz, response);
            }

            public void handleApprovals(ApprovalListBean response, Response response1) {
                approvals = response.getArr0();
                if (listType.equals("3")) {
                    for (int i = 0; i < approvals.size(); i++) {
                        Log.i("tag", "mess==" + approvals.get(i).getApproval_name() + "status" + approvals.get(i).getApproval_status());
                    }
                }
                Message message = handler.obtainMessage();
                //0表示数据获取成功
                message.what = 0;
                message.obj = approvals;
                handler.sendMessage(message);
            }

            @Override
            public void serverNoData(int code) {
                //1表示数据获取失败
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(1);
            }
        });
        // Returns the field as it stands when this method returns; the list from this request
        // reaches callers through message 0, which the callback sends once it runs.
        return approvals;
    }
}
