/*
 * Relays work-order page requests from a PageListener to a WorkOrderRequest and passes each
 * DataCallback result back to that listener, tagged with the request type stored at the last
 * requestData call. cancel goes to the same WorkOrderRequest, which can only cancel after
 * requestData has run.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.fragment.request;

import android.content.Context;

import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.datasource.RequestManager;
import com.lansatra.mynec.base.presenter.DataCallback;

import java.util.HashMap;

/**
 * 持有View的引用
 */
public class WorkOrderRelay implements DataCallback {

	private RequestManager request;

	private int requestType;

	private PageListener view;
	private Context context;

	public WorkOrderRelay(PageListener view, Context context) {
		this.context = context;
		this.view = view;
		request = new WorkOrderRequest();
	}

	@Override
	public void requestData(HashMap<String, String> parms, int requestType) {
		// The type is kept so later callbacks can report which request they answer; a second call
		// before the first reply arrives overwrites it.
		this.requestType = requestType;
		// Any type other than 1 is stored but starts no request, so no callback follows for it.
		if (requestType == 1) {
			request.requestData(parms, this, context);
		}
	}

	@Override
	public void onSuccess(Object result) {
		view.onSuccess(result, requestType);
	}

	@Override
	public void noData(int statusCode) {
		view.noData(statusCode, requestType);
	}

	@Override
	public void onFailed() {
		view.onFailed();
	}

	public void cancel(Context context) {
		request.cancelRequest(context);
	}

}
