/*
 * Carries out three network flows for UpdatePresenter. The first fetches menu info and, in mode 1,
 * also the latest app version and the staff status. The second reports the person's state, and the
 * third uploads a head picture. checkVersion stores the activity and the HttpUtils client in
 * fields: the version check, update dialog, download and install steps all use that activity, and
 * cancelRequest uses that client. The version path goes from the menu fetch to a separate
 * latest-version call, then on the UI thread to the comparison, dialog, download and install.
 * Download progress, completion and failure reach the handler as messages 12, 0 and 1.
 */
package com.lansatra.mynec.request;

import okhttp3.RequestBody;
import okhttp3.Response;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.MainActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.dialog.VersionUpdateDialog;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.MenuInfoBean;
import com.lansatra.mynec.javaBean.VersionInfoBean;
import com.lansatra.mynec.network.HttpCache;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.ResponseCallback;
import com.lansatra.mynec.utils.LogUtils;
import com.lansatra.mynec.utils.MenuUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 版本号，个人状态，头像更新的业务逻辑类
 */

public class VersionUpdater implements MainNavigator {
    /**
     * Holds the last download percentage from message 12. The close button resets it to 0, and
     * showDownloadProgress reuses it when it builds a new dialog.
     */
    private int progress;
    /**
     * Only checkVersion assigns this; requestStatus and uploadPicture build local clients, so
     * cancelRequest reaches only the checkVersion request.
     */
    private HttpUtils httpClient;
    private String serverVersion;//服务器 版本号
    private String updateContent; //版本更新内容
    private boolean forceUpdate;//是否是强制更新
    /**
     * A relative path taken from the first arr0 entry; downloadApk appends it to ApiUrls.baseUrl.
     */
    private String apkPath;
    /**
     * handleStatus writes this and toggleService reads it to decide whether location tracking
     * runs.
     */
    private boolean statusAvailable;
    /**
     * Set by checkVersion; every dialog, permission, download and install step uses it, so they
     * depend on checkVersion having run.
     */
    private MainActivity activity;
    private ProgressDialog progressDialog;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs this object; the
     * download callback posts here so the dialogs are changed from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 holds a percentage from 0 to 100 computed in downloadApk; progressDialog
                // must already exist when this runs.
                case 12:
                    progress = msg.arg1;
                    progressDialog.setProgress(progress);
                    break;
                case 0:
                    progressDialog.setTitle("下载完成");
                    progressDialog.setMessage("");
                    activity.finish();
                    progressDialog.dismiss();
                    // obj is the NEC.apk File that downloadApk wrote.
                    File apkFile = (File) msg.obj;
                    Log.e("info=====", "获取的文件路径" + apkFile);
                    installApk(apkFile);

