/*
 * Wraps the app's server calls behind one shared instance. Each method builds a form body that
 * always carries mobile=android, adds the stored JSession value as the Cookie header, tags the
 * request with a Context and hands it to HttpUtils in mode 3. The callbacks turn each outcome into
 * Handler messages: what 0 carries the result in obj, 1 means failure and 2 means no data, and
 * downloadFile adds what 12 with the percent in arg1. The session must already have been saved by
 * the login flow, and init cancels requests by their tag Context.
 */
package com.lansatra.mynec.request;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.AllDutyBean;
import com.lansatra.mynec.javaBean.ApprovalDetailsBean;
import com.lansatra.mynec.javaBean.PersonalDutyBean;
import com.lansatra.mynec.network.HttpCache;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.network.ResponseCallback;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP相关请求的模型处理类
 */

public class HttpModel {

    /**
     * 请求客户端对象
     */
    private HttpUtils requestClient;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * instance对象为null
     */
    private static HttpModel instance = null;

    /**
     * Lazily creates the single shared instance. Only the Context from the first call is kept, so
     * later calls reuse that client and that Context as the request tag and preference source,
     * whatever Context they pass.
     */
    public static HttpModel obtain(Context context) {
        if (instance == null) {

            instance = new HttpModel(context);
        }
        return instance;

    }

    /**
     * 初始化请求客户端以及上下文对象
     *
     * @param application
     */
    private HttpModel(Context application) {
        // Every request method except downloadFile sends through this one client, and init cancels
        // on it as well.
        requestClient = HttpUtils.HttpUtilsBuilder.getInstance(application).build();
        this.context = application;
    }

    /**
     * 查询所有人员列表
     *
     * @param responseHandler
     */
    public void queryAllDuty(final Handler responseHandler, String start, String end, String station_id) {
        // The server takes the date range and station as form fields, and mobile=android goes with
        // every call in this class.
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("starttime", start)
                .add("endtime", end)
                .add("STATION_ID", station_id)
                .build();
        // Holds the JSESSIONID=<value> pair that LoginPresenter stores after a successful login,
        // so every call here depends on that login having run first.
        String session = PreferenceHelper.getString2(context, "JSession");
        // Tagging with the stored Context lets init(context) cancel this call together with the
        // others tagged the same way.
        Request request = new Request.Builder().tag(context)
                .url(ApiUrls.allDutyUrl)
                .post(body)
                .addHeader("Cookie", session)
                .build();
        // JsonCallback parses the body into AllDutyBean, and the Handler receives only its arr0
        // list.
        requestClient.requestByMode(request, 3, new JsonCallback<AllDutyBean>() {
            @Override
            public void onSuccess(AllDutyBean response, Response httpResponse) {
                handleSuccess(response, httpResponse);
            }

            public void handleSuccess(AllDutyBean response, Response httpResponse) {
                Log.i("HttpModel", "onSuccess: 所有人员值班" + response);
                List<AllDutyBean.AllDutyListBean> list = response.getArr0();
                // Sends what 0 with the list in obj. serverNoData maps to 2 and any failure maps
                // to 1, which are the codes the caller's Handler switches on.
                Message obtain = responseHandler.obtainMessage();
                obtain.what = 0;
                obtain.obj = list;
                responseHandler.sendMessage(obtain);

            }

            @Override
            public void serverNoData(int code) {
                responseHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(Exception e) {
                responseHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 个人排班列表信息
     *
     * @param responseHandler
     */
    public void queryPersonalDuty(final Handler responseHandler, String startTime,
                                  String endTime, String station_id, final int day) {
        Log.i("info", "startTime  " + startTime + "  endTime  " + endTime + "  station_id " + station_id);
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("starttime", startTime)
                .add("endtime", endTime)
                .add("STATION_ID", station_id)
                .build();
        String session = PreferenceHelper.getString2(context, "JSession");
        Request request = new Request.Builder().tag(context)
                .url(ApiUrls.personDutyUrl)
                .post(body)
                .addHeader("Cookie", session)
                .build();
        // Asks for the body as a String because the per-day fields have numbered names that are
        // read by hand below.
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String response, Response httpResponse) {
                handleSuccess(response, httpResponse);
            }

            public void handleSuccess(String response, Response httpResponse) {
                Log.i("HttpModel", "onSuccess: 个人排班列表" + response);
                List<PersonalDutyBean> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("arr0");
                    JSONObject jsonObject = array.getJSONObject(0);
                    // Day fields start at var3. With day = 7 the loop reads var3 through var9 from
                    // the first arr0 object and builds seven beans in order. A missing key or an
                    // empty arr0 throws JSONException, which sends 1 instead. A day of zero or
                    // less sends an empty list with what 0.
                    for (int i = 3; i < 3 + day; i++) {
                        String index = "var" + i;
                        Log.i("info", "字段名   " + index);
                        JSONObject indexJson = jsonObject.getJSONObject(index);
                        String color = indexJson.getString("color");
                        String schedule = indexJson.getString("schedule");
                        PersonalDutyBean personalDutyBean = new PersonalDutyBean();
                        personalDutyBean.setDutyColor(color);
                        personalDutyBean.setDutyInformation(schedule);
                        list.add(personalDutyBean);

                    }
                    Message obtain = responseHandler.obtainMessage();
                    obtain.what = 0;
                    obtain.obj = list;
                    responseHandler.sendMessage(obtain);
                } catch (JSONException e) {
                    responseHandler.sendEmptyMessage(1);
                }


            }

            @Override
            public void serverNoData(int code) {
                responseHandler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(Exception e) {
                responseHandler.sendEmptyMessage(1);
            }

        });
    }

    /**
     * 提交审批
     *
     * @param responseHandler
     * @param userId
     * @param applicationTime
     * @param reason
     * @param approvalPerson
     * @param approvalCopyPerson
     * @param approvalType
     */
    public void submitApproval(final Handler responseHandler, String userId, String applicationTime, String reason,
                               String approvalPerson, String approvalCopyPerson, String approvalType) {
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("USER_ID", userId)
                .add("applicant_time", applicationTime)
                .add("approval_reason", reason)
                .add("approval_person", approvalPerson)
                .add("approval_copyper", approvalCopyPerson)
                .add("approval_type", approvalType)
                .build();
        String session = PreferenceHelper.getString2(context, "JSession");
        Request request = new Request.Builder().tag(context)
                .url(ApiUrls.saveApprovalUrl)
                .post(body)
                .addHeader("Cookie", session)
                .build();
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String response, Response httpResponse) {
                handleSuccess(response, httpResponse);
            }

            public void handleSuccess(String response, Response httpResponse) {
                responseHandler.sendEmptyMessage(0);
            }

            // Here serverNoData with code 0 still counts as success, so the caller sees 0 both for
            // a parsed body and for that code. Any other code reports 1.
            @Override
            public void serverNoData(int code) {
                if (code == 0) {
                    responseHandler.sendEmptyMessage(0);
                } else {
                    responseHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                responseHandler.sendEmptyMessage(1);
            }

        });
    }

