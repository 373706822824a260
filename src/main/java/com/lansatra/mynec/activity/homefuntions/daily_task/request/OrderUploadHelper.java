package com.lansatra.mynec.activity.homefuntions.daily_task.request;

import a.aa;
import a.ab;
import a.f;
import a.u;
import a.v;
import a.w;
import a.z;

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

    private static OrderUploadHelper instance;
    private static final u MEDIA_TYPE_PNG = u.a("image/png");

    private HttpUtils httpClient;

    /**
     * Lazy singleton without synchronization. The first caller's Context builds the client, and
     * later calls reuse it whatever context they pass.
     */
    public static OrderUploadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrderUploadHelper(context);
        }
        return instance;
    }

    /**
     * All three timeouts are 12000 ms. This client only handles the order save requests; the
     * picture uploads use their own default client.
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
     * Saves a new work order. If the bean has picture paths, the pictures are uploaded first and
     * the returned URLs go into picUrl, so the order save runs only after that upload gets a
     * response. On success the id goes to the activity and the local bean is deleted.
     */
    public void uploadSendTaskOrder(final SendTaskOrderActivity activity, final AbnormalOrderBean bean) {
        final v.a_2 addFormDataPart = new v.a_2()
                .a(v.e)
                .a("mobile", "android")
                .a("name", bean.getOrderName())
                .a("address", bean.getAddress())
                .a("stationId", bean.getStationId())
                .a("createName", bean.getCreateName())
                .a("source", bean.getSource())
                .a("stationName", bean.getStationName())
                .a("memo", bean.getMemo())
                .a("deviceId", bean.getDeviceId());
        final v.a_2 pictureBuilder = new v.a_2()
                .a(v.e);
        // picturePath holds comma-separated file paths. For example "/a/1.png,/a/2.png" gives two
        // "pictures" parts.
        String picturePath = bean.getPicturePath();
        w okHttpClient = new w();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] picturePathArr = picturePath.split(",");
            if (picturePathArr != null) {
                for (String path : picturePathArr) {
                    File file = new File(path);
                    // Entries with an empty file name are skipped, for example an empty segment
                    // between two commas.
                    if (!file.getName().equals("")) {
                        pictureBuilder.a("pictures", file.getName(), aa.a(MEDIA_TYPE_PNG, file));
                    }

                }
            }
            // If every path was skipped, this form has no parts at all.
            v body = pictureBuilder.a();
            // This upload runs asynchronously on its own client. If it fails, only a log line is
            // written and the order is never saved.
            okHttpClient.a(new z.a_2().a(ApiUrls.imageUploadApiUrl).a(body).a()).a(new f() {
                @Override
                public void a(a.e call, IOException e) {
                    Log.i("info", "图片上传失败==");
                }

                @Override
                public void a(a.e call, ab response) throws IOException {
                    // The body can be read only once, so this result string is the only copy of
                    // it.
                    String result = response.h().g();
                    Log.i("info", "图片上传成功返回数据====" + result);
                    com.a.a.e gson = new com.a.a.e();
                    PictureBean pictureBean = gson.a(result, PictureBean.class);
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder builder = new StringBuilder();
                    // Joins the URLs with commas and no trailing comma, so ["u1","u2"] becomes
                    // "u1,u2".
                    for (int index = 0; index < picUrls.size(); index++) {
                        if (index == picUrls.size() - 1) {
                            builder.append(picUrls.get(index));
                        } else {
                            builder.append(picUrls.get(index)).append(",");
                        }
                    }

                    // The builder is final and is filled in from the callback, so picUrl is added
                    // after the fields that were set earlier.
                    addFormDataPart.a("picUrl", builder.toString());
                    v build = addFormDataPart.a();
                    z request = new z.a_2()
                            .a(activity)
                            .a(ApiUrls.saveRoutOrderUrl)
                            .a(build)
                            .b("Cookie", PreferenceHelper.getString2(activity, "JSession", new String[0]))
                            .a();
                    httpClient.requestByMode(request, 0, new JsonCallback() {
                        @Override
                        public void onSuccess(Object bean, ab response) {
                            handleResponse((String)bean, response);
                        }

                        public void handleResponse(String json, ab response) {


                            // The reply is expected to look like {"arr0":[{"workorder_id":...}]}.
                            // Any other shape throws JSONException, which is only printed: the
                            // activity gets no result and the bean is kept.
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray array = jsonObject.getJSONArray("arr0");
                                JSONObject object = array.getJSONObject(0);
                                System.out.println("object_item ==== " + object);
                                String orderId = object.getString("workorder_id");
                                activity.returnResult(orderId);
                                // The local record is removed only after the server has returned
                                // an order id.
                                bean.delete();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // No-data and failure are ignored here, so the caller gets no signal in
                        // either case.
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
            // With no pictures, the order is saved straight away with no picUrl part.
            v build = addFormDataPart.a();
            z request = new z.a_2()
                    .a(activity)
                    .a(ApiUrls.saveRoutOrderUrl)
                    .a(build)
                    .b("Cookie", PreferenceHelper.getString2(activity, "JSession", new String[0]))
                    .a();
            httpClient.requestByMode(request, 0, new JsonCallback() {
                @Override
                public void onSuccess(Object bean, ab response) {
                    handleResponse((String)bean,response);
                }

                public void handleResponse(String json,ab response) {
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
     * Same flow as uploadSendTaskOrder, except the returned id goes to loadOrderDetail. When style
     * is "1" the record id goes out as precordId; any other style sends mrecordId instead.
     */
    public void uploadFinishWork(final FinishWorkActivity activity, final AbnormalOrderBean bean, String style) {


        final v.a_2 addFormDataPart = new v.a_2()
                .a(v.e)
                .a("mobile", "android")
                .a("name", bean.getOrderName())
                .a("address", bean.getAddress())
                .a("stationId", bean.getStationId())
                .a("createName", bean.getCreateName())
                .a("source", bean.getSource())
                .a("stationName", bean.getStationName())
                .a("memo", bean.getMemo())
                .a("deviceId", bean.getDeviceId());
        String preRecordId;
        // The record id is added only when it is non-empty, so the form never carries an empty
        // record id.
        if ("1".equals(style)) {
            preRecordId = bean.getPrecordId();
            if (!TextUtils.isEmpty(preRecordId)) {
                addFormDataPart.a("precordId", preRecordId);
            }
        } else {
            preRecordId = bean.getMrecordId();
            if (!TextUtils.isEmpty(preRecordId)) {
                addFormDataPart.a("mrecordId", preRecordId);
            }

        }
        final v.a_2 pictureBuilder = new v.a_2()
                .a(v.e);
        String picturePath = bean.getPicturePath();
        w okHttpClient = new w();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] picturePathArr = picturePath.split(",");
            if (picturePathArr != null) {
                for (String path : picturePathArr) {
                    File file = new File(path);
                    if (!file.getName().equals("")) {
                        pictureBuilder.a("pictures", file.getName(), aa.a(MEDIA_TYPE_PNG, file));
                    }

                }
            }
            v body = pictureBuilder.a();
            // If this upload fails, the order is not saved. The failure is only logged, with the
            // exception message.
            okHttpClient.a(new z.a_2().a(ApiUrls.imageUploadApiUrl).a(body).a()).a(new f() {
                @Override
                public void a(a.e call, IOException e) {
                    Log.i("info====", "图片上传失败==" + e.getLocalizedMessage());
                }

                @Override
                public void a(a.e call, ab response) throws IOException {
                    String result = response.h().g();
                    Log.i("info", "图片上传成功返回数据==" + result);
                    com.a.a.e gson = new com.a.a.e();
                    PictureBean pictureBean = gson.a(result, PictureBean.class);
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder builder = new StringBuilder();
                    for (int index = 0; index < picUrls.size(); index++) {
                        if (index == picUrls.size() - 1) {
                            builder.append(picUrls.get(index));
                        } else {
                            builder.append(picUrls.get(index)).append(",");
                        }
                    }

                    addFormDataPart.a("picUrl", builder.toString());
                    v build = addFormDataPart.a();
                    z request = new z.a_2()
                            .a(activity)
                            .a(ApiUrls.saveRoutOrderUrl)
                            .a(build)
                            .b("Cookie", PreferenceHelper.getString2(activity, "JSession", new String[0]))
                            .a();
                    // The save is sent through the shared 12-second client, not through the upload
                    // client.
                    httpClient.requestByMode(request, 0, new JsonCallback() {
                        @Override
                        public void onSuccess(Object bean, ab response) {
                            handleResponse((String)bean,response);
                        }

                        public void handleResponse(String json,ab response) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray array = jsonObject.getJSONArray("arr0");
                                JSONObject object = array.getJSONObject(0);
                                //获取保存成功后得到的返回ID
                                String orderId = object.getString("workorder_id");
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
            v build = addFormDataPart.a();
            z request = new z.a_2()
                    .a(activity)
                    .a(ApiUrls.saveRoutOrderUrl)
                    .a(build)
                    .b("Cookie", PreferenceHelper.getString2(activity, "JSession", new String[0]))
                    .a();
            httpClient.requestByMode(request, 0,new JsonCallback() {
                @Override
                public void onSuccess(Object bean, ab response) {
                    handleResponse((String)bean,response);
                }

                public void handleResponse(String json,ab response) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.getJSONArray("arr0");
                        JSONObject object = array.getJSONObject(0);
                        //获取保存成功后得到的返回ID
                        String orderId = object.getString("workorder_id");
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
        final v.a_2 addFormDataPart = new v.a_2()
                .a(v.e)
                .a("mobile", "android")
                .a("name", bean.getOrderName())
                .a("address", bean.getAddress())
                .a("stationId", bean.getStationId())
                .a("createName", bean.getCreateName())
                .a("source", bean.getSource())
                .a("stationName", bean.getStationName())
                .a("memo", bean.getMemo())
                .a("deviceId", bean.getDeviceId());
        // Unlike uploadFinishWork, this adds the record id even when it is empty or null.
        if ("1".equals(style)) {
            addFormDataPart.a("precordId", bean.getPrecordId());
        } else {
            addFormDataPart.a("mrecordId", bean.getMrecordId());
        }
        final v.a_2 pictureBuilder = new v.a_2()
                .a(v.e);
        String picturePath = bean.getPicturePath();
        w okHttpClient = new w();
        if (!TextUtils.isEmpty(picturePath)) {
            String[] picturePathArr = picturePath.split(",");
            if (picturePathArr != null) {
                for (String path : picturePathArr) {
                    File file = new File(path);
                    if (!file.getName().equals("")) {
                        pictureBuilder.a("pictures", file.getName(), aa.a(MEDIA_TYPE_PNG, file));
                    }

                }
            }
            v body = pictureBuilder.a();
            // The form must be finished before this point: the callback only adds picUrl to it.
            okHttpClient.a(new z.a_2().a(ApiUrls.imageUploadApiUrl).a(body).a()).a(new f() {
                @Override
                public void a(a.e call, IOException e) {
                    Log.i("info", "图片上传失败==");
                }

                @Override
                public void a(a.e call, ab response) throws IOException {
                    String result = response.h().g();
                    Log.i("info", "图片上传成功返回数据==" + result);
                    com.a.a.e gson = new com.a.a.e();
                    PictureBean pictureBean = gson.a(result, PictureBean.class);
                    List<String> picUrls = pictureBean.getPicUrls();
                    StringBuilder builder = new StringBuilder();
                    for (int index = 0; index < picUrls.size(); index++) {
                        if (index == picUrls.size() - 1) {
                            builder.append(picUrls.get(index));
                        } else {
                            builder.append(picUrls.get(index)).append(",");
                        }
                    }

                    addFormDataPart.a("picUrl", builder.toString());
                    v build = addFormDataPart.a();
                    z request = new z.a_2()
                            .a(activity)
                            .a(ApiUrls.saveRoutOrderUrl)
                            .a(build)
                            .b("Cookie", PreferenceHelper.getString2(activity, "JSession", new String[0]))
                            .a();
                    httpClient.requestByMode(request, 0,new JsonCallback() {
                        @Override
                        public void onSuccess(Object bean, ab response) {
                            handleResponse((String)bean,response);
                        }

                        public void handleResponse(String json,ab response) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray array = jsonObject.getJSONArray("arr0");
                                JSONObject object = array.getJSONObject(0);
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
            });

        } else {
            v build = addFormDataPart.a();
            z request = new z.a_2()
                    .a(activity)
                    .a(ApiUrls.saveRoutOrderUrl)
                    .a(build)
                    .b("Cookie", PreferenceHelper.getString2(activity, "JSession", new String[0]))
                    .a();
            httpClient.requestByMode(request, 0,new JsonCallback() {
                @Override
                public void onSuccess(Object bean, ab response) {
                    handleResponse((String)bean,response);
                }

                public void handleResponse(String json,ab response) {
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
