package com.lansatra.mynec.activity.login.activity;

/**
 * 登陆接口，绑定页面内容并返回数据
 * Login页面需要实现的接口
 */

public interface LoginView {
    /**
     * 返回用户名
     */
    String getUsername();

    /**
     * 返回密码
     */
    String getPassword();

    /**
     * 登陆成功回调
     */
    void onLoginSuccess();
}
