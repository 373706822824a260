/*
 * Fetches order data for one work order id and reports the result through a Handler.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.model;

import android.content.Context;
import android.os.Handler;

public interface OrderDataLoader
{
	void load(Handler handler, Context context, String url, String workOrderId);
}
