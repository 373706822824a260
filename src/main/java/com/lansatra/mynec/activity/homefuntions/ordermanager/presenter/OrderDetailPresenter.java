/*
 * Loads one work order's detail and pushes its fields into an OrderDetailView. The constructor
 * stores the view, context, id and url and creates an OrderDataLoaderImpl. loadOrderDetail starts
 * the request, and the loader answers through the handler field. On what 0 the handler copies the
 * returned list into orderBeans and reads only its first element to fill the basic info,
 * workstation, dispatch id, logs, pictures and buttons. On what 1 it shows a toast.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lansatra.mynec.activity.homefuntions.ordermanager.model.OrderDataLoader;
import com.lansatra.mynec.activity.homefuntions.ordermanager.model.OrderDataLoaderImpl;
import com.lansatra.mynec.activity.homefuntions.ordermanager.view.OrderDetailView;
import com.lansatra.mynec.javaBean.OrderDetailBean;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderDetailPresenter
{

	private OrderDataLoader loader;
	private OrderDetailView view;
	private String workOrderId;
	private Context context;
	/**
	 * Replaced wholesale on each successful reply; only index 0 is ever read.
	 */
	private List<OrderDetailBean.Arr0Bean> orderBeans = new ArrayList<>();
	private String url;
	
	public OrderDetailPresenter(OrderDetailView view, Context context, String workOrderId, String url)
	{
		this.view = view;
		this.context = context;
		this.workOrderId = workOrderId;
		this.url = url;
		loader = new OrderDataLoaderImpl();
	}
	
	public void loadOrderDetail()
	{
		loader.load(handler, context, url, workOrderId);
	}
	
	/**
	 * Built with the no-argument constructor, so messages are delivered on the looper of the
	 * thread that created this presenter.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				orderBeans.clear();
				// The loader sends what 0 only with a non-empty list, so get(0) below has an
				// element.
				orderBeans.addAll((Collection<? extends OrderDetailBean.Arr0Bean>) msg.obj);
				
				// 设置工单基本信息
				showWorkOrderInfo(orderBeans.get(0).getData().getWorkOrderInfo(),
																	orderBeans.get(0).getData().getDispd());
				showWorkstation(orderBeans.get(0).getData().getWorkOrderInfo().getWORKORDER_WORKSTATION());
				showDispatchId(orderBeans.get(0).getData().getWorkOrderInfo().getDISPATCH_ID());
				
				// 设置工单日志信息
				showWorkOrderLogs(orderBeans.get(0).getData().getWorkOrderLogList());
				
				// 设置图片列表
				showPicList(orderBeans.get(0).getData().getPicListData());
				
				// 设置按钮
				showButtons(orderBeans.get(0).getData().getButtonRight());
			}
			else if (msg.what == 1)
			{
				ToastUtils.showToast("连接失败，请重新连接");
			}
		}
	};

	

	public void showWorkOrderLogs(List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> workOrderLogList)
	{
		view.showWorkOrderLogs(workOrderLogList);
	}

	public void showPicList(List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> picListData)
	{
		view.showPicList(picListData);
	}

	private void showWorkOrderInfo(OrderDetailBean.Arr0Bean.DataBean.WorkOrderInfoBean workOrderInfo,
			OrderDetailBean.Arr0Bean.DataBean.DispdBean dispdData)
	{
		view.setName(workOrderInfo.getWORKORDER_NAME());
		// 设置dispatcher
		if (view.getDispatcherLayout() != null)
		{
			// Only an empty string hides the row; any other value, including null, shows it and is
			// passed to setDispatcherName.
			if ("".equals(dispdData.getDISPATCH_WORKERNAME()))
			{
				view.getDispatcherLayout().setVisibility(View.GONE);
			}
			else
			{
				view.getDispatcherLayout().setVisibility(View.VISIBLE);
				view.setDispatcherName(dispdData.getDISPATCH_WORKERNAME());
			}
		}
		view.setMemo(workOrderInfo.getWORKORDER_MEMO());
		view.setSource(workOrderInfo.getWORKORDER_SOURCE());
		view.setLevel(workOrderInfo.getWORKORDER_LEVEL());
		view.setCreateTime(workOrderInfo.getWORKORDER_CREATETIME());
		view.setCreator(workOrderInfo.getWORKORDER_CREATERNAME());
		view.setAddress(workOrderInfo.getWORKORDER_ADDRESS());
		view.setStatus(workOrderInfo.getWORKORDER_STATUS());
		// The work order name is shown both as the name and as the title.
		view.setTitle(workOrderInfo.getWORKORDER_NAME());
	}

	public void showButtons(OrderDetailBean.Arr0Bean.DataBean.ButtonRightBean buttonRight)
	{
		view.showButtons(buttonRight);

	}

	private void showWorkstation(String workstation)
	{
		view.setWorkstation(workstation);
	}

	private void showDispatchId(String dispatchId)
	{
		view.setDispatchId(dispatchId);
	}
}
