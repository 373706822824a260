/*
 * Shows one device record fetched by the code in the "FID" intent extra and lets the user change
 * its device state and use state, then save them. ModelRequestPresenter carries both requests:
 * flag 1 loads the record, and its reply arrives in onSuccess, which passes the first row to
 * showDevice. Flag 2 saves it, and a reply through noData with flag 2 counts as success. The
 * fields deviceState, useState and deviceId are shared by showDevice, the two radio-group
 * listeners and the save click. Save sends a request only when both state codes are non-empty.
 */
package com.lansatra.mynec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.DeviceOperaBean;
import com.lansatra.mynec.presenter.ModelRequestPresenter;
import com.lansatra.mynec.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

public class EquipmentOperaActivity extends BaseActivity implements PageListener {


    /**
     * These names must match the fields the binder writes. They are null until binding has run and
     * again after unbind.
     */
    @Bind(R.id.tv_left_text_title_bar)
    TextView tvLeftTextTitleBar;
    @Bind(R.id.tv_device_start_or_stop_name)
    TextView tvDeviceStartOrStopName;
    @Bind(R.id.tv_device_start_or_stop_classify)
    TextView tvDeviceStartOrStopClassify;
    @Bind(R.id.tv_device_start_or_stop_address)
    TextView tvDeviceStartOrStopAddress;
    @Bind(R.id.tv_device_start_or_stop_charge)
    TextView tvDeviceStartOrStopCharge;
    @Bind(R.id.tv_device_start_or_stop_install_date)
    TextView tvDeviceStartOrStopInstallDate;
    @Bind(R.id.tv_device_start_or_stop_start_date)
    TextView tvDeviceStartOrStopStartDate;
    @Bind(R.id.rb_device_state_start_or_stop_normal)
    RadioButton rbDeviceStateStartOrStopNormal;
    @Bind(R.id.rb_device_state_start_or_stop_unnormal)
    RadioButton rbDeviceStateStartOrStopUnnormal;
    @Bind(R.id.rg_device_state_start_or_stop)
    RadioGroup rgDeviceStateStartOrStop;
    @Bind(R.id.rb_device_use_state_start_or_stop_start)
    RadioButton rbDeviceUseStateStartOrStopStart;
    @Bind(R.id.rb_device_use_state_start_or_stop_standby)
    RadioButton rbDeviceUseStateStartOrStopStandby;
    @Bind(R.id.rb_device_use_state_start_or_stop_stop)
    RadioButton rbDeviceUseStateStartOrStopStop;
    @Bind(R.id.rg_device_use_state_start_or_stop)
    RadioGroup rgDeviceUseStateStartOrStop;

    /**
     * Read from the "FID" extra and sent as "device_code". It stays null if the extra is missing.
     */
    private String deviceCode;
    /**
     * 使用状态
     */
    private String useState = "";
    /**
     * 设备状态
     */
    private String deviceState = "";
    /**
     * 设备id
     */
    private String deviceId = "";
    /**
     * Every presenter callback calls dismiss on this dialog, so it is created in loadDeviceData
     * before the first request is sent.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created once in loadDeviceData, reused for the save request and cancelled in onDestroy.
     */
    private ModelRequestPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.equipment_opera_start_or_stop_activity;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

