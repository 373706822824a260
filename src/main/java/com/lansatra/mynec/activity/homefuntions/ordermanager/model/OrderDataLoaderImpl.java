package com.lansatra.mynec.activity.homefuntions.ordermanager.model;

import a.ab;
import a.p;
import a.z;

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

	/**
	 * The reply goes to the handler: what 0 with the Arr0Bean list in obj, or what 1 on an empty
	 * result or failure.
	 */
	@Override
	public void load(final Handler handler, Context context, String url, String workOrderId)
	{
		Log.i("info", "WORKORDER_ID===" + workOrderId);
		// The form carries the platform tag and the requested work order id.
		p formBody = new p.a_2()
				.a("mobile", "android")
				.a("WORKORDER_ID", workOrderId)
				.a();
		z request = new z.a_2()
				.a(context)
				.a(url)
				.a(formBody)
				.b("Cookie", PreferenceHelper.getString(context, "JSession"))
				.a();
		HttpUtils.HttpUtilsBuilder.with(context)
				.timeout(5000000L)
				.build()
				.execute(request, 3, new JsonCallback()
				{
					@Override
					public void onSuccess(Object respondObject, ab response)
					{
						handleData((OrderDetailBean) respondObject, response);
					}

					public void handleData(OrderDetailBean orderDetailBean, ab response)
					{
						List<OrderDetailBean.Arr0Bean> arr0 = orderDetailBean.getArr0();
						// A null or empty list is reported the same way as a network failure.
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

					// Sends no message, so the caller gets no callback in this case.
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
