/*
 * Loads one equipment record by id, sending the id as FID or DEVICE_ID depending on the boolean
 * flag.
 */
package com.lansatra.mynec.request;

import android.content.Context;

import com.lansatra.mynec.network.HttpUtils;

public interface EquipmentDetailLoader {
    void loadEquipmentDetail(Context context, HttpUtils httpClient, String url, String id, EquipmentDetailLoaderImpl.EquipmentDetailCallback detailCallback, boolean fid);
}
