/*
 * Stores a callback and a context for recording finished work, starts with a DefaultFinishItem as
 * its finish item, and sets code to 17.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.finishwork;

import android.content.Context;

/**
 * 完成记录入口
 */
public class FinishWorkHelper {
    private FinishItem finishItem;
    private FinishWorkCallback callback;
    private int code = 17;
    private Context context;

    public FinishWorkHelper(FinishWorkCallback callback, Context context) {
        this.callback = callback;
        finishItem = new DefaultFinishItem();
        this.context = context;
    }

}
