/*
 * Lists the work-order operation records for the device id held in
 * OperationRecordActivity.deviceId, with pull gestures turned off. initPage creates the presenter
 * and the record list, then requests the first page tagged with action 7. The fragment is passed
 * to the presenter as the PageListener for its replies. onSuccess uses action 7 to build and
 * attach the adapter, uses 8 to replace all rows and reset the page to 1, and uses any other
 * action to append rows and step the page. noData and onFailed only show toasts.
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.OperaRecordAdapter;
import com.lansatra.mynec.activity.OperationRecordActivity;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.javaBean.OperaRecordBean;
import com.lansatra.mynec.presenter.OperaRecordPresenter;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderOperaFragment extends BaseFragment implements PageListener {
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvOrderOpera;

    /**
     * Page number sent with each request. It is reset to 1 on action 8 and goes up by one after
     * any action other than 7 or 8.
     */
    private int pageNo = 1;
    /**
     * One map is kept for all requests, so a repeated put overwrites the earlier value under the
     * same key.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private OperaRecordPresenter requester;
    /**
     * The adapter receives this list on the first load, and later branches change it and then call
     * notifyDataSetChanged.
     */
    private List<OperaRecordBean.Arr0Bean> records;
    private OperaRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // setupPage comes first because it creates the requester and records that the reply
        // handler depends on.
        setupPage();
        initExtras();
    }

    private void setupPage() {
        requester = new OperaRecordPresenter(getContext(), this);
        records = new ArrayList<>();
        // With DISABLED, neither pull direction triggers anything on this list.
        lvOrderOpera.setMode(PullToRefreshBase.Mode.DISABLED);
        requestRecords();
    }

    private void initExtras() {

    }

    @Override
    public void onSuccess(Object data, int requestAction) {
        if (requestAction == 7) {
            // Action 7 is where the adapter is created, so actions 8 and others assume the first
            // load has already completed.
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter = new OperaRecordAdapter(getContext(), records);
            lvOrderOpera.setAdapter(adapter);
        } else if (requestAction == 8) {
            // Clearing before adding keeps a refresh from mixing old and new rows.
            records.clear();
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter.notifyDataSetChanged();
            pageNo = 1;
        } else {
            // A next-page reply. Example: pageNo 2 becomes 3 after its rows are appended.
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter.notifyDataSetChanged();
            pageNo++;
        }
    }

    @Override
    public void noData(int code, int requestType) {
        // Code 0, or any no-data reply to the first load (7), separates "no more data" (9) from
        // "empty". Other codes show a connection error.
        if (code == 0 || requestType == 7) {
            if (requestType == 9) {
                Toast.makeText(getContext(), R.string.no_more_load, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.data_is_null, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Any code other than 0 on a request other than 7 shows the fixed connection-failure
            // text.
            ToastUtils.showToast("连接失败，请重新连接");
        }
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast("连接失败，请重新连接");
    }

    private void requestRecords() {
        requestParams.put("mobile", "android");
        requestParams.put("pageNo", pageNo + "");
        // Logs the device id under the tag "tag" just before it is put into the request.
        Log.i("tag", "=010="+OperationRecordActivity.deviceId);
        requestParams.put("DEVICE_ID", OperationRecordActivity.deviceId);
        // workorder selects the order records; the meter and rout fragments differ only in this
        // value.
        requestParams.put("type", "workorder");
        // Tagged 7 every time, so onSuccess takes its first-load branch.
        requester.requestData(requestParams, 7);
    }

}
