package com.lansatra.mynec.request;

import com.lansatra.mynec.activity.login.activity.LoginListener;

/**
 * 登录界面的界面定制接口实现类
 */

public class LoginViewImpl implements LoginListener {

}
