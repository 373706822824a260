/*
 * Sends the app's work-order requests to the server and reports how each one ended. The requests
 * cover loading create-order data, creating and finishing orders, submitting work records and
 * bookings, assigning, dispatching, starting and confirming work. Most methods report to a
 * caller's Handler as an empty message whose what is 0 for success and 1 for failure. Methods that
 * take picture paths work in two stages: first they post the files to the image upload URL with
 * their own OkHttpClient, then they add the returned URLs as picUrl to a form already holding the
 * other fields and post it. Form posts go through HttpUtils.requestByMode with the session cookie
 * from PreferenceHelper, and a serverNoData of type 0 mostly counts as success. Several methods
 * store their Context in a shared field, and dispatchWorker keeps its loading dialog in a field
 * that its callbacks dismiss.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.order;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.CreateOrderInitBean;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderApi {
    /**
     * Set to the Context argument by most public methods. The private handler near the end of the
     * class reads it for its toasts, so it holds the Context of the latest call that stored one,
     * or null before any such call.
     */
    Context context;
    /**
     * Builds the loading dialogs that dispatchWorker and confirmWork store in loadingDialog.
     */
    LoadingDialogHelper loader = new LoadingDialogHelper();
    /**
     * Shared by every call that creates a dialog; each such call replaces it. dispatchWorker's
     * callbacks dismiss whatever dialog it holds at the moment they run.
     */
    Dialog loadingDialog;

    /**
     * Content type for every picture part. Only the path is read, so files are labelled PNG
     * whatever their real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * 获取创建工单的信息
     *
     * @param url       创建工单页面初始化数据的地址
     * @param stationId 站点编号
     */
    public void getOrderInit(final Handler handler, Context context, String url, String stationId) {

        // Plain url-encoded form holding the station id and the fixed mobile marker. The request
        // carries the session cookie stored under JSession and is tagged with the Context.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .add("station_id", stationId)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag((Object) context)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 0, new JsonCallback<CreateOrderInitBean>() {

            @Override
            public void onSuccess(CreateOrderInitBean object, Response response) {
                handleResponse(object, response);
            }

            // Sends only the first entry of arr0, as the obj of message 0. If arr0 is empty,
            // get(0) throws here and no message goes out.
            public void handleResponse(CreateOrderInitBean object, Response response) {
                //处理获取到的服务器数据
                Message m = new Message();
                m.obj = object.getArr0().get(0);
                // what 0 marks success, and the receiver reads obj as the first init record.
                m.what = 0;
                handler.sendMessage(m);
            }

            // Unlike the other methods, the type is ignored here: every serverNoData sends 1, the
            // same as a network failure, so the caller cannot tell the two apart.
            @Override
            public void serverNoData(int type) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });


    }


    /**
     * Creates a work order in one or two stages. The text fields go into builder at once; any
     * pictures are uploaded first, and their URLs are added as picUrl before the form is posted to
     * url. The handler gets 0 on a success reply or a serverNoData of type 0, and 1 otherwise.
     * deviceId is sent as decimal text, so 42 becomes "42".
     */
    public void uploadCreateOrder(final Handler handler, final HttpUtils httpUtils, final Context context,
                                  String title, String stationId, String stationName, final int deviceId,
                                  String address, String name, List<String> bitmapStr2,
                                  final String url, String createSource) {


        // Final because the upload callback adds picUrl to it later and builds it there. On either
        // path it is built exactly once per call.
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("name", title)
                .addFormDataPart("stationId", stationId)
                .addFormDataPart("DEVICENO", String.valueOf(deviceId))
                .addFormDataPart("stationName", stationName)
                .addFormDataPart("address", address)
                .addFormDataPart("createName", name)
                .addFormDataPart("source", createSource);
        // Used only for the image upload, with 100000 ms, that is 100 seconds, for each of
        // connect, write and read. The order itself goes through httpUtils, whose timeouts are set
        // elsewhere.
        final OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .build();

        //设置上传图片的MultipartBuilder
        MultipartBody.Builder fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // A null or empty list skips the upload stage, and the order is posted without a picUrl
        // part.
        if (bitmapStr2 != null && bitmapStr2.size() > 0) {
            //上传图片
            for (String path : bitmapStr2) {
                File f = new File(path);
                // A path whose file name is empty adds no part, so the upload can carry fewer
                // pictures than the list. If no part remains, fileBody.build() throws, because
                // OkHttp's MultipartBody needs at least one part.
                if (!f.getName().equals("")) {
                    fileBody.addFormDataPart("pictures", f.getName(),
                            RequestBody.create(MEDIA_TYPE_PNG, f));
                }
            }
            MultipartBody body = fileBody.build();
            // The upload request carries no Cookie header and no tag; only the order request below
            // has them.
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(body)
                    .build();
            // If the image upload fails, the order request is never sent and the handler gets
            // message 1.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("info", "图片上传失败==");
                    handler.sendEmptyMessage(1);
                }

                // OkHttp calls this on its own worker thread. The order request below is started
                // from that thread, and the handler carries the outcome back to its own looper.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error status or a non-JSON body sends message 1 and no order; a null
                    // picture list still throws below, so no order is sent and the handler gets no
                    // message.
                    PictureBean picture = readPicture(response, handler);
                    if (picture == null) {
                        return;
                    }
                    // The URLs are joined in the order the server lists them.
                    List<String> imageList = picture.getPicUrls();
                    StringBuilder s1 = new StringBuilder();
                    // Joins with commas and no trailing comma: for [u1, u2, u3] the loop appends
                    // "u1,", then "u2,", then "u3", giving "u1,u2,u3". An empty list gives "", and
                    // picUrl is still sent.
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == imageList.size() - 1) {
                            s1.append(imageList.get(i));
                        } else {
                            s1.append(imageList.get(i)).append(",");
                        }
                    }
                    // picUrl can only be added now, after the upload has returned the URLs, which
                    // is why builder is built here and not before the upload.
                    builder.addFormDataPart("picUrl", s1.toString());

                    MultipartBody body = builder.build();

                    //拼接请求
                    Request request = new Request.Builder()
                            .tag((Object) context)
                            .url(url)  //创建工单地址
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();

                    //发送请求
                    httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String object, Response response) {
                            handleResponse(object, response);
                        }

                        // The reply body is only logged; any successful reply becomes message 0.
                        public void handleResponse(String object, Response
                                response) {
                            //处理获取到的服务器数据
                            Log.i("tag", "111" + object);

                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void serverNoData(int type) {
                            // A serverNoData of type 0 is treated as success and sends 0; any
                            // other type sends 1.
                            if (type == 0) {
                                Log.i("tag", "11122211");
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
            });
        } else {
            // Without pictures the form already holds every field, so it is posted at once without
            // picUrl.
            MultipartBody body = builder.build();

            //拼接请求
            Request request = new Request.Builder()
                    .tag((Object) context)
                    .url(url)  //创建工单地址
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();

            //发送请求
            httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    handleResponse(object, response);
                }

                public void handleResponse(String object, Response response) {
                    //处理获取到的服务器数据
                    Log.i("tag", "111" + object);

                    handler.sendEmptyMessage(0);
                }

                @Override
                public void serverNoData(int type) {
                    // Same mapping as the upload branch: type 0 sends 0, other types send 1.
                    if (type == 0) {
                        Log.i("tag", "11122211");
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(1);
                }
            });

        }


    }


    /**
     * Posts the same fields as uploadCreateOrder in the same two stages, but a success reply is
     * not sent to the handler. The new order id is read from the reply and passed to
     * activity.loadOrderDetail instead. serverNoData and failures still reach the handler as 0 or
     * 1.
     */
    public void uploadFinishOrder(final Handler handler, final HttpUtils httpUtils, final FinishWorkActivity activity, final Context context,
                                  String title, String stationId, String stationName, final int deviceId,
                                  String address, String name, List<String> bitmapStr2,
                                  final String url, String createSource) {


        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("name", title)
                .addFormDataPart("stationId", stationId)
                .addFormDataPart("DEVICENO", String.valueOf(deviceId))
                .addFormDataPart("stationName", stationName)
                .addFormDataPart("address", address)
                .addFormDataPart("createName", name)
                .addFormDataPart("source", createSource);
        // Same 100-second connect, write and read limits as in uploadCreateOrder, used only for
        // the picture upload.
        final OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .build();

        //设置上传图片的MultipartBuilder
        MultipartBody.Builder fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (bitmapStr2 != null && bitmapStr2.size() > 1) {
            //上传图片
            for (String path : bitmapStr2) {
                File f = new File(path);
                if (!f.getName().equals("")) {
                    fileBody.addFormDataPart("pictures", f.getName(),
                            RequestBody.create(MEDIA_TYPE_PNG, f));
                }
            }
            MultipartBody body = fileBody.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(body)
                    .build();
            // If the upload fails, the handler gets 1 and no order is posted.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("info", "图片上传失败==");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // When readPicture returns null it has already sent message 1, so returning
                    // here needs no further report.
                    PictureBean picture = readPicture(response, handler);
                    if (picture == null) {
                        return;
                    }
                    List<String> imageList = picture.getPicUrls();
                    StringBuilder s1 = new StringBuilder();
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == imageList.size() - 1) {
                            s1.append(imageList.get(i));
                        } else {
                            s1.append(imageList.get(i)).append(",");
                        }
                    }
                    // The joined picture URLs join the form only once the upload has answered.
                    builder.addFormDataPart("picUrl", s1.toString());

                    MultipartBody body = builder.build();

                    //拼接请求
                    Request request = new Request.Builder()
                            .tag((Object) context)
                            .url(url)  //创建工单地址
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();

                    //发送请求
                    httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String object, Response response) {
                            handleResponse(object, response);
                        }

                        // Reads the new order's id from the first arr0 entry. For example,
                        // {"arr0":[{"workorderid":"W1"}]} leads to activity.loadOrderDetail("W1").
                        // A missing key, a missing array or an empty arr0 throws JSONException,
                        // which is only printed, so neither the activity nor the handler hears of
                        // it.
                        public void handleResponse(String object, Response response) {
                            //处理获取到的服务器数据
                            Log.i("tag", "111" + object);

                            try {
                                JSONObject jsonObj = new JSONObject(object);
                                JSONArray jsonArr = jsonObj.getJSONArray("arr0");
                                JSONObject jsonObj2 = jsonArr.getJSONObject(0);
                                String orderId = jsonObj2.getString("workorderid");
                                activity.loadOrderDetail(orderId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void serverNoData(int type) {
                            if (type == 0) {
                                Log.i("tag", "11122211");
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
            });
        } else {
            MultipartBody body = builder.build();

            //拼接请求
            Request request = new Request.Builder()
                    .tag((Object) context)
                    .url(url)  //创建工单地址
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();

            //发送请求
            httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    handleResponse(object, response);
                }

                // Same parsing as the upload branch: arr0[0].workorderid is passed to
                // loadOrderDetail, and a JSONException is only printed.
                public void handleResponse(String object, Response response) {
                    //处理获取到的服务器数据
                    Log.i("tag", "111" + object);

                    try {
                        JSONObject jsonObj = new JSONObject(object);
                        JSONArray jsonArr = jsonObj.getJSONArray("arr0");
                        JSONObject jsonObj2 = jsonArr.getJSONObject(0);
                        String orderId = jsonObj2.getString("workorderid");
                        activity.loadOrderDetail(orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void serverNoData(int type) {
                    // serverNoData type 0 sends 0 and other types send 1, as in the upload branch.
                    if (type == 0) {
                        Log.i("tag", "11122211");
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(1);
                }
            });

        }


    }


    /**
     * 提交巡检参数数据
     *
     * @param url          提交巡检图片的地址
     * @param content      巡检描述
     */
    public void submitWorkRecord(final Handler handler, final HttpUtils httpUtils, final Context context,
                                 String workOrderId, String stationId, String dispatchId,
                                 final String url, String reportType, List<String> bitmapStr2s,
                                 String content) {

        this.context = context;
        // Field names differ from the create calls: upper-case station, order and dispatch ids,
        // the report type sent as type and the description as content, with mobile sent as
        // "Android".
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "Android")
                .addFormDataPart("STATIONID", stationId)
                .addFormDataPart("WORKORDER_ID", workOrderId)
                .addFormDataPart("DISPATCH_ID", dispatchId)
                .addFormDataPart("type", reportType)
                .addFormDataPart("content", content);   //巡检描述
        // A default OkHttpClient, so this upload uses OkHttp's default timeouts, not the
        // 100-second limits of the create calls.
        final OkHttpClient httpClient = new OkHttpClient();

        //设置上传图片的MultipartBuilder
        MultipartBody.Builder fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // A null or empty list posts the record at once without picUrl.
        if (bitmapStr2s != null && bitmapStr2s.size() > 0) {
            //上传图片
            for (String path : bitmapStr2s) {
                File f = new File(path);
                if (!f.getName().equals("")) {
                    fileBody.addFormDataPart("pictures", f.getName(),
                            RequestBody.create(MEDIA_TYPE_PNG, f));
                }
            }
            MultipartBody body = fileBody.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(body)
                    .build();
            // On an upload failure the record is not submitted and the handler gets message 1.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null result means readPicture has already sent message 1.
                    PictureBean picture = readPicture(response, handler);
                    if (picture == null) {
                        return;
                    }
                    List<String> imageList = picture.getPicUrls();
                    StringBuilder s1 = new StringBuilder();
                    // Comma-joins the URLs with none after the last; a single URL is sent as it
                    // is.
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == imageList.size() - 1) {
                            s1.append(imageList.get(i));
                        } else {
                            s1.append(imageList.get(i)).append(",");
                        }
                    }
                    // picUrl is added only after the upload has returned the URLs.
                    builder.addFormDataPart("picUrl", s1.toString());

                    MultipartBody body = builder.build();

                    //拼接请求
                    Request request = new Request.Builder()
                            .tag((Object) context)
                            .url(url)  // 提交巡检图片的地址
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();

                    //发送请求
                    httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String object, Response response) {
                            handleResponse(object, response);
                        }

                        // The reply body is ignored; any successful reply sends 0.
                        public void handleResponse(String object, Response response) {
                            //处理获取到的服务器数据
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void serverNoData(int type) {
                            if (type == 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            });
        } else {
            // The no-picture path posts the same fields without picUrl and uses the same
            // reporting.
            MultipartBody body = builder.build();

            //拼接请求
            Request request = new Request.Builder()
                    .tag((Object) context)
                    .url(url)  // 提交巡检图片的地址
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();

            //发送请求
            httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    handleResponse(object, response);
                }

                public void handleResponse(String object, Response response) {
                    //处理获取到的服务器数据
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void serverNoData(int type) {
                    if (type == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(1);
                }
            });

        }


    }

    /*
      提交预约
       * */
    public void submitBooking(final Handler handler, final HttpUtils httpUtils, final Context context,
                              String orderId, String stationId, String dispatchId,
                              final String url, String reportType, String bookTime,
                              String remindTime, List<String> bitmapStr2s, String content) {

        this.context = context;
        // BOOK_REASON carries reportType, and BOOK_TIME and BOOK_ALARMTIME carry the two times
        // exactly as the caller formatted them; nothing here checks or parses them.
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "Android")
                .addFormDataPart("STATIONID", stationId)
                .addFormDataPart("WORKORDER_ID", orderId)
                .addFormDataPart("DISPATCH_ID", dispatchId)
                .addFormDataPart("BOOK_REASON", reportType)
                .addFormDataPart("BOOK_TIME", bookTime)
                .addFormDataPart("BOOK_ALARMTIME", remindTime)
                .addFormDataPart("content", content);
        // Default OkHttpClient and default timeouts, as in submitWorkRecord.
        final OkHttpClient httpClient = new OkHttpClient();

        //设置上传图片的MultipartBuilder
        MultipartBody.Builder fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // A null or empty list skips the upload and posts the booking straight away.
        if (bitmapStr2s != null && bitmapStr2s.size() > 0) {
            //上传图片
            for (String path:bitmapStr2s) {
                File f = new File(path);
                if (!f.getName().equals("")) {
                    fileBody.addFormDataPart("pictures", f.getName(),
                            RequestBody.create(MEDIA_TYPE_PNG, f));
                }
            }
            MultipartBody body = fileBody.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(body)
                    .build();
            // On an upload failure the booking is not submitted and the handler gets message 1.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null result means readPicture has already sent message 1.
                    PictureBean picture = readPicture(response, handler);
                    if (picture == null) {
                        return;
                    }
                    List<String> imageList = picture.getPicUrls();
                    StringBuilder s1 = new StringBuilder();
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == imageList.size() - 1) {
                            s1.append(imageList.get(i));
                        } else {
                            s1.append(imageList.get(i)).append(",");
                        }
                    }
                    // picUrl joins the booking form only after the upload has answered.
                    builder.addFormDataPart("picUrl", s1.toString());

                    MultipartBody body = builder.build();

                    //拼接请求
                    Request request = new Request.Builder()
                            .tag((Object) context)
                            .url(url)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();

                    //发送请求
                    httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String object, Response response) {
                            handleResponse(object, response);
                        }

                        // After an image upload, a successful booking reply sends message 0, as
                        // the no-image branch does.
                        public void handleResponse(String object, Response response) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void serverNoData(int type) {
                            if (type == 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            });
        } else {
            // The booking form is posted without picUrl when there are no pictures.
            MultipartBody body = builder.build();

            //拼接请求
            Request request = new Request.Builder()
                    .tag((Object) context)
                    .url(url)
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();

            //发送请求
            httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    handleResponse(object, response);
                }

                public void handleResponse(String object, Response response) {
                    //处理获取到的服务器数据
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void serverNoData(int type) {
                    if (type == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(1);
                }
            });

        }


    }


    /**
     * 指派给其他人
     *
     * @param object 指派给的对象
     */
    public void assignWorkers(final Handler handler, final Context context,
                              final String workOrderId, String dispatchId, String stationId,
                              String url, ArrayList<SortModel> object, String content) {

        this.context = context;
        // ids and names start empty, so a null list sends both fields as empty strings.
        String names = "";
        String ids = "";
        if (object != null) {
            // f marks the first user, so commas go only between entries. Users with remarks 7 and
            // 9 give ids "7,9", and their names are joined the same way, position for position.
            boolean f = true;
            for (SortModel userEnity : object) {
                if (f) {
                    ids = userEnity.getRemark();
                    names = userEnity.getName();
                    f = false;
                } else {
                    ids = ids + "," + userEnity.getRemark();  //id
                    names = names + "," + userEnity.getName(); //名称
                }

            }
        }


        // UserId and UserName carry the two joined lists; the nth id matches the nth name.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "Android")
                .add("STATIONID", stationId)
                .add("WORKORDER_ID", workOrderId)
                .add("DISPATCH_ID", dispatchId)
                .add("content", content)
                .add("UserId", ids)
                .add("UserName", names)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag(this)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 0, new JsonCallback<String>() {

            @Override
            public void onSuccess(String object, Response response) {
                handleResponse(object, response);
            }

            // A successful reply sends nothing to the handler. Only serverNoData reports, with 0
            // for type 0 and 1 otherwise, and onFailure reports 1.
            public void handleResponse(String object, Response response) {

            }

            @Override
            public void serverNoData(int type) {
                if (type == 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });
    }


    /*
    * 派单
    * */
    public void dispatchWorker(final Context context, final Handler handler, String orderId, final String url,
                               String workerId, String workerName, String stationId) {

        this.context = context;
        // The dialog is stored in the shared field and shown before the request. Each callback
        // below dismisses it after sending its message.
        loadingDialog = loader.createLoadingDialog(context, "正在上传...");
        loadingDialog.show();
        // Only the one worker's id and name are sent, with no comma joining.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "Android")
                .add("STATIONID", stationId)
                .add("WORKORDER_ID", orderId)
                .add("DISPATCH_WORKERID", workerId)
                .add("DISPATCH_WORKERNAME", workerName)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag((Object) context)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 0, new JsonCallback<String>() {

            @Override
            public void onSuccess(String object, Response response) {
                handleResponse(object, response);
            }

            // Success sends 0 first and then closes the dialog.
            public void handleResponse(String object, Response response) {
                handler.sendEmptyMessage(0);
                loadingDialog.dismiss();
            }

            @Override
            public void serverNoData(int type) {
                if (type == 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
                // dismiss runs after either message, so the dialog closes for every serverNoData
                // type.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                // A failure also sends 1 before closing the dialog, so the callbacks close the
                // dialog on every outcome.
                handler.sendEmptyMessage(1);
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Posts the same form as dispatchWorker but shows no loading dialog. A serverNoData of type 0
     * sends message 5 instead of 0, and a successful reply sends nothing.
     */
    public void assignWorker(final Context context, final Handler handler, String orderId, final String url,
                             String workerId, String workerName, String stationId) {

        this.context = context;
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "Android")
                .add("STATIONID", stationId)
                .add("WORKORDER_ID", orderId)
                .add("DISPATCH_WORKERID", workerId)
                .add("DISPATCH_WORKERNAME", workerName)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag((Object) context)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 0, new JsonCallback<String>() {

            @Override
            public void onSuccess(String object, Response response) {
                handleResponse(object, response);
            }

            public void handleResponse(String object, Response response) {

            }

            @Override
            public void serverNoData(int type) {
                if (type == 0) {
                    // 5 is the only success code this method sends, so the receiving handler must
                    // handle 5 here, not 0.
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Posts only the order id, as lower-case workorderId, to the fixed
     * ApiUrls.initWorkOrderInfoUrl; the url is not a parameter.
     */
    public void sendForRepair(final Handler handler, Context context, String workOrderId) {

        this.context = context;
        String url = ApiUrls.initWorkOrderInfoUrl;
        // The request below is tagged with this WorkOrderApi instance, not with the Context as in
        // the upload calls, and is sent in mode 3, not 0.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "android")
                .add("workorderId", workOrderId)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag(this)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 3, new JsonCallback<String>() {

            @Override
            public void onSuccess(String object, Response response) {
                handleResponse(object, response);
            }

            // Success replies send nothing; serverNoData type 0 gives 0, and other types and
            // failures give 1.
            public void handleResponse(String object, Response response) {
            }

            @Override
            public void serverNoData(int type) {
                if (type == 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 确认完成
     */
    public void confirmWork(final Handler handler, Context context,
                            String workOrderId, String dispatchId, String stationId) {

        this.context = context;
        // Stores a newly built dialog in the shared loadingDialog field.
        loadingDialog = loader.createLoadingDialog(context, "正在上传...");
        // Posts the station, order and dispatch ids to the fixed ApiUrls.goHomeUrl.
        String url = ApiUrls.goHomeUrl;
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "Android")
                .add("STATIONID", stationId)
                .add("WORKORDER_ID", workOrderId)
                .add("DISPATCH_ID", dispatchId)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag(this)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 0, new JsonCallback<String>() {

            @Override
            public void onSuccess(String object, Response response) {
                handleResponse(object, response);
            }

            // A successful reply sends nothing; only serverNoData and failures reach the handler.
            public void handleResponse(String object, Response response) {
            }

            @Override
            public void serverNoData(int type) {
                // Type 0 sends 0; any other type sends 1.
                if (type == 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 开始工单
     */
    public void startWork(final Handler handler, Context context,
                          String workOrderId, String dispatchId, String stationId) {

        this.context = context;
        // Same form and reporting as confirmWork, posted to the fixed ApiUrls.takingUrl, with no
        // dialog.
        String url = ApiUrls.takingUrl;
        FormBody formBody = new FormBody.Builder()
                .add("mobile", "Android")
                .add("STATIONID", stationId)
                .add("WORKORDER_ID", workOrderId)
                .add("DISPATCH_ID", dispatchId)
                .build();

        //拼接请求
        Request request = new Request.Builder()
                .tag(this)
                .url(url)
                .post(formBody)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();

        //发送请求
        HttpUtils.HttpUtilsBuilder.getInstance(context).build().requestByMode(request, 0, new JsonCallback<String>() {

            @Override
            public void onSuccess(String object, Response response) {
                handleResponse(object, response);
            }

            // Success replies send nothing; the handler hears only from serverNoData and
            // onFailure.
            public void handleResponse(String object, Response response) {
            }

            @Override
            public void serverNoData(int type) {
                if (type == 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Saves the finish record of an order, listing the workers who did it. Pictures are uploaded
     * first and their URLs sent as picUrl, as in the other upload methods. The handler gets 0 on
     * success or on serverNoData type 0, and 1 otherwise.
     */
    public void uploadWorkFinish(final Handler handler, final HttpUtils httpUtils, final Context context,
                                 final String workOrderId, String stationId, String dispatchId,
                                 ArrayList<SortModel> listUsers, List<String> bitmapStrs, String content) {

        this.context = context;
        // The target is fixed to ApiUrls.saveFinishUrl, unlike the create and record calls, which
        // take a url argument.
        final String url = ApiUrls.saveFinishUrl;

        String users = "";
        String names = "";
        // Both a null and an empty list leave users and names as empty strings.
        if (listUsers != null && listUsers.size() > 0) {
            // f marks the first worker: remarks 3 and 8 give "3,8", with the names joined in the
            // same order.
            boolean f = true;
            for (SortModel userEnity : listUsers) {
                if (f) {
                    users = userEnity.getRemark();
                    names = userEnity.getName();
                    f = false;
                } else {
                    users = users + "," + userEnity.getRemark();
                    names = names + "," + userEnity.getName();
                }

            }
        }

        // users：执行人Id  names：执行人Name
        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("STATIONID", stationId)
                .addFormDataPart("WORKORDER_ID", workOrderId)
                .addFormDataPart("DISPATCH_ID", dispatchId)
                .addFormDataPart("ids", users)
                .addFormDataPart("names", names)
                .addFormDataPart("content", content);
        // Default OkHttpClient, so the picture upload uses OkHttp's default timeouts.
        final OkHttpClient httpClient = new OkHttpClient();

        //设置上传图片的MultipartBuilder
        MultipartBody.Builder fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // A null or empty list posts the record at once without picUrl.
        if (bitmapStrs != null && bitmapStrs.size() > 0) {
            //上传图片
            Log.i("tag", "up==" + bitmapStrs.size());
            for (String path:bitmapStrs) {
                File f = new File(path);
                // A path with an empty file name adds no part; the logged count is that of the
                // list, not of the parts sent.
                if (!f.getName().equals("")) {
                    fileBody.addFormDataPart("pictures", f.getName(),
                            RequestBody.create(MEDIA_TYPE_PNG, f));
                }
            }
            MultipartBody body = fileBody.build();
            Request request = new Request.Builder()
                    .url(ApiUrls.imageUploadApiUrl)
                    .post(body)
                    .build();
            // On an upload failure the finish record is not submitted and the handler gets
            // message 1.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null result means readPicture has already sent message 1.
                    PictureBean picture = readPicture(response, handler);
                    if (picture == null) {
                        return;
                    }
                    List<String> imageList = picture.getPicUrls();
                    StringBuilder s1 = new StringBuilder();
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == imageList.size() - 1) {
                            s1.append(imageList.get(i));
                        } else {
                            s1.append(imageList.get(i)).append(",");
                        }
                    }
                    // picUrl can only be added once the upload has returned the URLs.
                    builder.addFormDataPart("picUrl", s1.toString());

                    MultipartBody body = builder.build();

                    //拼接请求
                    Request request = new Request.Builder()
                            .tag((Object) context)
                            .url(url)
                            .post(body)
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();

                    //发送请求
                    httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String object, Response response) {
                            handleResponse(object, response);
                        }

                        // The reply is logged, and any successful reply sends 0.
                        public void handleResponse(String object, Response response) {
                            //处理获取到的服务器数据
                            Log.i("tag", "finish!!==" + object);
                            handler.sendEmptyMessage(0);
                        }

                        // Logs the serverNoData type before mapping 0 to message 0 and every other
                        // type to 1.
                        @Override
                        public void serverNoData(int type) {
                            Log.i("tag", "finish!!=code=" + type);
                            if (type == 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Log.i("tag", "finish!!=33=" + e.toString());
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
            });
        } else {
            // Without pictures the form is posted at once, with the same reporting as the upload
            // branch.
            MultipartBody body = builder.build();

            //拼接请求
            Request request = new Request.Builder()
                    .tag((Object) context)
                    .url(url)
                    .post(body)
                    .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                    .build();

            //发送请求
            httpUtils.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String object, Response response) {
                    handleResponse(object, response);
                }

                public void handleResponse(String object, Response response) {
                    //处理获取到的服务器数据
                    Log.i("tag", "finish!!==" + object);
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void serverNoData(int type) {
                    Log.i("tag", "finish!!====code=" + type);
                    if (type == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Log.i("tag", "finish!!=33=" + e.toString());
                    handler.sendEmptyMessage(1);
                }
            });

        }


    }


    /**
     * Bound to the looper of the thread that constructs WorkOrderApi, because a Handler built with
     * no argument takes the current thread's looper. Constructing on a thread without a looper
     * throws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Maps codes to toasts: 0 shows a fixed success text, 1 a connection-failure text
            // through ToastUtils, 4, 5 and 6 string resources, 3 nothing, and any other code
            // R.string.server_failed.
            switch (msg.what) {
                case 0:
                    // Uses the shared context field, so the toast goes to the Context of the
                    // latest method that stored one.
                    Toast.makeText(WorkOrderApi.this.context, "上传成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:
                    ToastUtils.showToast("连接失败，请重新连接");
                    break;
                case 4:
                    Toast.makeText(WorkOrderApi.this.context, R.string.send_sucess, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 5:
                    Toast.makeText(WorkOrderApi.this.context, R.string.gohome_sucess, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 6:
                    Toast.makeText(WorkOrderApi.this.context, R.string.gohome_failed, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Code 3 is handled without any toast.
                case 3:
                    break;
                default:
                    Toast.makeText(WorkOrderApi.this.context, R.string.server_failed, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * Reads an image-upload reply as a PictureBean. An error status or a body that is not a
     * PictureBean sends the handler message 1 and gives null.
     */
    private static PictureBean readPicture(Response response, Handler handler) throws IOException {
        // An error status is reported without reading the body, which is closed so that OkHttp can
        // release the connection.
        if (!response.isSuccessful()) {
            response.body().close();
            handler.sendEmptyMessage(1);
            return null;
        }
        // string() reads the whole body into memory and closes it, and it can be called only once,
        // so the text is kept in result for both logging and parsing.
        String result = response.body().string();
        Log.i("info", "图片上传成功返回数据==" + result);
        PictureBean picture;
        // Gson reports malformed JSON with unchecked exceptions such as JsonSyntaxException;
        // catching RuntimeException turns them into the same null result.
        try {
            picture = new Gson().fromJson(result, PictureBean.class);
        } catch (RuntimeException e) {
            picture = null;
        }
        // Covers both a parse failure and a null from Gson, so the callers only need their own
        // null check.
        if (picture == null) {
            handler.sendEmptyMessage(1);
        }
        return picture;
    }
}
