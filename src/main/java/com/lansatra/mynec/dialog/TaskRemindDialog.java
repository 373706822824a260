/*
 * Shows a reminder dialog with a text message and two buttons. Callers pass the message and a type
 * through setDeviceData and the task details through setTaskInfo, before or after the dialog is
 * shown; onCreate inflates the layout, binds the views and displays the stored message. Cancel
 * notifies the optional cancel listener and closes the dialog. OK either notifies the confirm
 * listener when type is 0, or closes the dialog and opens DeviceListActivity with the task details
 * as extras.
 */
package com.lansatra.mynec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.javaBean.DeviceListBean;

import java.util.List;

public class TaskRemindDialog extends Dialog {
    @Bind(R.id.tv_immediate_content)
    TextView mTvContent;

    private Context context;
    private String content;
    List<DeviceListBean> deviceList;
    private int type;
    private DeviceListBean device;
    private String taskId;
    private String buildName;
    private String taskName;
    private String hasChanged;
    private String stationId;
    private String stationName;
    private String addressCode;

    public TaskRemindDialog(Context context) {
        this(context, 0);
    }

    public TaskRemindDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_remind);
        ButterKnife.bind(this, this);
        setTitle(null);

        // content is still null here if setDeviceData was not called first, and the text view then
        // shows nothing.
        mTvContent.setText(content);
    }


    public void setDeviceData(List<DeviceListBean> deviceList, DeviceListBean device, String content, int type) {
        this.deviceList = deviceList;
        this.device = device;
        this.content = content;
        this.type = type;

        // The text view only exists after onCreate; until then the text is kept in content and
        // onCreate shows it.
        if (mTvContent != null)
            mTvContent.setText(this.content);
    }

    public void setTaskInfo(String taskId, String buildName, String taskName, String hasChanged, String stationId,
                            String stationName, String addressCode) {
        this.taskId = taskId;
        this.buildName = buildName;
        this.taskName = taskName;
        this.hasChanged = hasChanged;
        this.stationId = stationId;
        this.stationName = stationName;
        this.addressCode = addressCode;

    }


    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: //取消

                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                // The dialog is dismissed whether or not a cancel listener was set.
                dismiss();

                break;

            case R.id.btn_ok: //确定
                // Type 0 stays on this screen and hands control to the confirm listener, which has
                // to be set beforehand; the dialog is not dismissed here, so closing it is left to
                // the listener.
                if (type == 0) {
                    confirmListener.onConfirm();
                } else {
                    // Any non-zero type opens the device list, forwarding the type and the
                    // setTaskInfo values, so setTaskInfo must run first or those extras are null.
                    Intent intent = new Intent(context, DeviceListActivity.class);
                    intent.putExtra("path","");
                    intent.putExtra("type", type);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("buildName", buildName);
                    intent.putExtra("taskName", taskName);
                    intent.putExtra("isScanner", true);
                    intent.putExtra("hasChanged", hasChanged);
                    intent.putExtra("turnFromDevice", true);  //是否从设备端跳转
                    intent.putExtra("stationID", stationId);
                    intent.putExtra("stationname", stationName);
                    intent.putExtra("addressCode", addressCode);
                    dismiss();
                    context.startActivity(intent);
                }
                break;
        }
    }

    ConfirmListener confirmListener;
    CancelListener cancelListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