    /**
     * 审批请求
     *
     * @param responseHandler
     * @param context
     * @param approve_id
     * @param statue
     * @param approval_note
     * @param approval_type
     */
    public void approveRequest(final Handler responseHandler, Context context,
                               int approve_id, int statue, String approval_note, String approval_type) {
        // Unlike the duty queries, this method and queryApprovalDetails read the session and tag
        // the request with the context argument, not the stored one. init must therefore be given
        // that same context to cancel them.
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("approval_id", approve_id + "")
                .add("statue", statue + "")
                .add("approval_note", approval_note)
                .add("approval_type", approval_type)
                .build();
        String session = PreferenceHelper.getString2(context, "JSession");
        Request request = new Request.Builder().tag(context)
                .url(ApiUrls.updateApprovalStatusUrl)
                .post(body)
                .addHeader("Cookie", session)
                .build();
        requestClient.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String response, Response httpResponse) {
                handleSuccess(response, httpResponse);
            }

            public void handleSuccess(String response, Response httpResponse) {
                responseHandler.sendEmptyMessage(0);
            }

            @Override
            public void serverNoData(int code) {
                // Same rule as submitApproval: code 0 is success and every other code is failure.
                if (code == 0) {
                    responseHandler.sendEmptyMessage(0);
                } else {
                    responseHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                responseHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 获取审批详情
     *
     * @param responseHandler web 响应处理
     * @param approval_id     申请单id
     */
    public void queryApprovalDetails(final Handler responseHandler, int approval_id, Context context) {
        FormBody body = new FormBody.Builder()
                .add("mobile", "android")
                .add("approval_id", approval_id + "")
                .build();
        Log.i("info", "approval_id" + approval_id);
        String session = PreferenceHelper.getString2(context, "JSession");
        Request request = new Request.Builder().tag(context)
                .url(ApiUrls.approvalInfoUrl)
                .post(body)
                .addHeader("Cookie", session)
                .build();
        requestClient.requestByMode(request, 3, new JsonCallback<ApprovalDetailsBean>() {
            @Override
            public void onSuccess(ApprovalDetailsBean response, Response httpResponse) {
                handleSuccess(response, httpResponse);
            }

            public void handleSuccess(ApprovalDetailsBean response, Response httpResponse) {
                // An empty arr0 is reported as failure 1. Otherwise only the first detail record
                // is passed on, in obj with what 0.
                if (response.getArr0().isEmpty()) {
                    responseHandler.sendEmptyMessage(1);
                    return;
                }
                ApprovalDetailsBean.Arr0Bean data = response.getArr0().get(0);
                Message message = responseHandler.obtainMessage();
                if (response != null) {
                    message.what = 0;
                    message.obj = data;
                } else {
                    message.what = 2;
                }
                responseHandler.sendMessage(message);
            }

            @Override
            public void serverNoData(int code) {
                // No-data is reported as 1 here, not 2, so callers cannot tell it apart from a
                // failure.
                responseHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(Exception e) {
                responseHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * @param responseHandler
     * @param context
     * @param fileName        文件名
     * @param path            文件链接
     */
    public void downloadFile(final Handler responseHandler, final Context context,
                             final String fileName, String path) {
        // Downloads go through a HttpCache built fresh for each call, not the shared client. The
        // raw ResponseCallback lets the body be streamed to disk instead of parsed.
        HttpCache httpCache = new HttpCache.HttpCacheBuilder(context).build();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        // The mobile flag travels as a query parameter because this request is a GET. For example,
        // a path with no query becomes path?mobile=android.
        path = buildUrl(params, path);
        String session = PreferenceHelper.getString2(context, "JSession");
        Log.i("info", "下载文件的url" + path);
        Request request = new Request.Builder().tag(context)
                .url(path)
                .addHeader("Cookie", session)
                .build();
        httpCache.requestByMode(request, 3, new ResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                responseHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                byte[] bytes = new byte[2048];
                // Files land in a fixed folder at the root of external storage. mkdir creates only
                // that one level, and an existing file with the same name is truncated when
                // FileOutputStream opens it.
                File filePath = new File(Environment.getExternalStorageDirectory(), "Acme文档");
                if (!filePath.exists()) {
                    filePath.mkdir();
                }
                try {
                    int len;
                    long currentSize = 0;
                    inputStream = response.body().byteStream();
                    long total = response.body().contentLength();//获取文件的总长度
                    File file = new File(filePath, fileName);
                    fileOutputStream = new FileOutputStream(file);
                    int progress = 0;//获取当前下载的进度
                    // Each chunk of up to 2048 bytes is written and then reported as what 12 with
                    // the percent in arg1. With total 10000, the first full chunk gives (int)(2048
                    // / 10000 × 100) = 20. The File itself is sent as what 0 only after the loop
                    // ends and the stream is flushed.
                    while ((len = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, len);
                        currentSize += len;
                        progress = (int) (currentSize * 1.0f / total * 100);
                        Log.i("info", "获取的progress" + progress);
                        Message message = responseHandler.obtainMessage();
                        message.what = 12;
                        message.arg1 = progress;
                        responseHandler.sendMessage(message);
                    }
                    fileOutputStream.flush();
                    Message message = responseHandler.obtainMessage();
                    message.obj = file;
                    message.what = 0;
                    responseHandler.sendMessage(message);
                    Log.i("info", "文件下载成功");
                } catch (Exception e) {
                    Log.i("info", "文件下载失败" + e.toString());
                    responseHandler.sendEmptyMessage(1);
                } finally {
                    // Both streams are closed here on every path, and a failed close is only
                    // printed.
                    try {

                        if (inputStream != null) inputStream.close();
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 把请求参数拼接到链接上
     *
     * @param params
     */
    private String buildUrl(HashMap<String, String> params, String url) {
        // Appends each entry as key=value& after a single ?, then drops the trailing &. For
        // example, {mobile=android} on base gives base?mobile=android. Values are not URL-encoded,
        // entry order follows HashMap iteration, and an empty map returns the url unchanged.
        StringBuilder urlSb = new StringBuilder(url);
        //拼接链接
        if (!params.isEmpty()) {
            urlSb.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlSb.append(entry.getKey());
                urlSb.append("=");
                urlSb.append(entry.getValue());
                urlSb.append("&");
            }
            urlSb = urlSb.replace(urlSb.lastIndexOf("&"), urlSb.length() + 1, "");
            url = urlSb.toString();
        }
        return url;
    }

    /**
     * 取消Activity相关的网络请求
     *
     * @param context
     */
    public void init(Context context) {
        // Cancels through the shared client by tag, so it stops the calls that were tagged with
        // this Context.
        requestClient.cancel(context);
    }


}
