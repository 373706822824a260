/*
 * Signs a user in, either offline by matching saved credentials in the local LitePal database or
 * online by posting them to the login endpoint. On a successful online reply it takes the
 * JSESSIONID cookie and the first "arr0" record. It clears stored data when a different user
 * number logs in, then writes the user to shared preferences and the database and rebuilds the
 * station table from "arr1". Network results reach the UI through a Handler message whose code
 * picks the toast. uploadPhoneInfo separately posts device and network details from a pool thread.
 */
package com.lansatra.mynec.activity.login.signin;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.activity.login.activity.LoginListener;
import com.lansatra.mynec.activity.login.activity.LoginView;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.config.RequestCanceller;
import com.lansatra.mynec.javaBean.PhoneInfo;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.JsonUtils;
import com.lansatra.mynec.sql.StationInformation;
import com.lansatra.mynec.sql.UserInformationBean;
import com.lansatra.mynec.utils.DataCleanManager;
import com.lansatra.mynec.utils.DeviceInfo;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.NetworkUtils;
import com.lansatra.mynec.utils.NetworkUtils2;
import com.lansatra.mynec.utils.ThreadPoolHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LoginPresenter {

    private LoginListener loginCallback;
    private LoginView view;
    private Context context;
    /**
     * Kept as a field because the anonymous response callback reads it later; it holds the name
     * after spaces are stripped.
     */
    private String loginName = "";
    private HttpUtils requester;
    /**
     * Created in login and dismissed by the handler, so a handler message is only sent after login
     * has shown this dialog.
     */
    private Dialog progressDialog;
    /**
     * Set by the back key while the dialog is up; the handler reads and resets it only for codes
     * other than 0 and 2.
     */
    private boolean cancelled = false;
    private LoadingDialogHelper dialogFactory = new LoadingDialogHelper();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. Codes
     * are 0 for a parsed response, 2 for serverNoData, and 1 for a JSON error or network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == 0) {
                Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
                view.onLoginSuccess();
            } else if (msg.what == 2) {
                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
            } else if (cancelled) {
                Toast.makeText(context, "已取消登陆！", Toast.LENGTH_SHORT).show();
                cancelled = false;
            } else {
                Toast.makeText(context, R.string.server_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public LoginPresenter(LoginView view, Context context, HttpUtils requester) {
        this.loginCallback = new DefaultLoginCallback();
        this.view = view;
        this.context = context;
        this.requester = requester;
    }

    /**
     * 登录：无网络时先尝试本地保存的账号，否则请求服务器登录，成功后保存登录信息和工作站列表
     */
    public void login(final Context ctx) {
        // The offline lookup and the request body below both use the stripped name; the password
        // is used exactly as typed.
        loginName = view.getUsername();
        final String password = view.getPassword();

        if (loginName.contains(" ")) {
            // Removes every space, not just the ends, so "ab c " becomes "abc".
            loginName = loginName.replaceAll(" ", "");
        }

        // The offline path is tried only when there is no connection. If no saved row matches both
        // name and password, control falls through to the network request.
        if (!NetworkUtils.getInstance(ctx).isConnected()) {
            UserInformationBean userInformationBean =
                    DataSupport.where("loginName = ? and password = ?", loginName, password)
                            .findFirst(UserInformationBean.class);
            if (userInformationBean != null) {
                // Offline sign-in reuses the session and role list saved by the last online login
                // for that account.
                saveUserPrefs(userInformationBean.getLoginName(), userInformationBean.getPassword(),
                        userInformationBean.getUsername(), userInformationBean.getUserNo(),
                        userInformationBean.getSession(), userInformationBean.getPageRoleList());
                view.onLoginSuccess();
                return;
            }
        }
        progressDialog = dialogFactory.createLoadingDialog(ctx, "正在登陆中...");
        progressDialog.show();
        // The listener is set after show(), so it applies to key events from then on.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    // The request built below is tagged with ctx, which is the value handed to the
                    // canceller here.
                    RequestCanceller.cancelMatching(ctx, requester);
                    cancelled = true;
                    progressDialog.dismiss();
                }
                // Returning false leaves the key event unconsumed, so the dialog's own back
                // handling still runs.
                return false;
            }
        });

        // KEYDATA joins name and password with a comma, so "abc" and "pw" are sent as "abc,pw".
        FormBody postParams = new FormBody.Builder()
                .add("mobile", "android")
                .add("KEYDATA", loginName + "," + password)
                .build();
        Request request =
                new Request.Builder().tag(ctx).url(ApiUrls.loginUrl).post(postParams).build();
        // 调用接口获取成功数据
        requester.requestByMode(request, 0, new JsonCallback<String>() {

            @Override
            public void onSuccess(String t, Response response) {
                handleLoginResponse(t, response);
            }

            // Not an override; onSuccess delegates here. Any JSONException from parsing or reading
            // arr0 ends in message 1.
            public void handleLoginResponse(String data, Response response) {
                Log.e("tag", "success====" + data);
                JSONObject jsonObject = null;
                logNetworkInfo();
                try {
                    jsonObject = new JSONObject(data);
                    // User data is saved only inside the JSESSIONID branch. A reply without that
                    // cookie still saves stations and still reports success.
                    List<String> strings = response.headers().values("Set-Cookie");
                    for (String string : strings) {
                        if (string.startsWith("JSESSIONID")) {
                            // 请求接口颁发的session,JSESSIONID
                            String JSession = string.split(";")[0];
                            // 获取arr0信息
                            JSONArray arr0 = jsonObject.getJSONArray("arr0");
                            if (arr0 != null && arr0.length() != 0) {
                                // Only the first arr0 entry is read; getString throws if any of
                                // these three keys is missing.
                                String pageRoleList = arr0.getJSONObject(0).getString("pageRoleList");
                                String username = arr0.getJSONObject(0).getString("USERNAME");
                                String userNo = arr0.getJSONObject(0).getString("USERNO");
                                // 判断是否是重新登陆的人員userNo是否一致，不一致清除数据
                                String oldUserNo = PreferenceHelper.getString2(ctx, "userNo");
                                // Data is cleared only when an earlier user number exists and
                                // differs. A first login, with no stored number, keeps existing
                                // data.
                                if (!userNo.equals(oldUserNo) && !TextUtils.isEmpty(oldUserNo)) {
                                    DataCleanManager.clearAllData();
                                }
                                // Preferences are written before the database row, and both
                                // receive the same session string.
                                saveUserPrefs(loginName, password, username, userNo, JSession, pageRoleList);
                                saveUser(loginName, password, username, userNo, JSession, pageRoleList);
                            }
                        }
                    }
                    // 保存stationInformation列表
                    saveStations(jsonObject);
                    // The callback's thread is not the UI thread here, so the result goes through
                    // the handler to show toasts and update the view.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void serverNoData(int code) {
                // Reported as a login failure rather than a server error.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("Exception ==== " + e.getLocalizedMessage());
                // This also becomes the cancelled-login toast when the back key set the flag.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * If "arr1" is missing, getJSONArray throws before deleteAll, so the old stations remain. A
     * failure partway through the loop leaves the stations already saved in that pass.
     */
    private void saveStations(JSONObject jsonObject) {
        try {
            JSONArray jsonArray;
            Log.e("info", "传送来的jsonObject" + jsonObject);
            jsonArray = jsonObject.getJSONArray("arr1");
            DataSupport.deleteAll(StationInformation.class);
            Log.i("info", "获取的jsonArray" + jsonArray);
            for (int i = 0; i < jsonArray.length(); ++i) {
                StationInformation stationInformation = new StationInformation();
                JSONObject json = jsonArray.getJSONObject(i);
                int stationId = json.getInt("stationid");
                String stationName = json.getString("stationname");
                // The first station in the list becomes the default stationId and stationName in
                // preferences.
                if (i == 0) {
                    Log.i("info", "工作站stationId" + stationId + "   stationName  " + stationName);
                    PreferenceHelper.saveString(context, "stationId", stationId + "");
                    PreferenceHelper.saveString(context, "stationName", stationName);
                }
                System.out.println("任务工作栈 ==== " + stationName);
                stationInformation.setAddress(json.getString("address"));
                stationInformation.setAreano(json.getInt("areano"));
                stationInformation.setCoordinate(json.getString("coordinate"));
                stationInformation.setStationId(stationId);
                stationInformation.setStationName(stationName);
                stationInformation.setStationLevel(json.getString("stationlevel"));
                stationInformation.setStationNo(json.getString("stationno"));
                stationInformation.setStationType(json.getString("stationtype"));
                // Each row is saved one at a time, with no transaction around the loop.
                stationInformation.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles three cases. With no row for the login name, it inserts one. With a row whose stored
     * password differs, it overwrites every field, including the password. With a row matching
     * both, it refreshes only the session, user number and role list.
     */
    private void saveUser(String loginName, String password, String username, String userNo,
                          String JSession, String pageRoleList) {
    // The true argument asks LitePal for eager loading of associated data.
    UserInformationBean currentUser = DataSupport.where("loginName = ?", loginName).findFirst(UserInformationBean.class, true);
        if (currentUser == null) {
            currentUser = new UserInformationBean();
            currentUser.setLoginName(loginName);
            currentUser.setPassword(password);
            currentUser.setUsername(username);
            currentUser.setUserNo(userNo);
            currentUser.setSession(JSession);
            currentUser.setPageRoleList(pageRoleList);
            currentUser.save();
        } else {
            // This second query tells whether the stored password equals the one just used.
            UserInformationBean informationBean = DataSupport.where("loginName = ? and password = ?",
                    loginName, password).findFirst(UserInformationBean.class);
            if (informationBean == null) {
                currentUser.setLoginName(loginName);
                currentUser.setPassword(password);
                currentUser.setUsername(username);
                currentUser.setUserNo(userNo);
                currentUser.setSession(JSession);
                currentUser.setPageRoleList(pageRoleList);
                currentUser.update(currentUser.getId());
            } else {
                currentUser.setSession(JSession);
                currentUser.setUserNo(userNo);
                currentUser.setPageRoleList(pageRoleList);
                currentUser.update(currentUser.getId());
            }

        }
    }

    /**
     * Called by both the offline and online paths; buildId is reset to empty on every sign-in.
     */
    private void saveUserPrefs(String loginName, String password, String username,
                               String userNo, String JSession, String pageRoleList) {
        PreferenceHelper.saveString(context, "saveUserName", loginName);
        PreferenceHelper.saveString(context, "saveUserPwd", password);
        PreferenceHelper.saveString(context, "username", username);
        PreferenceHelper.saveString(context, "userNo", userNo);
        PreferenceHelper.saveString(context, "JSession", JSession);
        PreferenceHelper.saveString(context, "pageRoleList", pageRoleList);
        PreferenceHelper.saveString(context, "buildId", "");
        Log.i("info", "session已保存");

    }

    private void logNetworkInfo() {
        String wifiInfo = DeviceInfo.getSummary();
        DeviceInfo.printDetails();
        LogUtils.log(getClass(), wifiInfo);
    }

    /**
     * The body runs on a pool thread and reads "userNo" from preferences, so it reports the right
     * user only after a login has saved it.
     */
    public void uploadPhoneInfo(final String version) {
        // 上传手机信息
        ThreadPoolHelper.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Stays empty when neither Wi-Fi nor mobile data is connected.
                String networkType = "";
                String ipinfo = "";

                if (NetworkUtils2.isWifiConnected(context)) {
					/*WiFi网络*/
                    ipinfo = DeviceInfo.getWifiIp(context);
                    networkType = "WIFI";

                } else if (NetworkUtils2.isMobileConnected(context)) {
                    /*移动网络*/
                    ipinfo = DeviceInfo.getMobileIp();//获取移动网络ip地址
                    String signalStrength = DeviceInfo.getSimInfo(context);//获取蜂窝数据网络信号强度
                    String netType = DeviceInfo.getNetworkOperator(context);
                    // For mobile data the type is the operator text followed directly by the
                    // signal text, with no separator.
                    networkType = netType + signalStrength;
                }
                String phoneDevice = DeviceInfo.getModel();
                // Build.BRAND is sent as the first word of the device field, ahead of the model.
                String phoneSysVer = Build.BRAND;
                String phoneSysVersion = DeviceInfo.getSystemVersion();
                String phoneType = "android";
                String userid = PreferenceHelper.getString2(context, "userNo");

                LogUtils.log(getClass(), "当前版本号version =" + version
                        + ",ip地址 =" + ipinfo
                        + ",网络类型 =" + networkType
                        + ",手机型号=" + phoneSysVer + " " + phoneDevice
                        + ",系统版本号=" + phoneSysVersion
                        + ",手机类型 =" + phoneType
                        + ",用户id =" + userid + ",");
                PhoneInfo phoneInfo = new PhoneInfo();
                phoneInfo.setAppVersion(version);
                phoneInfo.setLoginIp(ipinfo);
                phoneInfo.setLoginNetType(networkType);
                phoneInfo.setPhoneType(phoneType);
                phoneInfo.setSysType("");
                phoneInfo.setPhoneSysVersion(phoneSysVersion + "");
                phoneInfo.setPhoneDevice(phoneSysVer + " " + phoneDevice);
                phoneInfo.setUserId(userid);

                String result = JsonUtils.toJson(phoneInfo);
                LogUtils.log(getClass(), "上传的result= " + result);

                // A fresh client is built for each upload. The base URL comes from the system
                // property "mynec.logServer", otherwise from a fixed default.
                OkHttpClient client = new OkHttpClient();
                RequestBody postParams = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result);
                Call call = client.newCall(new Request.Builder()
                        .url(System.getProperty("mynec.logServer", "http://203.0.113.10:8078") + "/log/app/saveAppLog")
                        .post(postParams).build());
                // enqueue runs the call on OkHttp's own threads, so the pool thread is not held
                // while the upload is in flight.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println("response 返回信息失败==== " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read whatever the HTTP status. A non-JSON body lands in the
                        // JSONException handler, and a resultCode of "0" is only logged.
                        String result = response.body().string();
                        LogUtils.log(getClass(), "上传手机信息返回的数据 = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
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
