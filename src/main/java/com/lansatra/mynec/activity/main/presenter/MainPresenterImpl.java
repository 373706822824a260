/*
 * Runs the main screen's server work: loading the menu, refreshing the user status, uploading an
 * avatar and cancelling requests, plus an update flow and a location flow that both start from the
 * menu load. With mode 1, a loaded menu triggers a version request whose reply is handled on the
 * UI thread; a newer version opens an update dialog, the download runs in a network callback and
 * reports through the handler, and the handler installs the file after a signature check. The same
 * menu load turns the first menu entry's status into starting or stopping the location client,
 * with a permission check first on Android 6.0 and later. loadMenu stores the activity that the
 * update, permission and install steps all use, so it must run before them.
 */
package com.lansatra.mynec.activity.main.presenter;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.lansatra.mynec.activity.main.activity.MainActivity;
import com.lansatra.mynec.activity.main.dialog.VersionUpdateDialog;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;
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
import java.util.HashSet;
import java.util.List;

/**
 * Main页面的Presenter
 */

public class MainPresenterImpl implements MainPresenter {

    /**
     * Last download percentage, 0 to 100, shared between the handler and the progress dialog's
     * close button.
     */
    private int progress;

    /**
     * Implemented by the screen; showMessage takes a string resource id and setStatus an integer
     * status code.
     */
    public interface MenuCallback {
        /**
         * 设置菜单的方法
         */
        void showMenu(MenuInfoBean menuInfoBean);

        void showMessage(int id);

        void setStatus(int status);
    }

    /**
     * Set only in loadMenu, so cancelRequests does nothing until a menu has been requested.
     */
    private HttpUtils httpClient;
    private MainActivity activity;

    /**
     * The no-argument constructor ties the handler to the looper of the thread that builds this
     * presenter, so download callbacks can update the dialogs through it. Message 12 carries a
     * percentage in arg1, message 0 carries the finished apk File in obj, and message 1 signals a
     * failed download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    progress = msg.arg1;
                    progressDialog.setProgress(progress);
                    break;
                case 0:
                    progressDialog.setTitle("下载完成");
                    progressDialog.setMessage("");
                    // On completion the screen is finished and the dialog closed before the
                    // installer is launched with the downloaded file.
                    activity.finish();
                    progressDialog.dismiss();
                    File file = (File) msg.obj;
                    Log.e("info=====", "获取的文件路径" + file);
                    installApk(file);
                    break;
                case 1:
                    // progressDialog exists only after showDownloadProgress has run.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, "文件下载失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * forceUpdate, updateContext, versionNo and downloadPath are filled by showUpdateIfNewer and
     * read by the dialog and download steps that follow it.
     */
    private boolean forceUpdate;
    private String updateContext;
    private String versionNo;
    /**
     * Set by handleStatus and read by toggleService to choose between starting and stopping
     * location.
     */
    private boolean isAvailable;
    private String downloadPath;
    private ProgressDialog progressDialog;

