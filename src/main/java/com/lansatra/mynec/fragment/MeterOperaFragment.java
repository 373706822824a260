/*
 * Shows the meter-type operation records for the device id held in
 * OperationRecordActivity.deviceId, in a list whose pull gestures are turned off. initPage creates
 * the presenter and the record list, then asks for the first page tagged with action 7. The
 * fragment is passed to the presenter as the PageListener that handles onSuccess, noData and
 * onFailed. onSuccess chooses its branch by action: 7 fills the list and attaches a new adapter, 8
 * replaces the rows and resets the page to 1, and any other action appends rows and advances the
 * page. Empty replies and failures only show toasts.
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;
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

public class MeterOperaFragment extends BaseFragment implements PageListener {
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvReadingOpera;

    /**
     * Page counter sent as pageNo. It starts at 1, returns to 1 on action 8, and grows by one
     * after any action other than 7 or 8.
     */
    private int pageNo = 1;
    /**
     * The same map is reused between requests, so each put replaces the earlier value for its key.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private OperaRecordPresenter requester;
    /**
     * Handed to the adapter on the first load; every later change is followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private List<OperaRecordBean.Arr0Bean> records;
    private OperaRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Creates the presenter and the list before the first request goes out, because the reply
        // handler writes into records.
        setupPage();
        initExtras();
    }

    private void setupPage() {
        requester = new OperaRecordPresenter(getContext(), this);
        records = new ArrayList<>();
        // DISABLED turns off both pull directions, so no refresh or load-more gesture starts a
        // request from this list.
        lvReadingOpera.setMode(PullToRefreshBase.Mode.DISABLED);
        requestRecords();
    }

    private void initExtras() {

    }

    @Override
    public void onSuccess(Object data, int requestAction) {
        if (requestAction == 7) {
            // Action 7 is the only place the adapter is created, so the other branches expect a
            // first load to have finished before they run.
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter = new OperaRecordAdapter(getContext(), records);
            lvReadingOpera.setAdapter(adapter);
        } else if (requestAction == 8) {
            // On refresh the old rows are dropped before the new page is added, so rows from both
            // pages never mix.
            records.clear();
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter.notifyDataSetChanged();
            pageNo = 1;
        } else {
            // Any other action is treated as a next page. Example: with pageNo 1 the rows are
            // appended and pageNo becomes 2.
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter.notifyDataSetChanged();
            pageNo++;
        }
    }

    @Override
    public void noData(int code, int requestType) {
        // Code 0, or any no-data reply to the first load (7), tells "no more" (9) apart from
        // "empty". Any other code is reported as a connection failure.
        if (code == 0 || requestType == 7) {
            if (requestType == 9) {
                Toast.makeText(getContext(), R.string.no_more_load, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.data_is_null, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Shows the fixed connection-failure text; onFailed below shows the same text.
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
        // Reads the activity's static device id at the moment the request is built.
        requestParams.put("DEVICE_ID", OperationRecordActivity.deviceId);
        // type selects meter records. The two sibling fragments send workorder and rout with
        // otherwise the same parameters.
        requestParams.put("type", "meter");
        // Always tagged 7, so the reply goes to the first-load branch of onSuccess.
        requester.requestData(requestParams, 7);
    }
}
