/*
 * Loads a paged device list for an area and reports each page to a receiver. loadByMode picks the
 * page: modes 0 and 1 request page 1, and any other value asks for the next page. The mode is kept
 * in a field so the success and failure callbacks can tell which kind of request they answer, show
 * the matching toast and keep pageIndex in step.
 */
package com.lansatra.mynec.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.EquipmentListBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.request.EquipmentListLoader;
import com.lansatra.mynec.request.EquipmentListLoaderImpl;
import com.lansatra.mynec.request.EquipmentListReceiver;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.List;

//设备列表查询实现类
public class EquipmentListPresenter implements EquipmentListLoaderImpl.EquipmentListCallback {

    private HttpUtils client;
    private EquipmentListReceiver listView;
    private EquipmentListLoader model;
    private Context context;
    private String url;
    private String areaId;
    /**
     * Last page loaded successfully; starts at 1.
     */
    private int pageIndex = 1;
    /**
     * Mode of the latest request, read by the callbacks; a later loadByMode call overwrites it
     * even while an earlier response is still pending.
     */
    private int mode = 0;
    private int modeInitial = 0;
    private int modeRefresh = 1;
    private int modeLoadMore = 2;

    public EquipmentListPresenter(EquipmentListReceiver listView, Context context,
                                  HttpUtils client, String url, String areaId, int mode) {
        this.listView = listView;
        model = new EquipmentListLoaderImpl();
        this.context = context;
        this.client = client;
        this.url = url;
        this.areaId = areaId;
        this.mode = mode;

    }

    public void loadByMode(int mode) {
        this.mode = mode;
        if(mode == modeInitial){
            model.loadEquipmentList(context, client, url, areaId,
                    1,this);
        }else if(mode == modeRefresh){
            model.loadEquipmentList(context, client, url, areaId,
                    1,this);
        } else{
            // Incremented before the request, e.g. from 3 to 4, and stepped back if page 4 comes
            // back empty or fails, so the next load-more asks for page 4 again.
            pageIndex++;
            model.loadEquipmentList(context, client, url, areaId,
                    pageIndex,this);
        }

    }


    @Override
    public void onListLoaded(List<EquipmentListBean.Arr0Bean> beanList) {

        if(mode == modeInitial){
            // Initial load and refresh reset paging only on success; on failure pageIndex keeps
            // its old value.
            pageIndex = 1;
            listView.onListReceived(beanList,mode);
        }
        else if(mode == modeRefresh){
            pageIndex = 1;
            Toast.makeText(context, R.string.refresh_success, Toast.LENGTH_SHORT).show();
            listView.onListReceived(beanList,mode);
        }else{

            if(beanList.size() == 0){
                pageIndex--;
                Toast.makeText(context, R.string.data_is_null, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, R.string.load_more_success, Toast.LENGTH_SHORT).show();
                listView.onListReceived(beanList,mode);
            }

        }
    }

    @Override
    public void onFailed() {
        if(mode == modeInitial){
            ToastUtils.showToast("连接失败，请重新连接");
        }
        else if(mode == modeRefresh){
            Toast.makeText(context, R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        }
        else{
            pageIndex--;
            Toast.makeText(context, R.string.load_more_failed, Toast.LENGTH_SHORT).show();
        }
    }


}
