/*
 * Serves two jobs for task pages. requestData sends task requests through NoticeModel, using its
 * repeat path for type 11 and its normal path otherwise, and the stored type comes back with
 * success and no-data results. fetchTaskStats works apart from the model and the page listener: it
 * posts a form to the given URL, parses the first entry of the reply into a DataBean, adds a count
 * of locally cached tasks and publishes the bean on the default EventBus, so only DataBean
 * subscribers receive it.
 */
package com.lansatra.mynec.presenter;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.DataBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.request.NoticeModel;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 供外部调用类
 */
public class TaskDataPresenter implements DataCallback {

    private Context context;
    private PageListener view;
    private RequestManager model;
    private int requestType;

    public TaskDataPresenter(Context context,PageListener view){
        this.context = context;
        this.view = view;
        model = new NoticeModel();
    }

    @Override
    public void requestData(HashMap<String, String> map,int requestType) {
        this.requestType = requestType;
        if(requestType==11){
            model.againRequest(map,this,context);
        }else {
            model.requestData(map,this,context);
        }

    }
    @Override
    public void onSuccess(Object object) {
        // Type 11 results are also written to the log before being forwarded.
        if(requestType==11){
            Log.i("tag", "hrer===" + object.toString());
        }

        view.onSuccess(object,requestType);
    }

    @Override
    public void noData(int flag) {
        view.noData(flag, requestType);
    }

    @Override
    public void onFailed() {
        view.onFailed();
    }

    /**
     * The context argument, not the field, is used for the request tag, the cookie and the client;
     * the tag ties the request to that context.
     */
    public void fetchTaskStats(Context context, String url2) {

        // The cookie header is read from the JSession preference on each call.
        FormBody formBody = new FormBody.Builder().add("mobile", "android").build();
        Request request = new Request.Builder().
                tag(context).
                url(url2).
                post(formBody).
                header("Cookie", PreferenceHelper.getString2(context, "JSession")).
                build();
        HttpUtils client = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
        client.requestByMode(request, 3, new JsonCallback<String>() {
            @Override
            public void onSuccess(String result, Response response) {
                parseTaskStats(result, response);
            }

            public void parseTaskStats(String taskInfoJson, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(taskInfoJson);

                    // getJSONArray throws when arr0 is missing, which ends in the catch below with
                    // nothing posted; an empty array also posts nothing.
                    JSONArray jsonArray = jsonObject.getJSONArray("arr0");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        JSONObject itemJson = jsonArray.getJSONObject(0);
                        DataBean dataBean = new DataBean();

                        // Only the first array element is read. Each getInt or getString throws
                        // JSONException when its key is absent, so a partial entry posts nothing.
                        int finished = itemJson.getInt("finshed"); //已完成
                        int nofinished = itemJson.getInt("nofinshed");  //未完成
                        int expired = itemJson.getInt("expiretime");  //已过期
                        int normal = itemJson.getInt("normal");  //未过期
                        String year = itemJson.getString("year");  //年
                        String month = itemJson.getString("mouth");  //月
                        String day = itemJson.getString("day");  //日
                        dataBean.setFinished(finished);
                        dataBean.setUnfinished(nofinished);
                        dataBean.setExpiretime(expired);
                        dataBean.setNormal(normal);
                        dataBean.setYear(year);
                        dataBean.setMonth(month);
                        dataBean.setDay(day);

                        // The current-task figure is the number of TaskCacheBean rows in the local
                        // LitePal database whose RTASK_ESTATE is 107 or 125, e.g. three matching
                        // rows set it to "3".
                        List<TaskCacheBean> caches = DataSupport.where("RTASK_ESTATE ==107 or RTASK_ESTATE ==125").find(TaskCacheBean.class);
                        if (caches != null) {
                            dataBean.setCurrentTask(String.valueOf(caches.size()));
                        }

                        EventBus.getDefault().post(dataBean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // No-data and failure results are only printed; no event is posted and the page is not
            // told.
            @Override
            public void serverNoData(int flag) {

                System.out.println("flag ==== "+flag);
            }

            @Override
            public void onFailure(Exception error) {
                System.out.println("flag ==== Exception"+error.getLocalizedMessage());
            }
        });

    }
}
