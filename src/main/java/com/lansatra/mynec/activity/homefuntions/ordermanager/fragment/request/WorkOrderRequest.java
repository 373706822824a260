/*
 * Posts a paged work-order query as a form and converts the reply for a DataCallback. requestData
 * builds the client, the form and the request, then maps each JsonCallback outcome to the matching
 * DataCallback method, handing on only getArr0 of the parsed OrderItemBean on success. The client
 * is kept in a field so cancelRequest can reach it with the same context, which means requestData
 * must run before cancelRequest.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.request;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;

import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.OrderItemBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.HashMap;

public class WorkOrderRequest implements RequestManager {

	private HttpUtils apiClient;


	@Override
	public void requestData(HashMap<String, String>map, final DataCallback callback, Context context) {

		apiClient = HttpUtils.HttpUtilsBuilder.getInstance(context).build();
		String type = map.get("type");
		String pageNo = map.get("pageNo");
		// The map is expected to carry "type", sent as WORKORDER_STATUS, and "pageNo"; "mobile" is
		// always "android".
		FormBody form = new FormBody.Builder().add("mobile","android").add("WORKORDER_STATUS", type).add("pageNo",pageNo).build();
		// The context is the request tag, and the same context is what cancelRequest hands to
		// HttpUtils.cancel; the Cookie header holds the value saved under JSession.
		Request request = new Request.Builder()
				.tag(context)
				.url(ApiUrls.findWorkOrdersUrl)
				.post(form).addHeader("Cookie", PreferenceHelper.getString2(context, "JSession")).build();
		apiClient.requestByMode(request, 3, new JsonCallback<OrderItemBean>() {

			@Override
			public void onSuccess(OrderItemBean json, Response response) {
				callback.onSuccess(json.getArr0());
			}

			@Override
			public void serverNoData(int error_code) {
				callback.noData(error_code);
			}

			@Override
			public void onFailure(Exception e) {
				callback.onFailed();
			}
		});
	}


	@Override
	public void againRequest(HashMap<String, String> parms, final DataCallback callback, Context context) {
	}

	@Override
	public void cancelRequest(Context context) {
		apiClient.cancel(context);
	}
}
