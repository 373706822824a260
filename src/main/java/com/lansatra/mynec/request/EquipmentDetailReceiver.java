/*
 * Receiver for a single equipment record once its detail has loaded.
 */
package com.lansatra.mynec.request;

import com.lansatra.mynec.javaBean.EquipmentDetailBean;

public interface EquipmentDetailReceiver {
    void onDetailReceived(EquipmentDetailBean.Arr0Bean equipmentItem);
}
