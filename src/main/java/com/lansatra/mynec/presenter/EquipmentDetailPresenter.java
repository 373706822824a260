/*
 * Loads one device's details for a receiver screen. All request settings, including the device id
 * and the isFid flag, are fixed in the constructor, and loadDetail hands them to
 * EquipmentDetailLoaderImpl with this presenter as the callback. A loaded record goes straight to
 * the receiver, while a failure only shows a toast and the receiver is not told.
 */
package com.lansatra.mynec.presenter;

import android.content.Context;

import com.lansatra.mynec.javaBean.EquipmentDetailBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.request.EquipmentDetailLoader;
import com.lansatra.mynec.request.EquipmentDetailLoaderImpl;
import com.lansatra.mynec.request.EquipmentDetailReceiver;
import com.lansatra.mynec.utils.ToastUtils;

//设备信息查询实现类
public class EquipmentDetailPresenter implements EquipmentDetailLoaderImpl.EquipmentDetailCallback {

    private HttpUtils client;
    private EquipmentDetailReceiver view;
    private EquipmentDetailLoader model;
    private Context context;
    private String url;
    private String deviceId;
    private boolean isFid;

    public EquipmentDetailPresenter(EquipmentDetailReceiver view, Context context,
                                    String url,HttpUtils client,String deviceId,boolean isFid) {
        this.view = view;
        model = new EquipmentDetailLoaderImpl();
        this.context = context;
        this.url = url;
        this.client = client;
        this.deviceId = deviceId;
        this.isFid = isFid;
    }

    public void loadDetail() {

        // May be called again to reload; each call sends the same parameters.
        model.loadEquipmentDetail(context, client,url,deviceId,this,isFid);
    }


    @Override
    public void onDetailLoaded(EquipmentDetailBean.Arr0Bean arr0Bean) {
        view.onDetailReceived(arr0Bean);
    }

    @Override
    public void onFailed() {

        ToastUtils.showToast("连接失败，请重新连接");
    }
}
