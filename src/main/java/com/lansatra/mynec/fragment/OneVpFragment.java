/*
 * Shows a work-order summary: finished, unfinished, normal and expired counts, a completion
 * percentage and a circular progress bar. initPage starts a load without a date from the
 * work-order count URL through a DataPresenter, passing this fragment as the DataView that
 * onDataLoaded belongs to. Tapping the date text opens a year-month-day picker. Picking a date
 * builds a new presenter with that yyyy-MM-dd string and calls loadByDate, and the result fills
 * the same views.
 */
package com.lansatra.mynec.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.javaBean.DataBean;
import com.lansatra.mynec.request.DataPresenter;
import com.lansatra.mynec.request.DataView;
import com.lansatra.mynec.view.CircleBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OneVpFragment extends BaseFragment implements DataView {
    @Bind(R.id.tv_date_vp_one)
    TextView tvDateVpOne;
    @Bind(R.id.cb_vp_one)
    CircleBar cbVpOne;
    @Bind(R.id.tv_have_done_num)
    TextView tvHaveDoneNum;
    @Bind(R.id.tv_have_not_done_num)
    TextView tvHaveNotDoneNum;
    @Bind(R.id.tv_normal_num)
    TextView tvNormalNum;
    @Bind(R.id.tv_expire_time_num)
    TextView tvExpireTimeNum;
    @Bind(R.id.tv_done_rate_num)
    TextView tvDoneRateNum;

    private DataPresenter dataPresenter;
    /**
     * Holds this fragment so the picker's anonymous listener can pass it to a new presenter;
     * inside that listener a bare this would mean the listener itself.
     */
    private DataView dataView;
    private TimePickerView datePicker;

    /**
     * datePicker is only built in initPage, after the first load starts, so a tap relies on
     * initPage having run.
     */
    @OnClick(R.id.tv_date_vp_one)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date_vp_one:
                datePicker.show();
                break;
        }

    }

    public OneVpFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vp_one;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setupPage();
        setupDatePicker();

    }

    private void setupPage() {
        dataView = this;
        dataPresenter = new DataPresenter(this, getContext(), ApiUrls.workOrderCountUrl);
        dataPresenter.load();

    }

    private void setupDatePicker() {
        // Opens at the current date, its wheels do not loop past their ends, and it can be
        // dismissed without picking.
        datePicker = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        datePicker.setTime(new Date());
        datePicker.setCyclic(false);
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Each pick replaces the presenter instead of reusing it, so the chosen date
                // travels through the constructor. Month and day are zero-padded to two digits by
                // the pattern.
                dataPresenter = new DataPresenter(dataView, getContext(), ApiUrls.workOrderCountUrl, formatDate(date));
                dataPresenter.loadByDate();
            }
        });
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call rather than sharing one SimpleDateFormat instance.
        // It uses the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onDataLoaded(DataBean bean) {
        // Each view is null-checked in case the result arrives after unbind has cleared the
        // fields.
        if (tvHaveDoneNum != null) {
            tvHaveDoneNum.setText(String.valueOf(bean.getFinished()));
        }
        if (tvHaveNotDoneNum != null) {
            tvHaveNotDoneNum.setText(String.valueOf(bean.getUnfinished()));
        }
        if (tvNormalNum != null) {
            tvNormalNum.setText(String.valueOf(bean.getNormal()));
        }
        if (tvExpireTimeNum != null) {
            tvExpireTimeNum.setText(String.valueOf(bean.getExpiretime()));
        }
        // A total of zero would divide by zero below, so the bar gets a zero maximum and the text
        // reads 0%.
        if (bean.getFinished() + bean.getUnfinished() == 0) {
            if (cbVpOne != null && tvDoneRateNum != null) {
                cbVpOne.setMaxstepnumber(0);
                tvDoneRateNum.setText("0%");
                cbVpOne.playProgress(0, 0, 1000);
            }
        } else {
            if (tvDoneRateNum != null && cbVpOne != null) {
                // Integer division truncates. Example: 2 finished and 1 unfinished gives 200 / 3 =
                // 66%, not 67%.
                tvDoneRateNum.setText(String.valueOf(bean.getFinished() * 100 / (bean.getFinished() + bean.getUnfinished()) + "%"));
                // The bar's maximum is the total, and playProgress receives both counts with 1000
                // as its last argument.
                cbVpOne.setMaxstepnumber(bean.getFinished() + bean.getUnfinished());
                cbVpOne.playProgress(bean.getFinished(), bean.getUnfinished(), 1000);
            }
        }
        if (tvDateVpOne != null) {
            // Joins the reply's month and day with the characters for month and day, so the label
            // follows the returned data rather than the picker's value.
            tvDateVpOne.setText(bean.getMonth() + "月" + bean.getDay() + "日");
        }
    }
}