    @Override
    public void loadMenu(final MenuCallback callback, final MainActivity activity, String url, final int mode) {
        this.activity = activity;
        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(activity).build();
        FormBody params = new FormBody.Builder()
                .add("mobile", "android")
                .build();


        // The activity is the request's tag, the same object later passed to cancelRequests.
        Request request = new Request.Builder()
                .tag(activity)
                .url(url)
                .post(params)
                .addHeader("Cookie", PreferenceHelper.getString2(activity,
                        "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<MenuInfoBean>() {
            @Override
            public void onSuccess(MenuInfoBean bean, Response response) {

                handleSuccess(bean, response);
            }

            public void handleSuccess(MenuInfoBean bean, Response response) {
                System.out.println("加载侧边栏 ==== " + bean);
                callback.showMenu(bean);

                if (mode == 1) {

                    // The version check goes through a separate OkHttpClient as a GET carrying the
                    // same cookie; it has no tag and is not on httpClient, so cancelRequests does
                    // not reach it.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(ApiUrls.latestAndroidVersionUrl + "?mobile=android").addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession")).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException exception) {
                            Log.i("info", "失败==");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // This callback runs on an OkHttp worker thread, which is why the
                            // dialog work is moved to the UI thread below.
                            String resultJson = response.body().string();
                            Log.i("info", "成功返回数据==" + resultJson);
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            VersionInfoBean versionInfoBean;
                            try {
                                versionInfoBean = gson.fromJson(resultJson, VersionInfoBean.class);
                            } catch (com.google.gson.JsonParseException e) {
                                Log.i("info", "版本信息解析失败" + e.toString());
                                return;
                            }
                            // Unparseable JSON, an empty reply or a reply without appVersion ends
                            // the check quietly, with no dialog.
                            if (versionInfoBean == null || versionInfoBean.getAppVersion() == null) {
                                return;
                            }
                            final VersionInfoBean.AppVersionBean appVersion = versionInfoBean.getAppVersion();
                            // 切换到主线程的方法
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The menu bean is passed along because the download path
                                    // comes from the menu's first entry, not from the version
                                    // reply.
                                    showUpdateIfNewer(bean, appVersion);
                                }
                            });

                        }
                    });


                    // 菜单第一项中带有状态信息
                    List<MenuInfoBean.Arr0Bean> arr0 = bean.getArr0();
                    // Status handling runs only when the menu includes an arr0 list; its first
                    // entry supplies the status string.
                    if (arr0 != null) {
                        String status = arr0.get(0).getStatus();
                        LogUtils.log(getClass(), "status = " + status);
                        // 设置状态
                        handleStatus(status);
                        if (bean.getArr0().get(0).getCurrentTime() != null) {
                        }
                        MenuUtils.refresh(activity);
                    }
                }
            }

            @Override
            public void serverNoData(int responseCode) {
                // A reply without data and a network failure both show the same server-failed
                // message.
                callback.showMessage(R.string.server_failed);
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", "---1112--");
                callback.showMessage(R.string.server_failed);
            }
        });
    }


    @Override
    public void fetchStatus(Context context, final MenuCallback callback) {

        HttpUtils client = HttpUtils.HttpUtilsBuilder.getInstance(context).build();

        FormBody params = new FormBody.Builder()
                .add("mobile", "android")
                .build();

        Request request = new Request.Builder()
                .tag(context)
                .url(ApiUrls.updatePersonStateUrl)
                .post(params)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
        client.requestByMode(request, 3, new JsonCallback<String>() {

            @Override
            public void onSuccess(String bean, Response response) {
                handleSuccess(bean, response);
            }

            public void handleSuccess(String statu, Response response) {
                callback.setStatus(0);
                Log.i("tag", "statu===" + statu);
            }

            @Override
            public void serverNoData(int responseCode) {
                if (responseCode == 0) {
                    callback.setStatus(responseCode);
                }
                callback.showMessage(R.string.server_failed);
            }

            @Override
            public void onFailure(Exception e) {
                callback.showMessage(R.string.server_failed);
            }
        });
    }

    @Override
    public void uploadAvatar(final Context applicationContext, final String path, final MenuPresenter menuPresenter) {
        // A separately built client with 20000 ms (20 s) connect and read timeouts carries the
        // upload.
        HttpUtils client = HttpUtils.HttpUtilsBuilder.getInstance(applicationContext).setConnectTimeout(20000L).setReadTimeout(20000L).buildNew();
        File file = new File(path);// 准备上传的图片
        String userNo = PreferenceHelper.getString2(applicationContext, "userNo");
        // The image goes in the pictures part labelled image/png whatever the file's format,
        // beside mobile and the stored user number.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("userno", userNo)
                .addFormDataPart("pictures", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        Request request = new Request.Builder()
                .tag(applicationContext)
                .url(ApiUrls.updateUserHeadPictureUrl)
                .post(body)
                .addHeader("Cookie", PreferenceHelper.getString2(applicationContext, "JSession")).build();
        client.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String bean, Response response) {
                handleSuccess(bean, response);
            }

            public void handleSuccess(String bean, Response response) {
                // Success and a reply without data both report the path back; a failure only hides
                // the progress.
                menuPresenter.showMessage(path);
            }

            @Override
            public void serverNoData(int responseCode) {
                System.out.println("上传头像返回====response=" + responseCode);
                menuPresenter.showMessage(path);
            }

            @Override
            public void onFailure(Exception e) {
                menuPresenter.hideProgress();
            }
        });
    }

    @Override
    public void cancelRequests(Context activity) {
        if (httpClient != null) {
            httpClient.cancel(activity);
        }
    }


    /**
     * The server's versionNo is parsed as a float and compared with the installed integer
     * versionCode, not the version name: "12" against code 11 opens the dialog, "11" does not. If
     * the package lookup fails the code stays 0, so any positive server number counts as newer. A
     * null or empty versionNo skips the check.
     */
    private void showUpdateIfNewer(MenuInfoBean bean, VersionInfoBean.AppVersionBean appVersion) {
        List<MenuInfoBean.Arr0Bean> arr0 = bean.getArr0();
        if (arr0 != null) {
            // Stored for downloadApk, which appends it to the base URL.
            downloadPath = arr0.get(0).getVersion_path();
            LogUtils.log(getClass(), "下载的文件名=====" + downloadPath);

            int appCurrentCode = 0;
            String appCurrentVersionName = "";
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

                appCurrentVersionName = info.versionName;
                appCurrentCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            String newVersionNo = appVersion.getVersionNo();
            Log.i("info", "服务器版本号为" + newVersionNo + "  本地版本号为  " + appCurrentVersionName);

            //如果后台的最新版本为null,就不做版本更新
            if (newVersionNo != null && !"".equals(newVersionNo)) {
                float newCode = Float.parseFloat(newVersionNo);
                if (newCode > appCurrentCode) {
                    versionNo = newVersionNo;//服务器的版本号
                    updateContext = appVersion.getContext();//更新的内容
                    forceUpdate = appVersion.isIsImposed();//是否强制更新
                    showUpdateDialog();
                }
            }
        }
    }

    private void showUpdateDialog() {
        // Confirm closes the dialog, starts the download and then shows the progress dialog;
        // cancel ends the process when the update is forced and otherwise just closes the dialog.
        final VersionUpdateDialog dialog = new VersionUpdateDialog(activity, R.style.VersionDialog, updateContext, versionNo);
        //开始更新
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadApk();
                showDownloadProgress();
            }
        });

        //取消更新
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdate) {//强制更新，退出系统
                    // System.exit ends the whole app process, so a forced update cannot be
                    // declined.
                    System.exit(0);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The close button clears queued progress messages and resets the bar to 0; it does not cancel
     * the download request, so later progress and completion messages still arrive.
     */
    private void showDownloadProgress() {
        // 下载进度显示
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIcon(R.mipmap.ic_icon);
        progressDialog.setTitle("正在下载...");
        progressDialog.setMessage("请稍后");
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 移除handler的信息
                handler.removeMessages(12);
                progress = 0;
                progressDialog.setProgress(progress);
            }
        });

        progressDialog.show();
        // A negative leftover value is raised to 0; a positive one from an earlier download is
        // kept as the starting position.
        progress = progress > 0 ? progress : 0;
        progressDialog.setProgress(progress);


    }

    /**
     * The archive must carry at least one signature and the same package name as this app, and
     * then its signature set must equal the installed app's. Sets make the comparison ignore order
     * and duplicates. Any failed lookup counts as a mismatch.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A missing file is ignored without notice; a file failing the signature check is deleted and
     * reported before any installer opens.
     */
    private void installApk(File file) {
        if (!file.exists()) return;
        if (!hasSameSignature(file)) {
            file.delete();
            Toast.makeText(activity, "安装包校验失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7.0 a file: URI cannot be handed to another app, so the file is shared
        // through a FileProvider whose authority is the package name plus .fileprovider, which
        // must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android N
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    /**
     * Builds the download URL from the base URL, the menu's download path and mobile=android,
     * sends it with the session cookie, and streams the reply into NECdata/NEC.apk on external
     * storage, replacing any earlier file.
     */
    private void downloadApk() {
        // 通过组装地址下载安装包
        HttpCache client = new HttpCache.HttpCacheBuilder(activity).build();
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("mobile", "android");
        //如果下载地址有参数,需要拼接参数
        String realURL = UrlParamHelper.getInstance(activity).buildUrl(paramsMap, ApiUrls.baseUrl + downloadPath);
        String jession = PreferenceHelper.getString2(activity, "JSession");
        Log.e("info", "下载文件的url=====" + realURL);
        Request request = new Request.Builder().tag(activity).url(realURL).addHeader("Cookie", jession).build();
        client.requestByMode(request, 3, new ResponseCallback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.i("info", "下载失败");
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File file = new File(Environment.getExternalStorageDirectory(), "NECdata");
                // mkdir creates only this one directory level.
                if (!file.exists()) {
                    file.mkdir();
                }
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File apkFile = new File(file, "NEC.apk");
                    fos = new FileOutputStream(apkFile);
                    long sum = 0;
                    // Each read of up to 2048 bytes posts a progress message, so a large file
                    // sends many messages to the handler.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        Message msg = handler.obtainMessage();
                        msg.what = 12;
                        // Percentage of bytes written so far: 1,024,000 of 2,048,000 gives 50.
                        msg.arg1 = (int) (1.0f * sum / total * 100);
                        handler.sendMessage(msg);
                    }
                    fos.flush();
                    Message msg = handler.obtainMessage();
                    msg.obj = apkFile;
                    msg.what = 0;
                    // The finished-file message is sent only after the loop reaches end of stream
                    // and the output is flushed.
                    handler.sendMessage(msg);
                    Log.e("info=====", "文件下载成功");
                } catch (Exception e) {
                    Log.i("info", "文件下载失败" + e.toString());
                    // Any exception while writing posts the failure message; both streams are
                    // closed in finally whether or not the copy succeeded.
                    handler.sendEmptyMessage(1);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });

    }

    /**
     * Only the statuses 空闲 and 繁忙 count as available; any other value, null included, marks the
     * user unavailable and clears pushReady. From API level 23, runtime permissions are checked
     * before the location client is touched.
     */
    private void handleStatus(String descript) {
        if ("空闲".equals(descript) || "繁忙".equals(descript)) {
            isAvailable = true;
        } else {
            isAvailable = false;
            MyApplication.pushReady = false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions();
        } else {
            toggleService();
        }
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        int[] checks = new int[6];
        checks[0] = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        checks[1] = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        checks[2] = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checks[3] = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        checks[4] = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        checks[5] = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // At the first missing permission, all six are requested under request code 9 and the loop
        // stops, so toggleService is not called from here in that case; it runs only when the last
        // check is reached with every permission granted.
        for (int i = 0; i < checks.length; i++) {
            if (checks[i] != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(activity,
                                new String[]{
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.CAMERA,
                                }, 9);
                break;
            } else if (i == checks.length - 1) {
                toggleService();
            }
        }
    }

    //通过状态判断是否需要启动或关闭服务
    private void toggleService() {
        // When available, the location client is started only if it is not already running, and
        // location is marked ready; when unavailable, it is always stopped and the flag is
        // cleared.
        if (isAvailable) {
            if (!MyApplication.locationClient.isStarted()) {
                MyApplication.locationReady = true;
                MyApplication.locationClient.start();
            }
        } else {
            MyApplication.locationReady = false;
            MyApplication.locationClient.stop();
        }
    }


}
