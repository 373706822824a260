/*
 * Posts a work order id to the given url and turns the JSON reply into Handler messages. The form
 * fields and session cookie go into an OkHttp request tagged with the context, which HttpUtils
 * sends. The callback sends what 0 with the arr0 list when that list has entries. It sends what 1
 * when the list is null or empty, or when the request fails.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.model;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.javaBean.OrderDetailBean;

import java.util.List;

public class OrderDataLoaderImpl implements OrderDataLoader
{

	@Override
	public void load(final Handler handler, Context context, String url, String workOrderId)
	{
		Log.i("info", "WORKORDER_ID===" + workOrderId);
		FormBody formBody = new FormBody.Builder()
				.add("mobile", "android")
				.add("WORKORDER_ID", workOrderId)
				.build();
		Request request = new Request.Builder()
				.tag(context)
				.url(url)
				.post(formBody)
				.addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
				.build();
		HttpUtils.HttpUtilsBuilder.getInstance(context)
				.setConnectTimeout(5000000L)
				.build()
				.requestByMode(request, 3, new JsonCallback<OrderDetailBean>()
				{
					@Override
					public void onSuccess(OrderDetailBean respondObject, Response response)
					{
						handleData(respondObject, response);
					}

					public void handleData(OrderDetailBean orderDetailBean, Response response)
					{
						List<OrderDetailBean.Arr0Bean> arr0 = orderDetailBean.getArr0();
						if (arr0 == null || arr0.size() == 0)
						{
							handler.sendEmptyMessage(1);
						}
						else
						{
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = arr0;

							handler.sendMessage(message);
						}
					}

					@Override
					public void serverNoData(int code)
					{
					}

					@Override
					public void onFailure(Exception e)
					{
						System.out.println("Exception ==== " + e.getLocalizedMessage());
						handler.sendEmptyMessage(1);
					}
				});
	}
}
