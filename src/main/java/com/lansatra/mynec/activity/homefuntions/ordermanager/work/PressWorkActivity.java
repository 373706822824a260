/*
 * Lets the user write a reason, optionally pick users, and submit a reminder for a work order.
 * initPage reads the order, dispatch and station ids from the launching intent. The add button
 * opens UserContactsActivity with the station id, and its result fills selectedUsers and the tag
 * row. The OK button shows a loading dialog and hands the ids, the users and the cleaned text to
 * WorkOrderApi.assignWorkers together with the handler. The handler's message then closes the
 * dialog and either finishes with RESULT_OK or shows a failure toast.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.image.XmlCharUtils;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

public class PressWorkActivity extends BaseActivity {


    private ArrayList<SortModel> selectedUsers;
    /**
     * The "1" defaults last only until initPage; getStringExtra returns null for a missing extra,
     * so a launcher that omits one leaves that id null.
     */
    private String workOrderId = "1";
    private String dispatchId = "1";
    private String stationId = "1";

    @Bind(R.id.ib_press_work_add)
    ImageButton ibPressWorkAdd;
    @Bind(R.id.tv_press_work_text)
    EditText tvPressWorkText;
    @Bind(R.id.bt_press_work_ok)
    Button btPressWorkOk;

    private LoadingDialogHelper presenter = new LoadingDialogHelper();

    private Dialog loadingDialog;


    /**
     * The handler is created in a field initializer on the main thread, so handleMessage runs
     * there and may touch the dialog and finish the activity. It dismisses loadingDialog first,
     * which relies on onClick having created the dialog before assignWorkers was called; what 0
     * means success, any other value failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            if (msg.what == 0) {


                //通知上一个活动完成刷新
                OrderListActivity.isRefreshing = true;
                // -1 is Activity.RESULT_OK, returned with an empty intent.
                Intent intent = new Intent();
                setResult(-1, intent);

                finish();
                Toast.makeText(PressWorkActivity.this, "催单成功！", Toast.LENGTH_SHORT).show();


                finish();


            } else {
                Toast.makeText(PressWorkActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_presswork;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

        Intent intent = getIntent();
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        stationId = intent.getStringExtra("STATIONID");

    }

    @OnClick({R.id.ib_press_work_add, R.id.bt_press_work_ok, R.id.iv_left_icon_title_bar})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.bt_press_work_ok:
                // Nothing is sent unless the trimmed reason is non-empty; a blank entry only shows
                // the prompt toast.
                if (!TextUtils.isEmpty(tvPressWorkText.getText().toString().trim())) {


                    WorkOrderApi api = new WorkOrderApi();
                    loadingDialog = presenter.createLoadingDialog(this, "正在上传...");
                    loadingDialog.show();

                    String oldString = tvPressWorkText.getText().toString().trim();

                    // The reason is sent only after XmlCharUtils.removeInvalidChars has stripped
                    // it.
                    String newString = XmlCharUtils.removeInvalidChars(oldString);


                    // selectedUsers holds whatever the last accepted UserContactsActivity result
                    // supplied; the outcome comes back through the handler.
                    api.assignWorkers(handler, this, workOrderId, dispatchId, stationId, ApiUrls.saveReminderUrl, selectedUsers, newString);

                } else {
                    Toast.makeText(this, "请填写原因", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ib_press_work_add:
                intent = new Intent();
                intent.putExtra("STATIONID", stationId);
                intent.setClass(this, UserContactsActivity.class);
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request code 1 that ends with UserContactsActivity's result code 2 is
        // handled. Leaving that screen through its back icon returns neither, so the earlier
        // selection and tags stay.
        if (requestCode == 1 && resultCode == 2) {

            //根据返回的String数组，创建标签

            selectedUsers = data.getParcelableArrayListExtra("list");


            // At most three tags are shown. With more than three users the tags are the first two
            // names plus "...", so five users A to E give [A, B, ...], while three users give [A,
            // B, C]. Each new result replaces the earlier list rather than adding to it.
            if (selectedUsers.size() > 3) {
                String[] s = new String[3];
                s[0] = selectedUsers.get(0).getName();
                s[1] = selectedUsers.get(1).getName();
                s[2] = "...";
                showTags(s);
            } else {
                String[] s = new String[selectedUsers.size()];
                for (int i = 0; i < selectedUsers.size(); i++) {
                    s[i] = selectedUsers.get(i).getName();
                    System.out.println(selectedUsers.get(i).getRemark());
                }
                showTags(s);
            }

        }
    }

    /**
     * Looks up the TagGroup on each call and replaces all of its tags with the given array.
     */
    public void showTags(String[] tags) {
        TagGroup mTagGroup = (TagGroup) findViewById(R.id.tag_group);

        mTagGroup.setTags(tags);

    }
}
