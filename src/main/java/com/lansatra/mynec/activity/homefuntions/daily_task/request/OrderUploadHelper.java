/*
 * Uploads work orders built from an AbnormalOrderBean for three screens: sent task orders,
 * finished work and abnormal sent orders. Each method copies the bean's fields into a multipart
 * form. If the bean lists picture paths, the method first posts those files to the image upload
 * URL with a fresh OkHttpClient, joins the returned URLs into a picUrl field, and then posts the
 * order form to the save-order URL. Without pictures it posts the form at once. When the response
 * carries arr0[0].workorder_id, that id goes back to the calling activity and bean.delete() is
 * called. A lazily created singleton holds one HttpUtils client used for every order save.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.request;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.daily_task.activity.AbnormalSendOrderActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.SendTaskOrderActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork.FinishWorkActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.PictureBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新建工单，完成工单请求
 */

public class OrderUploadHelper {

    /**
     * Created on the first getInstance call from that call's context; contexts passed to later
     * calls are ignored.
     */
    private static OrderUploadHelper instance;
    /**
     * Every picture part is labelled image/png, whatever the file's actual format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Used only for the order-save posts; picture uploads go through a separate plain OkHttpClient
     * created per call.
     */
    private HttpUtils httpClient;

    public static OrderUploadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrderUploadHelper(context);
        }
        return instance;
    }

    /**
     * Private, so the single instance comes only through getInstance; the connect, write and read
     * timeouts are each 12000L.
     */
    private OrderUploadHelper(Context context) {
        httpClient = HttpUtils.HttpUtilsBuilder
                .getInstance(context)
                .setConnectTimeout(12000L)
                .setWriteTimeout(12000L)
                .setReadTimeout(12000L)
                .buildNew();
    }


    /**
     * Saves a new order for SendTaskOrderActivity and, on success, passes the server's workorder
     * id to activity.returnResult. It makes two sequential network calls when the bean has
     * pictures and one otherwise; the method returns before either call finishes.
     */
    public void uploadSendTaskOrder(final SendTaskOrderActivity activity, final AbnormalOrderBean bean) {
        // Final because the image-upload callback later adds picUrl to this same builder before
        // building it.
        final MultipartBody.Builder addFormDataPart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("name", bean.getOrderName())
                .addFormDataPart("address", bean.getAddress())
                .addFormDataPart("stationId", bean.getStationId())
                .addFormDataPart("createName", bean.getCreateName())
                .addFormDataPart("source", bean.getSource())
                .addFormDataPart("stationName", bean.getStationName())
                .addFormDataPart("memo", bean.getMemo())
                .addFormDataPart("deviceId", bean.getDeviceId());
        // A separate builder that holds only the picture files for the image upload request.
        final MultipartBody.Builder pictureBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String picturePath = bean.getPicturePath();
        // A plain client without the 12000L timeouts set on httpClient.
        OkHttpClient okHttpClient = new OkHttpClient();
        // TextUtils.isEmpty is true for both null and "", and in either case the image step is
        // skipped.
        if (!TextUtils.isEmpty(picturePath)) {
            // For example, "a/x.png,b/y.png" gives two paths, which become "pictures" parts named
            // x.png and y.png. A middle empty segment, as in "a,,b", gives File(""), whose empty
            // name is skipped below. Trailing empty segments are dropped by split.
            String[] picturePathArr = picturePath.split(",");
            if (picturePathArr != null) {
                for (String path : picturePathArr) {
                    File file = new File(path);
                    if (!file.getName().equals("")) {
                        // RequestBody.create(MediaType, File) reads the file only when the body is
                        // written during the upload, not here.
                        pictureBuilder.addFormDataPart("pictures", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                    }

                }
            }
            // If no path produced a part (for example, picturePath ","), OkHttp's build() throws
            // IllegalStateException, because a multipart body needs at least one part.
            MultipartBody body = pictureBuilder.build();
            // enqueue runs the upload asynchronously, and OkHttp invokes the callback on a
            // background thread; the order save happens only inside onResponse.
            okHttpClient.newCall(new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(body).build()).enqueue(new Callback() {
                // On a network failure the message is only logged; the order is not saved and
                // bean.delete() is not called.
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // onResponse is called for any HTTP status, so the body read here is handed to
                    // Gson whether or not the upload succeeded; string() also closes the body.
                    String result = response.body().string();
                    Log.i("info", "图片上传成功返回数据====" + result);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    PictureBean pictureBean = gson.fromJson(result, PictureBean.class);
                    // Without a picUrls list the order post is never sent.
                    if (pictureBean == null || pictureBean.getPicUrls() == null) {
                        Log.i("info", "图片上传失败==");
                        return;
                    }
                    List<String> picUrls = pictureBean.getPicUrls();
                    // Joins the URLs with commas between them. For example, ["u1","u2","u3"]
                    // becomes "u1,u2,u3", with a comma after every element except the last; an
                    // empty list gives "".
                    StringBuilder builder = new StringBuilder();
                    for (int index = 0; index < picUrls.size(); index++) {
                        if (index == picUrls.size() - 1) {
                            builder.append(picUrls.get(index));
                        } else {
                            builder.append(picUrls.get(index)).append(",");
                        }
                    }

                    // picUrl is added after the bean fields, so it is the last part of the order
                    // form.
                    addFormDataPart.addFormDataPart("picUrl", builder.toString());
                    MultipartBody build = addFormDataPart.build();
                    // Tagged with the activity and carrying the "JSession" cookie, like the
                    // no-picture branch.
                    Request request = new Request.Builder()
                            .tag(activity)
                            .url(ApiUrls.saveRoutOrderUrl)
                            .post(build)
                            .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                            .build();
                    httpClient.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String bean, Response response) {
                            handleResponse(bean, response);
                        }

                        public void handleResponse(String json, Response response) {


                            try {
                                // Expects {"arr0":[{"workorder_id":...}]}. A missing key or empty
                                // array throws JSONException, which is caught below, so the
                                // activity gets no id and bean.delete() is skipped.
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray array = jsonObject.getJSONArray("arr0");
                                JSONObject object = array.getJSONObject(0);
                                System.out.println("object_item ==== " + object);
                                String orderId = object.getString("workorder_id");
                                activity.returnResult(orderId);
                                // Called only after the id has been handed to the activity.
                                bean.delete();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int result) {

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });

        } else {
            // No pictures: the form is posted without a picUrl part.
            MultipartBody build = addFormDataPart.build();
            Request request = new Request.Builder()
                    .tag(activity)
                    .url(ApiUrls.saveRoutOrderUrl)
                    .post(build)
                    .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                    .build();
            httpClient.requestByMode(request, 0, new JsonCallback<String>() {
                @Override
                public void onSuccess(String bean, Response response) {
                    handleResponse(bean,response);
                }

                // Parses the same arr0[0].workorder_id shape as the picture branch.
                public void handleResponse(String json,Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.getJSONArray("arr0");
                        JSONObject object = array.getJSONObject(0);
                        System.out.println("object_item ==== " + object);
                        String orderId = object.getString("workorder_id");
                        activity.returnResult(orderId);
                        bean.delete();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int result) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }


    }


    /**
     * Same picture-then-order flow as uploadSendTaskOrder, but it also sends a record id chosen by
     * style and reports the saved id through activity.loadOrderDetail.
     */
    public void uploadFinishWork(final FinishWorkActivity activity, final AbnormalOrderBean bean, String style) {


        final MultipartBody.Builder addFormDataPart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("name", bean.getOrderName())
                .addFormDataPart("address", bean.getAddress())
                .addFormDataPart("stationId", bean.getStationId())
                .addFormDataPart("createName", bean.getCreateName())
                .addFormDataPart("source", bean.getSource())
                .addFormDataPart("stationName", bean.getStationName())
                .addFormDataPart("memo", bean.getMemo())
                .addFormDataPart("deviceId", bean.getDeviceId());
        String preRecordId;
        // style "1" sends precordId. Any other value, including null, sends mrecordId. For
        // example, style "2" with an mrecordId of "" adds no record part, because empty ids are
        // skipped as well as null ones.
        if ("1".equals(style)) {
            preRecordId = bean.getPrecordId();
            if (!TextUtils.isEmpty(preRecordId)) {
                addFormDataPart.addFormDataPart("precordId", preRecordId);
            }
        } else {
            preRecordId = bean.getMrecordId();
            if (!TextUtils.isEmpty(preRecordId)) {
                addFormDataPart.addFormDataPart("mrecordId", preRecordId);
            }

        }
        final MultipartBody.Builder pictureBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String picturePath = bean.getPicturePath();
        // A per-call client without the 12000L timeouts, used only for the picture upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        if (!TextUtils.isEmpty(picturePath)) {
            // Same path splitting as in uploadSendTaskOrder: parts with an empty file name are
            // skipped, and trailing empty segments never appear.
            String[] picturePathArr = picturePath.split(",");
            if (picturePathArr != null) {
                for (String path : picturePathArr) {
                    File file = new File(path);
                    if (!file.getName().equals("")) {
                        pictureBuilder.addFormDataPart("pictures", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                    }

                }
            }
            MultipartBody body = pictureBuilder.build();
            // Asynchronous; the order form, record id included, is posted only after the upload
            // returns usable picUrls.
            okHttpClient.newCall(new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // Includes the exception's localized message in the log, unlike the other two
                    // upload methods.
                    Log.i("info====", "图片上传失败==" + e.getLocalizedMessage());
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + result);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    PictureBean pictureBean = gson.fromJson(result, PictureBean.class);
                    // A missing picUrls list stops the flow before the order is saved.
                    if (pictureBean == null || pictureBean.getPicUrls() == null) {
                        Log.i("info", "图片上传失败==");
                        return;
                    }
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder builder = new StringBuilder();
                    // Comma-joins the URLs; for example, ["p1","p2"] becomes "p1,p2".
                    for (int index = 0; index < picUrls.size(); index++) {
                        if (index == picUrls.size() - 1) {
                            builder.append(picUrls.get(index));
                        } else {
                            builder.append(picUrls.get(index)).append(",");
                        }
                    }

                    // picUrl follows the record id part, because the record id was added before
                    // the upload began.
                    addFormDataPart.addFormDataPart("picUrl", builder.toString());
                    MultipartBody build = addFormDataPart.build();
                    Request request = new Request.Builder()
                            .tag(activity)
                            .url(ApiUrls.saveRoutOrderUrl)
                            .post(build)
                            .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                            .build();
                    // The save uses the shared helper client in mode 0.
                    httpClient.requestByMode(request, 0, new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String bean, Response response) {
                            handleResponse(bean,response);
                        }

                        public void handleResponse(String json,Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray array = jsonObject.getJSONArray("arr0");
                                JSONObject object = array.getJSONObject(0);
                                //获取保存成功后得到的返回ID
                                String orderId = object.getString("workorder_id");
                                // The saved order's id goes to loadOrderDetail; bean.delete()
                                // follows only if parsing succeeded.
                                activity.loadOrderDetail(orderId);
                                bean.delete();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int result) {

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });

        } else {
            // No pictures: the form, with any record id, is posted directly.
            MultipartBody build = addFormDataPart.build();
            Request request = new Request.Builder()
                    .tag(activity)
                    .url(ApiUrls.saveRoutOrderUrl)
                    .post(build)
                    .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                    .build();
            httpClient.requestByMode(request, 0,new JsonCallback<String>() {
                @Override
                public void onSuccess(String bean, Response response) {
                    handleResponse(bean,response);
                }

                public void handleResponse(String json,Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.getJSONArray("arr0");
                        JSONObject object = array.getJSONObject(0);
                        //获取保存成功后得到的返回ID
                        String orderId = object.getString("workorder_id");
                        // Same arr0[0].workorder_id parsing; on JSONException neither
                        // loadOrderDetail nor bean.delete() runs.
                        activity.loadOrderDetail(orderId);
                        bean.delete();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int result) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }

    }


    /**
     * 保存异常发单的信息
     */

    public void uploadAbnormalSendOrder(final AbnormalSendOrderActivity activity, final AbnormalOrderBean bean, String style, String abnormalCode) {
        // Saves the abnormal sent order for AbnormalSendOrderActivity, using the same
        // picture-then-order flow as the other two methods, and returns the id through
        // activity.returnOrderId.
        final MultipartBody.Builder addFormDataPart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mobile", "android")
                .addFormDataPart("name", bean.getOrderName())
                .addFormDataPart("address", bean.getAddress())
                .addFormDataPart("stationId", bean.getStationId())
                .addFormDataPart("createName", bean.getCreateName())
                .addFormDataPart("source", bean.getSource())
                .addFormDataPart("stationName", bean.getStationName())
                .addFormDataPart("memo", bean.getMemo())
                .addFormDataPart("deviceId", bean.getDeviceId());
        // Unlike uploadFinishWork, this adds the record id even when it is empty; a null one is
        // left out.
        if ("1".equals(style)) {
            if (bean.getPrecordId() != null) addFormDataPart.addFormDataPart("precordId", bean.getPrecordId());
        } else {
            if (bean.getMrecordId() != null) addFormDataPart.addFormDataPart("mrecordId", bean.getMrecordId());
        }
        final MultipartBody.Builder pictureBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String picturePath = bean.getPicturePath();
        // A per-call client for the picture upload only.
        OkHttpClient okHttpClient = new OkHttpClient();
        if (!TextUtils.isEmpty(picturePath)) {
            // Splits on commas; a path whose file name is empty adds no part.
            String[] picturePathArr = picturePath.split(",");
            if (picturePathArr != null) {
                for (String path : picturePathArr) {
                    File file = new File(path);
                    if (!file.getName().equals("")) {
                        pictureBuilder.addFormDataPart("pictures", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                    }

                }
            }
            MultipartBody body = pictureBuilder.build();
            // Asynchronous: this method returns at once, and the order is saved from onResponse.
            okHttpClient.newCall(new Request.Builder().url(ApiUrls.imageUploadApiUrl).post(body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i("info", "图片上传失败==");
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Log.i("info", "图片上传成功返回数据==" + result);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    PictureBean pictureBean = gson.fromJson(result, PictureBean.class);
                    // No picUrls in the upload response means no order post.
                    if (pictureBean == null || pictureBean.getPicUrls() == null) {
                        Log.i("info", "图片上传失败==");
                        return;
                    }
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder builder = new StringBuilder();
                    // Example: ["a","b"] is joined to "a,b"; a single URL is appended without any
                    // comma.
                    for (int index = 0; index < picUrls.size(); index++) {
                        if (index == picUrls.size() - 1) {
                            builder.append(picUrls.get(index));
                        } else {
                            builder.append(picUrls.get(index)).append(",");
                        }
                    }

                    // Added last, after the bean fields and any record id.
                    addFormDataPart.addFormDataPart("picUrl", builder.toString());
                    MultipartBody build = addFormDataPart.build();
                    Request request = new Request.Builder()
                            .tag(activity)
                            .url(ApiUrls.saveRoutOrderUrl)
                            .post(build)
                            .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                            .build();
                    httpClient.requestByMode(request, 0,new JsonCallback<String>() {
                        @Override
                        public void onSuccess(String bean, Response response) {
                            handleResponse(bean,response);
                        }

                        public void handleResponse(String json,Response response) {
                            try {
                                // A JSONException from a missing arr0, an empty array or a missing
                                // workorder_id is caught below, and neither the activity nor the
                                // bean is touched.
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray array = jsonObject.getJSONArray("arr0");
                                JSONObject object = array.getJSONObject(0);
                                String orderId = object.getString("workorder_id");
                                // The id goes back through returnOrderId, and bean.delete()
                                // follows.
                                activity.returnOrderId(orderId);
                                bean.delete();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void serverNoData(int result) {

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });

        } else {
            // No pictures: the form is posted directly, with no picUrl part.
            MultipartBody build = addFormDataPart.build();
            Request request = new Request.Builder()
                    .tag(activity)
                    .url(ApiUrls.saveRoutOrderUrl)
                    .post(build)
                    .addHeader("Cookie", PreferenceHelper.getString2(activity, "JSession"))
                    .build();
            httpClient.requestByMode(request, 0,new JsonCallback<String>() {
                @Override
                public void onSuccess(String bean, Response response) {
                    handleResponse(bean,response);
                }

                // Same parsing as the picture branch; on success the activity gets the id and the
                // bean is deleted.
                public void handleResponse(String json,Response response) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.getJSONArray("arr0");
                        JSONObject object = array.getJSONObject(0);
                        //获取保存成功后得到的返回ID
                        String orderId = object.getString("workorder_id");
                        activity.returnOrderId(orderId);
                        bean.delete();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void serverNoData(int result) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

}