        // The load request goes out before the listeners are registered. Its reply comes back
        // later through onSuccess, and showDevice's setChecked calls then also fire the group
        // listeners, which write the same codes that showDevice writes.
        loadDeviceData();
        setupListeners();
    }

    private void loadDeviceData() {
        tvLeftTextTitleBar.setText("设备启停");
        deviceCode = getIntent().getStringExtra("FID");
        // The activity passes itself as both the context and the PageListener that receives the
        // replies.
        presenter = new ModelRequestPresenter(this, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", "android");
        map.put("device_code", deviceCode);
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setMessage("正在获取数据，请稍候...");
        }
        // Flag 1 marks this as the load request, so onSuccess treats its data as a list of
        // Arr0Bean.
        presenter.requestData(map, 1);
    }

    private void setupListeners() {
        // The normal button's id gives "57". Any other id, including -1 when the group is cleared,
        // gives "58".
        rgDeviceStateStartOrStop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (rbDeviceStateStartOrStopNormal.getId() == checkedId) {
                    deviceState = "57";
                } else {
                    deviceState = "58";
                }
            }
        });
        // Each of the three buttons maps to its own code: start "50", standby "52", stop "51". An
        // id matching none of them, such as -1, leaves useState unchanged.
        rgDeviceUseStateStartOrStop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (rbDeviceUseStateStartOrStopStart.getId() == checkedId) {
                    useState = "50";
                }
                if (rbDeviceUseStateStartOrStopStandby.getId() == checkedId) {
                    useState = "52";
                }
                if (rbDeviceUseStateStartOrStopStop.getId() == checkedId) {
                    useState = "51";
                }
            }
        });
    }

    @Override
    public void onSuccess(Object data, int flag) {
        // Dismissed before the flag is checked, so the dialog closes for either request.
        loadingDialog.dismiss();
        if (flag == 1) {

            // Unchecked cast: only a flag 1 reply is assumed to carry this list type.
            List<DeviceOperaBean.Arr0Bean> arr0Beanlist = (List<DeviceOperaBean.Arr0Bean>) data;

            // A null or empty list leaves the views blank and the state codes empty, so a later
            // save sends nothing. When there are several rows, only the first is shown.
            if (arr0Beanlist != null && arr0Beanlist.size() != 0) {
                DeviceOperaBean.Arr0Bean arr0Bean = arr0Beanlist.get(0);

                showDevice(arr0Bean);
            }
        }
    }

    @Override
    public void noData(int msgno, int flag) {
        loadingDialog.dismiss();
        // A no-data reply to the save request (flag 2) is taken as success and closes the screen.
        // Any other flag shows the failure toast and keeps the screen open.
        if (flag == 2) {
            ToastUtils.showToast(this, "保存成功！");
            finish();

        } else {
            ToastUtils.showToast(this, "保存失败");
        }

    }

    @Override
    public void onFailed() {
        loadingDialog.dismiss();
        // One message serves every failed request, whether it was the load or the save.
        ToastUtils.showToast(this, "服务器异常，请检查网络！");
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.bt_device_start_or_stop_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_device_start_or_stop_save:
                // The dialog is created here as well when it is still null, because it is shown
                // below.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(this);
                }
                // Worked case: if the load returned no rows and the user changed nothing, both
                // codes are still "", so clicking does nothing and shows no message.
                if (deviceState != null && useState != null && !"".equals(deviceState) && !"".equals(useState)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mobile", "android");
                    map.put("use_state", useState);
                    map.put("device_state", deviceState);
                    // deviceId is "" unless showDevice has run.
                    map.put("device_id", deviceId);
                    presenter.requestData(map, 2);
                    // Shown only for a request that is sent, as its reply dismisses it.
                    loadingDialog.setMessage("正在保存，请稍候...");
                    loadingDialog.show();
                }
                break;
        }
    }

    private void showDevice(DeviceOperaBean.Arr0Bean arr0Bean) {

        // The text views are filled straight from the bean's getters, in layout order.
        tvDeviceStartOrStopName.setText(arr0Bean.getDevice_name());
        tvDeviceStartOrStopClassify.setText(arr0Bean.getDeviceno());
        tvDeviceStartOrStopAddress.setText(arr0Bean.getDevice_path());
        tvDeviceStartOrStopCharge.setText(arr0Bean.getUserno());
        tvDeviceStartOrStopInstallDate.setText(arr0Bean.getInstall_time());
        tvDeviceStartOrStopStartDate.setText(arr0Bean.getEnable_time());
        // The literal comes first in equals, so a null use_state fails every test and falls to the
        // last branch. "启用" selects start and "50", "备用" selects standby and "52", and any other
        // value, null included, selects stop and "51".
        if ("启用".equals(arr0Bean.getUse_state())) {
            rbDeviceUseStateStartOrStopStart.setChecked(true);
            rbDeviceUseStateStartOrStopStandby.setChecked(false);
            rbDeviceUseStateStartOrStopStop.setChecked(false);
            useState = "50";
        } else if ("备用".equals(arr0Bean.getUse_state())) {
            rbDeviceUseStateStartOrStopStart.setChecked(false);
            rbDeviceUseStateStartOrStopStandby.setChecked(true);
            rbDeviceUseStateStartOrStopStop.setChecked(false);
            useState = "52";

        } else {
            rbDeviceUseStateStartOrStopStart.setChecked(false);
            rbDeviceUseStateStartOrStopStandby.setChecked(false);
            rbDeviceUseStateStartOrStopStop.setChecked(true);
            useState = "51";
        }
        // Same pattern for the device state: "正常" gives the normal button and "57", and anything
        // else, null included, gives the abnormal button and "58".
        if ("正常".equals(arr0Bean.getDevice_state())) {
            rbDeviceStateStartOrStopNormal.setChecked(true);
            rbDeviceStateStartOrStopUnnormal.setChecked(false);
            deviceState = "57";
        } else {
            rbDeviceStateStartOrStopNormal.setChecked(false);
            rbDeviceStateStartOrStopUnnormal.setChecked(true);
            deviceState = "58";
        }
        // Converted to text because the save map only holds strings.
        deviceId = String.valueOf(arr0Bean.getDevice_id());
    }
    @Override
    public void onDestroy() {
        // Pending requests tied to this activity are cancelled before the base teardown.
        presenter.cancelRequest(this);
        super.onDestroy();
    }
}
