/*
 * Loads one page of equipment for an area id on a supplied client.
 */
package com.lansatra.mynec.request;

import android.content.Context;

import com.lansatra.mynec.network.HttpUtils;

public interface EquipmentListLoader {
    void loadEquipmentList(Context context, HttpUtils httpClient, String url, String aid, int page, EquipmentListLoaderImpl.EquipmentListCallback listCallback);
}
