/*
 * Lists the inspection-route operation records for the device id held in
 * OperationRecordActivity.deviceId, with both pull gestures off. initPage creates the presenter
 * and an empty record list and asks for the first page as action 7, passing the fragment as the
 * PageListener for replies. onSuccess builds the adapter on action 7, replaces the rows and resets
 * the page to 1 on action 8, and otherwise appends rows and advances the page. noData and onFailed
 * report problems only through toasts.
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

public class RoutOperaFragment extends BaseFragment implements PageListener {
    @Bind(R.id.lv_pull_to_refresh)
    PullToRefreshListView lvInspectionOpera;

    /**
     * Starts at 1, returns to 1 after action 8, and rises by one after any action other than 7 or
     * 8.
     */
    private int pageNo = 1;
    /**
     * Shared by every request, so each key keeps only its latest value.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private OperaRecordPresenter requester;
    /**
     * Passed to the adapter on the first load; later edits are followed by notifyDataSetChanged so
     * the list shows them.
     */
    private List<OperaRecordBean.Arr0Bean> records;
    private OperaRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pull_to_refresh_list_view;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setupPage();
    }

    private void setupPage() {
        // The presenter and list must exist before requestRecords runs, because the reply writes
        // into records.
        requester = new OperaRecordPresenter(getContext(), this);
        records = new ArrayList<>();
        // DISABLED switches off both pull directions for this list.
        lvInspectionOpera.setMode(PullToRefreshBase.Mode.DISABLED);
        requestRecords();
    }

    @Override
    public void onSuccess(Object data, int requestAction) {
        if (requestAction == 7) {
            // Only action 7 creates the adapter, so the other branches expect it to have been set
            // by an earlier first load.
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter = new OperaRecordAdapter(getContext(), records);
            lvInspectionOpera.setAdapter(adapter);
        } else if (requestAction == 8) {
            // Drops the old rows first so a refresh shows just the new page.
            records.clear();
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter.notifyDataSetChanged();
            pageNo = 1;
        } else {
            // Appends a further page. Example: pageNo 1 becomes 2 after these rows are added.
            records.addAll((List<OperaRecordBean.Arr0Bean>) data);
            adapter.notifyDataSetChanged();
            pageNo++;
        }
    }

    @Override
    public void noData(int code, int requestType) {
        // Code 0, or any no-data reply to the first load (7), shows "no more" for 9 or "empty"
        // otherwise. Any other code is treated as a connection failure.
        if (code == 0 || requestType == 7) {
            if (requestType == 9) {
                Toast.makeText(getContext(), R.string.no_more_load, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.data_is_null, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Any non-zero code on a request other than 7 shows the connection-failure text.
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
        // Uses whatever value the activity's static field holds when this runs.
        requestParams.put("DEVICE_ID", OperationRecordActivity.deviceId);
        // rout selects inspection-route records; everything else matches the other two fragments.
        requestParams.put("type", "rout");
        // Always sent as action 7, which the first-load branch of onSuccess handles.
        requester.requestData(requestParams, 7);
    }
}
