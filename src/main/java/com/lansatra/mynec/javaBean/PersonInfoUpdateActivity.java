/*
 * Edits one contact value of the profile, landline, mobile or email, in a single text box and
 * submits it; the "type" intent extra chooses which value. initPage fills the title and box from
 * the extras, then routes the bar buttons and clear icon to onClick. The done button validates the
 * trimmed text, shows a loading dialog and sends all three values to PersonDataPresenter with code
 * 2. The presenter answers through the PageListener callbacks, which dismiss the dialog; only
 * noData with code 0 returns the new value to the caller and closes the page.
 */
package com.lansatra.mynec.javaBean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.ValidationUtils;
import com.lansatra.mynec.view.LoadingDialog;

import java.util.HashMap;

/**
 * 个人信息修改页面
 */
public class PersonInfoUpdateActivity extends BaseActivity implements View.OnClickListener ,PageListener {
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView ivLeftIconTitleBar;
    @Bind(R.id.tv_left_text_title_bar)
    TextView tvLeftTextTitleBar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.iv_del)
    ImageView ivDel;
    /**
     * "tel" or "cel", and any other value, which init, onClick and noData all treat as email.
     */
    private String type;
    /**
     * Current values of all three fields, taken from the intent. The two that are not being edited
     * go back unchanged, so every request carries all three.
     */
    private String telValue, celValue, mailVaue;
    /**
     * Trimmed box text, read again on each click; noData returns it to the caller, so it must
     * still hold the text that was submitted.
     */
    private String content = "";
    private PersonDataPresenter personDataPresenter;
    /**
     * Created on the first submit and then reused. The callbacks dismiss it without a null check,
     * so they rely on a submit having happened first.
     */
    private LoadingDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info_update;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        init();
        initEvent();
    }

    /**
     * The extra for the edited field must be present: its length places the cursor at the end of
     * the text, and a null extra would throw at that point.
     */
    private void init() {
        type = getIntent().getStringExtra("type");
        telValue = getIntent().getStringExtra("telValue");
        celValue = getIntent().getStringExtra("celValue");
        mailVaue = getIntent().getStringExtra("mailVaue");
        if ("tel".equals(type)) {
            tvTitleBar.setText("设置电话");
            etContent.setText(telValue);
            etContent.setSelection(telValue.length());
        } else if ("cel".equals(type)) {
            tvTitleBar.setText("设置手机");
            etContent.setText(celValue);
            etContent.setSelection(celValue.length());
        } else {
            tvTitleBar.setText("设置邮箱");
            etContent.setText(mailVaue);
            etContent.setSelection(mailVaue.length());
        }
        // Hides the back icon and shows a text back button, then turns the right-hand text into
        // the green done button.
        ivLeftIconTitleBar.setVisibility(View.GONE);
        tvLeftTextTitleBar.setVisibility(View.VISIBLE);
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        tvRightTextTitleBar.setText("完成");
        tvRightTextTitleBar.setTextColor(Color.parseColor("#48e904"));
        // This activity is both the presenter's context and its PageListener, so the replies come
        // back to the callbacks below.
        personDataPresenter=new PersonDataPresenter(this,this);
    }

    private void initEvent() {

        tvLeftTextTitleBar.setOnClickListener(this);
        tvRightTextTitleBar.setOnClickListener(this);
        ivDel.setOnClickListener(this);
    }


    /**
     * All three clickable views share this handler, so content is read before the switch, even for
     * back and clear.
     */
    @Override
    public void onClick(View v) {
        content = etContent.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_left_text_title_bar:
                finish();
                break;
            case R.id.tv_right_text_title_bar:

                if (checkInput()) {
                    // The dialog is built once and only shown again on later submits, so its
                    // message is set a single time.
                    if(dialog==null){
                        dialog=LoadingDialog.create(this);
                        dialog.setMessage("正在修改...");
                    }
                    dialog.show();
                    // The edited key takes the new text and the other two keep their extras;
                    // editing "cel", for example, puts the new text under phone and the original
                    // tel and email values beside it.
                    HashMap<String, String> map = new HashMap<>();
                    if ("tel".equals(type)) {
                        map.put("tel", content);
                        map.put("phone", celValue);
                        map.put("email", mailVaue);
                    } else if ("cel".equals(type)) {
                        map.put("phone", content);
                        map.put("tel", telValue);
                        map.put("email", mailVaue);
                    } else {
                        map.put("email", content);
                        map.put("phone", celValue);
                        map.put("tel", telValue);
                    }
                    // Code 2 is passed through to the presenter; the reply arrives later in
                    // onSuccess, noData or onFailed.
                    personDataPresenter.requestData(map,2);
                }
                break;
            case R.id.iv_del:
                // Only empties the box; nothing is sent until done is pressed.
                etContent.setText("");

                break;
        }

    }

    /**
     * Returns false and shows a toast when the text fails the check for the current type. For
     * example, type "tel" with text that isValidTelephone rejects stops here. The email check
     * applies only when type equals "mail"; any other type that is not "tel" or "cel" passes
     * without a check.
     */
    private boolean checkInput() {
        boolean ret = false;
        if (!ValidationUtils.isValidTelephone(content) && "tel".equals(type)) {
            ToastUtils.showToast(this, "请输入正确的电话号码！");
        } else if (!ValidationUtils.isValidMobile(content) && "cel".equals(type)) {
            ToastUtils.showToast(this, "请输入正确的手机号码！");
        } else if (!ValidationUtils.isValidEmail(content) && "mail".equals(type)) {
            ToastUtils.showToast(this, "请输入正确的邮箱！");
        } else {
            ret = true;
        }
        return ret;

    }

    @Override
    public void onSuccess(Object data, int code) {
        dialog.dismiss();
        ToastUtils.showToast(this,"修改成功！");
    }

    @Override
    public void noData(int code, int position) {
        dialog.dismiss();
        // Code 0 counts as a saved change: the type and the submitted text go back as RESULT_OK
        // and the page closes. Any other code shows only a failure toast.
        if (code==0){
            ToastUtils.showToast(this,"修改成功！");
            Intent resultIntent = new Intent();
            // Copies this page's type into the result, mapping anything other than "tel" or "cel"
            // to "mail".
            if ("tel".equals(type)) {
                resultIntent.putExtra("type", "tel");
            } else if ("cel".equals(type)) {
                resultIntent.putExtra("type", "cel");
            } else {
                resultIntent.putExtra("type", "mail");
            }
            resultIntent.putExtra("content", content);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }else {
            ToastUtils.showToast(this,"修改失败！");
        }
    }

    @Override
    public void onFailed() {
        dialog.dismiss();
        ToastUtils.showToast(this,"修改失败,请检查网络");

    }
}
