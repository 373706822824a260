/*
 * Shows the details of one device. initPage reads a device id and an isScanner flag from the
 * launching intent, picks the matching endpoint, and has an EquipmentDetailPresenter load the
 * record. The record comes back through onDetailReceived and is copied into the bound text views.
 * The device id from that response is kept so the operation record button can pass it on, and the
 * back icon closes the screen.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.presenter.EquipmentDetailPresenter;
import com.lansatra.mynec.request.EquipmentDetailReceiver;
import com.lansatra.mynec.javaBean.EquipmentDetailBean;

public class EquipmentDetailActivity extends BaseActivity implements EquipmentDetailReceiver {

    /**
     * Set only in onDetailReceived from a non-null response; until then it is null, and a tap on
     * the operation record text would send a null deviceId extra.
     */
    private String deviceId;
    private String apiUrl;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;
    @Bind(R.id.tv_eq_detail_scanner_name)
    TextView tvEqDetailScannerName;
    @Bind(R.id.tv_eq_detail_scanner_no)
    TextView tvEqDetailScannerNo;
    @Bind(R.id.tv_eq_detail_scanner_brand)
    TextView tvEqDetailScannerBrand;
    @Bind(R.id.tv_eq_detail_scanner_pecifications)
    TextView tvEqDetailScannerPecifications;
    @Bind(R.id.tv_eq_detail_scanner_date_of_production)
    TextView tvEqDetailScannerDateOfProduction;
    @Bind(R.id.tv_eq_detail_scanner_install_address)
    TextView tvEqDetailScannerInstallAddress;
    @Bind(R.id.tv_eq_detail_scanner_station)
    TextView tvEqDetailScannerStation;
    @Bind(R.id.tv_eq_detail_scanner_building)
    TextView tvEqDetailScannerBuilding;
    @Bind(R.id.tv_eq_detail_scanner_charge)
    TextView tvEqDetailScannerCharge;
    @Bind(R.id.tv_eq_detail_scanner_next_inspection_time)
    TextView tvEqDetailScannerNextInspectionTime;
    @Bind(R.id.tv_eq_detail_scanner_next_maintenance_time)
    TextView tvEqDetailScannerNextMaintenanceTime;
    @Bind(R.id.tv_eq_detail_scanner_next_reading_time)
    TextView tvEqDetailScannerNextReadingTime;
    @Bind(R.id.tv_eq_detail_scanner_use_state)
    TextView tvEqDetailScannerUseState;
    @Bind(R.id.tv_eq_detail_scanner_equipment_state)
    TextView tvEqDetailScannerEquipmentState;
    @Bind(R.id.tv_eq_detail_scanner_maintenance_cycle)
    TextView tvEqDetailScannerMaintenanceCycle;
    @Bind(R.id.tv_eq_detail_scanner_used_time)
    TextView tvEqDetailScannerUsedTime;
    @Bind(R.id.tv_eq_detail_scanner_order_num)
    TextView tvEqDetailScannerOrderNum;
    @Bind(R.id.tv_eq_detail_scanner_maintenance_num)
    TextView tvEqDetailScannerMaintenanceNum;
    private EquipmentDetailPresenter presenter;
    /**
     * The id read from the FID extra, logged and handed to the presenter, whereas deviceId comes
     * from the server's answer.
     */
    private String fid;
    private boolean loaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_equipment_detail_scanner;
    }

    /**
     * initData must run before loadData, since loadData calls the presenter that initData creates;
     * both rely on the bound views already being set when initPage runs.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        initData();
        loadData();
    }

    private void initData() {
        tvTitleBar.setText("设备详情");
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        tvRightTextTitleBar.setText("操作记录");
        fid = getIntent().getStringExtra("FID");
        // A missing extra counts as false, so the equipment list, which passes false, gets
        // deviceInfoUrl, while a launch passing true gets scanCodeUrl; the flag also goes to the
        // presenter.
        boolean isScanner = getIntent().getBooleanExtra("isScanner", false);
        if (isScanner) {
            apiUrl = ApiUrls.scanCodeUrl;
        } else {
            apiUrl = ApiUrls.deviceInfoUrl;
        }
        Log.i("info", "扫码deviceId  " + fid);
        // The client built here is used only through the presenter.
        HttpUtils httpClient = HttpUtils.HttpUtilsBuilder.getInstance(this)
                .build();
        presenter = new EquipmentDetailPresenter(this, this, apiUrl, httpClient, fid, isScanner);
    }

    private void loadData() {
        presenter.loadDetail();
    }


    /**
     * One handler serves both title-bar views and tells them apart by id; these ids must match the
     * ones the binder attaches listeners to.
     */
    @OnClick({R.id.iv_left_icon_title_bar,R.id.tv_right_text_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.tv_right_text_title_bar:
                // deviceId is the value saved from the last received detail, not the FID extra.
                Intent intent = new Intent(this, OperationRecordActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDetailReceived(EquipmentDetailBean.Arr0Bean bean) {
        // A null bean leaves every view unchanged and deviceId unset.
        if (null != bean) {
            tvEqDetailScannerName.setText(bean.getDevice_name());
            // Appending an empty string turns the id into text whatever its type, e.g. 1024
            // becomes "1024"; if the getter returns an int, setText would otherwise read it as a
            // string resource id.
            tvEqDetailScannerNo.setText(bean.getDevice_id() + "");
            tvEqDetailScannerBrand.setText(bean.getDevice_brand());
            tvEqDetailScannerPecifications.setText(bean.getDevice_model());
            tvEqDetailScannerDateOfProduction.setText(bean.getProduct_time());
            tvEqDetailScannerInstallAddress.setText(bean.getDevice_path());
            tvEqDetailScannerStation.setText(bean.getStationname());
            tvEqDetailScannerBuilding.setText(bean.getBuilding_name());
            tvEqDetailScannerCharge.setText(bean.getUsername());
            tvEqDetailScannerNextInspectionTime.setText(bean.getNext_rout());
            tvEqDetailScannerNextReadingTime.setText(bean.getNext_meter());
            tvEqDetailScannerUseState.setText(bean.getUse_state());
            tvEqDetailScannerEquipmentState.setText(bean.getDevice_state());
            //使用年限
            double useDate = bean.getUse_date();
            // Rounds the years of use to two decimals, e.g. 3.456 becomes "3.46" and then "3.46年";
            // String.format without a locale uses the device default, so the decimal separator can
            // differ by locale.
            String result = String.format("%.2f",Double.valueOf(useDate));
            tvEqDetailScannerUsedTime.setText( result+ "年");
            // The work order count is turned into text the same way; the next maintenance time,
            // maintenance cycle and maintenance count views are not written by this method.
            tvEqDetailScannerOrderNum.setText(bean.getWorkorder_count()+"");

            //用于跳转操作记录
            deviceId=bean.getDevice_id()+"";
        }
    }
}
