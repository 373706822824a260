/*
 * Shows a second top summary panel with the current station, the date and order figures. Like
 * HomeTopOneFragment, it reads the station name from preferences in initPage and registers on the
 * default EventBus. It reacts to StringPair and DataBean events on the main thread and unregisters
 * in onDestroyView. It also binds its own views in onCreateView, right after the base class
 * returns the root view.
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.DataBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTopTwoFragment extends BaseFragment {
    @Bind(R.id.tv_two_current_station)
    TextView mTvTwoCurrentStation;
    @Bind(R.id.tv_home_order_count)
    TextView mTvHomeOrderCount;
    @Bind(R.id.tv_current_date)
    TextView mTvCurrentDate;
    @Bind(R.id.tv_finish_order)
    TextView mTvFinishOrder;
    @Bind(R.id.tv_unreceive_order)
    TextView mTvUnreceiveOrder;
    @Bind(R.id.tv_home_completion)
    TextView mTvHomeCompletion;
    private String stationName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_top_two;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        stationName = PreferenceHelper.getString2(getContext(), "stationName");
        mTvTwoCurrentStation.setText(stationName);
        // Registration here is paired with the unregister in onDestroyView, so the handlers run
        // only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationChange(StringPair pair){
        // Guards against an event arriving after ButterKnife.unbind has cleared the field.
        if(mTvTwoCurrentStation!=null){
            mTvTwoCurrentStation.setText(pair.getFirst());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChang(DataBean bean) {
        String year = bean.getYear();
        String month = bean.getMonth();
        String day = bean.getDay();
        // Only the date comes from the event. The finished, unreceived and completion labels are
        // set to 0, 0 and 0%.
        mTvCurrentDate.setText(year + "-" + month + "-" + day);
        bean.getFinished();
        mTvFinishOrder.setText(String.valueOf(0));
        mTvUnreceiveOrder.setText(String.valueOf(0));
        mTvHomeCompletion.setText("0%");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens before the root view is returned, so the fields are set once this method
        // ends.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
