/*
 * Posts a form with mobile=android to the given URL through HttpUtils, with the stored JSession
 * cookie; the dated variant also sends CurrentDate. The first entry of the reply's arr0 array
 * becomes a DataBean, which is sent to the handler as what 0 with the bean in obj. Every other
 * outcome sends an empty message. That is 1 for an empty array, a JSON error or a network failure.
 * For the server's no-data case it is 2 from loadData but 1 from loadDataByDate. Apart from the
 * extra form field and that no-data code, the two methods are the same.
 */
package com.lansatra.mynec.request;

import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.DataBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络数据，并处理，提交Handler
 */

public class NetDataSource implements DataSource {


    @Override
    public void loadData(final Handler handler, Context context,String url) {
        okhttp3.FormBody builder = new okhttp3.FormBody.Builder()
                .add("mobile", "android")
                .build();

        // The request is tagged with the context so it can be matched to it later. The Cookie
        // header carries the session saved in preferences.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .tag(context)
                .url(url)
                .post(builder)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        HttpUtils httpUtils = HttpUtils
                .HttpUtilsBuilder
                .getInstance(context)
                .build();
        httpUtils.requestByMode(request, 3, new JsonCallback<String>() {

            @Override
            public void onSuccess(String string, Response response) {
                try {
                    JSONObject object = new JSONObject(string);
                    // getJSONArray throws if arr0 is missing, so the null check never helps. A
                    // missing array ends in the catch block, which sends 1.
                    JSONArray jsonArray = object.getJSONArray("arr0");
                    if (jsonArray!=null && jsonArray.length()!=0) {
                        // Only the first element is read; any further entries in arr0 are ignored.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        DataBean data = new DataBean();
                        // getInt and getString throw JSONException when a key is absent or getInt
                        // cannot convert its value, so one bad field sends the whole result to the
                        // catch block and 1 is sent. getInt does accept a numeric string such as
                        // "5".
                        data.setFinished(jsonObject.getInt("finshed"));
                        data.setUnfinished(jsonObject.getInt("nofinshed"));
                        data.setExpiretime(jsonObject.getInt("expiretime"));
                        data.setNormal(jsonObject.getInt("normal"));
                        data.setYear(jsonObject.getString("year"));
                        data.setMonth(jsonObject.getString("mouth"));
                        data.setDay(jsonObject.getString("day"));
                        // DataPresenter treats only what 0 as success, and it casts obj to
                        // DataBean, so obj must hold the bean.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = data;
                        handler.sendMessage(message);
                    }else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }


            }

            @Override
            public void serverNoData(int code) {
                // This sends 2 rather than the 1 used elsewhere, but DataPresenter shows the same
                // toast for both.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailure(Exception Exception) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void loadDataByDate(final Handler handler, Context context, String url, String date) {
        okhttp3.FormBody builder = new okhttp3.FormBody.Builder()
                .add("mobile", "android")
                .add("CurrentDate",date)
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .tag(context)
                .url(url)
                .post(builder)
                .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                .build();
        HttpUtils httpUtils = HttpUtils
                .HttpUtilsBuilder
                .getInstance(context)
                .build();
        httpUtils.requestByMode(request, 3, new JsonCallback<String>() {

            @Override
            public void onSuccess(String string, Response response) {
                try {
                    JSONObject object = new JSONObject(string);
                    JSONArray jsonArray = object.getJSONArray("arr0");
                    // An empty arr0 also sends 1, so the receiver cannot tell "no data" from a
                    // parse failure.
                    if (jsonArray!=null && jsonArray.length()!=0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        DataBean data = new DataBean();
                        data.setFinished(jsonObject.getInt("finshed"));
                        data.setUnfinished(jsonObject.getInt("nofinshed"));
                        data.setExpiretime(jsonObject.getInt("expiretime"));
                        data.setNormal(jsonObject.getInt("normal"));
                        data.setYear(jsonObject.getString("year"));
                        data.setMonth(jsonObject.getString("mouth"));
                        data.setDay(jsonObject.getString("day"));
                        Message message = new Message();
                        message.what = 0;
                        message.obj = data;
                        handler.sendMessage(message);
                    }else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }


            }

            @Override
            public void serverNoData(int code) {
                // Here the no-data case sends 1, not the 2 that loadData sends.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(Exception Exception) {
                handler.sendEmptyMessage(1);
            }
        });
    }
}
