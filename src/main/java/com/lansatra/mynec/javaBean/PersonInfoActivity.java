/*
 * Shows the signed-in user's profile. When the page opens it sets the title, builds a
 * PersonDataPresenter and loads the profile behind a loading dialog using mark 1. On success, the
 * first record of the returned list fills six text views. Tapping the back icon closes the screen,
 * while the phone, mobile and mail rows only show a toast. Results that come back with request
 * code 0 can overwrite the phone, mobile or email text.
 */
package com.lansatra.mynec.javaBean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: PersonInfoActivity
 * @Description: 描述 --- 用于展示个人资料
 */

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener,PageListener{
    /**
     * onActivityResult handles a result only when its request code equals this value.
     */
    private static final int REQ_CODE = 0;
    /**
     * Package-private, not private, because the view binder assigns these fields directly.
     */
    @Bind(R.id.iv_left_icon_title_bar)
    ImageView ivLeftIconTitleBar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_person_data_loginname)
    TextView tvPersonDataLoginname;
    @Bind(R.id.tv_person_data_username)
    TextView tvPersonDataUsername;
    @Bind(R.id.tv_person_data_work)
    TextView tvPersonDataWork;
    @Bind(R.id.iv_tel)
    ImageView ivTel;
    @Bind(R.id.tv_person_data_tel)
    TextView tvPersonDataTel;
    @Bind(R.id.iv_cell)
    ImageView ivCell;
    @Bind(R.id.tv_person_data_phone)
    TextView tvPersonDataPhone;
    @Bind(R.id.iv_mail)
    ImageView ivMail;
    @Bind(R.id.tv_person_data_email)
    TextView tvPersonDataEmail;
    @Bind(R.id.rl_tel)
    RelativeLayout rlTel;
    @Bind(R.id.rl_cel)
    RelativeLayout rlCel;
    @Bind(R.id.rl_mail)
    RelativeLayout rlMail;

    private PersonDataPresenter personDataPresenter;
    /**
     * The first record from the latest successful load.
     */
    private PersonDataBean.Arr0Bean oldBean;
    /**
     * Created lazily on first use and then reused on later loads.
     */
    private LoadingDialog dialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Order matters: init builds the presenter that initData calls, and the views are bound
        // before any of these steps run.
        init();
        initData();
        initEvent();
    }

    /**
     * 用于设置标题并初始化personDataPresenter
     */
    private void init() {
        tvTitleBar.setText("个人资料");
        personDataPresenter = new PersonDataPresenter(this,this);
    }

    /**
     * 用于初始化xml中的点击事件
     */
    private void initEvent() {
        rlTel.setOnClickListener(this);
        rlCel.setOnClickListener(this);
        rlMail.setOnClickListener(this);
        ivLeftIconTitleBar.setOnClickListener(this);
    }

    /**
     * 显示加载框并请求个人资料
     */
    private void initData() {
        HashMap<String,String> map = new HashMap<>();
        // Becomes a mobile=android URL parameter in PersonDataModel.requestData.
        map.put("mobile","android");
        // Creates the dialog only once, so repeated calls show the same dialog again.
        if(dialog == null){
            dialog = LoadingDialog.create(this);
            dialog.setMessage("正在加载...");
        }
        dialog.show();
        // Mark 1 makes the presenter fetch rather than submit.
        personDataPresenter.requestData(map,1);

    }

    /**
     * 请求数据成功之后去除dialog展示给控件赋值
     * @param data
     * @param mark
     */
    @Override
    public void onSuccess(Object data, int mark) {
        dialog.dismiss();
        // Expects a List with at least one element, since an empty list would throw at get(0).
        oldBean = ((List<PersonDataBean.Arr0Bean>) data).get(0);
        setData(oldBean);
    }

    @Override
    public void noData(int msg, int mark) {

    }

    @Override
    public void onFailed() {
        dialog.dismiss();
        // This message is shown for any failure, the initial load included.
        ToastUtils.showToast(this, "修改失败,请检查网络");
    }

    /**
     * 给控件赋值的方法
     * @param bean
     */
    private void setData(PersonDataBean.Arr0Bean bean) {
        // Mapping: getPhone goes to the tel view and getMobile goes to the phone view, matching
        // how the model sends tel as PHONE and phone as MOBILE.
        tvPersonDataLoginname.setText(bean.getLoginname());
        tvPersonDataUsername.setText(bean.getUsername());
        tvPersonDataWork.setText(bean.getJob());
        tvPersonDataTel.setText(bean.getPhone());
        tvPersonDataPhone.setText(bean.getMobile());
        tvPersonDataEmail.setText(bean.getEmail());
    }

    /**
     * 所有控件的点击事件的方法
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The back icon in the title bar closes the screen; every other registered view only
        // shows this message, and nothing is edited here.
        if (v.getId() == R.id.iv_left_icon_title_bar) {
            finish();
            return;
        }
        // Uses the utils ToastUtils, which takes no context, not the image ToastUtils used in
        // onFailed.
        com.lansatra.mynec.utils.ToastUtils.showToast("修改个人资料请联系工作人员！");
    }

    /**
     * 用于接受手机号修改的界面返回的数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only when both checks pass, and it is assumed non-null with RESULT_OK.
        if(requestCode == REQ_CODE && resultCode == RESULT_OK){
            String type = data.getStringExtra("type");
            String content = data.getStringExtra("content");
            // For example, type "tel" updates the tel view, "cel" updates the phone view, and any
            // other type, null included, updates the email view.
            if("tel".equals(type)){
                tvPersonDataTel.setText(content);
            }else if("cel".equals(type)){
                tvPersonDataPhone.setText(content);
            }else {
                tvPersonDataEmail.setText(content);
            }
        }
    }
}