                    break;
                // Download failure code, sent by the download callback.
                case 1:
                    Toast.makeText(activity, "文件下载失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Posts the stationId from preferences to url with the session cookie. The menu result always
     * reaches the callback. Only in mode 1 does it also start the latest-version request and
     * handle the first entry's status.
     */
    @Override
    public void checkVersion(final UpdateCallback callback,
                             final MainActivity activity, String url, final int mode) {
        this.activity = activity;
        String stationId = PreferenceHelper.getString2(activity, "stationId");
        httpClient = HttpUtils
                .HttpUtilsBuilder
                .getInstance(activity)
                .build();
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("stationId", stationId)
                .add("mobile", "android")
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .tag(activity)
                .url(url)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<MenuInfoBean>() {
            /**
             * @param result   MenuInfoBean类型
             * @param response 服务器响应信息
             */
            @Override
            public void onSuccess(MenuInfoBean result, Response response) {
                final MenuInfoBean menuInfoBean = (MenuInfoBean) result;
                callback.onMenuInfo(menuInfoBean);//传递数据给View
                if (mode == 1) { //仅在 mode 为 1 时检查版本和状态
                    // A new OkHttpClient, separate from httpClient and without a tag.
                    new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                            .url(ApiUrls.latestAndroidVersionUrl + "?mobile=android")
                            .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                            .build()).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            Log.i("info", "失败==");
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            // Runs on an OkHttp worker thread, which is why the version check
                            // below is posted to the UI thread with runOnUiThread.
                            String data = response.body().string();
                            Log.i("info", "成功返回数据==" + data);

                            // Parses the raw body into VersionInfoBean; a body without a bean or
                            // appVersion is ignored and no version check runs.
                            VersionInfoBean versionInfoBean = new com.google.gson.Gson().fromJson(data, VersionInfoBean.class);
                            if (versionInfoBean == null || versionInfoBean.getAppVersion() == null) {
                                return;
                            }
                            final VersionInfoBean.AppVersionBean appVersion = versionInfoBean.getAppVersion();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkAppVersion(menuInfoBean, appVersion);
                                }
                            });

                        }
                    });
                    //处理状态，是否开启监听
                    List<MenuInfoBean.Arr0Bean> arr0Beans = menuInfoBean.getArr0();
                    if (arr0Beans != null) {
                        // Only the first entry's status decides whether listening is turned on.
                        String status = arr0Beans.get(0).getStatus();
                        LogUtils.log(getClass(), "status = " + status);
                        handleStatus(status);
                        String pointTime = menuInfoBean.getArr0().get(0).getCurrentTime();
                        if (pointTime != null) {
                        }
                        MenuUtils.refresh(activity);
                    }
                }

            }

            @Override
            public void serverNoData(int code) {
                // A no-data reply only shows a toast; onFailure below only logs.
                callback.showToast(R.string.server_failed);
            }

            @Override
            public void onFailure(Exception Exception) {
                Log.i("tag", "---1112--");
            }
        });
    }

    /**
     * Any successful body reports status 0 to the callback, whatever the body contains. For a
     * no-data reply, code 0 is forwarded too and then the toast shows. So code 0 gives
     * onStatusChanged(0) plus the toast, while code 2 gives only the toast.
     */
    @Override
    public void requestStatus(Context context, final UpdateCallback callback) {
        HttpUtils httpUtils = HttpUtils
                .HttpUtilsBuilder
                .getInstance(context)
                .build();
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("mobile", "android")
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .tag(context)
                .url(ApiUrls.updatePersonStateUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        httpUtils.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String statu, Response response) {
                callback.onStatusChanged(0);
                Log.i("tag", "statu===" + statu);
            }

            @Override
            public void serverNoData(int code) {
                if (code == 0) callback.onStatusChanged(code);
                callback.showToast(R.string.server_failed);
            }

            @Override
            public void onFailure(Exception Exception) {
                callback.showToast(R.string.server_failed);
            }
        });
    }

    /**
     * Uses its own client from buildNew, with 20000 ms connect and read timeouts, instead of
     * build.
     */
    @Override
    public void uploadPicture(Context context, final String filePath, final UpdatePresenter presenter) {
        HttpUtils httpUtils = HttpUtils
                .HttpUtilsBuilder
                .getInstance(context)
                .setConnectTimeout(20000L)
                .setReadTimeout(20000L)
                .buildNew();
        File pictureFile = new File(filePath);
        final String userNo = PreferenceHelper.getString2(context, "userNo");
        //构造文件上传的body
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("userno", userNo)
                .addFormDataPart("pictures", pictureFile.getName(), RequestBody.create(okhttp3.MediaType.parse("image/png"), pictureFile))
                .build();
        // The picture goes in the multipart part named pictures, typed image/png whatever the file
        // really is. The same body also carries mobile and the userno read from preferences.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .tag(context)
                .url(ApiUrls.updateUserHeadPictureUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        // Success and no-data both call notifyStatus with the local filePath, so the view shows
        // the chosen image either way; only a transport failure calls notifyRequestDone.
        httpUtils.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String data, Response response) {
                presenter.notifyStatus(filePath);//成功时，回调presenter，使页面更新头像;
            }

            @Override
            public void serverNoData(int code) {
                System.out.println("上传头像返回====response=" + code);
                presenter.notifyStatus(filePath);
            }

            @Override
            public void onFailure(Exception Exception) {
                presenter.notifyRequestDone();//失败时通知presenter
            }
        });
    }

    /**
     * Compares the server's versionNo, parsed as a float, with the installed versionCode;
     * versionName is only logged. For example, versionNo "12" against versionCode 11 gives 12.0 >
     * 11 and opens the dialog, while "11" does not. If the package lookup fails, currentVersion
     * stays 0, so any positive versionNo opens the dialog. A null or empty versionNo skips the
     * check.
     */
    private void checkAppVersion(MenuInfoBean menuInfoBean, VersionInfoBean.AppVersionBean appVersionBean) {
        List<MenuInfoBean.Arr0Bean> arr0Beans = menuInfoBean.getArr0();
        if (arr0Beans != null) {
            // Stored for downloadApk, which runs later from the dialog's confirm button.
            apkPath = arr0Beans.get(0).getVersion_path();//获取下载路径
            LogUtils.log(getClass(), "下载的文件名=====" + apkPath);
            PackageInfo packageInfo;
            String versionName = "";
            int currentVersion = 0;
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionName = packageInfo.versionName;
                currentVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //获取服务器版本号
            String serverCode = appVersionBean.getVersionNo();
            Log.i("info", "服务器版本号为" + serverCode + "  本地版本号为  " + versionName);
            if (serverCode != null && !"".equals(serverCode)) {
                if (Float.parseFloat(serverCode) > currentVersion) {
                    // These three fields feed showUpdateDialog and its cancel button.
                    serverVersion = serverCode;
                    updateContent = appVersionBean.getContext();
                    forceUpdate = appVersionBean.isIsImposed();
                    showUpdateDialog();

                }
            }
        }
    }

    /**
     * Confirm starts the download and opens the progress dialog. Cancel ends the process with
     * System.exit(0) when forceUpdate is set; otherwise it just closes the dialog.
     */
    private void showUpdateDialog() {
        final VersionUpdateDialog dialog = new VersionUpdateDialog(activity, R.style.VersionDialog, updateContent, serverVersion);
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The next call creates progressDialog; handling message 12 or 0 needs it, so it
                // must exist before those messages are processed.
                downloadApk();
                showDownloadProgress();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是强制更新，需要退出应用
                if (forceUpdate) {
                    System.exit(0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 下载进度显示
     */
    private void showDownloadProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIcon(R.mipmap.ic_icon);
        progressDialog.setTitle("正在下载...");
        progressDialog.setMessage("请稍后");
        // A maximum of 100 matches the percentage sent in arg1 with message 12.
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Removes only the queued message 12 entries and resets the bar to 0.
        progressDialog.setButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.removeMessages(12);
                progress = 0;
                progressDialog.setProgress(progress);
            }
        });
        progressDialog.show();
        // Keeps a value left from an earlier download and turns a negative value into 0.
        progress = progress > 0 ? progress : 0;
        progressDialog.setProgress(progress);
    }


    /**
     * 安装apk文件
     *
     * @param apkFile
     */
    private void installApk(File apkFile) {
        // The installer starts only if the file exists and isSignedAsInstalledApp accepts it;
        // otherwise nothing happens and no message is shown.
        if (apkFile.exists() && isSignedAsInstalledApp(apkFile)) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            //适配android N
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            activity.startActivity(i);
        }
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     *
     * @param apkFile
     */
    private boolean isSignedAsInstalledApp(File apkFile) {
        // Returns true only when all of these hold: the archive parses, its package name equals
        // this app's, both signature arrays are non-null, the downloaded array is non-empty, and
        // Arrays.equals finds the same signatures in the same order. If the installed package
        // cannot be found, it also returns false.
        PackageManager pm = activity.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !activity.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] downloaded = archiveInfo.signatures;
            return installed != null && downloaded != null && downloaded.length > 0
                    && Arrays.equals(installed, downloaded);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载文件
     */
    private void downloadApk() {

        HttpCache httpCache = new HttpCache.HttpCacheBuilder(activity)
                .build();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        // The download URL is ApiUrls.baseUrl plus apkPath, with mobile=android added by
        // UrlParamHelper.
        String url = UrlParamHelper.getInstance(activity).buildUrl(params, ApiUrls.baseUrl + apkPath);
        String JSession = PreferenceHelper.getString2(activity, "JSession");
        Log.e("info", "下载文件的url=====" + url);
        httpCache.requestByMode(new okhttp3.Request.Builder()
                .tag(activity)
                .url(url)
                .addHeader("Cookie", JSession)
                .build(), 3, new ResponseCallback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.i("info", "下载失败");
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                InputStream in = null;
                FileOutputStream os = null;
                byte[] buffer = new byte[2 * 1024];
                int len;
                // The file is written to NECdata/NEC.apk under external storage. mkdir creates
                // only this one folder, and FileOutputStream overwrites any existing NEC.apk.
                File downloadFile = new File(Environment.getExternalStorageDirectory(), "NECdata");
                if (!downloadFile.exists()) {
                    downloadFile.mkdir();
                }
                try {
                    in = response.body().byteStream();
                    // contentLength is the body size the response declares; it is the divisor for
                    // the percentages below.
                    final long total = response.body().contentLength();
                    long sumLen = 0;
                    File file = new File(downloadFile, "NEC.apk");
                    os = new FileOutputStream(file);
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        sumLen += len;
                        //通知UI更新ProgressDialog
                        Message message = handler.obtainMessage();
                        message.what = 12;
                        // Float math avoids integer division, which would stay 0 until the end.
                        // With total 4000000 and sumLen 1000000, 1000000 * 1.0f / 4000000 * 100
                        // gives 25. One message is sent for each buffer read of up to 2048 bytes.
                        message.arg1 = (int) (sumLen * 1.0f / total * 100);
                        handler.sendMessage(message);
                    }
                    os.flush();
                    //下载完成，通知安装
                    Message message = handler.obtainMessage();
                    // Sent only after the whole body has been written and flushed, so installApk
                    // sees the complete file.
                    message.obj = file;
                    message.what = 0;
                    handler.sendMessage(message);
                    Log.e("info=====", "文件下载成功");
                } catch (Exception e) {
                    Log.i("info", "文件下载失败" + e.toString());
                    handler.sendEmptyMessage(1);
                } finally {
                    // Both streams are closed whether the copy succeeded or failed.
                    if (in != null)
                        in.close();
                    if (os != null)
                        os.close();
                }
            }
        });
    }

    /**
     * 区分员工状态，是否开启监听
     *
     * @param status
     */
    private void handleStatus(String status) {
        // Only the exact strings "空闲" and "繁忙" turn listening on. Because equals is called on the
        // literal, a null status falls into the else branch, which also clears
        // MyApplication.pushReady.
        if ("空闲".equals(status) || "繁忙".equals(status)) {
            statusAvailable = true;
        } else {
            statusAvailable = false;
            MyApplication.pushReady = false;
        }
        // From API 23 permissions are granted at runtime, so toggleService waits until
        // checkPermissions finds all six granted.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissions();
        } else {
            toggleService();
        }

    }

    /**
     * A nonzero result means the permission is not granted, since PERMISSION_GRANTED is 0. At the
     * first missing permission the loop requests all six at once with request code 9 and stops.
     * toggleService runs only when the loop reaches the last index with every check granted, so
     * after a request this method does not call it.
     */
    private void checkPermissions() {
        //获取系统的敏感权限
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE);
        int readExternalPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int accessLocationPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int accessFindLocationPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int cameraPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int[] permissions = {readPhoneStatePermission, readExternalPermission,
                writeExternalPermission, accessLocationPermission, accessFindLocationPermission, cameraPermission};
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i] != 0) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA},
                        9);
                break;
            } else if (i == permissions.length - 1) {
                //权限均已授予，切换服务状态
                toggleService();
            }
        }
    }

    /**
     * 判断是否开启服务
     */
    private void toggleService() {
        // Starts the shared location client only if it is not already started, so repeated calls
        // do not restart it. When the status is not available, it clears locationReady and stops
        // the client.
        if (statusAvailable) {
            if (!MyApplication.locationClient.isStarted()) {
                MyApplication.locationReady = true;
                MyApplication.locationClient.start();
            }
        } else {
            MyApplication.locationReady = false;
            MyApplication.locationClient.stop();
        }
    }

    /**
     * httpClient is null until checkVersion runs, hence the check.
     */
    @Override
    public void cancelRequest(Context context) {
        if (httpClient != null) {
            httpClient.cancel(context);
        }
    }

    /**
     * Presenter 通过回调得到业务逻辑处理结果
     */
    public interface UpdateCallback {
        /**
         * UpdatePresenter implements this callback; showToast takes a string resource id such as
         * R.string.server_failed.
         */
        void showToast(int msgResId);

        void onMenuInfo(MenuInfoBean result);

        void onStatusChanged(int status);
    }
}
