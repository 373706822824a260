/*
 * Contract for a screen that shows one work order's detail. OrderDetailPresenter calls the setters
 * with plain strings taken from the reply and hands over the log list, picture list and button
 * bean.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.view;

import android.widget.LinearLayout;

import com.lansatra.mynec.javaBean.OrderDetailBean;

import java.util.List;

public interface OrderDetailView
{
	/**
	 * May return null, and the presenter then leaves dispatcher visibility and name untouched.
	 */
	LinearLayout getDispatcherLayout();
	
	void setTitle(String name);
	void setName(String name);
	void setMemo(String memo);
	void setSource(String source);
	void setLevel(String level);
	void setCreateTime(String createTime);
	void setCreator(String creator);
	void setAddress(String address);
	void setDispatcherName(String dispatcherName);
	void setStatus(String status);
	
	void setWorkstation(String workstation);
	void setDispatchId(String dispatchId);
	
	void showPicList(List<OrderDetailBean.Arr0Bean.DataBean.PicListDataBean> picListData);
	void showWorkOrderLogs(List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> logList);
	
	void showButtons(OrderDetailBean.Arr0Bean.DataBean.ButtonRightBean buttonRight);
}
