/*
 * Shows the top home summary: station name, task count and date, and the finished, timed-out,
 * total and completion-percentage figures. initPage seeds the station from stored preferences and
 * registers with the default EventBus. Later StringPair and DataBean events posted on that bus
 * update the labels on the main thread. onDestroyView clears the bound views and unregisters, so
 * events stop reaching the fragment once its view is gone.
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;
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

public class HomeTopOneFragment extends BaseFragment {
    @Bind(R.id.tv_one_current_station)
    TextView mTvCurrentStation;
    @Bind(R.id.tv_home_order_count)
    TextView mTvHomeOrderCount;
    @Bind(R.id.tv_current_date)
    TextView mTvCurrentDate;
    @Bind(R.id.tv_home_finish)
    TextView mTvHomeFinish;
    @Bind(R.id.tv_home_timeout)
    TextView mTvHomeTimeout;
    @Bind(R.id.tv_home_all)
    TextView mTvHomeAll;
    @Bind(R.id.tv_home_completion)
    TextView mTvHomeCompletion;

    private String stationName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_top_one;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        stationName = PreferenceHelper.getString2(getContext(), "stationName");
        mTvCurrentStation.setText(stationName);
        // 将该界面注入该事件
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationChange(StringPair pair) {
        // The check skips the update once unbind has set the view fields to null.
        if (mTvCurrentStation != null) {
            mTvCurrentStation.setText(pair.getFirst());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChang(DataBean bean) {
        String year = bean.getYear();
        String month = bean.getMonth();
        String day = bean.getDay();
        mTvHomeOrderCount.setText(bean.getCurrentTask());
        // Parts are joined with hyphens exactly as the bean returns them, with no padding or
        // formatting added here.
        mTvCurrentDate.setText(year + "-" + month + "-" + day);
        int homeFinish = bean.getFinished();
        int homeTimeout = bean.getExpiretime();
        // The total counts finished plus unfinished; the timed-out count is shown on its own and
        // is not added in.
        int homeAll = homeFinish + bean.getUnfinished();
        mTvHomeFinish.setText(String.valueOf(homeFinish));
        mTvHomeTimeout.setText(String.valueOf(homeTimeout));
        mTvHomeAll.setText(String.valueOf(homeAll));

        if (homeAll > 0) {
            // Integer division truncates: 3 finished out of a total of 8 gives 300 / 8 = 37, shown
            // as 37%. The homeAll > 0 test above keeps a zero total from dividing by zero.
            int com = homeFinish * 100 / homeAll;
            mTvHomeCompletion.setText(com + "%");
        } else {
            mTvHomeCompletion.setText("0%");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
