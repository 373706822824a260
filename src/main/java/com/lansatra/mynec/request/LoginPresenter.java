/*
 * Drives sign-in for a LoginView. It logs in offline from the local user table when there is no
 * network, and otherwise posts the credentials behind a loading dialog the user can cancel. A
 * successful response yields the JSESSIONID cookie, the user record and the station list. These
 * are written both to preferences and to LitePal tables, which later offline logins and HttpModel
 * requests read. Every network outcome reaches the UI through loginHandler as code 0, 1 or 2.
 * uploadPhoneInfo separately posts device details as JSON on a pool thread.
 */
package com.lansatra.mynec.request;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.login.activity.LoginListener;
import com.lansatra.mynec.activity.login.activity.LoginView;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.config.RequestCanceller;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.PhoneInfo;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.StationInformation;
import com.lansatra.mynec.sql.UserInformationBean;
import com.lansatra.mynec.utils.DeviceInfo;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.NetworkUtils2;
import com.lansatra.mynec.utils.ThreadPoolHelper;
import com.lansatra.mynec.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LoginPresenter {
    private LoginView view;
    private LoginListener loginViewContract;
    /**
     * The trimmed name is kept in a field so the async callback saves exactly the value that the
     * request sent.
     */
    private String loginName = "";
    private Context context;
    private HttpUtils requestClient;
    /**
     * Created by login for each network attempt. Both the handler and the back-key listener
     * dismiss it, so no message may arrive before login has set it.
     */
    private Dialog progressDialog;
    /**
     * Set when the user backs out of the dialog, so the next failure message shows the cancel
     * toast instead of a connection error. It is reset once that toast is shown.
     */
    private boolean loginCancelled = false;
    //加载登陆对话框
    private LoadingDialogHelper loadingDialogHelper = new LoadingDialogHelper();
    //登陆状态的响应处理
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == 0) {
                Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
                //登录成功回调
                view.onLoginSuccess();
            } else if (msg.what == 2) {

                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
            } else {
                if (loginCancelled) {
                    Toast.makeText(context, "已取消登陆！", Toast.LENGTH_SHORT).show();
                    loginCancelled = false;
                } else {
                    ToastUtils.showToast("连接失败，请重新连接");
                }
            }
        }
    };

    public LoginPresenter(LoginView view, Context context, HttpUtils requestClient) {
        this.view = view;
        this.loginViewContract = new LoginViewImpl();
        this.context = context;
        this.requestClient = requestClient;
    }

    /**
     * 登陆操作
     *
     * @param context 上下文
     */
    public void login(final Context context) {
        loginName = view.getUsername();
        final String password = view.getPassword();
        // Removes every space, not just those at the ends: "ab c" becomes "abc", and that value is
        // both sent and stored.
        if (loginName.contains(" ")) {
            loginName = loginName.replaceAll(" ", "");
        }
        //先判断有没有网络，如果没有网络就使用数据库的数据登陆
        if (!NetworkUtils.getInstance(context).isConnected()) {
            UserInformationBean userInfo = DataSupport.where("loginName = ? and password = ?", loginName
                    , password).findFirst(UserInformationBean.class);

            if (userInfo != null) {
                //保存用户登录信息到本地
                saveSessionPrefs(userInfo.getLoginName(), userInfo.getPassword(), userInfo.getUsername(),
                        userInfo.getUserNo(), userInfo.getSession(), userInfo.getPageRoleList());
                //登陆成功的回调
                view.onLoginSuccess();
                return;
            }

        }
        progressDialog = loadingDialogHelper.createLoadingDialog(context,
                "正在登陆中...");
        progressDialog.show();
        // Back cancels the calls tagged with this context and sets the cancel flag, so a failure
        // message arriving afterwards shows the cancel toast. Returning false leaves the key to
        // the dialog's default handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    //取消所有的当前Activity的网络请求
                    RequestCanceller.cancelMatching(context, requestClient);
                    loginCancelled = true;
                    progressDialog.dismiss();
                }
                return false;
            }
        });
        // Credentials go as one KEYDATA field joined by a comma, so name abc and password xyz are
        // sent as abc,xyz. No Cookie header is set, because the session comes from this response.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .add("KEYDATA", loginName + "," + password)
                .build();
        Request request = new Request.Builder().tag(context)
                .url(ApiUrls.loginUrl)
                .post(formBody)
                .build();
        requestClient.requestByMode(request, 0, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                handleSuccess(result, response);
            }

            public void handleSuccess(String result, Response response) {
                Log.e("tag", "success====" + result);
                //登录成功后记录设备信息
                logDeviceInfo();
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // Only a Set-Cookie header starting with JSESSIONID is used, and only its
                    // name=value part. "JSESSIONID=abc; Path=/" yields "JSESSIONID=abc", the exact
                    // string HttpModel later sends as Cookie. If no such header arrives, no user
                    // data is saved, yet stations are still stored and success is still reported.
                    for (String str : response.headers().values("Set-Cookie")) {
                        if (str.startsWith("JSESSIONID")) {
                            String session = str.split(";")[0];
                            JSONArray array = obj.getJSONArray("arr0");
                            if (array != null && array.length() != 0) {
                                String pageRoleList = array.getJSONObject(0).getString("pageRoleList");
                                String userName = array.getJSONObject(0).getString("USERNAME");
                                String userNo = array.getJSONObject(0).getString("USERNO");
                                //比较上个账号是否和当前账号相同，如果重新登陆了一个账号，删除队伍信息
                                if (!userNo.equals(PreferenceHelper.getString2(context, "userNo"))) {
                                    String saveUrl = Environment.getExternalStorageDirectory() + "/paixun";
                                    ImageUtils.deleteDirectory(saveUrl);
                                }
                                //保存用户登录信息到本地
                                saveSessionPrefs(loginName, password, userName, userNo, session, pageRoleList);
                                saveUser(loginName, password, userName, userNo, session, pageRoleList);
                            }
                        }
                    }
                    //保存当前登录信息的工作站
                    saveStations(obj);
                    //登录成功的回调
                    loginHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginHandler.sendEmptyMessage(2);
                }


            }

            @Override
            public void serverNoData(int code) {
                loginHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("Exception ==== " + e.getLocalizedMessage());
                loginHandler.sendEmptyMessage(1);
            }
        });


    }

    /**
     * Reads arr1. If arr1 is missing, the exception comes before deleteAll and the old stations
     * stay. Otherwise the table is emptied and refilled, and a bad entry part-way leaves only the
     * stations saved before it. The first entry also becomes the default stationId and stationName
     * in preferences.
     */
    private void saveStations(JSONObject obj) {
        JSONArray jsonArray;
        try {
            Log.e("info", "传送来的jsonObject" + obj);
            jsonArray = obj.getJSONArray("arr1");
            DataSupport.deleteAll(StationInformation.class);
            Log.i("info", "获取的jsonArray" + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                StationInformation stationInformation = new StationInformation();
                JSONObject Json = jsonArray.getJSONObject(i);
                int stationid = Json.getInt("stationid");
                String stationName = Json.getString("stationname");
                if (i == 0) {
                    Log.i("info", "工作站stationId" + stationid + "   stationName  " + stationName);
                    PreferenceHelper.saveString(context, "stationId", stationid + "");
                    PreferenceHelper.saveString(context, "stationName", stationName);
                }
                System.out.println("任务工作栈 ==== " + stationName);
                stationInformation.setAddress(Json.getString("address"));
                stationInformation.setAreano(Json.getInt("areano"));
                stationInformation.setCoordinate(Json.getString("coordinate"));
                stationInformation.setStationId(stationid);
                stationInformation.setStationName(stationName);
                stationInformation.setStationLevel(Json.getString("stationlevel"));
                stationInformation.setStationNo(Json.getString("stationno"));
                stationInformation.setStationType(Json.getString("stationtype"));
                stationInformation.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one local row per login name for offline login. With no row, a new one is inserted. If
     * the row's password differs, every field is overwritten. If the password matches, only
     * session, userNo and pageRoleList are refreshed. The row changed is always the first one
     * found by login name.
     */
    private void saveUser(String loginName, String password, String userName, String userNo, String session,
                          String pageRoleList) {
        UserInformationBean user = DataSupport.where("loginName = ?", loginName).findFirst(UserInformationBean.class);
        //如果数据库没有该用户信息，新建数据库用户信息
        if (user == null) {
            UserInformationBean newUser = new UserInformationBean();
            newUser.setLoginName(loginName);
            newUser.setPassword(password);
            newUser.setUsername(userName);
            newUser.setUserNo(userNo);
            newUser.setSession(session);
            newUser.setPageRoleList(pageRoleList);
            newUser.save();
            return;
        }
        //如果数据库存在相同姓名、密码，更新用户的session
        UserInformationBean oldUser = DataSupport.where("loginName = ? and password = ?", loginName, password).findFirst(UserInformationBean.class);
        //如果密码不一致，更新该用户的全部信息
        if (oldUser == null) {
            user.setLoginName(loginName);
            user.setPassword(password);
            user.setUsername(userName);
            user.setUserNo(userNo);
            user.setSession(session);
            user.setPageRoleList(pageRoleList);
            user.update(user.getId());
            return;
        }
        user.setSession(session);
        user.setUserNo(userNo);
        user.setPageRoleList(pageRoleList);
        user.update(user.getId());

    }

    /**
     * Other code reads these keys: JSession feeds HttpModel's Cookie header, and userNo feeds the
     * account check in login and in uploadPhoneInfo. buildId is cleared on every login, online or
     * offline.
     */
    private void saveSessionPrefs(String loginName, String password, String userName, String userNo, String session, String pageRoleList) {
        // 保存用户名、密码、用户号缓存到本地
        PreferenceHelper.saveString(context, "saveUserName", loginName);
        PreferenceHelper.saveString(context, "saveUserPwd", password);
        PreferenceHelper.saveString(context, "username", userName);
        PreferenceHelper.saveString(context, "userNo", userNo);
        PreferenceHelper.saveString(context, "JSession", session);
        PreferenceHelper.saveString(context, "pageRoleList", pageRoleList);
        PreferenceHelper.saveString(context, "buildId", "");
        Log.i("info", "session值已保存");
    }

    /**
     * 记录设备信息日志
     */
    private void logDeviceInfo() {
        // Called for every successful login response before it is parsed, including one that later
        // fails with code 2.
        String infoSummary = DeviceInfo.getSummary();
        DeviceInfo.printDetails();
        LogUtils.log(getClass(), infoSummary);
    }

    /**
     * 上传手机的基本信息
     *
     * @param version
     */
    public void uploadPhoneInfo(final String version) {
        // All the work, including the network checks, runs on the shared pool so the caller's
        // thread is not blocked. The result is only logged and never reported back.
        ThreadPoolHelper.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String loginIp = "";
                String netWorkType = "";
                // Wi-Fi is checked first. On mobile data the network type combines the operator
                // name and SIM info. With neither connection, ip and type stay empty and the
                // upload still goes out.
                if (NetworkUtils2.isWifiConnected(context)) {//wifi
                    loginIp = DeviceInfo.getWifiIp(context);
                    netWorkType = "WIFI";
                } else if (NetworkUtils2.isMobileConnected(context)) {//移动网络
                    loginIp = DeviceInfo.getMobileIp();
                    String simOrPpp = DeviceInfo.getSimInfo(context);
                    netWorkType = DeviceInfo.getNetworkOperator(context) + simOrPpp;
                }
                String model = DeviceInfo.getModel();
                String brand = Build.BRAND;
                //发行版本号
                String sysVersion = DeviceInfo.getSystemVersion();
                // Identifies the record by the userNo saved at login, so this method is meant to
                // run after a login.
                String userId = PreferenceHelper.getString2(context, "userNo");
                LogUtils.log(getClass(), "当前版本号version =" + version + ",ip地址 =" + loginIp + ",网络类型 =" + netWorkType + ",手机型号=" + brand + " " + model + ",系统版本号=" + sysVersion + ",手机类型 =android,用户id =" + userId + ",");

                PhoneInfo phoneInfo = new PhoneInfo();
                phoneInfo.setAppVersion(version);
                phoneInfo.setLoginIp(loginIp);
                phoneInfo.setLoginNetType(netWorkType);
                phoneInfo.setPhoneType("android");
                phoneInfo.setSysType("");
                phoneInfo.setPhoneSysVersion("" + sysVersion);
                phoneInfo.setPhoneDevice(brand + " " + model);
                phoneInfo.setUserId(userId);
                //需要把对象进行json序列化
                final String result = JsonUtils.toJson(phoneInfo);
                LogUtils.log(getClass(), "上传的result= " + result);
                // Uses a separate plain OkHttpClient with no tag, so this call carries no session
                // cookie and is not part of the login requests that the back key cancels.
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result);
                // The server base comes from the mynec.logServer system property, with a built-in
                // default when the property is unset.
                Request request = new Request.Builder()
                        .url(System.getProperty("mynec.logServer", "http://203.0.113.10:8078") + "/acme-log/app/saveAppLog")
                        .post(requestBody)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println("response 返回信息失败==== " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A body that is not JSON, or one without a resultCode, only prints the
                        // exception. A resultCode of 0 adds one more log line.
                        String jsonResult = response.body().string();
                        LogUtils.log(getClass(), "上传手机信息返回的数据 = " + jsonResult);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            String resultCode = jsonObject.getString("resultCode");
                            if ("0".equals(resultCode)) {
                                LogUtils.log(getClass(), "上传手机信息返回的resultCode = " + resultCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });


    }


}
