// Stand-in for Umeng push's TagManager, written for this project. There is no push server: reset
// succeeds at once and answers on the main looper.
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    public TagManager() {}

    public void reset(final TCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onMessage(true, new ITagManager.Result("ok"));
            }
        });
    }
}
