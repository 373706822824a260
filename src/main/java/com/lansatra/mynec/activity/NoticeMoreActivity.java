/*
 * Shows a paged list of notices for the stored station and opens a notice's details when a row is
 * tapped. initPage sends the first page request through TaskDataPresenter with request id 8, and
 * the reply comes back through the PageListener callbacks onSuccess, noData or onFailed. A pull-up
 * on the list reuses the same parameter map with the current page number. Each successful reply
 * appends rows to noticeList, which the adapter shares, and then advances the page.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.NoticeAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.NoticeListBean;
import com.lansatra.mynec.presenter.TaskDataPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePalApplication;

/**
 * 消息通知列表 activity
 */
public class NoticeMoreActivity extends BaseActivity implements PageListener {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView iv_return;
    @Bind(R.id.tv_title_bar)
    TextView tv_title;
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lv_refresh;
    @Bind(R.id.layout_title)
    View title_bar;
    @Bind(R.id.tv_right_linke)
    TextView mTvLinked;

    private NoticeAdapter noticeAdapter;
    //请求相关数据实体，保持通用
    private TaskDataPresenter requester;
    //请求参数
    private HashMap<String, String> requestParams;
    //当前页
    private int currentPage = 1;

    /**
     * Backing list shared with noticeAdapter; rows are only ever appended to it, never cleared.
     */
    private List<NoticeListBean.Arr0Bean> noticeList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

        tv_title.setText("公告列表");
        title_bar.setVisibility(View.VISIBLE);
        mTvLinked.setVisibility(View.GONE);

        requester = new TaskDataPresenter(this, this);
        //第一页数据开始加载
        requestParams = new HashMap<>();
        requestParams.put("mobile", "android");
        requestParams.put("currentPage", currentPage + "");
        // The station id read from preferences under "stationId" limits the request to that
        // station's notices.
        requestParams.put("notice_station", PreferenceHelper.getString2(this, "stationId"));
        // Request id 8 is handed back to each callback, though these handlers do not check it.
        requester.requestData(requestParams, 8);

        //设置列表适配器
        noticeAdapter = new NoticeAdapter(LitePalApplication.getContext(), noticeList);
        lv_refresh.setAdapter(noticeAdapter);

        //给控件添加事件
        setupListeners();
    }

    private void setupListeners() {
        //只加载底部
        lv_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only the pull-up callback does any work, because the mode allows pulling from the end
        // only.
        lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载页码参数更改
                requestParams.put("currentPage", currentPage + "");
                // The map still holds mobile and notice_station from initPage, so only currentPage
                // changes; for example, after two successful loads currentPage is 3 and page 3 is
                // requested.
                requester.requestData(requestParams, 8);
            }
        });

        //条目点击事件
        lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is fetched from the parent by position rather than by indexing
                // noticeList, and the cast assumes the adapter hands back Arr0Bean items.
                NoticeListBean.Arr0Bean items  = (NoticeListBean.Arr0Bean) parent.getItemAtPosition(position);
                String content = items.getNotice_content();

                //带参数 跳转到通知详情
                Intent intent = new Intent(LitePalApplication.getContext(), NoticeDetailActivity.class);
                // The detail screen receives the notice's content and id as the extras
                // noticeContent and noticeId.
                intent.putExtra("noticeContent", content);
                intent.putExtra("noticeId", items.getNotice_id());
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        finish();
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        // The refresh indicator is stopped here, and also in noData and onFailed.
        lv_refresh.onRefreshComplete();
        // The page advances only after a reply that carries data, so the next pull-up asks for the
        // following page.
        currentPage++;
        // data is cast unchecked to a List, so for request 8 the presenter must deliver
        // NoticeListBean.Arr0Bean items.
        noticeList.addAll((List) data);
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void noData(int message, int requestId) {
        lv_refresh.onRefreshComplete();
        // Only a toast is shown; currentPage and the list stay as they were.
        ToastUtils.showToast(this, "暂无推送消息");
    }

    @Override
    public void onFailed() {
        lv_refresh.onRefreshComplete();
        ToastUtils.showToast(this, "连接失败");
    }
}
