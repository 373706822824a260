/*
 * Shows a paged list of messages fetched from the server and opens the matching detail screen when
 * one is tapped. initPage fills a shared parameter map with the user number, page and client type,
 * then starts the first request. It then creates the adapter over the messages list and installs
 * the refresh and click listeners. Pulling down reloads page 1 and replaces the list, while
 * pulling up requests the next page and appends it. Each successful response adds its items,
 * notifies the adapter and advances pageNo.
 */
package com.lansatra.mynec.fragment;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.MessageAdapter;
import com.lansatra.mynec.activity.DetailsApprovalActivity;
import com.lansatra.mynec.activity.NoticeDetailActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderDetailActivity;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.javaBean.MessageBean;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.UrlParamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BaseFragment {

    @Bind(R.id.lv_message_fragment_main_list)
    PullToRefreshListView listView;
    @Bind(R.id.ll_message_operate)
    LinearLayout ll_operate;
    @Bind(R.id.bt_message_cancel)
    Button bt_cancel;
    @Bind(R.id.bt_message_delete)
    Button bt_delete;
    private MessageAdapter adapter;
    /**
     * The same list instance is handed to MessageAdapter, so changes here show after
     * notifyDataSetChanged without passing a new list.
     */
    private List<MessageBean.Arr0Bean> messages = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and rises by one after each successful load, so after
     * the first load it is 2.
     */
    private int pageNo = 1;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Set on pull-down and cleared on pull-up. While true, onSuccess clears the old messages
     * before adding the result.
     */
    private boolean refreshing = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_message;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        params.put("userno", PreferenceHelper.getString2(getActivity(), "userNo"));
        params.put("page", pageNo + "");
        params.put("mobile", "android");
        loadMessages(params);
        initAdapter();
        setupRefresh();
    }

    private void initAdapter() {
        adapter = new MessageAdapter(getContext(), messages);
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                // Resetting to 1 here means the success handler leaves pageNo at 2, ready for the
                // next pull-up.
                pageNo = 1;
                params.put("page", "1");
                loadMessages(params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // pageNo is not advanced here; it moves only on success, so after a failure the
                // next pull-up asks for the same page again.
                params.put("page", pageNo + "");
                loadMessages(params);
            }
        });
        setupItemClick();
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's click positions are one ahead of the adapter's, so position 1 maps to
                // adapter item 0.
                MessageBean.Arr0Bean bean = (MessageBean.Arr0Bean) adapter.getItem(position - 1);
                openMessage(bean);
            }
        });
    }

    private void openMessage(MessageBean.Arr0Bean bean) {
        Intent intent = new Intent();
        // A type string that matches no case starts nothing. The three work-order types all open
        // the order detail screen with the message id as orderId.
        switch (bean.getMessageType()) {
            case "公告消息":
                intent.setClass(getContext(), NoticeDetailActivity.class);
                intent.putExtra("noticeId", bean.getMessageId());
                intent.putExtra("noticeContent", bean.getPushContent());
                startActivity(intent);
                break;
            case "工单推送":
                intent.setClass(getContext(), OrderDetailActivity.class);
                intent.putExtra("orderId", bean.getMessageId());
                startActivity(intent);
                break;
            case "工单预约":
                intent.setClass(getContext(), OrderDetailActivity.class);
                intent.putExtra("orderId", bean.getMessageId());
                startActivity(intent);
                break;
            case "工单派修":
                intent.setClass(getContext(), OrderDetailActivity.class);
                intent.putExtra("orderId", bean.getMessageId());
                startActivity(intent);
                break;
            case "审批通知":
                intent.setClass(getContext(), DetailsApprovalActivity.class);
                // Integer.parseInt throws NumberFormatException if the approval message id is not
                // a decimal number.
                intent.putExtra("approvalId", Integer.parseInt(bean.getMessageId()));
                intent.putExtra("isHidden", true);
                startActivity(intent);
                break;
        }
    }

    public void loadMessages(HashMap<String, String> params) {
        HttpUtils httpUtils = HttpUtils.HttpUtilsBuilder.getInstance(getActivity()).build();
        String url = UrlParamHelper.getInstance(getActivity()).buildUrl(params, ApiUrls.getMessageUrl);
        // The request carries the stored session value as its Cookie header and is tagged with the
        // activity.
        Request request = new Request.Builder().tag(getActivity())
                .url(url).addHeader("Cookie", PreferenceHelper.getString2(getActivity(), "JSession"))
                .build();
        httpUtils.requestByMode(request, 3, new JsonCallback<MessageBean>() {
            @Override
            public void onSuccess(MessageBean result, Response response) {
                // The refresh indicator is stopped in all three outcomes (success, failure and no
                // data), so the list does not stay in its loading state.
                listView.onRefreshComplete();
                if (refreshing) {
                    messages.clear();
                }
                messages.addAll(result.getArr0());
                adapter.notifyDataSetChanged();
                pageNo++;
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToast(getActivity(), "加载失败");
                listView.onRefreshComplete();
            }

            @Override
            public void serverNoData(int statusCode) {
                // This outcome leaves the list and pageNo unchanged and only tells the user that
                // everything has been loaded.
                ToastUtils.showToast(getActivity(), "已加载完毕");
                listView.onRefreshComplete();
            }
        });
    }

}
