/*
 * Receives an equipment list together with the page number it belongs to.
 */
package com.lansatra.mynec.request;

import com.lansatra.mynec.javaBean.EquipmentListBean;

import java.util.List;

public interface EquipmentListReceiver {
    void onListReceived(List<EquipmentListBean.Arr0Bean> equipmentList, int page);
}
